import java.io.InputStream;
import java.util.Vector;

public final class TableLogic {
    public static short[] activePlayersField;
    public static Object activeWinnersField;
    public static short bbRendState;
    public static boolean bgColorAnimating;
    public static short ccardLocY;
    public static texasholdemDeluxe db;
    public static Entity dispatcher;
    public static short[] shortTable;

    // Builds a string from `characters` buffer entries starting at offset `frame`.
    public static String readChars(ByteBuffer2 remaining, int frame, int characters) {
        // frame is a local copy, so the caller's offset does not move. A characters of 0 gives an
        // empty string, and a negative count throws.
        char[] chars = new char[characters];
        for(int i = 0; i < characters; i++) {
            char currentByte = (char) remaining.data[frame++];
	        chars[i] = currentByte;
        }
        return new String(chars);
    }

    public static void computeSidePots(Entity table) {
        // count is 1 from here on, so the case-1 transition below goes to 4 unless a call in
        // between resets it.
        table.count = 1;
        Entity dispatcher = (Entity) table.slots[8];
        if(BotStrategy.countMatchingCards((byte) 1, dispatcher) <= 1) {
            // isNoLimit is true when the kind-1 and kind-4 counts are 1 and 0, or 0 and 1. The
            // whole trimming block runs only with at most one kind-1 entry.
            boolean isNoLimit = false;
            if(BotStrategy.countMatchingCards((byte) 1, dispatcher) == 1) {
                if(BotStrategy.countMatchingCards((byte) 4, dispatcher) == 0)
                    isNoLimit = true;
            } else if(BotStrategy.countMatchingCards((byte) 4, dispatcher) == 1)
                isNoLimit = true;
            int n = -1;
            int n2 = -1;
            int n3 = -1;
            int n4 = -1;
            int n5 = -1;
            // Track the two highest stakes overall and among kind-4 players
            for(int i = 0; i < BotStrategy.countCardsInSuit(2, dispatcher); ++i) {
                byte b = (byte) i;
                // n4 ends as the highest stake and n5 as the second highest, and the >= lets a tie
                // count twice. Stakes 100, 60, 40 give n4 = 100 and n5 = 60, while 100, 100 give
                // n4 = n5 = 100.
                if(((int[]) dispatcher.slots[2])[b] >= n5) {
                    n5 = ((int[]) dispatcher.slots[2])[b];
                    if(((int[]) dispatcher.slots[2])[b] >= n4) {
                        n5 = n4;
                        n4 = ((int[]) dispatcher.slots[2])[b];
                    }
                }
                if(ActionUtil.getKind(((Entity[]) dispatcher.slots[1])[b]) == 4 && ((int[]) dispatcher.slots[2])[b] >= n3) {
                    n3 = ((int[]) dispatcher.slots[2])[b];
                    if(((int[]) dispatcher.slots[2])[b] >= n2) {
                        n3 = n2;
                        n2 = ((int[]) dispatcher.slots[2])[b];
                    }
                }
                if(ActionUtil.getKind(((Entity[]) dispatcher.slots[1])[b]) == 1)
                    n = ((int[]) dispatcher.slots[2])[b];
            }
            // Only a strictly single top stake is trimmed. When two seats tie for the top, nothing
            // is returned.
            if(n4 > n5) {
                // n6 is the cap. It is the second-highest stake when isNoLimit. Otherwise it is
                // the second kind-4 stake when a kind-4 seat holds the top, or the top kind-4
                // stake when the last kind-1 seat holds the top. If none applies, n6 stays 0.
                int n6 = 0;
                if(isNoLimit)
                    n6 = n5;
                else if(n2 == n4)
                    n6 = n3;
                else if(n == n4)
                    n6 = n2;
                // With stakes 100, 60, 40 and cap 60, the top seat drops to 60 and n7 = 40. The
                // others are not above the cap and stay.
                int n7 = 0;
                // n8 starts one past the last index. Since n4 > n5, exactly one entry equals n4,
                // and the loop overwrites n8 with its index.
                int n8 = BotStrategy.countCardsInSuit(2, dispatcher);
                // Cap every stake at n6 and return the excess to the top bettor
                for(byte b2 = 0; b2 < BotStrategy.countCardsInSuit(2, dispatcher); ++b2) {
                    if(((int[]) dispatcher.slots[2])[b2] == n4) {
                        n8 = b2;
                        ((int[]) dispatcher.slots[2])[b2] -= n4 - n6;
                        n7 += n4 - n6;
                    } else if(((int[]) dispatcher.slots[2])[b2] > n6) {
                        n7 += ((int[]) dispatcher.slots[2])[b2] - n6;
                        ((int[]) dispatcher.slots[2])[b2] -= ((int[]) dispatcher.slots[2])[b2] - n6;
                    }
                }
                // Everything trimmed is credited to the single top seat, including any amount
                // taken from other seats above the cap.
                BotStrategy.addChips(n7, ((Entity[]) dispatcher.slots[1])[n8]);
            }
        }
        if((byte) table.limit == 3 || (byte) table.limit == 1 || (byte) table.limit == 5 || (byte) table.limit == 7 ||
                (byte) table.limit == 9 || (byte) table.limit == 10) {
            int countMatchingCards = BotStrategy.countMatchingCards((byte) 0, (Entity) table.slots[8]);
            int countMatchingCards2 = BotStrategy.countMatchingCards((byte) 2, (Entity) table.slots[8]);
            // True when exactly one entry of slot 8 is neither kind 0 nor kind 2. In that case the
            // table moves to limit 11 instead of advancing.
            boolean isBetween1 = ActionUtil.getSize((Entity) table.slots[8]) - countMatchingCards - countMatchingCards2 == 1;
            if(!isBetween1)
                switch((byte) table.limit) {
                    case 3: {
                        table.limit = 4;
                        break;
                    }
                    case 5: {
                        table.limit = 6;
                        break;
                    }
                    case 7: {
                        table.limit = 8;
                        break;
                    }
                    case 9: {
                        // Lock comes before finishRound, as in the limit-11 path. Value 2 is
                        // refilled from the last active seat only after the reset.
                        Commands.lockNode((Entity) table.slots[8]);
                        table.limit = 10;
                        ActionUtil.finishRound((Entity) table.slots[8]);
                        ActionUtil.resetRound(table);
                        BotStrategy.setValue(2, BotStrategy.countCardsInSuit(3, findLastActive(table)), table);
                        break;
                    }
                    case 10: {
                        ActionUtil.resetRound(table);
                        break;
                    }
                    case 1: {
                        if(table.count != 0) {
                            table.limit = 4;
                            break;
                        }
                        table.limit = 3;
                        break;
                    }
                }
            else {
                Commands.lockNode((Entity) table.slots[8]);
                table.limit = 11;
                ActionUtil.finishRound((Entity) table.slots[8]);
            }
        }
    }

    public static int getSeatSlot(Entity table) {
        return ((byte[]) ((Entity) table.slots[1]).slots[0])[1];
    }

    public static void loadPlayerState(Entity table) {
        // With no current seat (-1) the table is left unchanged and the node is not finished.
        if(ActionUtil.getCurrentIndex(table) == -1) return;
        // Per-seat state entities are numbered from 9, so seat 0 is 9 and seat 3 is 12.
        final Entity playerState = getSeatTable(9 + ActionUtil.getCurrentIndex(table));
        final Entity playerStateFields = (Entity) playerState.slots[1];
        // Field k goes to a value number that is not k, so this mapping must stay in step with
        // where the fields are stored. The << 0 changes nothing.
        BotStrategy.setValue(23, BotStrategy.getFieldAt(0, playerStateFields) << 0, table);
        BotStrategy.setValue(24, BotStrategy.getFieldAt(1, playerStateFields) << 0, table);
        BotStrategy.setValue(18, BotStrategy.getFieldAt(2, playerStateFields) << 0, table);
        BotStrategy.setValue(10, BotStrategy.getFieldAt(3, playerStateFields) << 0, table);
        BotStrategy.setValue(8, BotStrategy.getFieldAt(4, playerStateFields) << 0, table);
        BotStrategy.setValue(6, BotStrategy.getFieldAt(5, playerStateFields) << 0, table);
        BotStrategy.setValue(22, BotStrategy.getFieldAt(6, playerStateFields) << 0, table);
        BotStrategy.setValue(9, BotStrategy.getFieldAt(7, playerStateFields) << 0, table);
        BotStrategy.setValue(15, BotStrategy.getFieldAt(8, playerStateFields) << 0, table);
        BotStrategy.setValue(16, BotStrategy.getFieldAt(9, playerStateFields) << 0, table);
        BotStrategy.setValue(7, BotStrategy.getFieldAt(10, playerStateFields) << 0, table);
        BotStrategy.setValue(12, BotStrategy.getFieldAt(11, playerStateFields) << 0, table);
        BotStrategy.setValue(14, BotStrategy.getFieldAt(12, playerStateFields) << 0, table);
        BotStrategy.setValue(17, BotStrategy.getFieldAt(13, playerStateFields) << 0, table);
        BotStrategy.setValue(19, BotStrategy.getFieldAt(14, playerStateFields) << 0, table);
        BotStrategy.setValue(11, BotStrategy.getFieldAt(15, playerStateFields) << 0, table);
        BotStrategy.setValue(20, BotStrategy.getFieldAt(16, playerStateFields) << 0, table);
        BotStrategy.setValue(21, BotStrategy.getFieldAt(17, playerStateFields) << 0, table);
        BotStrategy.setValue(13, BotStrategy.getFieldAt(18, playerStateFields), table);
        // finishNode runs only after all 19 fields are copied.
        Commands.finishNode(playerState);
    }

    public static boolean dispatchAction(Entity entity, int action, int action2, Entity thisObj) {
        boolean b = false;
        // -128 to -125 and -122 are recorded before handling, with -122 recorded only when action2
        // is nonzero. -125 is recorded whatever action2 is.
        if((action == -127 || action == -126 || action == -128 || action == -125 || action == -122) && (action != -122 || action2 != 0))
            Commands.recordEvent(thisObj, entity, action, action2);
        switch(action) {
            case -117: {
                // action2 packs two 14-bit card ids and a 4-bit seat index
                final short[] resolveCards = Commands.resolveCards((short) (action2 >> 18 & 0x3FFF), (short) (action2 >> 4 & 0x3FFF));
                // For action2 = (5 << 18) | (9 << 4) | 3 the ids are 5 and 9 and the seat is 3.
                // The 0x3FFF mask drops the sign bits of the arithmetic shift.
                final byte b3 = (byte) (action2 >> 0 & 0xF);
                switch(thisObj.mode) {
                    case 111: {
                        Commands.applyCardMask(b3, resolveCards, thisObj);
                        break;
                    }
                    case 52: {
                        Commands.applyCardMask(b3, resolveCards, thisObj);
                        break;
                    }
                    case 3: {
                        // In mode 3, action 5 is enabled only when applyCards did nothing, slot 25
                        // is available and the back buffer is complete.
                        if(!applyCards(b3, resolveCards, thisObj) && isAvailable((Entity) thisObj.slots[25]) && ActionUtil.isComplete(getBackBuffer(thisObj)))
                            BotStrategy.isActionEnabled(5, thisObj);
                        break;
                    }
                    case 31: {
                        Commands.applyCardMask(b3, resolveCards, thisObj);
                        break;
                    }
                    case 74: {
                        Commands.applyCardMask(b3, resolveCards, thisObj);
                        break;
                    }
                    case 99: {
                        Commands.applyCardMask(b3, resolveCards, thisObj);
                        break;
                    }
                    case 182: {
                        Commands.applyCardMask(b3, resolveCards, thisObj);
                        break;
                    }
                    case 13: {
                        // When the mask is not applied, the first matching check wins. The order
                        // is count 0, then slot 16's entry 7, then its entry 8, then a pending
                        // slot 21.
                        if(!Commands.applyCardMask(b3, resolveCards, thisObj)) {
                            if(thisObj.count == 0) {
                                ActionUtil.trigger(5, thisObj);
                                break;
                            }
                            if(Commands.matchesCards((Entity) ((Entity) thisObj.slots[16]).slots[7], resolveCards)) {
                                ActionUtil.isValidSlot(4, thisObj);
                                break;
                            }
                            if(Commands.matchesCards((Entity) ((Entity) thisObj.slots[16]).slots[8], resolveCards)) {
                                ActionUtil.isValidSlot(3, thisObj);
                                break;
                            }
                            if(Commands.matchesCards((Entity) thisObj.slots[21], resolveCards) && Commands.isPending((Entity) thisObj.slots[21])) {
                                ActionUtil.trigger(29, thisObj);
                                break;
                            }
                        }
                        break;
                    }
                    case 105: {
                        Commands.applyCardMask(b3, resolveCards, thisObj);
                        break;
                    }
                    case 80: {
                        BotStrategy.applyRanks(findTarget(thisObj), resolveCards, thisObj);
                        Commands.applyCardMask(b3, resolveCards, thisObj);
                        break;
                    }
                    case 128: {
                        Commands.applyCardMask(b3, resolveCards, thisObj);
                        break;
                    }
                    case 175: {
                        Commands.applyCardMask(b3, resolveCards, thisObj);
                        break;
                    }
                    default:
                        applyCards(b3, resolveCards, thisObj);
                        break;
                }
                break;
            }
            case -119:
            case -120:
            case -121: {
                // -121 asks isActionEnabled and -119 asks isValidSlot. -120 asks neither, so b3
                // stays false for it.
                final boolean b2 = action == -121;
                boolean b3 = false;
                if(b2) {
                    b3 = BotStrategy.isActionEnabled(action2, thisObj);
                } else if(action == -119) {
                    b3 = ActionUtil.isValidSlot(action2, thisObj);
                }
                // Unhandled actions 6 and 5 fall back to toggling slot 9 or 10. -121 deactivates,
                // -119 and -120 activate, and the call reports true.
                if(!b3) {
                    if(action2 == 6) {
                        setActive(!b2, (Entity) thisObj.slots[9]);
                        b = true;
                        break;
                    }
                    if(action2 == 5) {
                        setActive(!b2, (Entity) thisObj.slots[10]);
                        b = true;
                        break;
                    }
                }
                b = b3;
                break;
            }

            case -116: {
                // Only the two card ids are kept and the low four seat bits are ignored. Slot 13
                // must hold a short array of at least two.
                final short[] resolveCards2 = Commands.resolveCards((short) (action2 >> 18 & 0x3FFF), (short) (action2 >> 4 & 0x3FFF));
                final short value = resolveCards2[0];
                final short[] slots = (short[]) thisObj.slots[13];
                slots[0] = value;
                slots[1] = resolveCards2[1];
                break;
            }

            case -115: {
                final short[] resolveCards3 = Commands.resolveCards((short) (action2 >> 18 & 0x3FFF), (short) (action2 >> 4 & 0x3FFF));
                final byte b4 = (byte) (action2 >> 0 & 0xF);
                switch(thisObj.mode) {
                    case 36: {
                        ActionUtil.applyToCards(b4, resolveCards3, thisObj);
                        break;
                    }
                    case 71: {
                        ActionUtil.applyToCards(b4, resolveCards3, thisObj);
                        break;
                    }
                    case 163: {
                        ActionUtil.applyToCards(b4, resolveCards3, thisObj);
                        break;
                    }
                    case 13: {
                        BotStrategy.applyToSlots(b4, resolveCards3, thisObj);
                        // Mode 13 re-checks slot 4 when value 3 is 0, else slot 3, and only while
                        // level is nonzero.
                        if(thisObj.level != 0)
                            ActionUtil.isValidSlot(BotStrategy.countCardsInSuit(3, thisObj) == 0 ? 4 : 3, thisObj);
                        break;
                    }
                    case 51: {
                        ActionUtil.applyToCards(b4, resolveCards3, thisObj);
                        break;
                    }
                    case 3: {
                        ActionUtil.applyToCards(b4, resolveCards3, thisObj);
                        break;
                    }
                    default:
                        BotStrategy.applyToSlots(b4, resolveCards3, thisObj);
                        break;
                }
                break;
            }
            case -125: {
                // -125 triggers only when action2 is 0. Other values return false.
                b = false;
                if(action2 == 0)
                    b = ActionUtil.trigger(getShortAt(7, entity), thisObj);
                break;
            }
        }
        return b;
    }

    public static void setDealerButton(byte dealerSeat, Entity picObj) {
        // This compares the low byte of field 0. An unchanged seat writes nothing and skips the
        // refresh, and the view refreshes only while picObj is pending.
        if((byte) getShortAt(0, picObj) != dealerSeat) {
            ActionUtil.setField(0, dealerSeat, picObj);
            if(Commands.isPending(picObj))
                ActionUtil.refreshView(true, getActiveGame());
        }
    }

    public static void setSlot(final int n, final int n2, Entity level) {
        // Field 1 is cleared before the entry is stored. n2 is cut to 16 bits, so 70000 is stored
        // as 4464.
        setIntAt(1, 0, level);
        ((short[]) level.slots[10])[n] = (short) n2;
    }

    public static void pushFrame(final ByteBuffer2 stream, final int fileLenghth, boolean delay, Entity level) {
        Commands.queueNode(new Entity(level, (Entity) level.slots[10], (Entity) level.slots[9], stream, fileLenghth), delay, level);
    }

    public static int getSeatCount(Entity level) {
        // Mode 165 counts with value 0, every other mode with value 1.
        if(level.mode != 165)
            return BotStrategy.countCardsInSuit(1, level);
        return BotStrategy.countCardsInSuit(0, level);
    }

    public static void restoreState(Entity level) {
        final Entity value = (Entity) level.slots[1];
        initIndexTable(value);
        final Entity value2 = (Entity) value.slots[2];
        // count drives a resumable sequence. 1 picks 2 or 3 via checkState, 3 reads the header, 4
        // reads entries, and 6 is done.
        if((byte) level.count == 1)
            ActionUtil.setKind(((int[]) value.slots[3])[level.level], value2);
        level.slots[2] = value2;
        if((byte) level.count == 1)
            level.count = (short) (Commands.checkState(level) ? 2 : 3);
        // countCardsInSuit is set only by the state-3 block in this same call. Entering at state 4
        // therefore reads no entries and goes straight to 6.
        int countCardsInSuit = 0;
        if((byte) level.count == 3) {
            // The first count prefixes packed shorts that are read and dropped.
            for(int readCount = Commands.readCount(level), i = 0; i < readCount; ++i)
                BotStrategy.readPackedShort(level);
            countCardsInSuit = Commands.readCount(level);
            BotStrategy.setValue(3, countCardsInSuit, level);
            // Value 3 and the slot 4 array share one length, and the loop below fills slot 4 up to
            // it.
            level.slots[4] = new Object[countCardsInSuit];
            BotStrategy.setValue(4, Commands.readCount(level), level);
            level.slots[5] = new Object[BotStrategy.countCardsInSuit(4, level)];
            BotStrategy.setValue(2, 0, level);
            BotStrategy.setValue(0, 0, level);
            level.count = 4;
        }
        if((byte) level.count == 4) {
            while(BotStrategy.countCardsInSuit(0, level) < countCardsInSuit) {
                ((Object[]) level.slots[4])[BotStrategy.countCardsInSuit(0, level)] = BotStrategy.readValue((byte) 0, true, true, level);
                BotStrategy.setValue(0, BotStrategy.countCardsInSuit(0, level) + 1, level);
            }
            BotStrategy.setValue(1, 0, level);
            // Slot 5 is released once entries are read, and slot 2 is cleared on every exit.
            level.slots[5] = null;
            level.count = 6;
        }
        level.slots[2] = null;
        if(TableLogic.bgColorAnimating)
            Runtime.getRuntime().gc();
    }

    public static void runOpcode(Entity level) {
        // The loops below rely on the called step changing level, limit, index or phase. If it
        // does not, the loop never ends.
        switch(level.mode) {
            case 153: {
                ActionUtil.beginOp(level);
                processTurn(level);
                if(((Entity) level.slots[1]).count != 0)
                    level.level = 1;
                ActionUtil.completeOp(level);
                break;
            }
            case 38: {
                // Phase 4 skips beginOp but still ends with completeOp.
                if((byte) level.phase != 4)
                    ActionUtil.beginOp(level);
                if(ActionUtil.isReady(ActionUtil.getState((Entity) ((Entity) level.slots[1]).slots[19]))) {
                    if((byte) level.phase == 1)
                        processTurn(level);
                    while(BotStrategy.isNotLocked(level))
                        ActionUtil.stepOp(level);
                    // finalizeOp runs only if stepping stopped at phase 11. Otherwise the op is
                    // completed without it.
                    if((byte) level.phase == 11)
                        ActionUtil.finalizeOp(level);
                } else {
                    while((byte) level.phase != 11)
                        ActionUtil.stepOp(level);
                    ActionUtil.finalizeOp(level);
                }
                ActionUtil.completeOp(level);
                break;
            }
            case 92: {
                BotStrategy.refreshAllEntries(getBackBuffer((Entity) level.slots[0]));
                ActionUtil.beginOp(level);
                while((byte) level.level != 0 && (byte) level.level != 5)
                    processTurn(level);
                ActionUtil.completeOp(level);
                break;
            }
            case 20: {
                while((byte) level.level != 0)
                    Commands.advanceLoop(level);
                ActionUtil.completeOp(level);
                break;
            }
            case 115: {
                ActionUtil.beginOp(level);
                ActionUtil.completeOp(level);
                break;
            }
            case 5: {
                while((byte) level.limit != 1)
                    processTurn(level);
                ActionUtil.completeOp(level);
                break;
            }
            case 63: {
                ActionUtil.beginOp((Entity) level.slots[0]);
                ActionUtil.completeOp(level);
                break;
            }
            case 3: {
                // Modes 3 and 186 delegate to a child and do no begin or complete themselves.
                runOpcode((Entity) level.slots[25]);
                break;
            }
            case 189: {
                ActionUtil.beginOp(level);
                processTurn(level);
                if(((Entity) level.slots[1]).count != 0)
                    level.level = 1;
                ActionUtil.completeOp(level);
                break;
            }
            case 117: {
                ActionUtil.beginOp(level);
                // Index 5 is also an exit state of the loop below, so one turn runs first to move
                // off it.
                if((byte) level.index == 5)
                    processTurn(level);
                while((byte) level.index != 7 && (byte) level.index != 5 && (byte) level.index != 4)
                    processTurn(level);
                ActionUtil.completeOp(level);
                break;
            }
            case 186: {
                runOpcode((Entity) level.slots[6]);
                break;
            }
            default: {
                ActionUtil.completeOp(level);
                break;
            }
        }
    }

    public static void resetState2(Entity level) {
        switch(level.mode) {
            case 181: {
                level.slots[0] = null;
                level.slots[0] = new boolean[5];
                for(int i = 0; i < 5; ++i)
                    ((boolean[]) level.slots[0])[i] = false;
                break;
            }
            case 40: {
                if(ActionUtil.canAct(level))
                    BotStrategy.clearCounts(level);
                else
                    ActionUtil.handleDefault(level);
                break;
            }
            case 35: {
                level.level = 0;
                level.count = -1;
                break;
            }
            case 160: {
                BotStrategy.setValue(1, 5, level);
                BotStrategy.setValue(3, 5, level);
                level.count = 0;
                BotStrategy.setValue(5, 4, level);
                BotStrategy.setValue(4, 0, level);
                BotStrategy.setValue(6, 0, level);
                BotStrategy.setValue(2, 0, level);
                BotStrategy.setValue(0, 0, level);
                BotStrategy.setValue(7, 0, level);
                break;
            }
            case 21: {
                // The child is reset before seats are assigned. Seat 4 goes to the active game's
                // list, and 0, 1, 5, 6 and 7 go to this one's.
                resetState2((Entity) level.slots[12]);
                ActionUtil.assignSeat(4, (Entity[]) ((Entity) getActiveGame().slots[12]).slots[3]);
                final Entity[] array = (Entity[]) ((Entity) level.slots[12]).slots[3];
                ActionUtil.assignSeat(0, array);
                ActionUtil.assignSeat(1, array);
                ActionUtil.assignSeat(5, array);
                ActionUtil.assignSeat(6, array);
                ActionUtil.assignSeat(7, array);
                break;
            }
            case 100: {
                // count is 0 while clearSlots runs and ends at 1. A zero count skips the clear.
                if(level.count != 0) {
                    level.count = 0;
                    clearSlots((byte) 0, level);
                    level.count = 1;
                    break;
                }
                break;
            }
            default: {
                // This resets the children in slots 8 and 7, then replaces slots 1, 17 and 18 with
                // new entities of modes 96, 40 and 181.
                BotStrategy.refreshChildren(((Entity[]) level.slots[3])[0]);
                resetState2((Entity) level.slots[8]);
                resetState2((Entity) level.slots[7]);
                level.slots[1] = null;
                level.slots[1] = new Entity(96);
                level.slots[17] = null;
                level.slots[17] = new Entity(40);
                level.slots[18] = null;
                level.slots[18] = new Entity(181);
                break;
            }
        }
    }

    // Follows the slot-0 chain n steps from the entity in slot 4.
    public static Entity getChildState(final int n, final Entity level) {
        Entity root = (Entity) level.slots[4];
        // n = 0 returns slot 4 itself, and a null link along the way throws.
        for(int i = 0; i < n; i++) {
            root = (Entity) root.slots[0];
        }
        return root;
    }

    public static void copyState(final Entity data, final Entity level) {
        switch(level.mode) {
            case 82: {
                // Slot 8 is filled first, since each childOf lookup below resolves seat numbers
                // against it.
                copyState(data, (Entity) level.slots[8]);
                final Entity[] array = (Entity[]) level.slots[10];
                final Entity entity = (Entity) level.slots[8];
                // Ten records of mode 56 are read regardless, and unindexed ones are left null.
                for(int i = 0; i < 10; ++i) {
                    array[i] = new Entity(data, 56);
                    if(findIndexOf(array[i]) <= -1) {
                        array[i] = null;
                        array[i] = null;
                    } else {
                        final byte b = (byte) BotStrategy.countCardsInSuit(2, array[i]);
                        // The seat byte wraps, so a stored 255 reads as -1 and no seat is
                        // attached.
                        if(-1 != b) {
                            final Entity child = ActionUtil.childOf(b, entity);
                            final Entity value = array[i];
                            child.slots[8] = null;
                            child.slots[8] = value;
                            loadPlayerState(child);
                        }
                    }
                }
                // The remaining reads must follow the stored order byte for byte.
                readState(data, level);
                final Entity value2 = (Entity) level.slots[14];
                refreshGoodsList(Commands.readCount(data), value2);
                level.level = (short) (ActionUtil.readByte(data) != 0 ? 1 : 0);
                level.limit = ActionUtil.readByte(data);
                level.slots[13] = ActionUtil.childOf(ActionUtil.readByte(data), (Entity) level.slots[8]);
                level.slots[12] = ActionUtil.childOf(ActionUtil.readByte(data), (Entity) level.slots[8]);
                break;
            }
            case 11: {
                ActionUtil.copyFrom(data, level);
                loadPlayerState(level);
                break;
            }
            case 145: {
                ActionUtil.copyFrom(data, level);
                break;
            }
            case 49: {
                readState(data, level);
                break;
            }
            case 126: {
                ActionUtil.copyBlock(data, level);
                BotStrategy.setValue(4, ActionUtil.readByte(data), level);
                // Slots 4 and 5 must hold byte arrays of at least five.
                for(int j = 0; j < 5; ++j)
                    ((byte[]) level.slots[4])[j] = ActionUtil.readByte(data);
                for(int k = 0; k < 5; ++k)
                    ((byte[]) level.slots[5])[k] = ActionUtil.readByte(data);
                level.count = ActionUtil.readByte(data);
                break;
            }
            case 27: {
                ((Slot) level.slots[13]).value = ActionUtil.readByte(data);
                ((Slot) level.slots[13]).amount = Commands.readCount(data);
                ActionUtil.copyFrom(data, level);
                loadPlayerState(level);
                break;
            }
            default:
                ActionUtil.copyBlock(data, level);
                break;
        }
    }

    public static boolean isAncestor(Entity level, Entity level2) {
        // This walks the slot-1 chain starting with level itself. A null level2 gives false, and a
        // cyclic chain never ends.
        while(level != null) {
            if(level == level2)
                return true;
            level = (Entity) level.slots[1];
        }
        return false;
    }

    public static boolean applyCards(final byte targetSeatIndex, final short[] cards, final Entity level) {
        boolean b = false;
        // Values 4 and 3 are set to 2 on every call, even when nothing is dealt.
        BotStrategy.setValue(4, 2, level);
        BotStrategy.setValue(3, 2, level);
        // This returns true only for an active entity with count 0. count is zeroed on every path,
        // so a nonzero count blocks one call only.
        if(ActionUtil.isActive(level) && level.count == 0) {
            if((Entity) level.slots[7] != null) {
                final Entity entity = (Entity) level.slots[7];
                switch(entity.mode) {
                    case 168:
                    case 144:
                    case 118:
                    case 33:
                    case 122: {
                        break;
                    }
                    case 48: {
                        boolean b2 = false;
                        // Only the first child matching cards with a nonzero field 2 is used. If
                        // it also matches slot 18's entry 3, it is left active.
                        for(int n2 = 0; n2 < getIntAt(1, (Entity) entity.slots[17]) && !b2; ++n2) {
                            final Entity childAt = Commands.getChildAt(n2, (Entity) entity.slots[17]);
                            if(Commands.matchesCards(childAt, cards) && getShortAt(2, childAt) != 0) {
                                if(!Commands.matchesCards(((Entity[]) entity.slots[18])[3], cards)) {
                                    Commands.setActiveAt(n2, false, (Entity) entity.slots[17]);
                                    BotStrategy.dispatch(childAt, -127, 1, (Entity) entity.slots[1]);
                                    BotStrategy.dispatch(childAt, -125, 0, (Entity) entity.slots[1]);
                                }
                                b2 = true;
                            }
                        }
                        break;
                    }
                    case 171: {
                        final Entity value = (Entity) ((Entity) getActiveGame().slots[12]).slots[1];
                        // Slot 5 receives the cards when the active game's entry has more at this
                        // value, otherwise slot 6.
                        if(hasMoreAt(BotStrategy.countCardsInSuit(1, entity), value))
                            ActionUtil.dealCards((Entity) entity.slots[5], cards, entity);
                        else
                            ActionUtil.dealCards((Entity) entity.slots[6], cards, entity);
                        break;
                    }
                    default:
                        ActionUtil.dealCards((Entity) entity.slots[6], cards, entity);
                        break;
                }
            }
            b = true;
        }
        level.count = 0;
        return b;
    }

    public static void dispatchMove(final byte b, final Entity level) {
        // Values outside 0 to 4 change no flags.
        switch(b) {
            case 1: {
                if(getShortAt(4, level) == 0) {
                    BotStrategy.setFlagValue(true, (Entity) level.slots[7]);
                    BotStrategy.setFlagValue(true, getChildState(0, (Entity) level.slots[7]));
                    BotStrategy.setFlagValue(true, getChildState(1, (Entity) level.slots[7]));
                }
                BotStrategy.setFlagValue(false, (Entity) ((Entity) level.slots[5]).slots[11]);
                BotStrategy.setFlagValue(false, (Entity) ((Entity) level.slots[6]).slots[11]);
                break;
            }
            case 0: {
                BotStrategy.setFlagValue(false, (Entity) level.slots[7]);
                BotStrategy.setFlagValue(true, (Entity) ((Entity) level.slots[5]).slots[11]);
                BotStrategy.setFlagValue(true, (Entity) ((Entity) level.slots[6]).slots[11]);
                break;
            }
            case 3: {
                BotStrategy.setFlagValue(true, (Entity) level.slots[7]);
                BotStrategy.setFlagValue(true, getChildState(0, (Entity) level.slots[7]));
                BotStrategy.setFlagValue(false, getChildState(1, (Entity) level.slots[7]));
                break;
            }
            case 4: {
                BotStrategy.setFlagValue(true, getChildState(1, (Entity) level.slots[7]));
                break;
            }
            case 2: {
                BotStrategy.setFlagValue(false, (Entity) level.slots[7]);
                BotStrategy.setFlagValue(false, (Entity) ((Entity) level.slots[5]).slots[11]);
                BotStrategy.setFlagValue(false, (Entity) ((Entity) level.slots[6]).slots[11]);
                break;
            }
        }
    }

    public static void closeStream(final Entity level) {
        // Exceptions, including a null slot 3, are printed and swallowed, and slot 3 is cleared
        // either way.
        try {
            ((InputStream) level.slots[3]).close();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        level.slots[3] = null;
    }

    private static void readState(final Entity level, final Entity level2) {
        // Only a byte of 1 sets count; any other value gives 0.
        level2.count = (short) (ActionUtil.readByte(level) == 1 ? 1 : 0);
        BotStrategy.setValue(0, Commands.readCount(level), level2);
        level2.slots[1] = ActionUtil.childOf(ActionUtil.readByte(level), (Entity) level2.slots[8]);
        level2.slots[5] = ActionUtil.childOf(ActionUtil.readByte(level), (Entity) level2.slots[8]);
        level2.slots[3] = ActionUtil.childOf(ActionUtil.readByte(level), (Entity) level2.slots[8]);
        level2.slots[2] = ActionUtil.childOf(ActionUtil.readByte(level), (Entity) level2.slots[8]);
        level2.slots[4] = ActionUtil.childOf(ActionUtil.readByte(level), (Entity) level2.slots[8]);
        BotStrategy.setValue(1, Commands.readCount(level), level2);
        BotStrategy.setValue(2, Commands.readCount(level), level2);
        BotStrategy.setValue(3, Commands.readCount(level), level2);
        final int char1 = ActionUtil.readByte(level);
        ((Vector) level2.slots[9]).removeAllElements();
        for(int i = 0; i < char1; ++i) {
            ((Vector) level2.slots[9]).addElement(ActionUtil.childOf(ActionUtil.readByte(level), (Entity) level2.slots[8]));
        }
        // The list area spans size bytes, so with size 6 and char1 2 four bytes are skipped. If
        // char1 exceeds size, nothing is skipped.
        final int size = ActionUtil.getSize((Entity) level2.slots[8]);
        // Skip the unused entries up to the table size
        for(int j = char1; j < size; ++j)
            ActionUtil.readByte(level);
        // Slot 7 must hold at least size entries.
        for(int k = 0; k < size; ++k)
            ((Entity[]) level2.slots[7])[k] = ActionUtil.childOf(ActionUtil.readByte(level), (Entity) level2.slots[8]);
        level2.slots[6] = ActionUtil.childOf(ActionUtil.readByte(level), (Entity) level2.slots[8]);
    }
}
