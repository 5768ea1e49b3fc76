public final class BotStrategy {

    public static boolean chkByteArrayMatch(short[] source, int startOffset, int length, Entity ctx) {
        // The caller must keep startOffset + length within source, and length within target. A
        // length of 0 matches.
        short[] target = ((ByteBuffer2) ctx.data[1]).chars;
        for (int i = 0; i < length; i++) {
            if (source[i + startOffset] != target[i]) {
                return false;
            }
        }
        return true;
    }

    public static void tickClock(texasholdemDeluxe session) {
        long now = System.currentTimeMillis();
        // The first tick time is recorded before the early return, so it is set even while
        // suspended or loading.
        if (session.firstTickTime == -1) {
            session.firstTickTime = now;
        }
        if (session.suspended || session.dialogOpen || session.loading || session.closing) {
            return;
        }
        ActionUtil.postEvent((short) 5, (short) 0, (short) 0, (short) 0, session);
    }

    public static void sendAction(short action) {
        CommandExecutor.storeActiveValue(action, (Entity) ((Entity) TableLogic.getRoot().data[12]).data[10]);
    }

    public static Entity findEntryByState(Entity[] entries, int length, ByteBuffer2 cardState, Entity site) {
        for (int i = 0; i < length; i++) {
            Entity entry = entries[i];
            // Null entries are skipped. Only the first entry whose state matches is returned.
            if (entry == null) {
                continue;
            }
            ByteBuffer2 entryState = (ByteBuffer2) entry.data[1];
            if (sameCardState(cardState, entryState)) {
                return entry;
            }
        }
        return null;
    }

    public static boolean sameCardState(ByteBuffer2 left, ByteBuffer2 right) {
        // Compares only up to the first zero. Equal lengths are checked first so both reads stay
        // in bounds.
        int rightLength = zeroTerminatedLength(right.chars);
        int leftLength = zeroTerminatedLength(left.chars);
        if (leftLength != rightLength) {
            return false;
        }
        short[] leftData = left.chars;
        for (int i = 0; i < rightLength; i++) {
            if (right.chars[i] != leftData[i]) {
                return false;
            }
        }
        return true;
    }

    public static void setSlot(Entity action, int position, int amount) {
        int[] payload = (int[]) action.data[1];
        // Slots are three ints wide, and only the first int of the slot is written. Example:
        // position 2 writes index 6.
        int requested = position * 3;
        payload[requested + 0] = amount;
    }

    public static void resetState(Entity context) {
        // Values and the round are cleared before the mode check reads the value at index 2.
        setValue(5, 0, context);
        setValue(1, 0, context);
        CommandExecutor.clearRound(context);
        context.count = 0;
        context.level = 0;
        if (countCardsInSuit(2, context) > 0) {
            setMode((byte) 1, context);
        }
    }

    public static short getStatus() {
        Entity seatState = (Entity) ((Entity) TableLogic.getRoot().data[12]).data[10];
        return getActiveValue(seatState);
    }

    // Walks the chain linked through data[1] until one of the handlers accepts.
    public static void dispatchAll(Entity ctx, int first, int second, Entity current) {
        // current must not be null. For each link, dispatch is tried before handleEvent, and the
        // walk ends at the first acceptance or at a null link.
        Entity state = current;
        do {
            if (dispatch(ctx, first, second, state)) {
                return;
            }
            if (ActionUtil.handleEvent(ctx, first, second, state)) {
                return;
            }
        } while ((state = (Entity) state.data[1]) != null);
    }

    public static void addChips(int base, Entity ctx) {
        TableLogic.setChips(base + countCardsInSuit(2, ctx), ctx);
        // Compares only the low byte of limit with 4.
        if ((byte) ctx.limit == 4 && countCardsInSuit(2, ctx) > 0) {
            ctx.limit = 1;
        }
    }

    public static void clearCounts(Entity category) {
        // Installs a fresh array, so any array taken earlier from data[4] keeps its old counts.
        category.data[4] = null;
        category.data[4] = new int[9];
        int[] clearValues = (int[]) category.data[4];
        for (int rank = 0; rank < 9; rank++) {
            clearValues[rank] = 0;
        }
    }

    public static void forwardAction(int pot, Entity context) {
        // Climbs data[1] until a context with mode 186 is reached. The chain must contain one.
        if (context.mode != 186) {
            forwardAction(pot, (Entity) context.data[1]);
            return;
        }
        setValue(6, pot, context);
    }

    public static void refreshFlag(int potChange, boolean raise, Entity player) {
        applyMapping(potChange, raise, player);
    }

    // Picks the bot's next action and stores it in the slot at table.data[9].
    public static void decideBet(Entity player, Entity table) {
        // Only the low byte of limit selects the strategy. Other values leave the slot untouched
        // and submit nothing.
        switch ((byte) player.limit) {
            case 3: {
                int handStrength = charClass(ActionUtil.rankHand((byte[]) table.data[1]));
                Slot actionSlot = (Slot) table.data[9];
                int scale = ActionUtil.getBlind(player);
                short swing = CommandExecutor.randomBetween((short) 0, (short) 2000);
                int adjStrength = 0;
                if ((int) swing < 1000) {
                    // swing below 1000 lowers the strength, and swing above it raises it, by up to
                    // about 25 in 8.8. Example: swing 500 gives (500<<8)/10000 = 12, and swing
                    // 2000 gives +25.
                    adjStrength = handStrength - (int) ((int) swing << 8) / 10000;
                } else {
                    adjStrength = handStrength + (int) ((int) swing - 1000 << 8) / 10000;
                }
                if (adjStrength < 0) {
                    adjStrength = 0;
                }
                // Scales adjStrength by (1 + v/10) in 8.8 and caps it at 256 below. Example: v 5
                // gives 128 + 256 = 384, and adjStrength 100 gives 38400>>8 = 150.
                int raiseLimit = (int) ((long) ((countCardsInSuit(0, ActionUtil.getProfile(player)) << 8) / 10 + 256) * adjStrength >> 8);
                if (raiseLimit > 256) {
                    raiseLimit = 256;
                }
                int callLow = 0;
                int callHigh = 0;
                int hasRaiseOption = 0;
                int callAmount = 0;
                int hasCallOption = 0;
                int hasFoldOption = 0;
                int foldDecision = 0;
                // Slot 0 is skipped. Among kind-4 options, the first seen sets callLow and a later
                // one sets callHigh.
                for (short i = 1; i < 4; i++) {
                    Slot option = ((Slot[]) table.data[5])[i];
                    if (option.kind == 2) {
                        hasCallOption = 1;
                        callAmount = option.amount;
                        continue;
                    }
                    if (option.kind == 4) {
                        int raiseAmount = option.amount;
                        if (hasRaiseOption != 0) {
                            callHigh = raiseAmount;
                        } else {
                            callLow = raiseAmount;
                        }
                        hasRaiseOption = 1;
                        continue;
                    }
                    if (option.kind == 1) {
                        hasFoldOption = 1;
                        continue;
                    }
                }
                // True when both hole cards share the same low-nibble value.
                int pairedSuits = ((((byte[]) table.data[1])[0] & 0xF) == (((byte[]) table.data[1])[1] & 0xF)) ? 1 : 0;
                // Checks both hole cards for low nibble 12.
                int hasAceValue = ((((byte[]) table.data[1])[0] & 0xF) == 12 || (((byte[]) table.data[1])[1] & 0xF) == 12) ? 1 : 0;
                // When the value at index 2 is at most five blinds, the decision is made here and
                // foldDecision skips everything below.
                if (countCardsInSuit(2, table) <= scale * 5) {
                    if (ActionUtil.rankHand((byte[]) table.data[1]) > 2 && pairedSuits == 0 && hasAceValue == 0) {
                        if ((Entity) player.data[13] != table && (Entity) player.data[12] != table) {
                            actionSlot.kind = 0;
                        } else if (!CommandExecutor.isFacingBet(player) && raiseLimit <= countCardsInSuit(24, table)) {
                            if ((Entity) player.data[13] == table) {
                                actionSlot.kind = 2;
                                actionSlot.amount = callAmount;
                            } else {
                                actionSlot.kind = 1;
                            }
                        } else if (hasRaiseOption != 0) {
                            actionSlot.kind = 4;
                            actionSlot.amount = callHigh;
                        } else {
                            actionSlot.kind = 2;
                            actionSlot.amount = callAmount;
                        }
                    } else if (hasRaiseOption != 0) {
                        actionSlot.kind = 4;
                        actionSlot.amount = callHigh;
                    } else {
                        actionSlot.kind = 2;
                        actionSlot.amount = callAmount;
                    }
                    foldDecision = 1;
                }
                if (foldDecision == 0) {
                    // Converts the 8.8 fraction at index 21 to per-mille for the roll. Example:
                    // 128 gives 500.
                    int desiredRaise = countCardsInSuit(21, table) * 1000 >> 8;
                    int raiseChance = CommandExecutor.randomBetween((short) 0, (short) 1000);
                    int raiseRoll = ((int) raiseChance <= desiredRaise ? 1 : 0);
                    int desiredCall = countCardsInSuit(20, table) * 1000 >> 8;
                    int callChance = CommandExecutor.randomBetween((short) 0, (short) 1000);
                    int callRoll = ((int) callChance <= desiredCall ? 1 : 0);
                    // && binds tighter than ||, so either shape of hand qualifies and
                    // passesThreshold must hold in every case.
                    if ((raiseRoll == 0 && ActionUtil.rankHand((byte[]) table.data[1]) <= 2 || pairedSuits != 0 || hasAceValue != 0)
                            && CommandExecutor.passesThreshold(raiseLimit, countCardsInSuit(19, table))) {
                        if (hasRaiseOption != 0) {
                            actionSlot.kind = 4;
                            actionSlot.amount = callHigh;
                        } else {
                            actionSlot.kind = 2;
                            actionSlot.amount = callAmount;
                        }
                        foldDecision = 1;
                    }
                    if (foldDecision == 0) {
                        if (raiseLimit < countCardsInSuit(23, table)) {
                            if ((Entity) player.data[12] == table && !CommandExecutor.isFacingBet(player)) {
                                actionSlot.kind = 1;
                            } else {
                                if (callRoll != 0) {
                                    if (callAmount <= 5 * scale) {
                                        actionSlot.kind = 2;
                                        actionSlot.amount = callAmount;
                                    } else {
                                        actionSlot.kind = 0;
                                    }
                                } else {
                                    actionSlot.kind = 0;
                                }
                            }
                        } else if (raiseLimit < countCardsInSuit(24, table)) {
                            if (hasFoldOption != 0) {
                                actionSlot.kind = 1;
                            } else {
                                if (callRoll != 0) {
                                    if (callAmount <= 5 * scale) {
                                        actionSlot.kind = 2;
                                        actionSlot.amount = callAmount;
                                    } else {
                                        actionSlot.kind = 0;
                                    }
                                } else if (CommandExecutor.isFacingBet(player)) {
                                    actionSlot.kind = 0;
                                } else {
                                    actionSlot.kind = 2;
                                    actionSlot.amount = callAmount;
                                }
                            }
                        } else {
                            int totalChips = 30 * scale;
                            // The fraction of the distance from the value at index 24 up to 256
                            // that raiseLimit covers, in 8.8. Example: raiseLimit 192 and 128 give
                            // (64<<8)/128 = 128. The value read at index 24 must stay below 256
                            // here, or the divisor is zero.
                            int tierRatio = (int) (((long) (raiseLimit - countCardsInSuit(24, table)) << 8) / (256 - countCardsInSuit(24, table)));
                            int tierEstimate = tierRatio;
                            // Raises tierRatio to the fifth power in 8.8. Example: 128 becomes 64,
                            // 32, 16 and then 8.
                            for (short tier = 0; tier < 4; tier++)
                                tierEstimate = (int) ((long) tierEstimate * tierRatio >> 8);
                            // pressure is in 8.8 chips and is capped at totalChips.
                            int pressure = ((tierEstimate * (totalChips / 2) + (int) ((long) countCardsInSuit(18, table) * tierRatio >> 8) * totalChips + (scale << 8)));
                            if (pressure > (totalChips << 8))
                                pressure = totalChips << 8;
                            int foldBar = hasFoldOption != 0 ? scale << 8 : callAmount << 8;
                            // -256 marks that no kind-4 option exists, and the branch below tests
                            // for it. The subtraction binds before the shift.
                            int raiseBar = hasRaiseOption != 0 ? callLow - countCardsInSuit(1, table) << 8 : -256;
                            if (pressure < foldBar) {
                                if (pressure < foldBar / 2) {
                                    actionSlot.kind = 0;
                                } else {
                                    actionSlot.kind = 2;
                                    actionSlot.amount = callAmount;
                                }
                            } else if (pressure < raiseBar) {
                                if (pressure < foldBar + (raiseBar - foldBar) / 2) {
                                    if (hasFoldOption != 0) {
                                        actionSlot.kind = 1;
                                    } else {
                                        actionSlot.kind = 2;
                                        actionSlot.amount = callAmount;
                                    }
                                } else {
                                    if (raiseRoll != 0) {
                                        actionSlot.kind = 2;
                                        actionSlot.amount = callAmount;
                                    } else {
                                        actionSlot.kind = 4;
                                        actionSlot.amount = callLow;
                                    }
                                }
                            } else if (raiseBar == -256) {
                                actionSlot.kind = 2;
                                actionSlot.amount = callAmount;
                            } else {
                                if (raiseRoll != 0) {
                                    if (hasFoldOption != 0) {
                                        actionSlot.kind = 1;
                                    } else {
                                        actionSlot.kind = 2;
                                        actionSlot.amount = callAmount;
                                    }
                                } else {
                                    actionSlot.kind = 4;
                                    int wager = pressure + (countCardsInSuit(1, table) << 8);
                                    if (wager > callHigh << 8) {
                                        actionSlot.amount = callHigh;
                                    } else if (wager < callLow << 8) {
                                        actionSlot.amount = callLow;
                                    } else {
                                        // Rounds the 8.8 wager to the nearest 10 chips. Example:
                                        // 47 chips is 12032; /10 = 1203, +128 = 1331, >>8 = 5, <<8
                                        // then *10 gives 12800, which is 50 chips.
                                        wager = ((int) (wager / 10 + 128 >> 8) << 8) * 10;
                                        if (wager > callHigh << 8) {
                                            actionSlot.amount = callHigh;
                                        } else if (wager < callLow << 8) {
                                            actionSlot.amount = callLow;
                                        } else {
                                            actionSlot.amount = wager >> 8;
                                        }
                                    }
                                }
                            }
                        }
                        // Replaces a kind-0 decision with a call or kind 1 when the hand ranks 2
                        // or lower.
                        if (actionSlot.kind == 0 && ActionUtil.rankHand((byte[]) table.data[1]) <= 2) {
                            if (hasCallOption != 0) {
                                actionSlot.kind = 2;
                                actionSlot.amount = callAmount;
                            } else if (hasFoldOption != 0) {
                                actionSlot.kind = 1;
                            }
                        }
                    }
                }
                CommandExecutor.submitAction(table);
                return;
            }
            case 5:
            case 7:
            case 9: {
                // roundIndex maps the limit to the index used in the per-seat arrays data[10],
                // data[11] and data[12].
                byte botSeat = ActionUtil.roundIndex((byte) player.limit);
                Slot slot = (Slot) table.data[9];
                int scale = ActionUtil.getBlind(player);
                if (table.phase == 0) {
                    // The base is captured once, so the loop raises the stored value to the power
                    // (round - 1) in 8.8. Example: 200 at round 4 gives 156 and then 121. Setting
                    // phase to 1 makes this run only once.
                    int decayChance = ((int[]) table.data[12])[botSeat];
                    for (int i = 0; i < CommandExecutor.getRound(player) - 2; i++)
                        ((int[]) table.data[12])[botSeat] = ((int) ((long) ((int[]) table.data[12])[botSeat] * decayChance >> 8));
                    table.phase = 1;
                }
                // Moves the decayed value toward 256 by the fraction stored in data[11]. Example:
                // 128 and 128 give 128 + (128*128>>8) = 192. A negative fraction leaves it
                // unchanged.
                if (((int[]) table.data[11])[botSeat] >= 0) {
                    ((int[]) table.data[10])[botSeat] = ((int[]) table.data[12])[botSeat] + (int) ((long) (256 - ((int[]) table.data[12])[botSeat]) * ((int[]) table.data[11])[botSeat] >> 8);
                } else {
                    ((int[]) table.data[10])[botSeat] = ((int[]) table.data[12])[botSeat];
                }
                int minRaise = 0;
                int maxRaise = 0;
                int hasBettingOptions = 0;
                int callAmount = 0;
                for (int i = 1; i < 4; i++) {
                    Slot openingAction = ((Slot[]) table.data[5])[i];
                    if (openingAction.kind == 2) {
                        callAmount = openingAction.amount;
                    } else if (openingAction.kind == 3 || openingAction.kind == 4) {
                        int betSize = openingAction.amount;
                        if (hasBettingOptions != 0)
                            maxRaise = betSize;
                        else
                            minRaise = betSize;
                        hasBettingOptions = 1;
                    }
                }
                int marginalHand = countCardsInSuit(2, table) <= scale * 5 ? 1 : 0;
                Entity board = (Entity) player.data[8];
                boolean bluffMode = false;
                boolean aggressiveCheck = false;
                // Saves the per-seat value computed above. It is written back at the end, so any
                // overwrite in between only affects this decision.
                int chips = ((int[]) table.data[10])[botSeat];
                byte[] communityCards = (byte[]) board.data[4];
                int cardCount = countCardsInSuit(4, board);
                // Cards grouped by rank; group 0 repeats the aces.
                CardGroup[] futureSlots = TableLogic.createGroups(14);
                int[] suitHistogram = new int[4];
                int[] streetHistogram = new int[4];
                int hasAce = 0;
                int index = 0;
                byte card = 0;
                while (index < 4) {
                    suitHistogram[index] = 0;
                    streetHistogram[index] = 0;
                    index = index + 1;
                }
                index = 0;
                while (index < cardCount) {
                    card = communityCards[index];
                    // The low four bits give the card number, with 12 treated as the ace. Bits 4-5
                    // give the suit, used below.
                    short cardNumber = (short) (card & 15);
                    addCard(card, futureSlots[(int) cardNumber + 1]);
                    if ((int) cardNumber == 12) {
                        hasAce = 1;
                        addCard(card, futureSlots[0]);
                    }
                    index = index + 1;
                }
                // Stops before group 0 so aces are not counted twice.
                index = 13;
                while (index >= 0) {
                    int amount = (int) futureSlots[index].count;
                    if (amount > 0 && index > 0) {
                        if (amount == 4) {
                            streetHistogram[3]++;
                        } else if (amount == 3) {
                            streetHistogram[2]++;
                        } else if (amount == 2) {
                            streetHistogram[1]++;
                        } else if (amount == 1) {
                            streetHistogram[0]++;
                        }
                        int position = 0;
                        while (position < amount) {
                            suitHistogram[(futureSlots[index].cards[position] & 48) >> 4]++;
                            position++;
                        }
                    }
                    index--;
                }
                int densestWindow = 0;
                byte windowStart = 0;
                byte windowIndex = 0;
                int windowScore = 0;
                // Start positions 0..8 with a width of 6 end exactly at group 13.
                while (windowStart < 9) {
                    windowScore = 0;
                    windowIndex = windowStart;
                    while (windowIndex < windowStart + 6) {
                        if (futureSlots[windowIndex].count > 0)
                            windowScore++;
                        windowIndex++;
                    }
                    if (windowScore > densestWindow)
                        densestWindow = windowScore;
                    windowStart++;
                }
                int strongestSuitRun = 1;
                int activeSuits = 1;
                int baseScore = 26;
                index = 0;
                while (index < 4) {
                    if (suitHistogram[index] > strongestSuitRun)
                        strongestSuitRun = suitHistogram[index];
                    // streetHistogram[k] counts numbers that appear k+1 times, so this becomes one
                    // more than the largest repeat count present.
                    if (streetHistogram[index] > 0)
                        activeSuits = index + 1;
                    index++;
                }
                // These scores are in 8.8. Example: 154 is about 0.6, and an ace, a window of 4
                // and a suit count of 4 together give 154+154+102 = 410.
                if (densestWindow == 4)
                    baseScore = 154;
                else if (densestWindow == 3)
                    baseScore = 52;
                if (strongestSuitRun == 4)
                    baseScore += 154;
                else if (strongestSuitRun == 3)
                    baseScore += 38;
                if (activeSuits == 3)
                    baseScore += 90;
                else if (activeSuits == 2)
                    baseScore += 51;
                if (hasAce != 0)
                    baseScore += 102;
                int deceptionScore = baseScore;
                int winningChips = CommandExecutor.getRound(player) - 1;
                int raise;
                if (winningChips > countCardsInSuit(13, table)) {
                    raise = 0;
                } else if (((int[]) table.data[10])[botSeat] > countCardsInSuit(12, table)) {
                    raise = 0;
                } else {
                    // Scales an 8.8 product to per-mille before the 0..1000 roll.
                    int raiseThreshold = (int) ((long) countCardsInSuit(7, table) * baseScore >> 8) * 1000 >> 8;
                    raise = CommandExecutor.randomBetween((short) 0, (short) 1000) <= raiseThreshold ? 1 : 0;
                }
                if (raise != 0 && table.stage == 0 && marginalHand == 0) {
                    bluffMode = true;
                    table.stage = 1;
                    ((int[]) table.data[10])[botSeat] = 204800;
                    ((int[]) table.data[10])[botSeat] = ((int[]) table.data[10])[botSeat] / 1000;
                    int aggressionThreshold = (int) ((long) countCardsInSuit(11, table) * deceptionScore >> 8) * 1000 >> 8;
                    aggressiveCheck = CommandExecutor.randomBetween((short) 0, (short) 1000) <= aggressionThreshold;
                } else if (table.owner == 0 && table.index == 0 && CommandExecutor.getFlag(0, table) == 0) {
                    boolean belowFloor = ((int[]) table.data[10])[botSeat] < countCardsInSuit(16, table);
                    boolean tryBluff;
                    if (!belowFloor && botSeat != 2) {
                        int bluffThreshold = (int) ((long) ((int[]) table.data[10])[botSeat] * countCardsInSuit(9, table) >> 8) * 1000 >> 8;
                        tryBluff = CommandExecutor.randomBetween((short) 0, (short) 1000) <= bluffThreshold;
                    } else {
                        tryBluff = false;
                    }
                    if (tryBluff) {
                        if (CommandExecutor.isFacingBet(player)) {
                            ((short[]) table.data[6])[0] = 1;
                        } else if (CommandExecutor.randomBetween((short) 0, (short) 1000) < 500) {
                            table.index = 1;
                        } else {
                            ((short[]) table.data[6])[0] = 1;
                        }
                    }
                }
                if (table.index != 0) {
                    table.index = (((int[]) table.data[10])[botSeat] >= countCardsInSuit(16, table) && botSeat < 2) ? (short) 1 : (short) 0;
                }
                if (CommandExecutor.getFlag(0, table) != 0) {
                    ((short[]) table.data[6])[0] = (((int[]) table.data[10])[botSeat] >= countCardsInSuit(16, table) && botSeat < 2) ? (short) 1 : (short) 0;
                }
                int potTotal = 0;
                byte raiseCeiling = ActionUtil.seatOf(table, board);
                // Each seat's contribution counts only up to the bot's own contribution plus the
                // value at index 2.
                int raiseReserve = ((int[]) board.data[2])[raiseCeiling] + countCardsInSuit(2, table);
                index = 0;
                while (index < countCardsInSuit(2, board)) {
                    if (((int[]) board.data[2])[index] > raiseReserve)
                        potTotal = potTotal + raiseReserve;
                    else
                        potTotal = potTotal + ((int[]) board.data[2])[index];
                    index++;
                }
                int middleBettingRoundsValue = potTotal;
                if (CommandExecutor.isFacingBet(player)) {
                    if (hasBettingOptions != 0 && CommandExecutor.getFlag(0, table) == 0) {
                        int raisePrice = callAmount;
                        int raiseCap;
                        if (table.index != 0) {
                            raiseCap = 1;
                        } else if (((int[]) table.data[10])[botSeat] < countCardsInSuit(17, table)) {
                            raiseCap = 0;
                        } else {
                            // potTotal must be nonzero here. Example: call 50 into 200 gives 64, a
                            // quarter in 8.8.
                            int priceRatio = (raisePrice << 8) / potTotal;
                            if (priceRatio > ((int[]) table.data[10])[botSeat]) {
                                raiseCap = 0;
                            } else {
                                // Converts the price relative to the seat value into per-mille so
                                // it can be compared with a 0..1000 roll.
                                int priceShare = (int) (((long) priceRatio << 8) / ((int[]) table.data[10])[botSeat]) * 1000 >> 8;
                                // The random value times the value at index 22 is reduced to the
                                // per-mille range of priceShare.
                                raiseCap = (int) ((long) (CommandExecutor.randomBetween((short) 0, (short) 1000) << 8) * countCardsInSuit(22, table) >> 8) >> 8 > priceShare ? 1 : 0;
                            }
                        }
                        // Read as (raiseCap == 0 && !bluffMode) || the value at index 1 is
                        // nonzero. Any nonzero value there forces the call-or-fold path.
                        if (raiseCap == 0 && !bluffMode || countCardsInSuit(1, table) != 0) {
                            if (CommandExecutor.isCallWorthwhile(callAmount, middleBettingRoundsValue, botSeat, table) && marginalHand == 0) {
                                slot.kind = 2;
                                slot.amount = callAmount;
                            } else {
                                slot.kind = 0;
                            }
                        } else {
                            // Setting owner to 1 stops the bluff branch above from running again
                            // on later calls, because it requires owner == 0.
                            if (table.index != 0) {
                                table.index = 0;
                                table.owner = 1;
                            }
                            slot.kind = 4;
                            if (!aggressiveCheck && marginalHand == 0
                                    && !CommandExecutor.passesThreshold(((int[]) table.data[10])[botSeat], countCardsInSuit(11, table))) {
                                int value = ((int) ((long) (countCardsInSuit(10, table) * 2)
                                        * (int) ((long) (middleBettingRoundsValue << 8) * ((int[]) table.data[10])[botSeat] >> 8) >> 8) >> 8)
                                        + countCardsInSuit(1, table);
                                // Values outside the range are clamped as they are. Only values
                                // inside it go through roundBet.
                                if (value < minRaise) {
                                    value = minRaise;
                                } else if (value > maxRaise) {
                                    value = maxRaise;
                                } else {
                                    value = TableLogic.roundBet(value, minRaise, maxRaise, CommandExecutor.getBetStep(player));
                                }
                                slot.amount = value;
                            } else {
                                slot.amount = maxRaise;
                            }
                        }
                        // index is cleared after every facing-bet decision on this path.
                        table.index = 0;
                    } else if (marginalHand == 0 && CommandExecutor.isCallWorthwhile(callAmount, middleBettingRoundsValue, botSeat, table)
                            || marginalHand != 0 && CommandExecutor.isCallWorthwhile(callAmount, middleBettingRoundsValue, botSeat, table)
                                    && callAmount == countCardsInSuit(2, table)
                            || CommandExecutor.getFlag(0, table) != 0) {
                        slot.kind = 2;
                        slot.amount = callAmount;
                    } else {
                        slot.kind = 0;
                    }
                } else if (table.index != 0) {
                    slot.kind = 1;
                } else if (CommandExecutor.getFlag(0, table) != 0) {
                    slot.kind = 3;
                    // 38/256 of the pot, about 15%. Example: pot 400 gives 15200>>8 = 59 before
                    // clamping.
                    int betSize = (int) ((long) (potTotal << 8) * 38 >> 8) >> 8;
                    if (betSize < minRaise) {
                        betSize = minRaise;
                    } else if (betSize > maxRaise) {
                        betSize = maxRaise;
                    } else {
                        betSize = TableLogic.roundBet(betSize, minRaise, maxRaise, CommandExecutor.getBetStep(player));
                    }
                    slot.amount = betSize;
                } else {
                    int betRoll;
                    if (((int[]) table.data[10])[botSeat] < countCardsInSuit(14, table)) {
                        betRoll = 0;
                    } else {
                        int betThreshold = (int) ((long) ((int[]) table.data[10])[botSeat] * countCardsInSuit(6, table) >> 8) * 1000 >> 8;
                        betRoll = CommandExecutor.randomBetween((short) 0, (short) 1000) <= betThreshold ? 1 : 0;
                    }
                    if (betRoll == 0 && !bluffMode) {
                        short coin = CommandExecutor.randomBetween((short) 0, (short) 1000);
                        if ((Entity) player.data[3] == table && coin < 400) {
                            // One fifth of the pot, snapped by roundBet to the bet step within the
                            // raise range.
                            slot.amount = TableLogic.roundBet(middleBettingRoundsValue * 200 / 1000, minRaise, maxRaise,
                                    CommandExecutor.getBetStep(player));
                            slot.kind = 3;
                        } else {
                            slot.kind = 1;
                        }
                    } else {
                        slot.kind = 3;
                        if (!aggressiveCheck
                                && !CommandExecutor.passesThreshold(((int[]) table.data[10])[botSeat], countCardsInSuit(11, table))
                                && marginalHand == 0) {
                            int value = (int) ((long) (int) ((long) (middleBettingRoundsValue << 8) * ((int[]) table.data[10])[botSeat] >> 8)
                                    * countCardsInSuit(10, table) >> 8) >> 8;
                            if (value < minRaise) {
                                value = minRaise;
                            } else if (value > maxRaise) {
                                value = maxRaise;
                            } else {
                                value = TableLogic.roundBet(value, minRaise, maxRaise, CommandExecutor.getBetStep(player));
                            }
                            slot.amount = value;
                        } else {
                            slot.amount = maxRaise;
                        }
                    }
                }
                ((int[]) table.data[10])[botSeat] = chips;
                CommandExecutor.submitAction(table);
                break;
            }
            default:
                break;
        }
    }

}
