import java.util.Vector;

/**
 * Static input routing and teardown, keyed on each Entity's mode.
 */
public final class BotStrategy
{

    /**
     * Routes one input event by state.mode and returns whether it was consumed. Modes not listed
     * return false.
     */
    public static boolean dispatch(Entity node, int code, int arg, Entity state) {

        switch (state.mode) {
            case 3: {
                // The byte cast means only the low 8 bits of index are compared with 12.
                if (code == -125 && (Entity)state.slots[23] != null && (byte)state.index == 12) {
                    final Entity slotSrc = (Entity)state.slots[23];
                    // Arg 1 sets field 1 to 3 or 4, depending on whether slot 15 or slot 16 sent
                    // the event. Arg 0 resets fields 3 and 1 to 0.
                    if (arg == 1) {
                        if (node == (Entity)slotSrc.slots[15]) {
                            setValue(1, 3, slotSrc);
                            Commands.refresh(slotSrc);
                        }
                        else if (node == (Entity)slotSrc.slots[16]) {
                            setValue(1, 4, slotSrc);
                            Commands.refresh(slotSrc);
                        }
                    }
                    else if (arg == 0) {
                        setValue(3, 0, slotSrc);
                        setValue(1, 0, slotSrc);
                    }
                }
                // After the slot 23 updates, every event still goes on to TableLogic.handleInput.
                return TableLogic.handleInput(node, code, arg, state);
            }
            case 13:
            case 31:
            case 74:
            case 99:
            case 182: {
                return ActionUtil.handleInput(node, code, arg, state);
            }
            case 16:
            case 36:
            case 51:
            case 71:
            case 76:
            case 146:
            case 163: {
                return TableLogic.handleInput(node, code, arg, state);
            }
            case 21: {
                boolean handled3 = false;
                if (code == -49) {
                    TableLogic.onBack(state);
                    handled3 = true;
                }
                return handled3;
            }
            case 52: {
                // Slot 17 sees every event first, whatever the result below.
                ActionUtil.forwardInput(node, code, arg, (Entity)state.slots[17]);
                // Field 8 mirrors slot 16's selection. It is rewritten and reselected only when
                // the two differ, so a repeated -104 on the same selection changes nothing here.
                if (code == -104 && node == (Entity)state.slots[16] && countCardsInSuit(8, state) != TableLogic.getInt(2, (Entity)state.slots[16])) {
                    setValue(8, TableLogic.getInt(2, (Entity)state.slots[16]), state);
                    TableLogic.selectIndex((byte)countCardsInSuit(8, state), state);
                }
                final boolean handled4 = ActionUtil.handleInput(node, code, arg, state);
                if (handled4) {
                    return true;
                }
                return false;
            }
            case 55:
            case 62: {
                ActionUtil.forwardInput(node, code, arg, (Entity)state.slots[16]);
                if (code == -127 && node instanceof Entity && isKindOf(((Entity)node).mode, (short)148)) {
                    final Entity configMng = (Entity)((Entity)node).slots[1];
                    if (configMng != null && (Entity)configMng.slots[1] == (Entity)state.slots[17] && countCardsInSuit(8, state) != TableLogic.getInt(2, (Entity)state.slots[17])) {
                        // This runs while field 8 still holds the previous index, because field 8
                        // is only updated on the next line.
                        Commands.onSelectionChanged(state);
                        setValue(8, TableLogic.getInt(2, (Entity)state.slots[17]), state);
                    }
                }
                return TableLogic.handleInput(node, code, arg, state);
            }
            case 79:
            case 130:
            case 176: {
                // Re-dispatches on slot 5. That entity must be non-null and must lead to a mode
                // outside 79, 130 and 176, or the recursion never ends.
                state = (Entity)state.slots[5];
                return dispatch(node, code, arg, state);
            }
            case 80: {
                boolean handled2 = ActionUtil.handleInput(node, code, arg, state);
                if (code == -127 && arg == 1) {
                    final int dealBoxIdx = TableLogic.getInt(2, (Entity)state.slots[16]);
                    // A selection of -1 means nothing is selected. In that case nothing below runs
                    // and readiness is left as it was.
                    if (dealBoxIdx != -1 && node == Commands.childAt(dealBoxIdx, (Entity)state.slots[16])) {
                        final Entity srcBox = ((Entity[])state.slots[17])[dealBoxIdx];
                        final Entity bqbMgr = (Entity)state.slots[6];
                        final Entity playerCard0 = (Entity)Commands.getComponent(8, bqbMgr);
                        TableLogic.setText(new ByteBuffer2((ByteBuffer2)srcBox.slots[3]), playerCard0);
                        short pointNum = ActionUtil.measureWidth(playerCard0);
                        ByteBuffer2 card0Power = null;
                        // centre the label when it is narrower than 46
                        if (pointNum < 46) {
                            // For example, a width of 30 gives an x offset of (46 - 30) / 2 = 8.
                            pointNum = (short)((46 - ActionUtil.measureWidth(playerCard0)) / 2);
                            TableLogic.setPosition(ActionUtil.getAnchor(playerCard0), pointNum, playerCard0);
                        }
                        else {
                            TableLogic.setPosition(ActionUtil.getAnchor(playerCard0), (short) 0, playerCard0);
                        }
                        final Entity playerCard2 = (Entity)Commands.getComponent(9, bqbMgr);
                        TableLogic.setText(new ByteBuffer2((ByteBuffer2)srcBox.slots[2]), playerCard2);
                        final Entity cardMngr = (Entity)Commands.getComponent(4, bqbMgr);
                        final Entity card0 = (Entity)Commands.getComponent(5, bqbMgr);
                        final Entity card2 = (Entity)Commands.getComponent(6, bqbMgr);
                        final Entity cfg = (Entity)((Entity)TableLogic.getRoot().slots[12]).slots[12];
                        if (Commands.isVisible(card0)) {
                            ActionUtil.applyValue(cardMngr, 0);
                        }
                        if (Commands.isVisible(card2)) {
                            ActionUtil.applyValue(cardMngr, 0);
                        }
                        int reactType = 0;
                        card0Power = (ByteBuffer2)srcBox.slots[1];
                        if (ActionUtil.isActive(cfg) && hasValidCount(cfg)) {
                            final ByteBuffer2 buyuripowerStr = fromString("MG_BUYURI_");
                            if (Commands.contains(ActionUtil.convert(concatText(card0Power.slots, buyuripowerStr)), cfg)) {
                                Commands.notifyChange();
                                reactType = -36;
                            }
                        }
                        // The byte cast leaves -36 and 0 unchanged, since both fit in a byte.
                        applyReaction((short)(byte)reactType, card0);
                        final int bReactTypeChg1 = (reactType != 0) ? 1 : 0;
                        if (bReactTypeChg1 != 0) {
                            Commands.insertItem(cardMngr, card0, 0);
                        }
                        reactType = 0;
                        card0Power = (ByteBuffer2)srcBox.slots[1];
                        Label_0626: {
                            if (ActionUtil.isActive(cfg)) {
                                if (hasValidCount(cfg)) {
                                    final ByteBuffer2 caturiSoulStr = fromString("MG_CATURI_");
                                    if (Commands.contains(ActionUtil.convert(concatText(card0Power.slots, caturiSoulStr)), cfg)) {
                                        Commands.notifyChange();
                                        reactType = -37;
                                        break Label_0626;
                                    }
                                }
                                // Reached when the MG_CATURI_ key is absent or hasValidCount
                                // fails. Only a count of 2 leaves card2 without a reaction. An
                                // inactive cfg keeps reactType at 0.
                                reactType = ((countCardsInSuit(2, cfg) == 2) ? 0 : -30);
                            }
                        }
                        applyReaction((short)(byte)reactType, card2);
                        final boolean bReactTypeChg2 = reactType != 0;
                        if (bReactTypeChg2) {
                            // The index is 1 when card0 was inserted at 0 and 0 otherwise, so
                            // card0 always stays ahead of card2 in cardMngr.
                            Commands.insertItem(cardMngr, card2, bReactTypeChg1);
                        }
                        if (TableLogic.getInt(1, cardMngr) > 0) {
                            for (int ai = 0; ai < TableLogic.getInt(1, cardMngr); ++ai) {
                                setHighlight(false, false, Commands.childAt(ai, cardMngr));
                            }
                            Commands.select(countCardsInSuit(10, state), false, cardMngr);
                            setHighlight(true, false, Commands.childAt(countCardsInSuit(10, state), cardMngr));
                            TableLogic.layout(cardMngr);
                            final Entity extHolder = (Entity)state.slots[2];
                            ActionUtil.attachTo(Commands.childAt(countCardsInSuit(10, state), cardMngr), extHolder);
                            final Entity xRelBoxObj = (Entity)state.slots[15];
                            Commands.align(Commands.childAt(countCardsInSuit(10, state), cardMngr), (Entity)cardMngr.slots[1], xRelBoxObj);
                            // The three calls above read field 10 as the child index, so it must
                            // be reset only after them.
                            setValue(10, 0, state);
                            Commands.setReady(true, state);
                        }
                        else {
                            Commands.setReady(false, state);
                        }
                    }
                }
                else if (code == -128 && node == (Entity)state.slots[11] && arg == 0) {
                    final Entity player0 = (Entity)Commands.getComponent(4, (Entity)state.slots[6]);
                    // Field 10 records the selection from component 4, so the next -127 rebuild
                    // highlights, attaches and aligns that same child.
                    setValue(10, TableLogic.getInt(2, player0), state);
                    setHighlight(false, false, Commands.childAt(countCardsInSuit(10, state), player0));
                }
                return handled2;
            }
            case 105: {
                boolean isSureCancel = false;
                if (code == -104 && node == (Entity)state.slots[18]) {
                    ActionUtil.confirm(state);
                    isSureCancel = true;
                }
                // When the confirm path ran, || short-circuits and ActionUtil.handleInput is not
                // called for this event.
                if (isSureCancel || ActionUtil.handleInput(node, code, arg, state)) {
                    return true;
                }
                return false;
            }
            case 111: {
                boolean handled = ActionUtil.handleInput(node, code, arg, state);
                if (code == -127 && node instanceof Entity && isKindOf(((Entity)node).mode, (short)148)) {
                    int dealBoxIdx;
                    if (TableLogic.getInt(2, (Entity)state.slots[16]) != -1) {
                        dealBoxIdx = TableLogic.getInt(2, (Entity)state.slots[16]);
                    }
                    else {
                        // When slot 16 has no selection (-1), the index kept in field 8 is used
                        // instead.
                        dealBoxIdx = countCardsInSuit(8, state);
                    }
                    if (arg == 1 && node == Commands.childAt(dealBoxIdx, (Entity)state.slots[16])) {
                        if ((byte)((Entity)node).owner == -1) {
                            // With owner -1 the flag on slot 10 is set, except at the last index,
                            // which is field 9 minus 1. For example, with field 9 at 5, index 4
                            // clears it.
                            if (dealBoxIdx == countCardsInSuit(9, state) - 1) {
                                setFlag(false, (Entity)state.slots[10]);
                            }
                            else {
                                setFlag(true, (Entity)state.slots[10]);
                            }
                        }
                        else {
                            setFlag(false, (Entity)state.slots[10]);
                        }
                    }
                }
                else if (code == -104 && arg == 1) {
                    final Entity selected = Commands.childAt(TableLogic.getInt(2, node), node);
                    // Children owned by -1 or 1 trigger no action, and the earlier result of
                    // handleInput is kept.
                    if ((byte)selected.owner != -1 && (byte)selected.owner != 1) {
                        handled = ActionUtil.handleAction(TableLogic.getValue(7, selected), state);
                    }
                }
                return handled;
            }
            case 128: {
                if (node != null && node instanceof Entity) {
                    final boolean isDeclare = isKindOf(((Entity)node).mode, (short)148);
                    if (isDeclare && code == -128 && (byte)((Entity)node).owner == -2) {
                        final Entity instPlayer = TableLogic.instantiate(0, node);
                        // Field 10 takes the old field 8 before field 8 moves to the current
                        // selection, or keeps its value when nothing is selected. So arg 0 targets
                        // the previous index and arg 1 the new one.
                        setValue(10, countCardsInSuit(8, state), state);
                        setValue(8, (TableLogic.getInt(2, (Entity)state.slots[16]) != -1) ? TableLogic.getInt(2, (Entity)state.slots[16]) : countCardsInSuit(8, state), state);
                        final boolean reactBigEnough = arg == 1;
                        final boolean flag = reactBigEnough;
                        final int extIdx = reactBigEnough ? countCardsInSuit(8, state) : countCardsInSuit(10, state);
                        final byte headIdx = getPhaseGroup((byte)extIdx);
                        // The marks array is indexed with the same index as extIdx, so it must
                        // cover that index.
                        final boolean isMarked = ((boolean[])((Entity)((Entity)TableLogic.getRoot().slots[12]).slots[17]).slots[1])[(byte)(flag ? countCardsInSuit(8, state) : countCardsInSuit(10, state))];
                        final Entity player0 = (Entity)state.slots[6];
                        // The component id is 22 plus the phase group, so group 3 picks component
                        // 25. When arg is not 1, this choice is replaced below.
                        Entity tSrc = (Entity)Commands.getComponent(22 + headIdx, player0);
                        if (!flag) {
                            tSrc = isMarked ? ((Entity)state.slots[18]) : ((Entity)state.slots[17]);
                        }
                        attachChild(tSrc, instPlayer);
                    }
                }
                return ActionUtil.handleInput(node, code, arg, state);
            }
            case 175: {
                boolean handled = ActionUtil.handleInput(node, code, arg, state);
                // This is consulted only when ActionUtil.handleInput left the event unhandled.
                if (!handled && code == -128 && node instanceof Entity && isKindOf(((Entity)node).mode, (short)148) && arg == 1) {
                    Commands.apply(Commands.wrap(TableLogic.getValue(7, node)), state);
                    handled = true;
                }
                return handled;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Releases what node holds according to its mode. Each listed case returns on its own, so
     * ActionUtil.releaseDefault at the end runs only for unlisted modes, apart from cases that
     * call it themselves.
     */
    public static void release(Entity node) {
        switch (node.mode) {
            case 3:
                {
                    final Entity player0 = (Entity)((Entity)TableLogic.getRoot().slots[12]).slots[11];
                    Commands.stop(TableLogic.current());
                    resetInput(player0);
                    ActionUtil.resetView(player0);
                    Commands.setOwner(null, player0);
                    if ((Entity)node.slots[22] != null) {
                        Commands.dispose((Entity)node.slots[22]);
                        node.slots[22] = null;
                    }
                    if ((Entity)node.slots[25] != null) {
                        node.slots[25] = null;
                    }
                    if ((Entity)node.slots[6] != null) {
                        // The children below are torn down only when slot 6 is loaded or needs a
                        // redraw. Slot 27 and the screen are released either way.
                        if (ActionUtil.isLoaded((Entity)node.slots[6]) || needsRedraw((Entity)node.slots[6])) {
                            if ((Entity)node.slots[12] != null) {
                                ActionUtil.detach(null, (Entity)node.slots[12]);
                            }
                            if ((Entity)node.slots[16] != null) {
                                release((Entity)node.slots[16]);
                                node.slots[16] = null;
                            }
                            if ((Entity)node.slots[26] != null) {
                                clearState((Entity)node.slots[26]);
                                node.slots[26] = null;
                            }
                            if ((Entity)node.slots[7] != (Entity)node.slots[15] && !Commands.isShared((Entity)node.slots[15], node)) {
                                if ((Entity)node.slots[15] != null) {
                                    release((Entity)node.slots[15]);
                                }
                                node.slots[15] = null;
                            }
                            if ((Entity)node.slots[7] != (Entity)node.slots[23] && !Commands.isShared((Entity)node.slots[23], node)) {
                                if ((Entity)node.slots[23] != null) {
                                    release((Entity)node.slots[23]);
                                }
                                node.slots[23] = null;
                            }
                            if ((Entity)node.slots[7] != (Entity)node.slots[20] && !Commands.isShared((Entity)node.slots[20], node)) {
                                if ((Entity)node.slots[20] != null) {
                                    release((Entity)node.slots[20]);
                                }
                                node.slots[20] = null;
                            }
                            if ((Entity)node.slots[7] != (Entity)node.slots[14] && !Commands.isShared((Entity)node.slots[14], node)) {
                                if ((Entity)node.slots[14] != null) {
                                    release((Entity)node.slots[14]);
                                }
                                node.slots[14] = null;
                            }
                            if ((Entity)node.slots[7] != (Entity)node.slots[21] && !Commands.isShared((Entity)node.slots[21], node)) {
                                if ((Entity)node.slots[21] != null) {
                                    release((Entity)node.slots[21]);
                                }
                                node.slots[21] = null;
                            }
                            // The checks above skip release for a child that equals slot 7 or is
                            // shared, yet every one of these references is dropped here anyway, so
                            // this node holds none of them afterwards.
                            node.slots[15] = null;
                            node.slots[20] = null;
                            node.slots[14] = null;
                            node.slots[23] = null;
                            node.slots[21] = null;
                            if ((Entity)node.slots[24] != null) {
                                clearState((Entity)node.slots[24]);
                                node.slots[24] = null;
                            }
                            node.slots[12] = null;
                            node.slots[19] = null;
                            node.slots[18] = null;
                            node.slots[17] = null;
                        }
                    }
                    if ((Entity)node.slots[27] != null) {
                        release((Entity)node.slots[27]);
                        node.slots[27] = null;
                    }
                    TableLogic.releaseScreen(node);
                    return;
                }
            case 8:
                {
                    if ((Entity)node.slots[1] != null) {
                        if (ActionUtil.isLoaded((Entity)node.slots[1])) {
                            // Deactivation and detach happen only while slot 1 is loaded; it is
                            // disposed either way.
                            setActive(false, node);
                            ActionUtil.detach(null, node);
                        }
                        Commands.dispose((Entity)node.slots[1]);
                        node.slots[1] = null;
                        node.slots[0] = null;
                    }
                    return;
                }
            case 13:
                {
                    if ((Entity)node.slots[11] != null) {
                        Commands.cancel((Entity)node.slots[11]);
                    }
                    if ((Entity)node.slots[22] != null) {
                        node.slots[22] = null;
                    }
                    if ((Entity)node.slots[20] != null) {
                        TableLogic.setListener(null, (Entity)node.slots[20]);
                        node.slots[20] = null;
                    }
                    // Slot 19 is disposed and cleared only when it is loaded.
                    if ((Entity)node.slots[19] != null && ActionUtil.isLoaded((Entity)node.slots[19])) {
                        Commands.dispose((Entity)node.slots[19]);
                        node.slots[19] = null;
                    }
                    node.slots[21] = null;
                    ActionUtil.releaseDefault(node);
                    return;
                }
            case 23:
            case 122:
            case 134:
            case 171: {
                Commands.releaseBase(node);
                return;
            }
            case 16:
            case 55:
            case 62:
            case 146: {
                node.slots[16] = null;
                TableLogic.releaseList(node);
                return;
            }
            case 31:
            case 182: {
                ActionUtil.releaseDefault(node);
                return;
            }
            case 33:
                {
                    // Slot 10 is dropped only while the low byte of limit is below 2.
                    if ((byte)node.limit < 2 && (ByteBuffer2)node.slots[10] != null) {
                        node.slots[10] = null;
                    }
                    Commands.releaseBase(node);
                    return;
                }
            case 36: {
                TableLogic.releaseScreen(node);
                return;
            }
            case 48:
                {
                    if ((Entity[])node.slots[18] != null) {
                        node.slots[18] = null;
                    }
                    Commands.releaseBase(node);
                    return;
                }
            case 51:
            case 71: {
                TableLogic.releaseScreen(node);
                return;
            }
            case 52: {
                // Field 10 gives how many entries of slot 18 are released.
                TableLogic.releaseAll((Entity[])node.slots[18], countCardsInSuit(10, node));
                node.slots[18] = null;
                ActionUtil.releaseDefault(node);
                return;
            }
            case 72:
            case 89:
            case 125:
                Commands.releaseBase(node);
                if ((Entity)node.slots[10] != null) {
                    // Slot 10 is disposed only after the base release has run.
                    Commands.dispose((Entity)node.slots[10]);
                    node.slots[10] = null;
                }
                return;
            case 75:
                if (needsRedraw(node)) {
                    ((Vector)TableLogic.registry.slots[8]).removeElement(node);
                    node.count = 0;
                    return;
                }
                node.slots[4] = null;
                node.count = 0;
                return;
            case 76: {
                TableLogic.releaseList(node);
                return;
            }
            case 80:
                if ((Entity[])node.slots[17] != null) {
                    // Only the first field-11 entries are cleared. Field 11 is then zeroed to
                    // match the dropped array.
                    for (int i = 0; i < countCardsInSuit(11, node); ++i) {
                        ((Entity[])node.slots[17])[i] = null;
                    }
                }
                node.slots[17] = null;
                setValue(11, 0, node);
                ActionUtil.releaseDefault(node);
                return;
            case 82:
                node.slots[11] = null;
                return;
            case 105:
                node.slots[19] = null;
                node.slots[18] = null;
                node.slots[17] = null;
                ActionUtil.releaseDefault(node);
                return;
            case 118:
            case 168: {
                setValue(1, 0, node);
                setValue(2, 0, node);
                Commands.releaseBase(node);
                return;
            }
            case 120: {
                if ((Entity)node.slots[1] != null) {
                    if (ActionUtil.isLoaded((Entity)node.slots[1])) {
                        setActive(false, node);
                        ActionUtil.detach(null, node);
                    }
                    Commands.dispose((Entity)node.slots[1]);
                    node.slots[1] = null;
                }
                node.slots[0] = null;
                return;
            }
            case 124:
                {
                    // Slot 0 must hold an array of at least 5 entries; it is not null-checked.
                    for (int i = 0; i < 5; ++i) {
                        if (((Entity[])node.slots[0])[i] != null) {
                            ((Entity[])node.slots[0])[i] = null;
                        }
                    }
                    node.slots[0] = null;
                    return;
                }
            case 128:
                {
                    if ((Entity[])node.slots[19] != null) {
                        // Slot 19 holds 16 entries, and each one is detached before its reference
                        // is cleared.
                        for (int i = 0; i < 16; ++i) {
                            if (((Entity[])node.slots[19])[i] != null) {
                                ActionUtil.detach(null, ((Entity[])node.slots[19])[i]);
                                ((Entity[])node.slots[19])[i] = null;
                            }
                        }
                    }
                    node.slots[19] = null;
                    ActionUtil.releaseDefault(node);
                    return;
                }
            case 133:
                Commands.clear(node);
                Commands.releaseBase(node);
                return;
            case 140: {
                // The children are released, but the array in slot 1 is kept and releaseDefault is
                // not called.
                for (int i = 0; i < countCardsInSuit(0, node); ++i) {
                    if (((Entity[])node.slots[1])[i] != null) {
                        release(((Entity[])node.slots[1])[i]);
                    }
                }
                return;
            }
            case 144: {
                TableLogic.stopTimer(node);
                setValue(1, 0, node);
                setValue(2, 0, node);
                Commands.releaseBase(node);
                return;
            }
            case 163: {
                // The mode is reset before the screen is released.
                ActionUtil.setMode(0);
                TableLogic.releaseScreen(node);
                return;
            }
            case 184: {
                node.slots[1] = null;
                if ((Entity)node.slots[4] != null) {
                    ActionUtil.detach(null, (Entity)node.slots[4]);
                    node.slots[4] = null;
                }
                Commands.dispose((Entity)node.slots[0]);
                return;
            }
            case 187: {
                if ((Entity)node.slots[6] != null) {
                    ActionUtil.detach(null, (Entity)node.slots[6]);
                    node.slots[6] = null;
                }
                if ((Entity)node.slots[7] != null) {
                    ActionUtil.detach(null, (Entity)node.slots[7]);
                    node.slots[7] = null;
                }
                if ((Entity)node.slots[5] != null) {
                    Commands.dispose((Entity)node.slots[5]);
                }
                return;
            }
            default:
                break;
        }
        ActionUtil.releaseDefault(node);
    }

    public static void resizeShorts(final short[] arr, final int srcPos, final int destPos, final ByteBuffer2 v) {
        // When v already holds arr, it is left untouched.
        if (v.slots == arr) {
            return;
        }
        v.slots = null;
        // The new array has destPos + 1 entries, and its last entry is written after the copy, so
        // it always ends in 0. For example, destPos 4 gives 5 entries with index 4 zeroed.
        v.slots = new short[destPos + 1];
        ActionUtil.copyShorts(v.slots, arr, 0, srcPos, destPos);
        v.slots[v.slots.length - 1] = 0;
    }

    // exact match wins; otherwise the last entry whose low 12 bits match, or 1
    private static short matchKnownValue(final short u) {
        short defVal = 1;
        // Only the first 6 entries of TableLogic.bounds are checked.
        for (int i = 0; i < 6; ++i) {
            if (u == TableLogic.bounds[i]) {
                defVal = TableLogic.bounds[i];
                break;
            }
            // Compares the low 12 bits, so 0x3007 and 0x1007 both give 0x007. A later partial
            // match replaces an earlier one.
            if ((u & 0xFFF) == (TableLogic.bounds[i] & 0xFFF)) {
                defVal = TableLogic.bounds[i];
            }
        }
        return defVal;
    }

}
