import java.util.Vector;

/**
 * Table game logic: advances the table state and evaluates poker hands.
 */
public final class TableLogic {

    public static Object sharedObject;
    public static short mode;
    public static boolean busy;
    public static short phase;
    public static Entity primaryEntity;
    public static texasholdemDeluxe game2;
    public static Entity secondaryEntity;
    public static short[] bounds;

    // Returns the next byte of the list in slots[1] and advances the read position kept in value 0.
    public static byte drawCard(final Entity ent) {
        final ByteList buf = (ByteList)ent.slots[1];
        // The index is read before the increment, so a position of 3 returns bytes[3] and leaves
        // the position at 4.
        final int idx = BotStrategy.countCardsInSuit(0, ent);
        BotStrategy.setValue(0, idx + 1, ent);
        return buf.bytes[idx];
    }

    /**
     * Runs one step of the table state machine chosen by ent.mode, and unlisted modes take the
     * default branch. The -1 tests cast to byte, so only the low 8 bits are compared, and a stored
     * 255 matches as well as -1.
     */
    public static void advanceState(final Entity ent) {
        switch(ent.mode) {
            case 189:
                if ((byte)ent.limit == -1) {
                    BotStrategy.dispatchByType((byte)0, ent);
                } else {
                    ent.level = 1;
                }
                break;
            case 153:
                BotStrategy.setAllChildren((byte)4, TableLogic.getBackBuffer((Entity)ent.slots[0]));
                TableLogic.resetFlag((byte)0, Commands.getSeatSlot((Entity)ent.slots[0]));
                Commands.releaseResource(ActionUtil.getSeatOwner((Entity)ent.slots[0]));
                BotStrategy.markDone((Entity)ent.slots[1]);
                if ((byte)ent.limit == -1) {
                    BotStrategy.dispatchByType((byte)0, ent);
                } else {
                    ent.level = 1;
                }
                break;
            case 117:
                ((Entity)ent.slots[1]).limit = 0;
                BotStrategy.resetState2((Entity)ent.slots[0]);
                ent.limit = (short)(Commands.hasFlag((Entity)((Entity)ent.slots[1]).slots[19]) ? 1 : 0);
                if ((byte)ent.index == -1) {
                    // Stage 21 starts only when the flag read into limit was clear.
                    if (ent.limit == 0) {
                        Commands.startStage((byte)21, ent);
                    }
                    BotStrategy.dispatchByType((byte)0, ent);
                    final Entity playerState = (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[17];
                    if (ActionUtil.isReadyFlag(ActionUtil.getStatusOf(ActionUtil.getCurrentEntity()))) {
                        Commands.setAllStates((byte)4, 1, playerState);
                        // The low nibble of value 3 picks the state: 3 to 9 map to states 6 to 12,
                        // and 7 to 9 also set markers 13 to 15. Any other value keeps only state 4
                        // set above.
                        switch((byte)(BotStrategy.countCardsInSuit(3, ActionUtil.getStatusOf((Entity)BotStrategy.getPlayerState((Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[5]).slots[19])) & 0xF)) {
                            case 3:
                                Commands.setAllStates((byte)6, 1, playerState);
                                return;
                            case 4:
                                Commands.setAllStates((byte)7, 1, playerState);
                                return;
                            case 5:
                                Commands.setAllStates((byte)8, 1, playerState);
                                return;
                            case 6:
                                Commands.setAllStates((byte)9, 1, playerState);
                                return;
                            case 7:
                                Commands.setMarker((byte)13, playerState);
                                Commands.setAllStates((byte)10, 1, playerState);
                                return;
                            case 8:
                                Commands.setMarker((byte)14, playerState);
                                Commands.setAllStates((byte)11, 1, playerState);
                                return;
                            case 9:
                                Commands.setMarker((byte)15, playerState);
                                Commands.setAllStates((byte)12, 1, playerState);
                                return;
                            default:
                                return;
                        }
                    }
                } else {
                    BotStrategy.setFlagAndCheck(true, (Entity)ent.slots[1]);
                    TableLogic.runOpcode(ent);
                    // limit is recomputed after runOpcode, so it reflects the flag as it stands
                    // once the opcode has run.
                    ent.limit = (short)(Commands.hasFlag((Entity)((Entity)ent.slots[1]).slots[19]) ? 1 : 0);
                }
                break;
            case 115:
                ActionUtil.clearAll((Entity)ent.slots[0]);
                Commands.clearEntry(0, (Entity)((Entity)ent.slots[0]).slots[9]);
                Commands.setCount(0, 14, (Entity)ent.slots[0]);
                if ((byte)ent.limit == -1) {
                    BotStrategy.dispatchByType((byte)0, ent);
                }
                break;
            case 92:
                BotStrategy.resetState2((Entity)ent.slots[0]);
                if ((byte)ent.level == -1) {
                    final Entity seat = (Entity)ent.slots[2];
                    ((Vector)seat.slots[9]).removeAllElements();
                    for (int limit = ActionUtil.countCards((Entity)seat.slots[8]), index = 0; index < limit; index++) {
                        final Entity child = ActionUtil.getChildAt((byte)index, (Entity)seat.slots[8]);
                        if (BotStrategy.countCardsInSuit(2, child) == 0 && ActionUtil.getAmount(child) != 0) {
                            ((Vector)seat.slots[9]).addElement(child);
                        }
                    }
                    BotStrategy.dispatchByType((byte)0, ent);
                    break;
                }
                break;
            case 63:
                if ((byte)ent.level == -1) {
                    final Entity seat = (Entity)ent.slots[2];
                    final Entity seatCache = (Entity)seat.slots[14];
                    // Mode 40 nodes are advanced with processTurn, and any other mode is reset.
                    // The same rule is applied to the shared player state below.
                    if (seatCache.mode != 40) {
                        Commands.resetNode(seatCache);
                    } else {
                        BotStrategy.processTurn(seatCache);
                    }
                    final Entity seatCache2 = (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[17];
                    if (seatCache2.mode != 40) {
                        Commands.resetNode(seatCache2);
                    } else {
                        BotStrategy.processTurn(seatCache2);
                    }
                    TableLogic.resetState((Entity)seat.slots[8]);
                    seat.limit = 12;
                    final Entity seat2 = (Entity)ent.slots[2];
                    if (BotStrategy.isStateTwo((Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[8]) && TableLogic.getStage((Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[8]) < 3
                            && BotStrategy.countMatchingCards((byte)0, (Entity)seat2.slots[8]) > 2) {
                        int skip;
                        // A zero amount on the seat's status skips the whole move.
                        if (ActionUtil.getAmount(ActionUtil.getStatusOf((Entity)ent.slots[2])) == 0) {
                            skip = 1;
                        } else {
                            skip = 0;
                        }
                        if (skip == 0) {
                            final Entity entity = (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[8];
                            BotStrategy.setValue(7, BotStrategy.countCardsInSuit(7, entity) + 1, entity);
                            Commands.releaseEntry((Entity)((Entity)ent.slots[2]).slots[14]);
                            BotStrategy.markDone((Entity)ent.slots[1]);
                            final Entity seat3 = (Entity)ent.slots[2];
                            final Entity backBuffer = TableLogic.getBackBuffer((Entity)ent.slots[0]);
                            final Entity[] list = (Entity[])seat3.slots[10];
                            final Entity seat4 = (Entity)seat3.slots[8];
                            final Entity activeGame = TableLogic.getActiveGame();
                            final Entity seat5 = (Entity)((Entity)((Entity)activeGame.slots[12]).slots[5]).slots[2];
                            // Target entries start at 4 + 3*(stage-2), and at most three seats are
                            // moved. For example, stage 2 fills list entries 4, 5 and 6, and stage
                            // 1 fills 1, 2 and 3.
                            int targetSlot = 4 + 3 * (TableLogic.getStage((Entity)((Entity)activeGame.slots[12]).slots[8]) - 2);
                            int moved = 0;
                            for (int seatCount = TableLogic.getLastIndex(BotStrategy.getPlayerState((Entity)((Entity)activeGame.slots[12]).slots[5])), seatIndex = 0; seatIndex < seatCount && moved < 3; ++seatIndex) {
                                if (ActionUtil.getAmount(ActionUtil.getChildAt((byte)seatIndex, seat4)) == 0) {
                                    final int wanted = seatIndex;
                                    int found = -1;
                                    // All ten entries are scanned, and the last one whose value 2
                                    // equals the seat index wins. That entry is unbound with -1
                                    // before list[targetSlot] takes the seat.
                                    for (int k = 0; k < 10; ++k) {
                                        if (BotStrategy.countCardsInSuit(2, list[k]) == wanted) {
                                            found = k;
                                        }
                                    }
                                    BotStrategy.setValue(2, -1, list[found]);
                                    BotStrategy.placeCard((byte)seatIndex, TableLogic.computeCost(seat5), list[targetSlot], false, seat4);
                                    BotStrategy.setValue(2, seatIndex, list[targetSlot]);
                                    TableLogic.resetState(ActionUtil.getChildAt((byte)seatIndex, seat4));
                                    final Entity child2 = ((Entity[])backBuffer.slots[4])[(byte)seatIndex];
                                    if (child2.mode == 164) {
                                        ActionUtil.setStateValue(7, (short)1, child2);
                                    }
                                    ActionUtil.setStateValue(4, (short)0, child2);
                                    BotStrategy.setChildFlag((byte)5, false, child2);
                                    ++targetSlot;
                                    ++moved;
                                }
                            }
                            Commands.clearNode(seat4);
                            backBuffer.count = 1;
                            ActionUtil.setLimit(BotStrategy.getPlayerState((Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[5]));
                            Commands.startStage((byte)15, ent);
                        }
                    }
                    // dispatchByType(0) runs on every level -1 path, whether or not cards were
                    // moved.
                    BotStrategy.dispatchByType((byte)0, ent);
                    break;
                }
                break;
            case 5:
                ((Entity)ent.slots[1]).limit = 0;
                final Entity child3 = (Entity)((Entity)ent.slots[1]).slots[19];
                final Entity backBuffer2 = TableLogic.getBackBuffer((Entity)ent.slots[0]);
                if ((byte)ent.limit == -1) {
                    // Starts with no capacity and grows in steps of 32.
                    final Vector v = new Vector(0, 32);
                    Commands.fillVector(v, 0, child3);
                    // elementAt(0) throws on an empty Vector, so fillVector must add at least one
                    // entry.
                    ent.slots[3] = (Entity)v.elementAt(0);
                    final byte seatIndex = ActionUtil.getSeatIndex((Entity)ent.slots[3], child3);
                    if (seatIndex != BotStrategy.getDefaultDepth()) {
                        Commands.applyAction(seatIndex, true, BotStrategy.countCardsInSuit(2, (Entity)ent.slots[3]), true, backBuffer2);
                        ent.level = 1;
                    }
                    TableLogic.distributePot(v, BotStrategy.countCardsInSuit(3, child3) - 1, child3);
                    v.removeAllElements();
                    int result;
                    // The result is 250 whenever level is non-zero, including a level set before
                    // this step, not only one set by the branch above.
                    if (ent.level != 0) {
                        result = 250;
                    } else {
                        result = 0;
                    }
                    BotStrategy.setResult((byte)0, result, ent);
                    break;
                }
                break;
            case 38:
                if ((byte)ent.phase == -1) {
                    if (ActionUtil.isFull((Entity)ent.slots[2])) {
                        BotStrategy.dispatchByType((byte)0, ent);
                    } else {
                        BotStrategy.dispatchByType((byte)11, ent);
                    }
                } else if (BotStrategy.isNotLocked(ent)) {
                    BotStrategy.setFlagAndCheck(true, (Entity)ent.slots[1]);
                    TableLogic.runOpcode(ent);
                }
                // These two resets run on every path through this mode.
                BotStrategy.resetState2((Entity)ent.slots[0]);
                ActionUtil.resetPending(ent);
                break;
            case 169:
                ActionUtil.resetPending(ent);
                break;
            case 97:
                if ((byte)ent.level == -1) {
                    BotStrategy.dispatchByType((byte)0, ent);
                }
                BotStrategy.resetState2((Entity)ent.slots[0]);
                TableLogic.finishTurn(ent);
                ActionUtil.resetPending(ent);
                break;
            case 15:
                final Entity backBuffer3 = TableLogic.getBackBuffer((Entity)ent.slots[0]);
                if ((byte)ent.level == -1) {
                    final Entity seat6 = (Entity)ent.slots[2];
                    if (seat6.mode != 82) {
                        TableLogic.resetSlots(seat6);
                    } else {
                        TableLogic.resetSlots(seat6);
                        seat6.limit = 0;
                        ((Vector)seat6.slots[9]).removeAllElements();
                        BotStrategy.setValue(3, 0, seat6);
                        BotStrategy.setValue(0, 0, seat6);
                        BotStrategy.setValue(1, 0, seat6);
                        seat6.count = 0;
                        final Entity seat7 = (Entity)seat6.slots[12];
                        final Entity entity2 = (Entity)seat6.slots[4];
                        // Before each findPrevVisible call, the previous slots[1] is saved in
                        // slots[5] and slots[1] is loaded, so the three calls chain. slots[4]
                        // comes from the old slots[4], slots[13] from the new slots[4], and
                        // slots[12] from slots[13].
                        seat6.slots[5] = (Entity)seat6.slots[1];
                        seat6.slots[1] = entity2;
                        final Entity seat8 = BotStrategy.findPrevVisible(seat6);
                        seat6.slots[4] = seat8;
                        final Entity entity3 = (Entity)seat6.slots[4];
                        seat6.slots[5] = (Entity)seat6.slots[1];
                        seat6.slots[1] = entity3;
                        final Entity seat9 = BotStrategy.findPrevVisible(seat6);
                        seat6.slots[13] = seat9;
                        final Entity entity4 = (Entity)seat6.slots[13];
                        seat6.slots[5] = (Entity)seat6.slots[1];
                        seat6.slots[1] = entity4;
                        final Entity seat10 = BotStrategy.findPrevVisible(seat6);
                        seat6.slots[12] = (Entity)seat10;
                        // If the chain lands back on slots[4], slots[12] is taken once more from
                        // slots[4], and slots[13] falls back to slots[4].
                        if ((Entity)seat6.slots[4] == (Entity)seat6.slots[12]) {
                            seat6.slots[1] = (Entity)seat6.slots[4];
                            seat6.slots[12] = (Entity)BotStrategy.findPrevVisible(seat6);
                            seat6.slots[13] = (Entity)seat6.slots[4];
                        }
                        // seat7 holds slots[12] from before the rotation. If the new value is the
                        // same, one more step is taken from slots[13].
                        if (seat7 == (Entity)seat6.slots[12]) {
                            seat6.slots[12] = (Entity)seat6.slots[4];
                            seat6.slots[12] = (Entity)seat6.slots[13];
                            seat6.slots[1] = (Entity)seat6.slots[12];
                            seat6.slots[12] = (Entity)BotStrategy.findPrevVisible(seat6);
                        }
                        if (seat6.level == 0) {
                            final Entity seat11 = (Entity)seat6.slots[8];
                            Entity lastSeat = null;
                            int activeCount = 0;
                            final int limit2 = ActionUtil.countCards((Entity)seat11);
                            for (byte b2 = 0; b2 < limit2; ++b2) {
                                // Only children with an amount of exactly 1 are counted. lastSeat
                                // ends up as the last such child that is not an empty seat.
                                if (ActionUtil.getAmount(((Entity[])seat11.slots[1])[b2]) == 1) {
                                    ++activeCount;
                                    if (!Commands.isEmptySeat(((Entity[])seat11.slots[1])[b2])) {
                                        lastSeat = ((Entity[])seat11.slots[1])[b2];
                                    }
                                }
                            }
                            int headsUp;
                            if (activeCount == 2) {
                                // With exactly two counted seats, values 23 and 24 are scaled by
                                // 102/256 and values 14 to 17 by 154/256, rounding down. For
                                // example, 500 becomes 199 and 300 respectively. The long product
                                // keeps large values from overflowing int.
                                BotStrategy.setValue(23, (int)((long)BotStrategy.countCardsInSuit(23, lastSeat) * 102 >> 8), lastSeat);
                                BotStrategy.setValue(24, (int)((long)BotStrategy.countCardsInSuit(24, lastSeat) * 102 >> 8), lastSeat);
                                BotStrategy.setValue(14, (int)((long)BotStrategy.countCardsInSuit(14, lastSeat) * 154 >> 8), lastSeat);
                                BotStrategy.setValue(15, (int)((long)BotStrategy.countCardsInSuit(15, lastSeat) * 154 >> 8), lastSeat);
                                BotStrategy.setValue(17, (int)((long)BotStrategy.countCardsInSuit(17, lastSeat) * 154 >> 8), lastSeat);
                                BotStrategy.setValue(16, (int)((long)BotStrategy.countCardsInSuit(16, lastSeat) * 154 >> 8), lastSeat);
                                headsUp = 1;
                            } else {
                                headsUp = 0;
                            }
                            // level becomes 1 after scaling, so a later pass with level 1 skips
                            // the scaling.
                            seat6.level = (short)headsUp;
                        }
                    }
                }
                Commands.releaseResource(ActionUtil.getSeatOwner((Entity)ent.slots[0]));
                BotStrategy.setAllChildren((byte)4, (Entity)backBuffer3);
                TableLogic.resetFlag((byte)0, Commands.getSeatSlot((Entity)ent.slots[0]));
                BotStrategy.resetState2((Entity)ent.slots[0]);
                for (int limit3 = ActionUtil.countCards((Entity)ent.slots[1]), index = 0; index < limit3; ++index) {
                    final Entity child4 = ActionUtil.getChildAt((byte)index, (Entity)((Entity)ent.slots[1]).slots[19]);
                    // Children with a zero amount have flag 3 cleared on their back-buffer entry.
                    // Others enable that entry's slots[10] child.
                    if (ActionUtil.getAmount(child4) == 0) {
                        BotStrategy.setChildFlag((byte)3, false, ((Entity[])backBuffer3.slots[4])[(byte)index]);
                    } else {
                        BotStrategy.setAllChildren((byte)5, (Entity)backBuffer3);
                        BotStrategy.enableChild(true, (Entity)((Entity[])backBuffer3.slots[4])[(byte)index].slots[10]);
                    }
                }
                Commands.updateSeat(ActionUtil.getSeatIndex((Entity)((Entity)ent.slots[2]).slots[4], (Entity)((Entity)ent.slots[1]).slots[19]), backBuffer3);
                TableLogic.applyBlind(ent);
                if ((byte)ent.level == -1) {
                    // A non-zero back-buffer count dispatches type 0, and otherwise type 2.
                    if (backBuffer3.count != 0) {
                        BotStrategy.dispatchByType((byte)0, ent);
                        break;
                    }
                    BotStrategy.dispatchByType((byte)2, ent);
                    break;
                }
                break;
            default:
                BotStrategy.resetState2((Entity)ent.slots[0]);
                if ((byte)ent.level == -1) {
                    final Entity seat = (Entity)ent.slots[2];
                    for (int limit4 = ActionUtil.countCards((Entity)seat.slots[8]), index = 0; index < limit4; index++) {
                        final Entity child5 = ActionUtil.getChildAt((byte)index, (Entity)seat.slots[8]);
                        if (ActionUtil.isReadyFlag(child5)) {
                            BotStrategy.fillWithFF((byte[])child5.slots[1], 2);
                            BotStrategy.loadImage((byte[])child5.slots[2], (byte[])child5.slots[1], 2);
                        }
                    }
                    final Entity playerState2 = (Entity)((Entity)TableLogic.getActiveGame().slots[12]).slots[17];
                    ActionUtil.setStateFlag((byte)0, 1, playerState2);
                    Commands.setAllStates((byte)0, 1, playerState2);
                    ent.slots[4] = (Entity)((Entity)ent.slots[2]).slots[4];
                    Commands.setValueAt(0, 0, ent);
                    break;
                }
                break;
        }
    }

    // Ranks the best five-card hand and copies the chosen cards into slots[1].
    public static int evaluateHand(final Entity ent) {
        // The layout this method relies on: slots[4] holds one ByteList of cards per group, each
        // card byte with its rank in the low nibble and its suit in bits 4-5. slots[2] lists group
        // indices in scan order, and value 0 gives their count. slots[5][0..3] list the groups
        // used as singles, pairs, trips and quads. slots[3] collects straight starts, counted by
        // value 1.
        short previousRank = (short)((byte[])ent.slots[2])[0];
        short runLength = 1;
        final short cardCount = (short)BotStrategy.countCardsInSuit(0, ent);
        int straightValue;
        if (cardCount >= 5) {
            for (short pos = 1; pos < cardCount; pos++) {
                // A run needs each next index to be exactly one less than the previous, so
                // slots[2] must descend within a run. Any gap resets the run to 1.
                if (((byte[])ent.slots[2])[pos] == previousRank - 1) {
                    runLength++;
                    if (runLength >= 5) {
                        ((byte[])ent.slots[3])[BotStrategy.countCardsInSuit(1, ent)] = ((byte[])ent.slots[2])[pos];
                        BotStrategy.setValue(1, BotStrategy.countCardsInSuit(1, ent) + 1, ent);
                    }
                } else {
                    runLength = 1;
                }
                // Stops once the cards left cannot finish a run of five. For example, with 7
                // cards, at pos 3 with a run of 1, four more are needed but only three remain.
                if (5 - runLength > cardCount - pos - 1) {
                    break;
                }
                previousRank = (short)((byte[])ent.slots[2])[pos];
            }
            if (BotStrategy.countCardsInSuit(1, ent) > 0) {
                for (int i = 0; i < 5; ++i) {
                    ((byte[])ent.slots[1])[i] = ((ByteList[])ent.slots[4])[((byte[])ent.slots[3])[0] + i].bytes[0];
                }
                straightValue = BotStrategy.setNibble(((ByteList[])ent.slots[4])[((byte[])ent.slots[3])[0] + 4].bytes[0], 0, 4);
            } else {
                straightValue = 0;
            }
        } else {
            straightValue = 0;
        }
        final int straight = straightValue;
        int result = straightValue;
        if (straightValue != 0) {
            int straightFlush;
            // A straight flush is tried only when getBetCount is non-zero.
            if (Commands.getBetCount(ent) != 0) {
                straightFlush = 0;
                for (short run = 0; run < BotStrategy.countCardsInSuit(1, ent); run++) {
                    final short start = (short)((byte[])ent.slots[3])[run];
                    boolean suited = true;
                    // Each of the five groups must hold a card whose suit bits equal level. The
                    // inner scan stops at the first matching card, and a group whose cards all
                    // miss ends the check for this start.
                    for (short k = 0; k < 5 && suited; k++) {
                        final ByteList cards = ((ByteList[])ent.slots[4])[start + k];
                        for (short l = 0; l < cards.size; l++) {
                            suited = (cards.bytes[l] & 0x30) >> 4 == (byte)ent.level;
                            if (suited) {
                                break;
                            }
                        }
                    }
                    if (suited) {
                        int handType;
                        // A top card of rank 12 gives type 9, and any other gives 8.
                        if ((((ByteList[])ent.slots[4])[start + 4].bytes[0] & 0xF) == 12) {
                            handType = 9;
                        } else {
                            handType = 8;
                        }
                        straightFlush = BotStrategy.setNibble(((ByteList[])ent.slots[4])[start + 4].bytes[0], 0, handType);
                        break;
                    }
                }
            } else {
                straightFlush = 0;
            }
            // The plain straight is not returned here. It waits in straight until quads, full
            // house and a non-zero getBetCount have been ruled out.
            result = straightFlush;
        }
        if (result == 0) {
            int quadsValue;
            if (((ByteList[])ent.slots[5])[3].size != 0) {
                final short group = (short)((ByteList[])ent.slots[5])[3].bytes[0];
                final byte quadCard = ((ByteList[])ent.slots[4])[group].bytes[0];
                final int quadRank = quadCard & 0xF;
                ((byte[])ent.slots[1])[0] = quadCard;
                for (short pos = 1; pos < ((ByteList[])ent.slots[4])[group].size; pos++) {
                    ((byte[])ent.slots[1])[pos] = ((ByteList[])ent.slots[4])[group].bytes[pos];
                }
                // Type codes used in this method, from highest, are: 9 and 8 suited runs, 7 quads,
                // 6 full house, 4 straight, 3 trips, 2 two pair, 1 pair, 0 high card. The type
                // seeds the value, and each later setNibble call adds a card at the next slot.
                int value = BotStrategy.setNibble(quadCard, 0, 7);
                // The kicker is the first card in slots[2] order whose rank differs from the
                // quads. It goes to output position 4.
                for (short pos = 0; pos < BotStrategy.countCardsInSuit(0, ent); pos++) {
                    final byte kicker = ((ByteList[])ent.slots[4])[((byte[])ent.slots[2])[pos]].bytes[0];
                    if ((kicker & 0xF) != quadRank) {
                        value = BotStrategy.setNibble(kicker, 1, value);
                        ((byte[])ent.slots[1])[4] = kicker;
                        break;
                    }
                }
                quadsValue = value;
            } else {
                quadsValue = 0;
            }
            result = quadsValue;
            if (quadsValue == 0) {
                int fullHouseValue;
                // && binds tighter than ||, so this means either trips plus a pair or two sets of
                // trips. In the second case the second trips group supplies the pair, and only its
                // first two cards are copied.
                if (((ByteList[])ent.slots[5])[2].size > 0 && ((ByteList[])ent.slots[5])[1].size > 0 || ((ByteList[])ent.slots[5])[2].size == 2) {
                    final short tripsGroup = (short)((ByteList[])ent.slots[5])[2].bytes[0];
                    final int value = BotStrategy.setNibble(((ByteList[])ent.slots[4])[tripsGroup].bytes[0], 0, 6);
                    for (int pos = 0; pos < 3; pos++) {
                        ((byte[])ent.slots[1])[pos] = ((ByteList[])ent.slots[4])[tripsGroup].bytes[pos];
                    }
                    short pairGroup;
                    if (((ByteList[])ent.slots[5])[2].size == 2) {
                        pairGroup = (short)((ByteList[])ent.slots[5])[2].bytes[1];
                    } else {
                        pairGroup = (short)((ByteList[])ent.slots[5])[1].bytes[0];
                    }
                    final int combined = BotStrategy.setNibble(((ByteList[])ent.slots[4])[pairGroup].bytes[0], 1, value);
                    ((byte[])ent.slots[1])[3] = ((ByteList[])ent.slots[4])[pairGroup].bytes[0];
                    ((byte[])ent.slots[1])[4] = ((ByteList[])ent.slots[4])[pairGroup].bytes[1];
                    fullHouseValue = combined;
                } else {
                    fullHouseValue = 0;
                }
                result = fullHouseValue;
                // A non-zero getBetCount becomes the result as it stands, ranking above a
                // straight, trips and everything below them.
                if (fullHouseValue == 0 && (result = Commands.getBetCount(ent)) == 0) {
                    if (straight == 0) {
                        int tripsValue;
                        if (((ByteList[])ent.slots[5])[2].size != 0) {
                            final short group = (short)((ByteList[])ent.slots[5])[2].bytes[0];
                            final byte tripCard = ((ByteList[])ent.slots[4])[group].bytes[0];
                            for (int pos = 0; pos < 3; pos++) {
                                ((byte[])ent.slots[1])[pos] = ((ByteList[])ent.slots[4])[group].bytes[pos];
                            }
                            int value = BotStrategy.setNibble(tripCard, 0, 3);
                            short kickers = 0;
                            for (short pos = 0; pos < BotStrategy.countCardsInSuit(0, ent); pos++) {
                                final byte kicker = ((ByteList[])ent.slots[4])[((byte[])ent.slots[2])[pos]].bytes[0];
                                if ((kicker & 0xF) != (tripCard & 0xF)) {
                                    ((byte[])ent.slots[1])[3 + kickers] = kicker;
                                    value = BotStrategy.setNibble(kicker, kickers + 1, value);
                                    kickers++;
                                    if (kickers == 2) {
                                        break;
                                    }
                                }
                            }
                            tripsValue = value;
                        } else {
                            tripsValue = 0;
                        }
                        result = tripsValue;
                        if (tripsValue == 0) {
                            int twoPairValue;
                            if (((ByteList[])ent.slots[5])[1].size >= 2) {
                                final short highGroup = (short)((ByteList[])ent.slots[5])[1].bytes[0];
                                final byte highCard = ((ByteList[])ent.slots[4])[highGroup].bytes[0];
                                ((byte[])ent.slots[1])[0] = ((ByteList[])ent.slots[4])[highGroup].bytes[0];
                                ((byte[])ent.slots[1])[1] = ((ByteList[])ent.slots[4])[highGroup].bytes[1];
                                final short lowGroup = (short)((ByteList[])ent.slots[5])[1].bytes[1];
                                final byte lowCard = ((ByteList[])ent.slots[4])[lowGroup].bytes[0];
                                ((byte[])ent.slots[1])[2] = ((ByteList[])ent.slots[4])[lowGroup].bytes[0];
                                ((byte[])ent.slots[1])[3] = ((ByteList[])ent.slots[4])[lowGroup].bytes[1];
                                final int highRank = highCard & 0xF;
                                final int lowRank = lowCard & 0xF;
                                int value = BotStrategy.setNibble(lowCard, 1, BotStrategy.setNibble(highCard, 0, 2));
                                for (short pos = 0; pos < BotStrategy.countCardsInSuit(0, ent); pos++) {
                                    final byte kicker = ((ByteList[])ent.slots[4])[((byte[])ent.slots[2])[pos]].bytes[0];
                                    // Only the two used ranks are skipped, so a card from a third
                                    // pair can be the kicker.
                                    if ((kicker & 0xF) != highRank && (kicker & 0xF) != lowRank) {
                                        ((byte[])ent.slots[1])[4] = kicker;
                                        value = BotStrategy.setNibble(kicker, 2, value);
                                        break;
                                    }
                                }
                                twoPairValue = value;
                            } else {
                                twoPairValue = 0;
                            }
                            result = twoPairValue;
                            if (twoPairValue == 0) {
                                int pairValue;
                                // Exactly one pair is required, because with two or more pairs the
                                // two-pair branch has already answered.
                                if (((ByteList[])ent.slots[5])[1].size != 1) {
                                    pairValue = 0;
                                } else {
                                    int value = BotStrategy.setNibble(((ByteList[])ent.slots[4])[((ByteList[])ent.slots[5])[1].bytes[0]].bytes[0], 0, 1);
                                    // The three kickers are the first three singles, so
                                    // slots[5][0] must hold at least three entries.
                                    for (int pos = 0; pos < 3; pos++) {
                                        ((byte[])ent.slots[1])[pos] = ((ByteList[])ent.slots[4])[((ByteList[])ent.slots[5])[0].bytes[pos]].bytes[0];
                                        value = BotStrategy.setNibble(((ByteList[])ent.slots[4])[((ByteList[])ent.slots[5])[0].bytes[pos]].bytes[0], pos + 1, value);
                                    }
                                    ((byte[])ent.slots[1])[3] = ((ByteList[])ent.slots[4])[((ByteList[])ent.slots[5])[1].bytes[0]].bytes[0];
                                    ((byte[])ent.slots[1])[4] = ((ByteList[])ent.slots[4])[((ByteList[])ent.slots[5])[1].bytes[0]].bytes[1];
                                    pairValue = value;
                                }
                                result = pairValue;
                                if (pairValue == 0) {
                                    int highCardValue = 0;
                                    // Takes the first five singles, so slots[5][0] needs at least
                                    // five entries when nothing else matched.
                                    for (int pos = 0; pos < 5; pos++) {
                                        highCardValue = BotStrategy.setNibble(((ByteList[])ent.slots[4])[((ByteList[])ent.slots[5])[0].bytes[pos]].bytes[0], pos, highCardValue);
                                        ((byte[])ent.slots[1])[pos] = ((ByteList[])ent.slots[4])[((ByteList[])ent.slots[5])[0].bytes[pos]].bytes[0];
                                    }
                                    result = highCardValue;
                                }
                            }
                        }
                    } else {
                        result = straight;
                    }
                }
            }
        }
        return result;
    }

    public static void releaseSeats(final Entity seat) {
        Commands.releaseResource((Entity)seat.slots[16]);
        Commands.releaseResource((Entity)seat.slots[24]);
        Commands.releaseResource((Entity)seat.slots[26]);
    }
}
