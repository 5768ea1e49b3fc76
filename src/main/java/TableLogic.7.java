import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class TableLogic {

    public static short[] cardSlots;

    public static Object lock;

    public static Screen currentScreen;

    public static short mode;

    public static boolean busy;

    public static short phase;

    public static Entity activeGame;

    public static texasholdemDeluxe game2;

    public static Entity rootState;

    public static short[] bounds;

    public static boolean active = true;

    public static Entity pendingAction;

    // Returns the last shown seat that matches the table's reference entity, else the last seat.
    public static Entity findLastMatchingSeat(Entity table) {
        Entity[] seats = (Entity[]) table.slots[6];
        for (int i = getIntAt(1, table) - 1; i >= 0; i--) {
            if (Commands.isShown(seats[i]) && isMatch((Entity) seats[i].slots[1], (Entity) table.slots[9])) {
                return seats[i];
            }
        }
        // When no seat matches, this falls back to the last counted seat. With a count of 0 it
        // falls back to index 0, so the array must not be empty.
        Entity[] fallbackSeats = (Entity[]) table.slots[6];
        int index;
        if (getIntAt(1, table) > 0) {
            index = getIntAt(1, table) - 1;
        } else {
            index = 0;
        }
        return fallbackSeats[index];
    }

    public static void releaseResources(Entity state) {

        // Slot 14 is cleared after release, so a repeated call skips it.
        Entity child10 = (Entity) state.slots[14];
        if (child10 != null) {
            BotStrategy.release(child10);
            state.slots[14] = null;
        }

        Entity child11 = (Entity) state.slots[15];
        if (child11 != null) {
            BotStrategy.release(child11);
        }

        Commands.detach(getCachedObject());
        releaseResources2(state);
    }

    /**
     * Reads two bytes as a signed big-endian short. For example, hi 0x12 and lo 0xF0 give 0x12F0 =
     * 4848.
     */
    public static short readShort(Entity e) {
        byte hi = ActionUtil.readByte(e);
        byte lo = ActionUtil.readByte(e);
        // The low byte is masked because a byte such as 0xF0 widens to -16, and that would set
        // every high bit. Without the mask the result would be -16 instead of 4848.
        return (short) ((hi << 8) | (lo & 0xFF));
    }

    /**
     * The value stored at index 1 is the target size even when allocLength is larger. For example,
     * capacity 10 and minLength 5 give a target of 15. With an increment of 20 the array gets 30
     * slots but 15 is recorded.
     */
    private static void growBuffer(Entity state, int minLength) {
        // Target size: the current capacity, raised to at least three times minLength
        int newCapacity = Commands.capacity(state);
        int tripled = minLength * 3;
        if (newCapacity <= tripled) {
            newCapacity = tripled;
        }
        int newSize = newCapacity;
        int allocLength = newCapacity;
        int current = Commands.capacity(state);
        if (current < newCapacity) {
            // Grow by at least the configured increment
            if (newCapacity - current < BotStrategy.countCardsInSuit(0, state)) {
                allocLength = current + BotStrategy.countCardsInSuit(0, state);
            }
            int[] newData = new int[allocLength];
            // Only the element count reported at index 1 is copied into the new array.
            for (int i = 0; i < BotStrategy.countCardsInSuit(1, state); i++) {
                newData[i] = ((int[]) state.slots[1])[i];
            }
            state.slots[1] = newData;
        }
        BotStrategy.setValue(1, newSize, state);
    }

    public static void setIntAt(int index, int value, Entity state) {
        ((int[]) state.slots[5])[index] = value;
    }

    public static Entity getSeatTable(int option) {
        return ActionUtil.openResource(option, BotStrategy.getContext(), 0,
                (Entity) ((Entity) getActiveGame().slots[12]).slots[6]);
    }

    public static boolean isLimited(Entity e) {
        if (e.mode != 183) {
            synchronized (ActionUtil.getCurrentEntity()) {
                return e.limit != 0;
            }
        }
        return !(e.level == 0) || !(BotStrategy.countCardsInSuit(1, e) == 0);
    }

    public static void resetState(Entity e){
        switch (e.mode){
            case 58:
                resetAll(e);
                break;
            case 126:
                resetAll(e);
                BotStrategy.fillWithFF((byte[]) e.slots[4], 5);
                BotStrategy.setValue(4, 0, e);
                break;
            case 145:
                BotStrategy.resetState(e);
                break;

            default:
                BotStrategy.resetState(e);
                e.stage = (byte) 0;
                e.phase = (byte) 0;
                e.index = 0;
                e.owner = (byte) 0;
                ((short[]) e.slots[6])[0] = 0;
        }
    }

    public static short getShortAt(int i, Entity e) {
        return ((short[]) e.slots[2])[i];
    }

    /**
     * Limit 0 skips the switch actions, but slot 1 is disposed in every case.
     */
    public static void closeTable(Entity e) {
        switch ((byte) e.limit) {
            case 1:
                BotStrategy.setVisible(false,
                        (Entity) ((Entity) getActiveGame().slots[12]).slots[9]);
                BotStrategy.release(e);
                break;
            case 0:
                break;
            default:
                BotStrategy.setMode((byte) 6, e);
                BotStrategy.setVisible(false, (Entity) e.slots[4]);
        }
        Commands.dispose((Entity) e.slots[1]);
    }

    public static void processEvent(Entity e) {
        switch (e.mode) {
            case 118:
                resetBets(e);
                break;
            case 144:
                // Levels 8 to 11 close the dialog and drop the linked children before bets are
                // reset.
                if (((byte) e.level == 9) || ((byte) e.level == 8)
                        || ((byte) e.level == 11) || ((byte) e.level == 10)) {
                    showDialog(false, e);
                    disposeChildren(e);
                }
                resetBets(e);
                break;
            case 168:
                resetBets(e);
                break;
            case 48:
                Commands.resetInput(e);
                Commands.invalidate(e);
                break;
            default:
                Commands.invalidate(e);
        }
    }

    public static int getIntAt(int i, Entity e) {
        return ((int[]) e.slots[5])[i];
    }

    /**
     * The switch runs on the unsigned value, so a negative short never matches these cases. For
     * example, -1 becomes 65535, not 255. Unlisted characters come back unchanged.
     */
    public static short translateChar(short ch, boolean firstSoftKey, Entity e) {
        switch (ch & 0xFFFF) {
            case 160, 30 -> {
                return 32;
            }
            case 10, 13, 31, 29, 255 -> {
                return 0;
            }
            case 173 -> {
                // Character 173 maps to '-' only when firstSoftKey is set, and is dropped
                // otherwise.
                return firstSoftKey ? (short) 45 : 0; // '-'
            }
        }
        return ch;
    }

    public static void setFlagByte(byte phase, Entity e) {
        if (e.phase == 0) {
            e.stage = phase;

            Entity game = getActiveGame();
            Entity seatTable = (Entity) game.slots[12];
            Entity tableApplet = (Entity) seatTable.slots[7];

            tableApplet.count = (byte) e.stage;
        }
    }

    /**
     * Appends at the position held at index 1 and advances it by length. There is no growth here,
     * so the array must already hold position + length bytes, or arraycopy throws.
     */
    public static int writeBytes(byte[] src, int length, Entity dest) {
        System.arraycopy(src, 0, (byte[]) dest.slots[1], BotStrategy.countCardsInSuit(1, dest), length);
        BotStrategy.setValue(1, BotStrategy.countCardsInSuit(1, dest) + length, dest);

        // Indexes 2 and 3 only ever move up to the new end, never down.
        if (BotStrategy.countCardsInSuit(1, dest) > BotStrategy.countCardsInSuit(2, dest)) {
            BotStrategy.setValue(2, BotStrategy.countCardsInSuit(1, dest), dest);
            BotStrategy.setValue(3, BotStrategy.countCardsInSuit(1, dest), dest);
        }
        return length;
    }

    /**
     * Trims a copy, so the argument is left unchanged. Lengths stop at the first zero byte. For
     * example, "  ab " gives "ab", and all spaces give an empty result.
     */
    private static ByteBuffer2 trimSpaces(ByteBuffer2 str) {
        ByteBuffer2 tmp = new ByteBuffer2(str);
        while (BotStrategy.zeroTerminatedLength(tmp.data) > 0 && tmp.data[0] == 32) {
            Commands.deleteBytes(0, 1, tmp);
        }

        while (true) {
            int i = BotStrategy.zeroTerminatedLength(tmp.data) - 1;
            if (i < 0 || (tmp.data[i] != 32)) {
                break;
            }
            Commands.deleteBytes(i, 1, tmp);
        }
        return tmp;
    }

    /**
     * Clears the first count-at-index-2 ints and resets each child the same way, recursing through
     * nested entities.
     */
    private static void resetAll(Entity e) {
        BotStrategy.setValue(0, 0, e);
        clearGrid(e);
        for (int i = 0; i < BotStrategy.countCardsInSuit(2, e); i++) {
            ((int[]) e.slots[2])[i] = 0;
        }
        for (int i = 0; i < BotStrategy.countCardsInSuit(2, e); i++) {
            Entity sub = ((Entity[]) e.slots[1])[i];
            resetState(sub);
        }
    }
    /**
     * The destination gets its own array sized to the source's capacity, not its length. When the
     * source array is null or empty, dest.bytes stays null.
     */
    public static ByteBuffer copyByteBuffer(ByteBuffer src, ByteBuffer dest) {
        dest.length = 0;
        dest.increment = src.increment;
        dest.bytes = null;
        if ((src.bytes == null ? 0 : src.bytes.length) > 0) {
            dest.bytes = new byte[(src.bytes == null ? 0 : src.bytes.length)];
        }
        for (int i = 0; i < src.length; i++) {
            dest.bytes[i] = src.bytes[i];
            dest.length++;
        }

        return dest;
    }

    public static void setFrame(Entity source, short x, short y, short width, short height, short srcX, short srcY,
                                short srcWidth, short srcHeight, Entity target) {
        setFrameClipped(source, width, height, (short) 0, (short) 0, x, y, width, height, srcX, srcY, srcWidth,
                srcHeight, 255, target);
    }

    private static void syncPlayers(Entity e) {
        Entity statusComplex = (Entity) ((Entity) getActiveGame().slots[12]).slots[8];
        if (!ActionUtil.isReady(statusComplex)) {
            BotStrategy.setValue(3, 5, statusComplex);
            BotStrategy.setValue(1, 5, statusComplex);
        }
    }

    /**
     * Coordinates are taken from the source only while both current coordinates are 0.
     */
    public static void setSource(Entity source, Entity target) {
        target.slots[3] = source;
        if (target.slots[3] != null && getShortAt(0, target) == 0 && getShortAt(1, target) == 0) {
            setCoords(BotStrategy.getPosX((Entity) target.slots[3]), getPosY((Entity) target.slots[3]), target);
        }
    }

    public static void showDialog(boolean show, Entity e) {
        Entity dialog = getSeatTable(1474605);
        Entity content = (Entity) Commands.getItem(172, (Entity) dialog.slots[1]);
        if (show) {
            ActionUtil.attach((Entity) content.slots[1], e);
            Commands.activate(content);
        }
        BotStrategy.setVisible(show, content);
        Commands.free(dialog);
    }

    public static int getSelectedIndex(Entity e) {
        Entity settings = (Entity) ((Entity) getActiveGame().slots[12]).slots[1];
        int index;
        // A value of -1 at index 8 means no selection, and the value at index 0 is used instead.
        if ((index = BotStrategy.countCardsInSuit(8, settings)) == -1) {
            index = BotStrategy.countCardsInSuit(0, settings);
        }
        return index;
    }

    /**
     * True only when the level at index 8 equals the level of slot 17 and the score reaches that
     * level's threshold.
     */
    public static boolean hasEnoughForNextLevel(Entity e) {
        int level = BotStrategy.countCardsInSuit(8, e);
        if (level == Commands.getLevel((Entity) e.slots[17])
                && BotStrategy.countCardsInSuit(0, (Entity) e.slots[17]) >= BotStrategy.scoreForLevel(level, 2)) {
            return true;
        }
        return false;
    }

    /**
     * -1 and the local seat always pass through. Any other seat becomes 0 while the count at index
     * 1 of the status entity is zero.
     */
    public static int filterSeat(byte seat, Entity e) {
        byte result = seat;
        if (seat != -1
                && BotStrategy.countCardsInSuit(1, (Entity) ((Entity) getActiveGame().slots[12]).slots[8]) == 0
                && seat != BotStrategy.getLocalSeat()) {
            result = 0;
        }
        return result;
    }

    public static void disposeChildren(Entity e) {
        if (e.slots[11] != null) {
            Entity label = (Entity) e.slots[11];
            setText(new ByteBuffer2(), label);
            e.slots[11] = null;
        }
        if (e.slots[12] != null) {
            ActionUtil.attach(null, (Entity) e.slots[12]);
            e.slots[12] = null;
        }
    }

    public static void releaseLinks(Entity e) {
        if (e.slots[15] != null) {
            BotStrategy.assign(null, getChildEntry(0, getChildEntry(3, (Entity) e.slots[15])));
        }
        if (e.slots[12] != null) {
            Commands.free((Entity) e.slots[12]);
        }
    }

    /**
     * Walks up slot 0 until it reaches mode 150. The device vibrates only when that entity's count
     * is nonzero.
     */
    public static void vibrate(int duration, Entity e) {
        if (e.mode != 150) {
            vibrate(duration, (Entity) e.slots[0]);
            return;
        }
        int millis = duration / 1;
        if (e.count != 0) {
            Display.getDisplay((texasholdemDeluxe) rootState.slots[9]).vibrate(millis);
            System.currentTimeMillis();
        }
    }

    public static void refreshStatus(Entity e) {
        Commands.update((Entity) ((Entity) getActiveGame().slots[12]).slots[17]);
        syncPlayers((Entity) e.slots[17]);
    }

    /**
     * For mode 105, the setting 0, 1 or 2 gives 0, 2 or 4 columns, and anything else gives 6.
     */
    public static int getColumnCount(Entity e) {
        if (e.mode != 105) {
            return BotStrategy.countCardsInSuit(2, e);
        }
        int count = 6;
        switch (getIntAt(2, (Entity) e.slots[19])) {
            case 0:
                count = 0;
                break;
            case 1:
                count = 2;
                break;
            case 2:
                count = 4;
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * The shown check runs both before and after the refresh, so a redraw is requested if the
     * entity is visible in either state.
     */
    public static void setStateValues(short mode, short turn, short phase, short limit, Entity e) {
        if (Commands.isShown(e)) {
            ActionUtil.markDirty(true, getActiveGame());
        }
        e.index = mode;
        e.turn = turn;
        e.phase = phase;
        e.limit = limit;

        ActionUtil.refresh(e);
        if (Commands.isShown(e)) {
            ActionUtil.markDirty(true, getActiveGame());
        }
    }

    public static short getLevelOf(Entity e) {
        if (e.mode != 1) {
            return e.level;
        }
        return getLevelOf((Entity) ((Entity) getActiveGame().slots[12]).slots[10]);
    }

    /**
     * Follows slot 6 while its type is 4. Mode 38 counts as finished only in phase 3.
     */
    public static boolean isFinished(Entity e) {
        if (e.mode != 38) {
            boolean finished;
            if (ActionUtil.getType((Entity) e.slots[6]) == 4) {
                finished = isFinished((Entity) e.slots[6]);
            } else {
                finished = false;
            }
            return finished;
        }
        if ((byte) e.phase == 3) {
            return true;
        }
        return false;
    }

    public static void restart(int value, boolean flag, Entity e) {
        Commands.detach((Entity) e.slots[0]);
        ActionUtil.setTarget(null, (Entity) e.slots[0]);
        BotStrategy.schedule(value, flag, e);
    }

    /**
     * Only the first six children are searched. A miss returns 0, the same as a match at index 0.
     */
    public static int indexOfId(int id, Entity e) {
        for (int i = 0; i < 6; i++) {
            if (id == Commands.resolveId(getShortAt(7, Commands.childAt(i, (Entity) e.slots[16])))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Id -1 first tries a match against the active game's short at index 7. Other ids depend on
     * isAllowed alone.
     */
    public static boolean isAvailable(int id, Entity e) {
        boolean found = false;
        if (id == -1) {
            found = ActionUtil.matches(getShortAt(7, (Entity) getActiveGame().slots[6]), e);
        }
        if (!found && !ActionUtil.isAllowed(id)) {
            return false;
        }
        return true;
    }

    public static int getRowCount(Entity e) {
        short type = e.mode;
        if (type != 38) {
            if (type != 186) {
                return 3;
            }
            return getRowCount((Entity) e.slots[6]);
        }
        return 3;
    }

    public static Entity getCurrentTable() {
        return (Entity) ((Entity) ((Entity) getActiveGame().slots[12]).slots[5]).slots[2];
    }

    // Sums the offsets of this entity and all of its parents
    public static short getAbsoluteOffset(Entity e) {
        Entity parent = (Entity) e.slots[1];
        if (parent == null) {
            return e.turn;
        }
        // Subtracts the parent's short at index 1 at each level. For example, turn 5 under a root
        // parent with turn 10 and short 3 gives 5 + 10 - 3 = 12.
        return (short) (e.turn + getAbsoluteOffset(parent) - getShortAt(1, parent));
    }

    public static final int getWidth(Screen screen) {
        return ((Displayable) screen).getWidth();
    }

    /**
     * Equal values at indexes 1 and 2 mark completion. Otherwise a 1000 ms timer restarts and the
     * index returns to 0.
     */
    private static void checkComplete(Entity e) {
        if (ActionUtil.getSlotValue(1, e) == ActionUtil.getSlotValue(2, e)) {
            e.count = 1;
            return;
        }
        BotStrategy.startTimer(1000, (Entity) e.slots[1]);
        e.index = 0;
    }

    public static int getLastIndex(Entity e) {
        short type = e.mode;
        if (type != 57) {
            if (type != 186) {
                return BotStrategy.countCardsInSuit(2, e) - 1;
            }
            return getLastIndex((Entity) e.slots[19]);
        }
        return BotStrategy.countCardsInSuit(0, e) - 1;
    }

    /**
     * Acts only when the short at index 2 is nonzero and the flag differs from the short at index
     * 3, so repeating the same value does nothing.
     */
    public static void setEnabledState(boolean isEnabled, Entity e) {
        if (getShortAt(2, e) != 0 && (isEnabled ? 1 : 0) != getShortAt(3, e)) {
            setActive(isEnabled, e);
            BotStrategy.processChain(e, -125, isEnabled ? 1 : 0, e);
        } else {
            return;
        }
    }

    /**
     * Steps down from the maximum level to the highest one whose threshold the score meets. It
     * stops at 0 even when the score is below level 0's threshold.
     */
    public static int findLevel(Entity e) {
        int i = Commands.maxLevel((Entity) e.slots[18]);
        while (i > 0 && BotStrategy.countCardsInSuit(0, (Entity) e.slots[17]) < BotStrategy.scoreForLevel(i, 1)) {
            i--;
        }
        return i;
    }

    public static void notifyChild(Entity state) {
        Entity shareEntity = (Entity) state.slots[0];
        ActionUtil.update(shareEntity);

        Entity sharedObject = ActionUtil.getShared(shareEntity);
        if (sharedObject != null) {
            refreshSprite(sharedObject, (Entity) state.slots[1]);
        }
    }

    public static int findIndexOf(Entity e) {
        return e.mode != 56 ? (((Entity) e.slots[8]) == null ? -1
                : findIndexOf((Entity) e.slots[8])) : BotStrategy.countCardsInSuit(1, e);
    }

    public static void dispatchToChildren(byte action, Entity e) {
        for (int i = 0; i < 1; i++) {
            ActionUtil.dispatch(((Entity[]) e.slots[0])[i], (byte) -113,
                    ActionUtil.makeKey((short) -1, (short) -1, (byte) i), action, e);
            // Actions 0 and 2 clear the child reference after dispatch.
            if (action == 0 || action == 2) {
                ((Entity[]) e.slots[0])[i] = null;
            }
        }
    }

    public static void setVisibleRecursive(boolean visible, Entity info) {
        if (info.mode != 104) {
            setVisibleRecursive(visible, (Entity) info.slots[0]);
        } else {
            Entity cachedObject = ActionUtil.getCurrentEntity();
            cachedObject.count = (short) (visible ? 1 : 0);
            if (visible) {
                stopPlayers(cachedObject);
            }
        }
    }

    private static void resetBets(Entity e) {
        if (((byte) e.limit == 3) || ((byte) e.limit == 4)
                || ((byte) e.limit == 6)) {
            BotStrategy.setValue(1, 0, e);
            Commands.resetInput(e);
        }
        BotStrategy.setValue(2, 0, e);
        Commands.invalidate(e);
    }

    /**
     * Returns the offset just past the copied bytes, so calls can be chained.
     */
    public static int readInto(Entity e, int length, byte[] dest, int offset) {
        copyBytes(dest, offset, length, (Entity) e.slots[2]);
        return offset + length;
    }

    public static void handleKey(byte type, Slot key, Entity e) {
        if (type == 0x04) {
            ActionUtil.setShort(2, (short) 1, e);
        }

        switch (key.type) {
            case 6:
                ActionUtil.setSelected(false, e);
                break;
            case 7:
                ActionUtil.setSelected(true, e);
                break;
        }
    }

    // Lazily creates the shared entity kept in the root state
    public static Entity getCachedObject() {
        if (rootState.slots[7] == null) {
            Entity root = rootState;
            Entity created = new Entity(91);
            root.slots[7] = created;
        }
        return (Entity) rootState.slots[7];
    }

    public static ByteBuffer2 getLabel(Entity e) {
        return (ByteBuffer2) Commands.getItem(1, (Entity) ((Entity) e.slots[3]).slots[1]);
    }

    /**
     * A null array counts as capacity 0. For example, capacity 8, increment 16 and minLength 10
     * allocate 24 bytes, since 10 - 8 = 2 is below the increment.
     */
    public static void ensureCapacity(int minLength, ByteBuffer buffer) {
        int current;
        if (buffer.bytes == null) {
            current = 0;
        } else {
            current = buffer.bytes.length;
        }
        if (current >= minLength) {
            return;
        }
        if (minLength - current < buffer.increment) {
            minLength = current + buffer.increment;
        }
        byte[] grown = new byte[minLength];
        // Only the used length is copied. Bytes past it stay zero.
        for (int i = 0; i < buffer.length; i++) {
            grown[i] = buffer.bytes[i];
        }
        buffer.bytes = grown;
    }

    /**
     * The short at index 3 on the root works as a one-shot flag, so the child insert happens on
     * the first call only.
     */
    public static void endTurn(Entity e) {
        ActionUtil.finishAction(e);
        BotStrategy.clearAfterTurn(e);
        Entity root = getActiveGame();
        if (getShortAt(3, root) == 0) {
            Entity button2 = (Entity) root.slots[7];
            if (button2 != null) {
                insertChild(button2, -108, button2);
            }
            ActionUtil.setShort(3, (short) 1, root);
        }

        Commands.showMidlet(game2);
    }

    /**
     * Same before-and-after redraw request as setStateValues, here for the position fields.
     */
    public static void setCoords(short x, short y, Entity e) {
        if (Commands.isShown(e)) {
            ActionUtil.markDirty(true, getActiveGame());
        }
        e.phase = x;
        e.limit = y;
        ActionUtil.refresh(e);
        if (Commands.isShown(e)) {
            ActionUtil.markDirty(true, getActiveGame());
        }
    }

    /**
     * Returns true only when slot 0 is null and either a redraw is needed or slot 3 is set.
     */
    public static boolean isEmptySlot(Entity slot) {
        boolean isEmpty = false;
        if ((((Entity) slot.slots[0]) == null)) {
            if (!BotStrategy.needsRedraw(slot) && ((Entity) slot.slots[3]) == null) {
            } else {
                isEmpty = true;
            }
        }

        return isEmpty;
    }

    public static ByteBuffer2 getTextLines(int option) {
        Entity strings = getSeatTable(917532);
        ByteBuffer2 stringRef = (ByteBuffer2) Commands.getItem(87 + option, (Entity) strings.slots[1]);
        Commands.free(strings);
        return stringRef;
    }


}
