// Table logic: command dispatch, turn handling, bet processing and text line layout.
public final class TableLogic {
    public static Object lock;
    public static short mode;
    public static short phase;
    public static texasholdemDeluxe game2;
    public static Entity pendingAction;
    public static short[] shortTable;
    public static boolean active = true;
    public static Entity rootState;

    public static void dispatch(Entity cmd) {
        switch (cmd.mode) {
            case 3:
                {
                    Commands.setupBase(cmd);
                    // The nested command is dispatched before the children below are read and
                    // linked.
                    dispatch((Entity) cmd.slots[27]);
                    cmd.slots[19] = (Entity) Commands.findChild(126, (Entity) cmd.slots[6]);
                    cmd.slots[17] = (Entity) Commands.findChild(128, (Entity) cmd.slots[6]);
                    cmd.slots[18] = (Entity) Commands.findChild(127, (Entity) cmd.slots[6]);
                    Entity board = (Entity) cmd.slots[16];
                    Entity river = (Entity) cmd.slots[19];
                    Entity flop = (Entity) cmd.slots[17];
                    Entity turn = (Entity) cmd.slots[18];
                    // All five board entries are linked, so slots[0] of the board must hold at
                    // least five.
                    for (int i = 0; i < 5; i++) {
                        Commands.linkChildren(river, flop, turn, ((Entity[]) board.slots[0])[i]);
                    }
                    visitTree((Entity) cmd.slots[19], (Entity) cmd.slots[17], (Entity) cmd.slots[18], (Entity) cmd.slots[24]);
                    if (cmd.turn == 0) {
                        releaseSeats(cmd);
                    }
                    return;
                }
            case 8:
                cmd.slots[0] = (Entity) Commands.findChild(0, (Entity) ((Entity) cmd.slots[1]).slots[1]);
                return;
            case 13:
                BotStrategy.initWithRoot(cmd);
                cmd.slots[16] = (Entity) Commands.findChild(-1, (Entity) cmd.slots[6]);
                cmd.slots[22] = (Entity) Commands.findChild(9, (Entity) cmd.slots[6]);
                cmd.slots[20] = (Entity) Commands.findChild(8, (Entity) cmd.slots[6]);
                // Child 9 starts hidden.
                BotStrategy.setVisible(false, (Entity) cmd.slots[22]);
                cmd.slots[21] = (Entity) Commands.findChild(7, (Entity) cmd.slots[6]);
                return;
            case 16:
            case 146:
                BotStrategy.initWithRoot(cmd);
                cmd.slots[16] = (Entity) Commands.findChild(-1, (Entity) cmd.slots[6]);
                return;
            case 31:
            case 74:
            case 80:
            case 99:
            case 111:
            case 128:
            case 175:
            case 182:
                BotStrategy.initWithRoot(cmd);
                cmd.slots[16] = (Entity) Commands.findChild(-1, (Entity) cmd.slots[6]);
                return;
            case 33:
                BotStrategy.initDefault(cmd);
                cmd.slots[11] = (Entity) Commands.findChild(6, (Entity) ((Entity) cmd.slots[3]).slots[1]);
                return;
            case 36:
            case 51:
            case 71:
            case 163:
                Commands.setupBase(cmd);
                return;
            case 48:
                {
                    BotStrategy.initDefault(cmd);
                    Entity opts = (Entity) ((Entity) cmd.slots[3]).slots[1];
                    cmd.slots[15] = (Entity) Commands.findChild(6, opts);
                    cmd.slots[16] = (Entity) Commands.findChild(7, opts);
                    cmd.slots[18] = new Entity[5];
                    // Children 21 to 25 fill slots[18] in order.
                    for (int i = 0; i < 5; i++) {
                        ((Entity[]) cmd.slots[18])[i] = (Entity) Commands.findChild(21 + i, opts);
                    }
                    cmd.slots[17] = (Entity) Commands.findChild(5, opts);
                    Commands.applySetting(0, false, getChildState(1, Commands.readValue(1, (Entity) cmd.slots[17])));
                    return;
                }
            case 52:
                BotStrategy.initWithRoot(cmd);
                cmd.slots[16] = (Entity) Commands.findChild(-1, (Entity) cmd.slots[6]);
                cmd.slots[17] = (Entity) Commands.findChild(4, (Entity) cmd.slots[6]);
                return;
            case 55:
            case 62:
                BotStrategy.initWithRoot(cmd);
                cmd.slots[16] = (Entity) Commands.findChild(-1, (Entity) cmd.slots[6]);
                cmd.slots[17] = (Entity) Commands.findChild(-1, (Entity) cmd.slots[6]);
                return;
            case 76:
                BotStrategy.initWithRoot(cmd);
                return;
            case 82:
                {
                    Entity host = getSeatTable(1474605);
                    Entity parentOpts = (Entity) host.slots[1];
                    cmd.slots[11] = new ByteBuffer2[8];
                    // Children 33 to 40 are read before the host is released.
                    for (int i = 0; i < 8; i++) {
                        ((ByteBuffer2[]) cmd.slots[11])[i] = (ByteBuffer2) Commands.findChild(33 + i, parentOpts);
                    }
                    Commands.releaseHost(host);
                    return;
                }
            case 105:
                BotStrategy.initWithRoot(cmd);
                cmd.slots[16] = (Entity) Commands.findChild(-1, (Entity) cmd.slots[6]);
                cmd.slots[19] = (Entity) Commands.findChild(6, (Entity) cmd.slots[6]);
                cmd.slots[18] = (Entity) Commands.findChild(7, (Entity) cmd.slots[6]);
                cmd.slots[17] = (Entity) Commands.findChild(8, (Entity) cmd.slots[6]);
                return;
            case 120:
                cmd.slots[0] = (Entity) Commands.findChild(0, (Entity) ((Entity) cmd.slots[1]).slots[1]);
                return;
            case 171:
                BotStrategy.initDefault(cmd);
                cmd.slots[11] = (Entity) Commands.findChild(6, (Entity) ((Entity) cmd.slots[3]).slots[1]);
                return;
            case 184:
                {
                    cmd.slots[4] = (Entity) Commands.findChild(0, (Entity) ((Entity) cmd.slots[0]).slots[1]);
                    Entity actions = (Entity) Commands.findChild(2, (Entity) ((Entity) cmd.slots[0]).slots[1]);
                    cmd.slots[2] = (Entity) Commands.findChild(1, (Entity) ((Entity) cmd.slots[0]).slots[1]);
                    cmd.slots[3] = (Entity) Commands.findChild(3, (Entity) ((Entity) cmd.slots[0]).slots[1]);
                    cmd.slots[1] = actions;
                    return;
                }
            default:
                BotStrategy.initDefault(cmd);
                return;
        }
    }

    /**
     * Mode 65 runs a four-step seat sequence keyed by cmd.limit. Mode 123 picks the next seat that
     * may act. Every other mode runs a step machine keyed by cmd.index. Each returns true once its
     * sequence ends and resets the step to -1.
     */
    private static boolean runTurn2(Entity cmd) {
        short cmdMode = cmd.mode;
        if (cmdMode != 65) {
            if (cmdMode != 123) {
                boolean done = false;
                Entity controller = getBackBuffer((Entity) cmd.slots[0]);
                Entity dealerActions = (Entity) ((Entity) cmd.slots[2]).slots[8];
                switch ((byte) cmd.index) {
                    case -1:
                        // A nonzero limit marks a fresh start. It is cleared here so that a later
                        // return to -1 ends the sequence.
                        if (cmd.limit != 0) {
                            Commands.setStep((byte) 0, cmd);
                            cmd.limit = 0;
                            break;
                        }
                        done = true;
                        break;
                    case 0:
                        BotStrategy.setHighlight(true, (byte) -1, 0, controller);
                        Commands.setStep((byte) 1, cmd);
                        break;
                    case 1:
                        Commands.setStep((byte) 2, cmd);
                        break;
                    case 2:
                        {
                            int eligCount = getLastIndex((Entity) cmd.slots[1]);
                            for (int i = 0; i < eligCount; i++) {
                                if (getShortAt(4, ((Entity[]) controller.slots[4])[(byte) i]) == 0) {
                                    clearSeat(ActionUtil.seatAt((byte) i, dealerActions), ((Entity[]) controller.slots[4])[(byte) i]);
                                }
                            }
                            Commands.setStep((byte) 3, cmd);
                            // The 2500 timer starts only at level 0.
                            if (cmd.level == 0) {
                                BotStrategy.startTimer(2500, (Entity) cmd.slots[1]);
                            }
                            break;
                        }
                    case 3:
                        // Only level 0 picks a seat, choosing at random among the candidates.
                        // Other levels reuse the seat already stored in dealerActions.count.
                        if (cmd.level == 0) {
                            byte seat = -1;
                            int candsCount = getLastIndex(dealerActions);
                            int counterCand = 0;
                            // Only the first counterCand entries are filled.
                            byte[] cands = new byte[candsCount];
                            for (int i = 0; i < candsCount; i++) {
                                if (Commands.isCandidate(ActionUtil.seatAt((byte) i, dealerActions))) {
                                    cands[counterCand] = (byte) i;
                                    counterCand++;
                                }
                            }
                            // The guard keeps the upper bound of randomBetween from going below 0.
                            // With no candidates the seat stays -1, and step 4 then ends the
                            // sequence.
                            if (counterCand > 0) {
                                seat = cands[Commands.randomBetween((short) 0, (short) (counterCand - 1))];
                            }
                            dealerActions.count = seat;
                        }
                        ActionUtil.selectSeat(false, (byte) dealerActions.count, controller);
                        Commands.setStep((byte) 4, cmd);
                        break;
                    case 4:
                        if ((byte) dealerActions.count != -1) {
                            Commands.setStep((byte) 5, cmd);
                            break;
                        }
                        done = true;
                        break;
                    case 5:
                        // The nested sequence is run on each call until it reports completion.
                        if (runTurn2((Entity) ((Entity) cmd.slots[1]).slots[2])) {
                            done = true;
                        }
                        break;
                    default:
                        break;
                }
                if (done) {
                    Commands.setStep((byte) -1, cmd);
                }
                return done;
            }
            if (((Entity) cmd.slots[1]).level != 0) {
                if (cmd.mode != 65) {
                    BotStrategy.skipAction(cmd);
                } else {
                    ActionUtil.finishAction(cmd);
                }
            } else {
                switch ((byte) cmd.index) {
                    case -1:
                        {
                            Entity actionsB = (Entity) ((Entity) cmd.slots[2]).slots[8];
                            if (Commands.isFullCount((Entity) cmd.slots[2])) {
                                // Int 2 holds the number of seats counted for this round: all
                                // entries when the count is full, otherwise the seats that pass
                                // checkSeat and whose state is not 2.
                                Commands.setInt(2, Commands.countEntries(actionsB), cmd);
                            } else {
                                int lastB = BotStrategy.getIntValue(3, actionsB) - 1;
                                int counterB = 0;
                                for (int i = 0; i < BotStrategy.getIntValue(2, actionsB); i++) {
                                    byte seat = (byte) i;
                                    if (BotStrategy.checkSeat(lastB, seat, actionsB) && ActionUtil.getState(((Entity[]) actionsB.slots[1])[seat]) != 2) {
                                        counterB++;
                                    }
                                }
                                Commands.setInt(2, counterB, cmd);
                            }
                            Commands.setStep((byte) 0, cmd);
                            break;
                        }
                    case 0:
                        {
                            Entity ctlr0 = getBackBuffer((Entity) cmd.slots[0]);
                            Entity opts0 = (Entity) ((Entity) cmd.slots[1]).slots[19];
                            byte seatsA = ActionUtil.indexOf(getCurrent((Entity) cmd.slots[2]), opts0);
                            byte lastA = BotStrategy.maxSeatIndex();
                            // On a fresh start, the search begins at the current seat, or at the
                            // resolved seat when there is no current one. It is stored minus one,
                            // so the first increment in the loop lands on that seat.
                            if (cmd.limit != 0) {
                                Commands.setInt(0, seatsA, cmd);
                                if (ActionUtil.getInt(0, cmd) == -1) {
                                    Commands.setInt(0, ActionUtil.indexOf(Commands.resolveSeat((Entity) ((Entity) cmd.slots[2]).slots[4], opts0), opts0), cmd);
                                }
                                Commands.setInt(0, ActionUtil.getInt(0, cmd) - 1, cmd);
                                cmd.limit = 0;
                            }
                            boolean fullCount = Commands.isFullCount((Entity) cmd.slots[2]);
                            Entity sA;
                            boolean ok;
                            // Advance to the next seat that may act, wrapping around the table.
                            do {
                                Commands.setInt(0, ActionUtil.getInt(0, cmd) + 1, cmd);
                                if (ActionUtil.getInt(0, cmd) > lastA) {
                                    Commands.setInt(0, 0, cmd);
                                }
                                sA = ActionUtil.seatAt((byte) ActionUtil.getInt(0, cmd), opts0);
                                if (fullCount) {
                                    ok = ActionUtil.canAct(sA);
                                } else if (BotStrategy.hasSeat((byte) ActionUtil.getInt(0, cmd), opts0) && ActionUtil.canAct(sA)) {
                                    ok = true;
                                } else {
                                    ok = false;
                                }
                            } while (!ok);
                            byte f = ActionUtil.getState(sA);
                            // This branch is taken when the seat is not local and at level 0, and
                            // the search returned to the starting seat or the seat's state is not
                            // 3.
                            if (!Commands.isLocal(sA) && sA.level == 0 && (seatsA == (byte) ActionUtil.getInt(0, cmd) || f != 3)) {
                                if (((Entity) cmd.slots[1]).level == 0) {
                                    Commands.setInt(1, ActionUtil.getInt(1, cmd) + 1, cmd);
                                    Entity control = getBackBuffer((Entity) cmd.slots[0]);
                                    byte idx = (byte) ActionUtil.getInt(0, cmd);
                                    BotStrategy.setSeatState((byte) 0, false, ((Entity[]) control.slots[4])[idx]);
                                    updateStatus(cmd);
                                }
                                break;
                            }
                            if (!Commands.isLocal(sA) && sA.level == 0) {
                                ActionUtil.markSeat((byte) ActionUtil.getInt(0, cmd), ctlr0);
                            }
                            Commands.setInt(1, ActionUtil.getInt(1, cmd) + 1, cmd);
                            updateStatus(cmd);
                            break;
                        }
                    default:
                        break;
                }
            }
            boolean done;
            // A nonzero count restores the fresh-start state, with limit 1 and the seat index at
            // -1, so the next round seeds again.
            if (cmd.count != 0) {
                cmd.limit = 1;
                Commands.setInt(0, -1, cmd);
                Commands.setInt(1, 0, cmd);
                cmd.index = -1;
                Commands.setInt(2, 0, cmd);
                cmd.count = 0;
                done = true;
            } else {
                done = false;
            }
            return done;
        }
        Entity ctlr_3 = getBackBuffer((Entity) cmd.slots[0]);
        byte curr_3 = (byte) ((Entity) ((Entity) cmd.slots[1]).slots[19]).count;
        Entity opts_3 = ActionUtil.seatAt(curr_3, (Entity) ((Entity) cmd.slots[1]).slots[19]);
        // The sequence runs only at level 0 with a selected seat in a nonzero state. Otherwise the
        // action is skipped or finished.
        if (((Entity) cmd.slots[1]).level == 0 && curr_3 != -1 && opts_3 != null && ActionUtil.getState(opts_3) != 0) {
            switch ((byte) cmd.limit) {
                case -1:
                    Commands.setStep((byte) 0, cmd);
                    break;
                case 0:
                    if (!Commands.isReady(((Entity[]) ctlr_3.slots[4])[curr_3])) {
                        BotStrategy.showAmount(curr_3, true, BotStrategy.getIntValue(2, opts_3), ctlr_3);
                    }
                    Commands.setStep((byte) 1, cmd);
                    break;
                case 1:
                    Commands.postEvent((byte) 11, (Entity) cmd.slots[0]);
                    Commands.setStep((byte) 2, cmd);
                    break;
                case 2:
                    ActionUtil.setSeatFlag(curr_3, false, ctlr_3);
                    Commands.setStep((byte) 3, cmd);
                    break;
                case 3:
                    // Setting count ends the sequence further down in this same call.
                    cmd.count = 1;
                    break;
                default:
                    break;
            }
        } else if (cmd.mode != 65) {
            BotStrategy.skipAction(cmd);
        } else {
            ActionUtil.finishAction(cmd);
        }
        boolean done;
        if (cmd.count != 0) {
            cmd.count = 0;
            Commands.setStep((byte) -1, cmd);
            done = true;
        } else {
            done = false;
        }
        return done;
    }

    /**
     * Clamps to ±2,140,000,000 rather than the int limits, which leaves about 7.48 million of
     * headroom on either side. For example, 2,147,000,000 is stored as 2,140,000,000. Nothing is
     * written while the entity is locked.
     */
    public static void setClampedValue(byte idx, int val, Entity cmd) {
        if (!ActionUtil.isLocked(cmd)) {
            int[] values = (int[]) cmd.slots[3];
            int clampedVal;
            // The bounds are inclusive, so a value exactly at a bound is stored unchanged.
            if (val >= 2140000000) {
                clampedVal = 2140000000;
            } else if (val <= -2140000000) {
                clampedVal = -2140000000;
            } else {
                clampedVal = val;
            }
            values[idx] = clampedVal;
        }
    }

    /**
     * Types 2 to 7 reach the settlement block and set flag 17. Types 0 and 1 set flags 16 and 15
     * instead, and any other type sets no flag because 25 marks none.
     */
    private static void processAction(Entity cmd) {
        byte actionType = ActionUtil.getAction((Entity) cmd.slots[1]).type;
        boolean bet = false;
        int minRaise = 25;
        settle: {
            switch (actionType) {
                case 0:
                    minRaise = 16;
                    BotStrategy.setStatus((byte) 2, (Entity) cmd.slots[1]);
                    if (Commands.isLocal((Entity) cmd.slots[1])) {
                        Entity bot = (Entity) ((Entity) getActiveGame().slots[12]).slots[17];
                        ActionUtil.addStat((byte) 5, 1, bot);
                        Commands.addCounter((byte) 1, 1, bot);
                    }
                    break settle;
                case 1:
                    minRaise = 15;
                    break settle;
                case 2:
                case 6:
                case 7:
                    break;
                case 3:
                case 4:
                case 5:
                    {
                        // A bet that does not exceed value 0 is settled like a call. A higher one
                        // raises value 0 to the bet amount.
                        if (BotStrategy.getIntValue(0, cmd) >= ActionUtil.getAction((Entity) cmd.slots[1]).amount) {
                            bet = true;
                            break;
                        }
                        Entity sides = BotStrategy.newPot(cmd);
                        cmd.slots[3] = sides;
                        // For example, with value 0 at 100, value 1 at 50, value 3 at 150 and a
                        // raise to 300: lastIndex is 500, someCur is 50 and curIndex is 250. The
                        // raise therefore sets value 3 to 500 and value 1 to 300.
                        int lastIndex = 2 * ActionUtil.getAction((Entity) cmd.slots[1]).amount - BotStrategy.getIntValue(0, cmd);
                        int someCur = (BotStrategy.getIntValue(3, cmd) + 1 - BotStrategy.getIntValue(1, cmd)) / 2;
                        int curIndex = ActionUtil.getAction((Entity) cmd.slots[1]).amount - BotStrategy.getIntValue(1, cmd);
                        BotStrategy.setIntValue(0, ActionUtil.getAction((Entity) cmd.slots[1]).amount, cmd);
                        // A pending entity left by an earlier action is attached once a raise
                        // arrives, and the count at pot value 0 rises by one.
                        if ((Entity) cmd.slots[6] != null) {
                            Commands.attach((Entity) cmd.slots[6], cmd);
                            cmd.slots[6] = null;
                            Entity pot = (Entity) cmd.slots[8];
                            BotStrategy.setIntValue(0, BotStrategy.getIntValue(0, pot) + 1, pot);
                        }
                        // A raise of at least someCur clears slots[2] and raises value 3 only
                        // upward. A smaller raise fills slots[2] only if it is empty.
                        if (curIndex >= someCur) {
                            cmd.slots[2] = null;
                            if (lastIndex >= BotStrategy.getIntValue(3, cmd)) {
                                BotStrategy.setIntValue(3, lastIndex, cmd);
                            }
                            BotStrategy.setIntValue(1, BotStrategy.getIntValue(0, cmd), cmd);
                        } else if ((Entity) cmd.slots[2] == null) {
                            Entity free = getCurrent(cmd);
                            cmd.slots[2] = free;
                        }
                        Commands.attach((Entity) cmd.slots[1], cmd);
                        break;
                    }
                default:
                    break settle;
            }
            minRaise = 17;
            int amount = ActionUtil.getAction((Entity) cmd.slots[1]).amount;
            int sum = amount;
            // Type 2 and bets add the full amount. Other types add only the part not yet put in.
            // For example, an amount of 200 with 50 already in adds 150.
            if (ActionUtil.getAction((Entity) cmd.slots[1]).type != 2 && !bet) {
                sum = amount - BotStrategy.getIntValue(1, (Entity) cmd.slots[1]);
            }
            Entity pot = (Entity) cmd.slots[8];
            byte seatIdx = ActionUtil.indexOf((Entity) cmd.slots[1], (Entity) cmd.slots[8]);
            ((int[]) pot.slots[2])[seatIdx] += sum;
            Entity player = (Entity) cmd.slots[1];
            BotStrategy.setIntValue(1, BotStrategy.getIntValue(1, player) + sum, player);
            setPhase(BotStrategy.getIntValue(2, player) - sum, player);
            // A stack of exactly 0 sets limit 4.
            if (BotStrategy.getIntValue(2, player) == 0) {
                player.limit = 4;
            }
            // In state 4, the current entity is attached at once for types 2, 6 and 7 and for
            // bets. Otherwise it stays pending in slots[6] until a later raise attaches it.
            if (ActionUtil.getState((Entity) cmd.slots[1]) == 4) {
                Entity current = getCurrent(cmd);
                cmd.slots[6] = current;
                if (actionType == 2 || bet || actionType == 7 || actionType == 6) {
                    Entity mainPot = (Entity) cmd.slots[8];
                    BotStrategy.setIntValue(0, BotStrategy.getIntValue(0, mainPot) + 1, mainPot);
                    Commands.attach((Entity) cmd.slots[6], cmd);
                    cmd.slots[6] = null;
                }
            }
            if (actionType == 7) {
                // Type 7 resets value 0 and value 1 to the base, and value 3 to twice the base.
                BotStrategy.setIntValue(0, ActionUtil.getBase((Entity) cmd.slots[14]), cmd);
                BotStrategy.setIntValue(1, BotStrategy.getIntValue(0, cmd), cmd);
                BotStrategy.setIntValue(3, BotStrategy.getIntValue(0, cmd) * 2, cmd);
            }
        }
        if (25 != minRaise) {
            BotStrategy.setFlagAt(minRaise, false, (Entity) ((Entity) getActiveGame().slots[12]).slots[11]);
        }
        if (!Commands.isLocal((Entity) cmd.slots[1]) && (ActionUtil.getState((Entity) cmd.slots[1]) == 2 || ActionUtil.getState((Entity) cmd.slots[1]) == 4)) {
            ((Entity) cmd.slots[1]).turn = 0;
        }
        if ((Entity) cmd.slots[1] == (Entity) cmd.slots[3] && (actionType == 2 || bet || actionType == 1 || actionType == 0)) {
            computeSidePots(cmd);
        }
        // Each of these checks reads cmd.count after any earlier computeSidePots call in this
        // method.
        if (cmd.count == 0 && !BotStrategy.canContinue(cmd)) {
            computeSidePots(cmd);
        }
        if (actionType != 6 && cmd.count == 0 && !ActionUtil.checkRound(cmd)) {
            computeSidePots(cmd);
        }
    }

    /**
     * Index 0 wraps to the last seat. For example, with value 2 at 6, the previous seat of 0 is 5.
     */
    public static Entity previousSeat(Entity actions, Entity curr) {
        int prev = ActionUtil.indexOf(actions, curr) - 1;
        if (prev < 0) {
            prev = BotStrategy.getIntValue(2, curr) - 1;
        }
        return ((Entity[]) curr.slots[1])[prev];
    }

    /**
     * Stage 0 only measures the text as a single line. Any later stage breaks it into lines no
     * wider than getCursor(cmd) and stores the packed line offsets in slots[6] and the widths in
     * slots[7].
     */
    public static void layoutLines(Entity cmd) {
        if (cmd.stage == 0) {
            ActionUtil.setShort(2, (short) 1, cmd);
            ByteBuffer2 text = (ByteBuffer2) cmd.slots[5];
            int byteDisplayCount = ActionUtil.getInt(0, cmd);
            if (text != null && (Entity) cmd.slots[4] != null) {
                if (cmd.owner == 0) {
                    // Trailing characters 32 and 29 are dropped from the measured length only when
                    // owner is 0. Other owners measure every character.
                    while (byteDisplayCount > 0 && (text.slots[byteDisplayCount - 1] == 32 || text.slots[byteDisplayCount - 1] == 29)) {
                        byteDisplayCount--;
                    }
                    Commands.setInt(0, byteDisplayCount, cmd);
                }
                cmd.slots[7] = new short[]{(short) BotStrategy.measureText(text, 0, byteDisplayCount, true, (Entity) cmd.slots[4])};
            } else if (text == null) {
                Commands.setInt(0, 0, cmd);
            }
        } else {
            short maxWidth = getCursor(cmd);
            Entity opts = (Entity) cmd.slots[4];
            if (maxWidth != 0 && opts != null) {
                Entity layoutState = new Entity(192, 192, 158);
                ByteBuffer2 text = (ByteBuffer2) cmd.slots[5];
                short lineCount = 1;
                // This holds the rank of the best break seen on the current line: 0 for a forced
                // break (flag 0x10), 1 for a flag 8 break, 2 between a flag 4 and a flag 2
                // character, 3 for flag 0x20, and 4 for none. A break kind is recorded only if its
                // rank is at or below the current one, so a weaker break never replaces a stronger
                // one.
                int lastLineBreakOffset = 4;
                short lastLineBreakPos = -1;
                int textWidth = 0;
                int breakWidth = 0;
                boolean afterCr = false;
                // This is the number of characters before the break position that are dropped from
                // the line end when the line closes.
                short lastLineContinuationPos = 0;
                growBuffer(layoutState, 2);
                BotStrategy.setLineStart(layoutState, 0, 0);
                short lineNumberById = 0;
                short firstChar = text.slots[0];
                short currentChar = firstChar;
                int nextFlags = BotStrategy.charFlags(firstChar);
                // Empty text still produces one empty line. Line 0 ends at 0, line 1 starts at 1,
                // and lineCount becomes 2, so lines is 1.
                if (firstChar == 0) {
                    Commands.setLineEnd(layoutState, 0, 0);
                    BotStrategy.setLineStart(layoutState, 1, 1);
                    lineCount = 2;
                }
                while (currentChar != 0) {
                    short ch = currentChar;
                    int flags = nextFlags;
                    short next = text.slots[lineNumberById + 1];
                    currentChar = next;
                    nextFlags = BotStrategy.charFlags(next);
                    boolean fits = true;
                    // The fit test uses the width with the last flag set to true. The running
                    // width below uses false, so the two can differ for the same character.
                    int widthWithChar = textWidth + BotStrategy.charWidth(ch, textWidth == 0, true, opts);
                    if (widthWithChar > maxWidth) {
                        fits = false;
                    } else if (widthWithChar == maxWidth) {
                        fits = (nextFlags & 8) != 0;
                    }
                    textWidth += BotStrategy.charWidth(ch, textWidth == 0, false, opts);
                    boolean breakFound = false;
                    // For a 13 followed by 10, break handling waits for the 10. The pair then
                    // trims two characters as one break.
                    if (ch == 13 && next == 10) {
                        afterCr = true;
                    } else {
                        if ((flags & 0x10) != 0) {
                            short trimCount = (short) (1 + (afterCr ? 1 : 0));
                            // Adjacent breaks of rank 1 join their trimmed characters into one run
                            // instead of restarting the count.
                            if (lastLineBreakOffset == 1 && lastLineBreakPos == lineNumberById - trimCount) {
                                lastLineContinuationPos += trimCount;
                            } else {
                                lastLineContinuationPos = trimCount;
                            }
                            lastLineBreakOffset = 0;
                            breakFound = true;
                        } else if (lastLineBreakOffset >= 1 && (flags & 8) != 0) {
                            // Character 173 is used as a break only when it still fits, and its
                            // trim count is 0, so it stays at the line end.
                            if (ch != 173 || fits) {
                                int trimCount = 1;
                                if (ch == 173) {
                                    trimCount = 0;
                                }
                                if (lastLineBreakOffset == 1 && lastLineBreakPos == lineNumberById - 1) {
                                    lastLineContinuationPos += trimCount;
                                } else {
                                    lastLineContinuationPos = (short) trimCount;
                                }
                                lastLineBreakOffset = 1;
                                breakFound = true;
                            }
                        } else if (lastLineBreakOffset >= 3 && (flags & 0x20) != 0) {
                            lastLineBreakOffset = 3;
                            lastLineContinuationPos = 1;
                            breakFound = true;
                        }
                        if (fits) {
                            if (lastLineBreakOffset >= 2 && (flags & 4) != 0 && (nextFlags & 2) != 0) {
                                lastLineBreakOffset = 2;
                                lastLineContinuationPos = 0;
                                breakFound = true;
                            }
                            // Reaching the terminating 0 forces a rank 0 break, so the last line
                            // is closed inside the loop.
                            if (lastLineBreakOffset != 0 && next == 0) {
                                lastLineBreakOffset = 0;
                                if (!breakFound) {
                                    lastLineContinuationPos = 0;
                                }
                                breakFound = true;
                            }
                        } else if (lastLineBreakOffset == 4) {
                            lastLineBreakPos = (short) (lineNumberById - 1);
                            breakWidth = textWidth - BotStrategy.charWidth(ch, textWidth == 0, false, opts);
                        }
                        if (breakFound) {
                            lastLineBreakPos = lineNumberById;
                            breakWidth = textWidth;
                        }
                        // Close the current line at the last break position and start the next one.
                        if (lastLineBreakOffset == 0 || !fits) {
                            lineNumberById = lastLineBreakPos;
                            short trimChar = text.slots[lastLineBreakPos];
                            // This walks back over the trimmed characters, subtracting each width,
                            // so trimmed characters add nothing to the stored line width.
                            while (lineNumberById - lastLineContinuationPos < lastLineBreakPos) {
                                breakWidth -= BotStrategy.charWidth(trimChar, breakWidth == 0, false, opts);
                                lastLineBreakPos--;
                                if (lastLineBreakPos >= 0) {
                                    trimChar = text.slots[lastLineBreakPos];
                                }
                            }
                            // The last kept character is measured again with the final-character
                            // flag set, but only if the line kept at least one character past the
                            // previous line end.
                            if (lastLineBreakPos > ActionUtil.getLineEnd(layoutState, lineCount - 1)) {
                                int trimmed = breakWidth - BotStrategy.charWidth(trimChar, breakWidth == 0, false, opts);
                                breakWidth = trimmed + BotStrategy.charWidth(trimChar, trimmed == 0, true, opts);
                            }
                            growBuffer(layoutState, lineCount + 1);
                            ((int[]) layoutState.slots[1])[(lineCount - 1) * 3 + 2] = breakWidth;
                            Commands.setLineEnd(layoutState, lineCount - 1, lastLineBreakPos);
                            BotStrategy.setLineStart(layoutState, lineCount, lineNumberById + 1);
                            lineCount++;
                            currentChar = text.slots[lineNumberById + 1];
                            nextFlags = BotStrategy.charFlags(currentChar);
                            lastLineBreakPos = -1;
                            textWidth = 0;
                            afterCr = false;
                            lastLineBreakOffset = 4;
                            lastLineContinuationPos = 0;
                        }
                    }
                    lineNumberById++;
                }
                // After the loop, index lineCount holds only the end-of-text start with end -1. It
                // marks the end and is not counted as a line.
                growBuffer(layoutState, lineCount + 1);
                BotStrategy.setLineStart(layoutState, lineCount, lineNumberById);
                Commands.setLineEnd(layoutState, lineCount, -1);
                int lines = lineCount - 1;
                // Two 16-bit line offsets are packed into one int per line.
                int[] lineStarts = new int[lines + 1];
                for (int i = 0; i <= lines; i++) {
                    lineStarts[i] = (short) ActionUtil.getLineEnd(layoutState, i) | lineStarts[i] & 0xffff0000;
                    lineStarts[i] = (((int[]) layoutState.slots[1])[i * 3 + 1] << 16) | (lineStarts[i] & 0xffff);
                }
                short[] lineWidths = new short[lines];
                for (int i = 0; i < lines; i++) {
                    lineWidths[i] = (short) ((int[]) layoutState.slots[1])[i * 3 + 2];
                }
                cmd.slots[6] = lineStarts;
                cmd.slots[7] = lineWidths;
                ActionUtil.setShort(3, maxWidth, cmd);
                ActionUtil.setShort(2, (short) lines, cmd);
                // No spacing follows the last line. For example, 3 lines with height 12 and
                // spacing 2 give 34.
                setCoords(maxWidth, (short) (lines * ActionUtil.getLineHeight(cmd) - ActionUtil.getLineSpacing(cmd)), cmd);
            }
        }
    }
}
