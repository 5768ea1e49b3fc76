/*
 * Static game logic: staged step processing, widget setup, action checks
 * and header drawing.
 */
public final class BotStrategy {

    /*
     * Runs the staged checks for the entity, starting at the step held in
     * entity.owner. A step either issues a command and stops, or moves the
     * entity on to the next step.
     */
    public static void advancePhase(Entity entity) {
        // Runs only while phase is 0; any other phase leaves the step untouched.
        if (entity.phase != 0) {
            return;
        }

        /* step 0 */
        if ((byte) entity.owner == 0) {
            Entity slot18 = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[18];
            int advanced;
            // Action 1 is tried before action 2. While either can be queued the entity stays at
            // step 0 and retries on the next call; only when neither can be queued does it move to
            // step 1.
            if (TableLogic.queueAction((byte) 1, entity, 22, slot18)) {
                TableLogic.setFlagByte((byte) 0, entity);
                advanced = 0;
            } else if (TableLogic.queueAction((byte) 2, entity, 22, slot18)) {
                TableLogic.setFlagByte((byte) 1, entity);
                advanced = 0;
            } else {
                advanced = 1;
            }
            if (advanced != 0) {
                Commands.setStep((byte) 1, entity);
            }
        }

        /* step 1: issue a command chosen by value 4 of slot 17 */
        if ((byte) entity.owner == 1) {
            int advanced = 0;
            // Values 0, 5 and anything above 7 issue nothing and fall through to step 2 in this
            // same call. Cases 4 and 7 refresh the layout whether or not a command went out.
            switch (countCardsInSuit(4, (Entity) entity.slots[17])) {
                case 1:
                    Commands.issueCommand((byte) 5, entity);
                    advanced = 1;
                    break;
                case 2:
                    Commands.issueCommand((byte) 4, entity);
                    advanced = 1;
                    break;
                case 3:
                case 6:
                    Commands.issueCommand((byte) 2, entity);
                    advanced = 1;
                    break;
                case 4:
                    if (countCardsInSuit(5, (Entity) entity.slots[17]) > 0) {
                        Commands.issueCommand((byte) 3, entity);
                        advanced = 1;
                    }
                    TableLogic.refreshLayout(entity);
                    break;
                case 7:
                    TableLogic.refreshLayout(entity);
                    break;
                default:
                    break;
            }
            // The flag is inverted so that 0 means a command was issued. The step still moves to 2
            // before the return, so the next call resumes at step 2 instead of repeating the
            // command.
            if (advanced == 0) {
                advanced = 1;
            } else {
                advanced = 0;
            }
            Commands.setStep((byte) 2, entity);
            if (advanced == 0) {
                return;
            }
        }

        /* step 2 */
        if ((byte) entity.owner == 2) {
            // Value 5 is cleared only after step 1 has read it for value 4, so reordering these
            // steps changes what value 4 issues.
            setValue(5, 0, (Entity) entity.slots[17]);
            int advanced = 1;
            switch (countCardsInSuit(4, (Entity) entity.slots[17])) {
                case 5:
                case 6:
                case 7:
                    Commands.issueCommand((byte) 6, entity);
                    advanced = 0;
                    break;
                default:
                    break;
            }
            // Step 3 is set even when command 6 went out; the return then defers step 3 to the
            // next call.
            Commands.setStep((byte) 3, entity);
            if (advanced == 0) {
                return;
            }
        }

        /* step 3 */
        if ((byte) entity.owner == 3) {
            if (!ActionUtil.isFinished(false, (Entity) entity.slots[14])) {
                Entity entity2 = (Entity) entity.slots[14];
                if (!ActionUtil.isFinished(false, entity2)) {
                    Entity entity3 = (Entity) entity2.slots[1];
                    TableLogic.setPlayerName(new ByteBuffer2(countCardsInSuit(0, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[1])), entity3);
                }
                // Only reached while slots[14] is not finished; otherwise value 8 keeps its old
                // value.
                setValue(8, -1, (Entity) entity.slots[17]);
            }
            // Step 3 issues no command and always moves to step 4 in the same call.
            Commands.setStep((byte) 4, entity);
        }

        /* step 4: handle the first flag set in the 16-entry pending list */
        if ((byte) entity.owner == 4) {
            Commands.showLabel(5, (Entity) entity.slots[10]);
            int advanced = 1;
            Entity entity4 = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[17];
            int hasActive = 0;
            // Quick scan so that the clearing loop below runs only when some flag is set.
            for (int i = 0; i < 16; i++) {
                if (((boolean[]) entity4.slots[2])[(byte) i]) {
                    hasActive = 1;
                    break;
                }
            }
            if (hasActive != 0) {
                // One flag is handled per call. The loop stops at the first set entry j, clears
                // it, sets slots[1][j] unless isAllIn holds for the list, and issues command 12 +
                // j (12 to 27). The step stays at 4 until a call finds no flag left.
                for (int j = 0; j < 16; j++) {
                    boolean suitIsActive = ((boolean[]) entity4.slots[2])[(byte) j];
                    if (suitIsActive && !ActionUtil.isAllIn(entity4)) {
                        ((boolean[]) entity4.slots[1])[(byte) j] = true;
                    }
                    ((boolean[]) entity4.slots[2])[(byte) j] = false;
                    if (suitIsActive) {
                        Commands.issueCommand((byte) (12 + j), entity);
                        advanced = 0;
                        break;
                    }
                }
            }
            if (advanced != 0) {
                Commands.setStep((byte) 5, entity);
            }
        }

        /* step 5: mark the first level 1..4 whose threshold has been reached */
        if ((byte) entity.owner == 5) {
            int advanced = 1;
            // Levels are tried from 1 to 4, and a level's flag is set before its command 7 + i (8
            // to 11) goes out. Each level is raised at most once and only one per call, so
            // slots[1] of slots[17] must hold at least 5 flags. Example: with level 1 already
            // flagged and value 0 reaching scoreForLevel(2, 1), command 9 is issued.
            for (int i = 1; i < 5; i++) {
                Entity entity5 = (Entity) entity.slots[17];
                int needsRaise = 0;
                if (!((boolean[]) entity5.slots[1])[i] && countCardsInSuit(0, entity5) >= scoreForLevel(i, 1)) {
                    ((boolean[]) entity5.slots[1])[i] = true;
                    needsRaise = 1;
                }
                if (needsRaise != 0) {
                    Commands.issueCommand((byte) (7 + i), entity);
                    advanced = 0;
                    break;
                }
            }
            if (advanced != 0) {
                Commands.setStep((byte) 6, entity);
            }
        }

        /* step 6 */
        if ((byte) entity.owner == 6) {
            int advanced;
            // Slot state 6 skips queueing action 0. While the action can be queued the step stays
            // at 6.
            if (Commands.getSlotState((Entity) entity.slots[17]) != 6
                    && TableLogic.queueAction((byte) 0, entity, 22, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[18])) {
                TableLogic.setFlagByte((byte) 28, entity);
                advanced = 0;
            } else {
                advanced = 1;
            }
            if (advanced != 0) {
                Commands.setStep((byte) 7, entity);
            }
        }

        /* step 7 */
        if ((byte) entity.owner == 7) {
            int advanced = 1;
            Entity entity6 = (Entity) entity.slots[17];
            Entity entity7 = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[8];
            // Command 29 needs value 1 to be other than -1 and value 0 to reach the score for the
            // turn index of the game's slot 8. Failing that, a nonzero level of slots[17] issues
            // command 30.
            if (countCardsInSuit(1, entity6) != -1
                    && countCardsInSuit(0, entity6) >= scoreForLevel(Commands.getTurnIndex(entity7), 0)) {
                Commands.issueCommand((byte) 29, entity);
                advanced = 0;
            } else if (((Entity) entity.slots[17]).level != 0) {
                Commands.issueCommand((byte) 30, entity);
                advanced = 0;
            }
            // Step 8 is set whether or not a command went out; the return then defers it to the
            // next call.
            Commands.setStep((byte) 8, entity);
            if (advanced == 0) {
                return;
            }
        }

        /* step 8: last step */
        if ((byte) entity.owner == 8) {
            // No setStep follows, so the entity stays at step 8 and this block runs again on every
            // later call while phase is 0.
            setValue(4, 0, (Entity) entity.slots[17]);
            TableLogic.resetState2((Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[7]);
        }
    }

    public static void invokeHandler(Entity entity, Entity entity2) {
        Commands.bindEntry((Entity) entity2.slots[2], entity, entity2);
    }

    /**
     * Widget-type dispatch — initializes sub-widgets based on entity.mode.
     * Each case sets up the sub-entities it needs and links tile data tables.
     */
    public static void initWidget(Entity entity) {
        // Some cases call initWidget again on children they create, so a child whose mode leads
        // back here is set up within the same call.
        switch (entity.mode) {
            /* mode 3: session, player state, tile table and child widgets */
            case 3: {
                ActionUtil.prepareState(entity);
                Entity game = TableLogic.getActiveGame();
                Entity session = TableLogic.getSession();
                // slots[27] must be set before slots[28] is read from it, and slots[24] must exist
                // before the loop below fills it.
                entity.slots[27] = session;
                entity.slots[28] = (Entity) ((Entity) entity.slots[27]).slots[8];
                Entity playerState = createPlayerState((Entity) ((Entity) game.slots[12]).slots[5]);
                entity.slots[25] = playerState;
                Entity table = TableLogic.getTile(196614);
                entity.slots[22] = table;
                Entity tileSource = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[11];
                Commands.attachTile((Entity) entity.slots[22], tileSource);
                Entity gridEntity = new Entity(124);
                entity.slots[16] = gridEntity;
                Entity listEntity = new Entity(57);
                entity.slots[24] = listEntity;
                Entity extraEntity = new Entity(159);
                entity.slots[26] = extraEntity;
                Entity listNode = (Entity) entity.slots[24];
                if (listNode.mode != 159) {
                    ActionUtil.initNode(listNode);
                } else {
                    ActionUtil.initSpecialNode(listNode);
                }
                initWidget((Entity) entity.slots[16]);
                Entity extraNode = (Entity) entity.slots[26];
                if (extraNode.mode != 159) {
                    ActionUtil.initNode(extraNode);
                } else {
                    ActionUtil.initSpecialNode(extraNode);
                }
                // With no entries the list in slots[24] stays empty.
                int entryCount = TableLogic.countEntries((Entity) entity.slots[28]);
                for (int i = 0; i < entryCount; i++) {
                    Commands.putEntry(ActionUtil.entryAt((byte) i, (Entity) entity.slots[28]), (byte) i, (Entity) entity.slots[24]);
                }
                return;
            }

            /* mode 8: link to tile table */
            case 8: {
                Entity table = TableLogic.getTile(229383);
                entity.slots[1] = table;
                return;
            }

            /* mode 19: load tile */
            case 19: {
                Entity table = TableLogic.getTile(65538);
                entity.slots[4] = table;
                return;
            }

            /* mode 20: load tile, bind entry 190 to entry 191 + index */
            case 20: {
                // Label entry 190 is pointed at entry 191 + index, so index 2 selects entry 193.
                // finishNode runs only after the change.
                int trumpIndex = TableLogic.getIntAt(2, TableLogic.getActiveGame());
                Entity table = TableLogic.getTile(1474605);
                Entity widgetRoot = (Entity) table.slots[1];
                Entity labelEntry = (Entity) Commands.findChild(190, widgetRoot);
                Entity trumpEntry = (Entity) Commands.findChild(191 + trumpIndex, widgetRoot);
                labelEntry.slots[0] = trumpEntry;
                Commands.finishNode(table);
                return;
            }

            /* mode 23 generic mode with child entities */
            case 23: {
                Commands.ensureChildren(entity);
                // The tile is loaded only while slots[3] is empty, so a repeated init keeps an
                // existing table.
                if ((Entity) entity.slots[3] == null) {
                    Entity entity2 = TableLogic.getTile(2424906);
                    entity.slots[3] = entity2;
                }
                return;
            }

            /* mode 33 generic mode with child entities */
            case 33: {
                Commands.ensureChildren(entity);
                if ((Entity) entity.slots[3] == null) {
                    Entity entity2 = TableLogic.getTile(1441836);
                    entity.slots[3] = entity2;
                }
                return;
            }

            /* mode 36: activate, prepare state */
            case 36: {
                ActionUtil.activate(1);
                ActionUtil.prepareState(entity);
                return;
            }

            /* mode 48 generic mode with child entities */
            case 48: {
                Commands.ensureChildren(entity);
                if ((Entity) entity.slots[3] == null) {
                    Entity entity2 = TableLogic.getTile(2588751);
                    entity.slots[3] = entity2;
                }
                return;
            }

            /* modes 51, 71, 163: prepare state only */
            case 51:
            case 71:
            case 163: {
                ActionUtil.prepareState(entity);
                return;
            }

            /* mode 72 generic mode with child entities + second table */
            case 72: {
                Commands.ensureChildren(entity);
                // slots[10] is loaded only together with slots[3]. If slots[3] is already set,
                // slots[10] is left as it is.
                if ((Entity) entity.slots[3] == null) {
                    Entity entity2 = TableLogic.getTile(2555982);
                    entity.slots[3] = entity2;
                    Entity timerTable = TableLogic.getTile(884763);
                    entity.slots[10] = timerTable;
                }
                return;
            }

            /* mode 81 */
            case 81: {
                Entity table = TableLogic.getTile(0);
                entity.slots[0] = table;
                return;
            }

            /* mode 89 generic mode with child entities + second table */
            case 89: {
                Commands.ensureChildren(entity);
                if ((Entity) entity.slots[3] == null) {
                    Entity entity2 = TableLogic.getTile(2523213);
                    entity.slots[3] = entity2;
                    Entity timerTable = TableLogic.getTile(950301);
                    entity.slots[10] = timerTable;
                }
                return;
            }

            /* modes 118, 144, 168: generic mode with child entities */
            case 118:
            case 144:
            case 168: {
                // With value 2 above 0 the entity only notifies its child; no children are ensured
                // and no tile is loaded.
                if (countCardsInSuit(2, entity) > 0) {
                    ActionUtil.notifyChild(entity);
                    return;
                }
                Commands.ensureChildren(entity);
                if ((Entity) entity.slots[3] == null) {
                    // Mode 144 uses its own tile; modes 118 and 168 share the other.
                    if (entity.mode == 144) {
                        Entity entity2 = TableLogic.getTile(2654289);
                        entity.slots[3] = entity2;
                        return;
                    }
                    Entity entity2 = TableLogic.getTile(2621520);
                    entity.slots[3] = entity2;
                }
                return;
            }

            /* mode 120 */
            case 120: {
                Entity table = TableLogic.getTile(32769);
                entity.slots[1] = table;
                return;
            }

            /* mode 122 generic mode with child entities */
            case 122: {
                Commands.ensureChildren(entity);
                return;
            }

            /* mode 124: create 5 child entities once */
            case 124: {
                Entity tileTable = TableLogic.getTile(1474605);
                Entity widgetRoot = (Entity) tileTable.slots[1];
                Entity trumpEntry = (Entity) Commands.findChild(124, widgetRoot);
                entity.slots[1] = trumpEntry;
                // Children are created only while the first element is empty, so a second init
                // keeps them. slots[0] must already hold an array of at least 5, and the offsets
                // run 64, 68, 72, 76, 80.
                if (((Entity[]) entity.slots[0])[0] == null) {
                    for (int i = 0; i < 5; i++) {
                        /* each child starts at offset 64 + i * 4 in the tile */
                        ((Entity[]) entity.slots[0])[i] = new Entity(widgetRoot, 64 + i * 4, 112);
                    }
                }
                Commands.finishNode(tileTable);
                return;
            }

            /* mode 125 generic mode with child entities + second table */
            case 125: {
                Commands.ensureChildren(entity);
                if ((Entity) entity.slots[3] == null) {
                    Entity entity2 = TableLogic.getTile(1605681);
                    entity.slots[3] = entity2;
                    Entity timerTable = TableLogic.getTile(-2143027109);
                    entity.slots[10] = timerTable;
                }
                return;
            }

            /* mode 133 generic mode with child entities */
            case 133: {
                Commands.ensureChildren(entity);
                if ((Entity) entity.slots[3] == null) {
                    Entity entity2 = TableLogic.getTile(2687058);
                    entity.slots[3] = entity2;
                }
                return;
            }

            /* mode 134 generic mode with child entities */
            case 134: {
                Commands.ensureChildren(entity);
                if ((Entity) entity.slots[3] == null) {
                    Entity entity2 = TableLogic.getTile(1376298);
                    entity.slots[3] = entity2;
                }
                return;
            }

            /* modes 5, 15, 38, 63, 92, 97, 115, 117, 153, 169, 189: nothing to set up */
            case 15:
            case 38:
            case 189:
            case 169:
            case 153:
            case 5:
            case 117:
            case 115:
            case 63:
            case 97:
            case 92:
                return;

            /* mode 171 generic mode with child entities */
            case 171: {
                Commands.ensureChildren(entity);
                if ((Entity) entity.slots[3] == null) {
                    Entity entity2 = TableLogic.getTile(2490444);
                    entity.slots[3] = entity2;
                }
                return;
            }

            /* mode 184 */
            case 184: {
                Entity table = TableLogic.getTile(983070);
                entity.slots[0] = table;
                return;
            }

            /* mode 187 */
            case 187: {
                Entity table = TableLogic.getTile(1540143);
                entity.slots[5] = table;
                return;
            }

            /* default: generic init — prepare state, create child entry */
            default: {
                ActionUtil.prepareState(entity);
                short entryMode = entity.mode;
                /* modes 146, 80, 74 skip child entry creation */
                if (entryMode == 146 || entryMode == 80 || entryMode == 74) {
                    entity.slots[14] = null;
                } else {
                    Entity trumpEntry = new Entity(184);
                    entity.slots[14] = trumpEntry;
                }
                if ((Entity) entity.slots[14] != null) {
                    initWidget((Entity) entity.slots[14]);
                }
                // slots[15] is not set here; it is initialized only when already present.
                if ((Entity) entity.slots[15] != null) {
                    initWidget((Entity) entity.slots[15]);
                }
                return;
            }
        }
    }

    /*
     * Counts the entries in entity.slots[1] whose phase equals `phase`.
     */
    public static int countMatchingCards(byte phase, Entity entity) {
        int count = 0;
        // countCardsInSuit(2, entity) is re-read on every pass and bounds how many entries of
        // slots[1] are read. A value of 0 or less counts nothing.
        for (int i = 0; i < countCardsInSuit(2, entity); i++) {
            if (ActionUtil.phaseOf(((Entity[]) entity.slots[1])[i]) == phase) {
                count++;
            }
        }
        return count;
    }

    /*
     * Moves entity.slots[1] to the value from findPrevVisible, keeping the
     * old one in slots[5], and recomputes its 4 bounds for odd limits.
     * Returns false if nothing changed.
     */
    public static boolean updateLayoutBounds(Entity entity) {
        Entity newValue = findPrevVisible(entity);
        // Compared by reference; an equal but distinct entity still counts as a change.
        if ((Entity) entity.slots[1] == newValue) {
            return false;
        }
        entity.slots[5] = (Entity) entity.slots[1];
        entity.slots[1] = newValue;
        /* only limits 1, 3, 5, 7, 9 carry bounds */
        if ((byte) entity.limit == 1
                || (byte) entity.limit == 3
                || (byte) entity.limit == 5
                || (byte) entity.limit == 7
                || (byte) entity.limit == 9) {
            // bounds and holder both refer to the new slots[1], so the reset loop and the writes
            // below touch the same array.
            Slot[] bounds = (Slot[]) ((Entity) entity.slots[1]).slots[5];
            Entity holder = (Entity) entity.slots[1];
            /* reset all 4 bounds to -1 */
            for (int i = 0; i < 4; i++) {
                ((Slot[]) holder.slots[5])[i].kind = -1;
                ((Slot[]) holder.slots[5])[i].amount = -1;
            }
            int cardCount = countCardsInSuit(2, (Entity) entity.slots[1]);
            // Bound 0 gets kind 0 but keeps amount -1. Any bound not written below keeps -1 for
            // both fields.
            bounds[0].kind = 0;
            if (countCardsInSuit(0, entity) == 0) {
                bounds[1].kind = 1;
                bounds[1].amount = 0;
                bounds[2].kind = 3;
                int available = ActionUtil.countFree((Entity) entity.slots[14]);
                // Example: a cardCount of 4 with 6 free gives 4; with 2 free it gives 2.
                bounds[2].amount = (available > cardCount) ? cardCount : available;
                bounds[3].kind = 3;
                bounds[3].amount = cardCount;
            } else {
                if ((byte) entity.limit == 3
                        && (Entity) entity.slots[1] == (Entity) entity.slots[12]
                        && countCardsInSuit(0, entity) == countCardsInSuit(1, (Entity) entity.slots[12])) {
                    // In this case bound 1 keeps amount -1.
                    bounds[1].kind = 1;
                } else {
                    bounds[1].kind = 2;
                    // Example: value 0 of 10, value 1 of 4 and a cardCount of 5 give min(6, 5) =
                    // 5. A value 1 above value 0 makes the amount negative.
                    int available = countCardsInSuit(0, entity) - countCardsInSuit(1, (Entity) entity.slots[1]);
                    bounds[1].amount = (available > cardCount) ? cardCount : available;
                }
                // Bounds 2 and 3 are set only when the entries plus value 1 exceed value 0 and
                // more than one entry of slots[8] is in phase 1. Without slots[2] no seat walk is
                // made and they are always set.
                if (countCardsInSuit(2, (Entity) entity.slots[1]) + countCardsInSuit(1, (Entity) entity.slots[1]) > countCardsInSuit(0, entity)
                        && countMatchingCards((byte) 1, (Entity) entity.slots[8]) > 1) {
                    int extendPairs = 1;
                    if ((Entity) entity.slots[2] != null) {
                        /* walk the seats forward from slots[1]'s seat: reaching the
                         * current seat first cancels, reaching slots[2]'s seat keeps it */
                        byte current = ActionUtil.seatOf((Entity) entity.slots[2], (Entity) entity.slots[8]);
                        Entity entity2 = (Entity) entity.slots[8];
                        byte exclude = ActionUtil.seatOf(TableLogic.getCurrent(entity), entity2);
                        byte include = ActionUtil.seatOf((Entity) entity.slots[1], (Entity) entity.slots[8]);
                        int pos = include;
                        int size = ActionUtil.countSlots((Entity) entity.slots[8]);
                        // Seat walk example with 4 seats: slots[1] at seat 1, slots[2] at seat 3
                        // and the current seat at 2 gives pos 2 first, so the pairs are cancelled.
                        // With the current seat at 0 the walk reaches seat 3 first and keeps them.
                        // A walk that meets neither seat within size steps also keeps them, and
                        // with zero seats the loop never runs.
                        for (int step = 0; step < size; step++) {
                            // include never changes, so this test only matters on the first pass:
                            // when slots[1] and slots[2] share a seat the pairs are cancelled
                            // before any step is taken.
                            if (include == current) {
                                extendPairs = 0;
                                break;
                            }
                            pos = (pos + 1) % size;
                            if (pos == exclude) {
                                extendPairs = 0;
                                break;
                            }
                            if (pos == current) {
                                break;
                            }
                        }
                    }
                    if (extendPairs != 0) {
                        bounds[2].kind = 4;
                        // Example: a cardCount of 3 and value 1 of 2 cap the amount at 5, so value
                        // 3 of 7 gives 5 and value 3 of 4 gives 4. Bound 3 always gets the full 5.
                        int available = countCardsInSuit(3, entity);
                        if (available > cardCount + countCardsInSuit(1, (Entity) entity.slots[1])) {
                            available = cardCount + countCardsInSuit(1, (Entity) entity.slots[1]);
                        }
                        bounds[2].amount = available;
                        int limit = cardCount + countCardsInSuit(1, (Entity) entity.slots[1]);
                        bounds[3].kind = 4;
                        bounds[3].amount = limit;
                    }
                }
            }
        }
        // True whenever slots[1] changed, even when the limit is outside 1, 3, 5, 7, 9 and no
        // bounds were touched.
        return true;
    }

    /*
     * Calls Commands.resetChild(false, ...) on each of the first
     * countCardsInSuit(0, entity) entries of entity.slots[1].
     */
    public static void refreshChildren(Entity entity) {
        for (int i = 0; i < countCardsInSuit(0, entity); i++) {
            Commands.resetChild(false, ((Entity[]) entity.slots[1])[i]);
        }
    }

    /**
     * Action-enable check — mode-specific logic for different widgets.
     */
    public static boolean isActionEnabled(int action, Entity entity) {
        // For several modes this check has side effects (seat resets, deltas, charges,
        // dispatches), so calling it only to query can change state.
        switch (entity.mode) {
            default:
                return false;

            /* wrapper: forward to player state */
            case 3:
                return isActionEnabled(action, (Entity) entity.slots[25]);

            /* checkAction passthrough — modes 5, 15, 20, 63, 92, 97, 115,
             * 117, 153, 169, 189 */
            case 5:
            case 15:
            case 20:
            case 63:
            case 92:
            case 97:
            case 115:
            case 117:
            case 153:
            case 169:
            case 189:
                return Commands.checkAction(action, entity);

            /* hasPendingAction on sub-state */
            case 13: {
                Entity stateNode = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[9];
                boolean pending = Commands.hasPendingAction(stateNode);
                return pending;
            }

            /* always disabled for modes 36/51/163 */
            case 36:
            case 51:
            case 163:
                return false;

            /* disabled while phase is 3 or 4 */
            case 38: {
                boolean result = false;
                if ((byte) entity.phase != 4 && (byte) entity.phase != 3) {
                    result = Commands.checkAction(action, entity);
                }
                return result;
            }

            /* mode 186 — routing by action */
            case 186: {
                // Any nonzero level disables every action before the action itself is looked at.
                if (entity.level != 0) {
                    return false;
                }
                boolean result = true;
                if (action == 5) {
                    // Action 5 while all in and ready resets the seat and returns true; otherwise
                    // the answer comes from slots[6].
                    if (TableLogic.isAllIn(entity)) {
                        Entity backEntity = TableLogic.getBackBuffer((Entity) entity.slots[5]);
                        boolean ready = ActionUtil.isReady(backEntity);
                        if (ready) {
                            ActionUtil.resetSeat(entity);
                        } else {
                            result = isActionEnabled(action, (Entity) entity.slots[6]);
                        }
                    } else {
                        result = isActionEnabled(action, (Entity) entity.slots[6]);
                    }
                } else if (action == 6 && TableLogic.isAllIn(entity)) {
                    Entity backEntity = TableLogic.getBackBuffer((Entity) entity.slots[5]);
                    boolean ready = ActionUtil.isReady(backEntity);
                    if (ready) {
                        // When ready, a delta of -20 is applied to slots[5] and the action is
                        // enabled; when not ready it is disabled.
                        ActionUtil.addDelta(-20, (Entity) entity.slots[5]);
                    } else {
                        result = false;
                    }
                } else {
                    // Read before the checks below, so the branches for 15, 16 and 17 use the node
                    // as it was on entry.
                    Entity actionNode = (Entity) ((Entity) entity.slots[5]).slots[7];
                    boolean isPlayerInTimeout =
                            (Entity) ((Entity) entity.slots[5]).slots[23] != null
                                    && (Entity) ((Entity) ((Entity) entity.slots[5]).slots[23]).slots[7] != null
                                    && Commands.hasPendingAction(
                                    (Entity) ((Entity) ((Entity) entity.slots[5]).slots[23]).slots[7]);
                    // Without a pending action under slots[23] of slots[5], an action is allowed
                    // only when ready while all in, or when the current node's level is 17 or 7.
                    if (!isPlayerInTimeout) {
                        Entity backEntity = TableLogic.getBackBuffer((Entity) entity.slots[5]);
                        Entity currentNode = (Entity) ((Entity) entity.slots[5]).slots[7];
                        boolean hasConditions =
                                (ActionUtil.isReady(backEntity) && TableLogic.isAllIn(entity))
                                        || (currentNode != null && ((byte) currentNode.level == 17 || (byte) currentNode.level == 7));
                        if (!hasConditions) {
                            result = false;
                            return result;
                        }
                    }
                    if (action == 16) {
                        // Action 16 with a node charges 10 and 500 to slots[6]; without one the
                        // seat is reset and the action still reports true.
                        if (actionNode != null) {
                            ActionUtil.computeOffset((Entity) entity.slots[5]);
                            chargeAmount((byte) 10, 500, (Entity) entity.slots[6]);
                        } else {
                            ActionUtil.resetSeat(entity);
                        }
                    } else if (action == 15 || action == 17) {
                        /* action 17 requests level 7, action 15 level 17 */
                        int requestedLevel = (action == 17) ? 7 : 17;
                        // With no node the level stays -1, which never equals 7 or 17, so a
                        // dispatch always follows.
                        byte currentLevel = -1;
                        if (actionNode != null) {
                            currentLevel = (byte) actionNode.level;
                            ActionUtil.computeOffset((Entity) entity.slots[5]);
                        } else {
                            Entity backEntity = TableLogic.getBackBuffer((Entity) entity.slots[5]);
                            if (ActionUtil.isReady(backEntity)) {
                                ActionUtil.resetSeat(entity);
                            }
                        }
                        /* switch level if different */
                        if (currentLevel != requestedLevel) {
                            // Level 17 dispatches type 9 and level 7 dispatches type 8.
                            if (requestedLevel == 17) {
                                dispatchByType((byte) 9, (Entity) entity.slots[6]);
                            } else {
                                dispatchByType((byte) 8, (Entity) entity.slots[6]);
                            }
                        }
                    } else {
                        result = false;
                    }
                }
                return result;
            }
        }
    }

    /* fills the header labels from value 8 of the entity and the texts in slots[6] */
    public static void drawHeaderLine(Entity entity) {
        int tileId = TableLogic.getIntAt(2, (Entity) entity.slots[16]);
        // Value 8 is written before the panels refresh and before the reads of value 8 below.
        setValue(8, tileId, entity);
        refreshPanels(false, entity);
        Commands.notifyChildren(entity);
        int count = countCardsInSuit(8, entity);
        ByteBuffer2 displayText = new ByteBuffer2((ByteBuffer2) Commands.findChild(5, (Entity) entity.slots[6]));
        // The header reads text 5, then " : ", then the level-1 score.
        appendText(fromString(" : ").slots, displayText);
        int value = scoreForLevel(count, 1);
        appendText(new ByteBuffer2(value).slots, displayText);
        Entity labelEntry = (Entity) Commands.findChild(4, (Entity) entity.slots[6]);
        TableLogic.setPlayerName(displayText, labelEntry);
        Entity timerTable = TableLogic.getTile(3014748);
        Entity widgetRoot = (Entity) timerTable.slots[1];
        Entity labelSlot;
        if (TableLogic.hasMoreAt(count, (Entity) entity.slots[17])) {
            labelSlot = (Entity) Commands.findChild(4, widgetRoot);
            // On the player's turn the label sits at 0. Otherwise it is centred: a parent of size
            // 200 and a label of 60 give 100 - 30 = 70, with each half rounded down.
            if (TableLogic.checkPlayerTurn(entity)) {
                TableLogic.setPosition(ActionUtil.getStatus(labelEntry), (short) 0, labelEntry);
            } else {
                /* center the label inside its parent */
                TableLogic.setPosition(ActionUtil.getStatus(labelEntry),
                        (short) ((ActionUtil.computeSize((Entity) labelEntry.slots[1]) / 2) - (ActionUtil.computeSize(labelEntry) / 2)),
                        labelEntry);
            }
        } else {
            labelSlot = (Entity) Commands.findChild(2, widgetRoot);
            TableLogic.setPosition(ActionUtil.getStatus(labelEntry), (short) 0, labelEntry);
        }
        // The label is attached to child 4 of the tile when hasMoreAt is true, otherwise to child
        // 2. finishNode runs only after the attach.
        ActionUtil.attachSlot(labelSlot, labelEntry);
        Commands.finishNode(timerTable);
        Entity trumpEntry = (Entity) entity.slots[17];
        ByteBuffer2 trumpLabel;
        if (TableLogic.hasMoreAt(countCardsInSuit(8, entity), trumpEntry)) {
            // On the player's turn the text is text 24, " : " and the level-2 score; off turn it
            // is text 30.
            if (TableLogic.checkPlayerTurn(entity)) {
                ByteBuffer2 statusBuffer = new ByteBuffer2((ByteBuffer2) Commands.findChild(24, (Entity) entity.slots[6]));
                trumpLabel = statusBuffer;
                appendText(fromString(" : ").slots, statusBuffer);
                int score = scoreForLevel(countCardsInSuit(8, entity), 2);
                appendText(new ByteBuffer2(score).slots, statusBuffer);
            } else {
                trumpLabel = new ByteBuffer2((ByteBuffer2) Commands.findChild(30, (Entity) entity.slots[6]));
            }
        } else {
            /* text 26 if the flag for this value is set, else text 25 */
            Entity trumpRef = (Entity) entity.slots[17];
            int round = countCardsInSuit(8, entity);
            ByteBuffer2 labelSrc;
            // round must be a valid index into the flags of slots[17]; -1 or a value past the end
            // throws ArrayIndexOutOfBoundsException.
            if (((boolean[]) trumpRef.slots[1])[round]) {
                labelSrc = (ByteBuffer2) Commands.findChild(26, (Entity) entity.slots[6]);
            } else {
                labelSrc = (ByteBuffer2) Commands.findChild(25, (Entity) entity.slots[6]);
            }
            trumpLabel = new ByteBuffer2(labelSrc);
        }
        TableLogic.setPlayerName(trumpLabel, (Entity) Commands.findChild(6, (Entity) entity.slots[6]));
        /* select status label */
        Entity entryValue = (Entity) entity.slots[17];
        ByteBuffer2 statusLabel;
        int labelMode;
        // Text 29 goes with label mode 5, and text 30 with mode 0.
        if (TableLogic.hasMoreAt(countCardsInSuit(8, entity), entryValue)) {
            statusLabel = (ByteBuffer2) Commands.findChild(29, (Entity) entity.slots[6]);
            labelMode = 5;
        } else {
            statusLabel = (ByteBuffer2) Commands.findChild(30, (Entity) entity.slots[6]);
            labelMode = 0;
        }
        Entity stateIndicator = (Entity) entity.slots[10];
        ByteBuffer2 stateLabel = new ByteBuffer2(statusLabel);
        TableLogic.setPlayerName(stateLabel, stateIndicator);
        Commands.showLabel(labelMode, (Entity) entity.slots[10]);
    }

    /* true unless the phase is 11, 4 or 3 */
    public static boolean isNotLocked(Entity entity) {
        if ((byte) entity.phase == 11 || (byte) entity.phase == 4 || (byte) entity.phase == 3) {
            return false;
        }
        return true;
    }

}
