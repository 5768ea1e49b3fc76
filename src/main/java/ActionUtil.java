import java.util.Vector;
import javax.microedition.lcdui.Graphics;
/**
 * Static helpers for entity state, events and views; every method takes the entity it works on
 * last.
 */
public final class ActionUtil {

    // The seat panel of a player whose status is 3 goes to state 3; refreshSeats sends every
    // other active seat to state 0.
    public static void activateSeat(byte seat, Entity view) {
        BotStrategy.changeState((byte) 3, false, ((Entity[]) view.slots[4])[seat]);
    }

    // A record store (mode 24) takes an entry in the layout computeSize counts: a byte block as
    // its length, its bytes and its in-use byte (level), a group (mode 67) as its two values and
    // then each of its entries; readGeneric reads a byte block back.
    // Any other parent appends the child at the tail of its child chain: slots[3] is the head,
    // slots[4] the tail, and each child's slots[0] points back to the one before it.
    public static void addChild(Entity parent, Entity child) {
        if (parent.mode == 24) {
            if (child.mode == 67) {
                Commands.writeInt(BotStrategy.getValue(0, child), parent);
                Commands.writeInt(BotStrategy.getValue(1, child), parent);
                for (int i = 0; i < BotStrategy.getValue(0, child); i++) {
                    addChild(parent, ((Entity[]) child.slots[1])[i]);
                }
                return;
            }
            int length = BotStrategy.getValue(0, child);
            Commands.writeInt(length, parent);
            TableLogic.writeBytes((byte[]) child.slots[1], length, parent);
            BotStrategy.writeByte((byte) child.level, parent);
            return;
        }
        child.slots[0] = parent.slots[4];
        child.slots[1] = parent;
        if (parent.slots[3] == null) {
            parent.slots[3] = child;
        }
        parent.slots[4] = child;
        if (Commands.isShown(child)) {
            markDirty(true, TableLogic.getActiveGame());
        }
    }

    // Moves the entity down by delta (up for a negative delta), keeping its x.
    public static void addDelta(int delta, Entity e) {
        TableLogic.setPosition(e.index, (short) (e.turn + delta), e);
    }

    // On the statistics entity (mode 40) this adds amount to counter id of slots[3], the counters
    // getStat reads. Any other entity is a row of card sprites (the board's five in slot 0 of a
    // type 124, as TableLogic.turnBoardCards turns them), and card id shows the card byte given as
    // amount.
    public static void addStat(byte id, int amount, Entity e) {
        if (e.mode == 40) {
            ((int[]) e.slots[3])[id] += amount;
            return;
        }
        BotStrategy.applyFlags((byte) amount, ((Entity[]) e.slots[0])[id]);
    }

    // Moves the round position (limit) to the next step.
    public static void advance(Entity round) {
        round.limit = (short) (round.limit + 1);
    }

    // Closes the top view of the stack; an empty stack is left as it is.
    public static void closeTopView(Entity stack) {
        Entity top = (Entity) stack.slots[2];
        if (top != null) {
            closeView(top);
        }
    }

    // The stats level is 1 when rollRandomEvent chose an event (value 7 is not 6), so that the
    // notice is shown; with no event it is 0, as when too few hands were played.
    public static void markEventNotice(Entity stats) {
        stats.level = (short) (BotStrategy.getValue(7, stats) != 6 ? 1 : 0);
    }

    // The suit group picks the row of the rank sprites, so the rank is drawn in its suit's colour.
    public static void applyGroup(byte group, Entity card) {
        BotStrategy.selectFrame(group, (Entity) card.slots[9]);
    }

    // Links the entity under the game, the parent that its events bubble up to.
    public static void applyState(Entity game, Entity e) {
        e.slots[1] = game;
    }

    // A pointer event of the given type at the point (screen x, y) goes to the widget under it
    // among those shown under the game; the screen itself is not in the widget tree.
    public static void sendPointer(byte type, short[] point, Entity screen) {
        Entity hit = BotStrategy.findObjectAt(point[0], point[1], TableLogic.getActiveGame());
        if (hit != null) {
            BotStrategy.dispatchAll(hit, -125, type, hit);
        }
    }

    // Takes item index out of the list and its viewport, the later items moving down by one
    // (insertItem's reverse), as the goods screen takes out the buttons it shows before it puts
    // back those of the choice.
    public static void removeItem(Entity list, int index) {
        int count = TableLogic.getIntAt(1, list) - 1;
        Entity[] items = (Entity[]) list.slots[6];
        setParent(null, items[index]);
        System.arraycopy(items, index + 1, items, index, count - index);
        items[count] = null;
        TableLogic.setIntAt(1, count, list);
    }

    public static boolean canAct(Entity e) {
        return e.count == 0;
    }

    // Mode 164 panels clear both name fields before the reset that other panels get.
    public static void resetSeatPanel(Entity panel) {
        TableLogic.setLabelText(new Text(), (Entity) panel.slots[14]);
        TableLogic.setLabelText(new Text(), (Entity) panel.slots[9]);
        BotStrategy.reset(panel);
    }

    // True while the betting round is still open: some seat still in the hand, with chips left
    // (status 1), has put in less than the current bet (value 0), or has not acted in the round
    // yet (count, which BotStrategy.setSlot sets and TableLogic.nextRound clears) while another
    // seat can still bet.
    public static boolean hasSeatToAct(Entity table) {
        Entity seats = (Entity) table.slots[8];
        for (int i = 0; i < BotStrategy.getValue(2, seats); i++) {
            Entity seat = ((Entity[]) seats.slots[1])[i];
            if (seat != null && getStatus(seat) == 1 && BotStrategy.getValue(2, seat) > 0
                    && (BotStrategy.getValue(1, seat) < BotStrategy.getValue(0, table)
                            || seat.count == 0 && BotStrategy.countWithStatus((byte) 1, seats) > 1)) {
                return true;
            }
        }
        return false;
    }

    // The table view's panel for that seat of the seat list (BotStrategy.initWidget case 3): a
    // type-164 panel whose layers and cards are widgets of gamelib object 45, as the board's are
    // (BotStrategy.buildLayers): seven from item 125 + 7 * seat, after the board's pot label (124),
    // and two cards from item 84 + 8 * seat, after the board's five (64 to 83).
    public static Entity createSeatPanel(byte seat, Entity seats) {
        Entity panel = new Entity(seat, 164);
        BotStrategy.buildLayers(125 + 7 * seat, 84 + 8 * seat, panel);
        return panel;
    }

    // Closes the clip that releaseResources has stopped and unbound, which the sound keeps in
    // slot 1 of its Entity(84) (TableLogic.linkChild).
    public static void clear(Entity sound) {
        Entity held = (Entity) sound.slots[1];
        BotStrategy.closePlayer((Entity) held.slots[1]);
        held.slots[1] = null;
    }

    // Clears the name fields of every seat panel of the table screen, in its panel list
    // (TableLogic.getPanelList), as step 115 hands it the screen.
    public static void clearAll(Entity screen) {
        Entity view = TableLogic.getPanelList(screen);
        int panels = TableLogic.countEntries(view);
        for (int i = 0; i < panels; i++) {
            BotStrategy.changeState((byte) 6, false, ((Entity[]) view.slots[4])[i]);
        }
    }

    // slots[6] of the game holds the focused widget, the one key events are posted to.
    public static void clearFocus(Entity game) {
        game.slots[6] = null;
    }

    // Writes object entry of the game's shared state into record entry of the store list; entry
    // numbers map to the same objects as BotStrategy.loadEntry reads them back into. Entries
    // 2 and 3 are the saved hands, which -90 writes itself.
    public static void saveEntry(int entry, Entity[] stores) {
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity source;
        switch (entry) {
            case 0:
                source = (Entity) shared.slots[16];
                break;
            case 1:
                source = (Entity) shared.slots[17];
                break;
            case 4:
                source = (Entity) shared.slots[8];
                break;
            case 5:
                source = (Entity) shared.slots[1];
                break;
            case 6:
                source = (Entity) shared.slots[18];
                break;
            case 7:
                source = (Entity) shared.slots[7];
                break;
            default:
                return;
        }
        BotStrategy.writeObject(TableLogic.getFrom(entry, stores), source);
    }

    // Takes the view off the view stack (the list in slots[0] of the command data: head slots[1],
    // tail slots[2], each view's slots[1] pointing at the view below it) and releases it.
    public static void closeView(Entity view) {
        Entity data = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[2];
        Entity stack = (Entity) data.slots[0];
        stack.slots[2] = view.slots[1];
        if (stack.slots[2] == null) {
            stack.slots[1] = null;
        }
        view.slots[1] = null;
        BotStrategy.setValue(0, BotStrategy.getValue(0, stack) - 1, stack);
        // The message or dialog that the view's holder shows goes with the view.
        Commands.dispatch(null, (Entity) ((Entity) view.slots[3]).slots[0], (Entity) view.slots[3]);
        BotStrategy.release(view);
        // The keys go back to the game, as at the start, until the view that comes up takes them.
        focus(TableLogic.getActiveGame());
        TableLogic.notifyChild(data);
    }

    // Ends a run of runOpcode: the steps changed the table, so the game is repainted. The event
    // keeps its step and wait (runOpcode itself sets level before this for modes 153 and 189).
    public static void completeOp(Entity event) {
        markDirty(true, TableLogic.getActiveGame());
    }

    // A new text of buffer followed by values; buffer itself is left as it is, because
    // openResource appends each part number to the same base name.
    public static Text concat(short[] values, Text buffer) {
        return BotStrategy.appendText(values, new Text(buffer));
    }

    // The reader of writeGeneric: the int, short and boolean arrays in the slots, in slot order,
    // ints as readInt, shorts as two bytes and booleans as one byte each, then count and level
    // (through BotStrategy.setLanguage, so that save entry 0 gives the language its kept level).
    // Byte arrays are left to the callers (mode 126 reads its two card rows itself after this
    // block). A byte block (154) is read as addChild writes it to a record store.
    public static void readGeneric(Entity source, Entity e) {
        if (e.mode == 154) {
            int length = Commands.readInt(source);
            for (int k = 0; k < length; k++) {
                ((byte[]) e.slots[1])[k] = readByte(source);
            }
            e.level = readByte(source);
            return;
        }
        for (int i = 0; i < e.slots.length; i++) {
            Object slot = e.slots[i];
            if (slot instanceof int[]) {
                int[] ints = (int[]) slot;
                for (int k = 0; k < ints.length; k++) {
                    ints[k] = Commands.readInt(source);
                }
            } else if (slot instanceof short[]) {
                short[] shorts = (short[]) slot;
                for (int k = 0; k < shorts.length; k++) {
                    shorts[k] = TableLogic.readShort(source);
                }
            } else if (slot instanceof boolean[]) {
                boolean[] flags = (boolean[]) slot;
                for (int k = 0; k < flags.length; k++) {
                    flags[k] = readByte(source) != 0;
                }
            }
        }
        e.count = TableLogic.readShort(source);
        BotStrategy.setLanguage(TableLogic.readShort(source), e);
    }

    // The reader of writeCommon for players (modes 11, 27 and 145): the six state values 0 to 5,
    // the state in limit and the two card pairs. Values 6 and up are the profile, which
    // loadPlayerState reloads from gamelib.
    public static void readCommon(Entity source, Entity player) {
        for (int i = 0; i < 6; i++) {
            BotStrategy.setValue(i, Commands.readInt(source), player);
        }
        player.limit = readByte(source);
        for (int i = 0; i < 2; i++) {
            ((byte[]) player.slots[1])[i] = readByte(source);
        }
        for (int i = 0; i < 2; i++) {
            ((byte[]) player.slots[2])[i] = readByte(source);
        }
    }

    public static void copyShorts(short[] dest, short[] src, int destPos, int srcPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    // Counter id of the statistics (slots[3]); counter 0 is the number of hands played.
    public static int getCounter(byte id, Entity stats) {
        return ((int[]) stats.slots[3])[id];
    }

    public static void dispatchCode(int code, Entity view) {
        BotStrategy.dispatchAll(view, code, 0, view);
    }

    // Grows the text's array so that it holds capacity characters and the terminator; the text
    // is kept.
    public static void ensureSize(int capacity, Text text) {
        if (text.chars.length < capacity + 1) {
            short[] grown = new short[capacity + 1];
            System.arraycopy(text.chars, 0, grown, 0, text.chars.length);
            text.chars = grown;
        }
    }

    public static void finalizeOp(Entity event) {
        BotStrategy.dispatchByType((byte) 0, event);
    }

    // The widget at the point (x, y in the parent's space): a widget with children is searched
    // by BotStrategy.findObjectAt; a leaf is the one hit when it is shown and the point is inside.
    public static Entity findAt(short x, short y, Entity e) {
        if (!TableLogic.isLeaf(e)) {
            return BotStrategy.findObjectAt(x, y, e);
        }
        return Commands.isShown(e) && Commands.contains(x, y, e) ? e : null;
    }

    // The screen item with that id in the screens' record that the command data keeps in slot 2,
    // or null when there is none or no record is loaded. The record is a loaded gamelib object
    // that files screen -n as its value n (values in slot 4); the id is no value of the screen,
    // whose value 0 is its view (Commands.setupBase). Ids of 0 and up, and ids past the record's
    // end, find nothing.
    public static Entity findById(int id, Entity data) {
        Entity record = (Entity) data.slots[2];
        if (record != null && id < 0 && -id < ((Object[]) record.slots[4]).length) {
            return (Entity) ((Object[]) record.slots[4])[-id];
        }
        return null;
    }

    // The first free entry of the list in slots[0], or -1 when all are taken.
    public static short findIndex(Entity e) {
        Entity[] entries = (Entity[]) ((Entity) e.slots[0]).slots[1];
        for (short i = 0; i < entries.length; i++) {
            if (entries[i] == null) {
                return i;
            }
        }
        return -1;
    }

    // The top of the view stack (its tail, slots[2]), or null when no view is open.
    public static Entity findTopView(Entity stack) {
        return (Entity) stack.slots[2];
    }

    // Once the betting of the hand is over, the stakes go into the pots that the award pays
    // (slots[3], a row per pot and a column per seat, which hasStake and potAmount read; value 3
    // counts them): a pot up to each stake at which a seat still in went all in (status 4), and
    // one for the rest. Every seat's stake is cleared.
    public static void finishRound(Entity seats) {
        int[] stakes = (int[]) seats.slots[2];
        int pots = 0;
        for (int floor = 0; pots < stakes.length; pots++) {
            int level = 0;
            for (int i = 0; i < stakes.length; i++) {
                level = Math.max(level, stakes[i]);
            }
            for (int i = 0; i < stakes.length; i++) {
                if (getStatus(((Entity[]) seats.slots[1])[i]) == 4 && stakes[i] > floor && stakes[i] < level) {
                    level = stakes[i];
                }
            }
            if (level <= floor) {
                break;
            }
            for (int i = 0; i < stakes.length; i++) {
                ((int[][]) seats.slots[3])[pots][i] = Math.max(0, Math.min(stakes[i], level) - floor);
            }
            floor = level;
        }
        BotStrategy.setValue(3, pots, seats);
        for (int i = 0; i < BotStrategy.getValue(2, seats); i++) {
            ((int[]) seats.slots[2])[i] = 0;
        }
    }

    public static void finishTurn(Entity view) {
        view.index = -1;
    }

    // Moves a chunked stream (Entity(name, 185)) to an absolute position: the part holding it is
    // opened and the bytes before the position in that part are read past.
    public static void openAt(int position, Entity stream) {
        int part = position / BotStrategy.getValue(3, stream);
        int offset = position - part * BotStrategy.getValue(3, stream);
        TableLogic.closeStream(stream);
        BotStrategy.setValue(0, part, stream);
        BotStrategy.openResource(part, stream);
        TableLogic.readFully(new byte[offset], 0, offset, stream);
    }

    // Key events go to the focused widget, slots[6] of the game.
    public static void focus(Entity e) {
        TableLogic.getActiveGame().slots[6] = e;
    }

    // The action record: slots[13] for mode 27, slots[4] otherwise (as BotStrategy.setSlot
    // writes it).
    public static Slot getAction(Entity e) {
        if (e.mode != 27) {
            return (Slot) e.slots[4];
        }
        return (Slot) e.slots[13];
    }

    // The sound manager, Entity(54), which registers itself in slots[6] of the root state; it is
    // also the lock for every Player call.
    public static Entity getAudio() {
        return (Entity) TableLogic.rootState.slots[6];
    }

    // The big blind of the blinds entity (mode 70): value 1, taken from the settings.
    public static int getBigBlind(Entity blinds) {
        return BotStrategy.getValue(1, blinds);
    }

    // The big blind of the table in play.
    public static int getBlind(Entity player) {
        Entity hand = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[5];
        return getBigBlind((Entity) ((Entity) hand.slots[2]).slots[14]);
    }

    // The rectangle setupValuesAndBounds stores in slots[2]: x, y, width, height.
    public static short[] getBounds(Entity e) {
        return (short[]) e.slots[2];
    }

    public static byte getCardType(Entity event) {
        return (byte) event.mode;
    }

    // The label goes under the new parent: out of its old parent's chain, onto the new one's.
    public static void attachSlot(Entity parent, Entity label) {
        if (label.slots[1] != null) {
            BotStrategy.detachNode(label, (Entity) label.slots[1]);
        }
        addChild(parent, label);
    }

    // Starts a run of runOpcode: the event leaves the running list, so a wait it still had doesn't
    // run it a second time.
    public static void beginOp(Entity event) {
        Commands.detach(event);
    }

    // The dialog's yes code (value 0) goes to the command handler.
    public static void confirm(Entity dialog) {
        BotStrategy.handleCommand(BotStrategy.getValue(0, dialog),
                (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[2]);
    }

    // Child 5 or 6 of a mode-171 entry takes the pointer when the point is inside it: it is
    // focused and fired, as tapPopup does for the children of a mode-48 entry. A message or
    // dialog whose child 6 nothing binds takes the tap with nothing fired.
    public static void tapChild(Entity child, short[] point, Entity entry) {
        if (child != null && Commands.containsPoint(child, point)) {
            BotStrategy.dispatch(child, -127, 1, (Entity) entry.slots[1]);
            BotStrategy.dispatch(child, -125, 0, (Entity) entry.slots[1]);
        }
    }



    // A resource entity holds its content in slot 1 once it has been read.
    public static boolean isLoaded(Entity e) {
        return e.slots[1] != null;
    }

    // The seat table of the hand being played.
    public static Entity getCurrentSeats() {
        return (Entity) BotStrategy.getContent((Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[5]).slots[19];
    }

    // The local player of a seat table: the local seat is the last one (see getPlayerSeat). A
    // round (82) or snapshot (49) answers for the seat table in its slot 8.
    public static Entity getLocalPlayer(Entity table) {
        if (table.mode == 82 || table.mode == 49) {
            return getLocalPlayer((Entity) table.slots[8]);
        }
        return ((Entity[]) table.slots[1])[BotStrategy.getPlayerSeat()];
    }

    // A player's status, kept in limit as BotStrategy.setMode writes it: 0 out, 1 in the hand,
    // 2 folded, 3 and 5 after the showdown, 4 all in or without chips.
    public static short getStatus(Entity e) {
        return e.limit;
    }

    // Still in the hand: seated and neither out nor folded.
    public static boolean isInHand(Entity player) {
        return getStatus(player) != 0 && getStatus(player) != 2;
    }

    public static byte getState(Entity e) {
        return (byte) getStatus(e);
    }

    // Mode 82 defers to slot 14, as TableLogic.isReady does.
    public static boolean isReady(Entity e) {
        if (e.mode != 82) {
            return e.count != 0;
        }
        return isReady((Entity) e.slots[14]);
    }

    // State 0 is the resting state in which a step may run.
    public static boolean isReady(int state) {
        return state == 0;
    }

    // Array index of player in the seat table, or -1 when it is not seated there.
    public static byte getSeatIndex(Entity player, Entity table) {
        if (player != null) {
            Entity[] seats = (Entity[]) table.slots[1];
            for (int i = 0; i < BotStrategy.getValue(2, table); i++) {
                if (seats[i] == player) {
                    return (byte) i;
                }
            }
        }
        return -1;
    }

    // The player's own entry when it is seated in the table, else null.
    public static Entity findSeated(Entity player, Entity table) {
        byte seat = getSeatIndex(player, table);
        if (seat == -1) {
            return null;
        }
        return ((Entity[]) table.slots[1])[seat];
    }

    // Number of seats of a seat table.
    public static int getSize(Entity table) {
        return BotStrategy.getValue(2, table);
    }

    // A player's chip count.
    public static int getCount(Entity player) {
        return BotStrategy.getValue(2, player);
    }

    // The seat record (type 56) the player was made from; value 0 is its style, value 1 its id.
    public static Entity getProfile(Entity player) {
        return (Entity) player.slots[8];
    }

    // The seat that the player's seat record names (value 2; -1 while it names none, as the local
    // player's): loadPlayerState reads that seat's profile, object 9 + seat. The opponent's id
    // (value 1) runs to 21, past the objects free for profiles (backgrounds 17 to 21, the level
    // table 28).
    public static int getCurrentIndex(Entity player) {
        return BotStrategy.getValue(2, (Entity) player.slots[8]);
    }

    public static Entity getSeatLinks(Entity screen) {
        return (Entity) screen.slots[26];
    }

    public static short getX(Entity e) {
        return e.index;
    }

    public static short getHeight(Entity e) {
        return e.limit;
    }

    public static short getType(Entity e) {
        return e.mode;
    }

    // The int array in slot 3 (modes 20, 123, 166), written by Commands.setInt.
    public static int getInt(int index, Entity e) {
        return ((int[]) e.slots[3])[index];
    }

    // Line records hold three ints: end, start and width.
    public static int getLineEnd(Entity layout, int line) {
        return ((int[]) layout.slots[1])[line * 3];
    }

    // Font line height from the font header, plus the spacing between lines.
    public static short getLineHeight(Entity text) {
        return (short) (TableLogic.getFontHeight((Entity) text.slots[4]) + getLineSpacing(text));
    }

    public static short getLineSpacing(Entity text) {
        return ((byte[]) ((Entity) ((Entity) text.slots[4]).slots[1]).slots[0])[2];
    }

    // Widest line of a laid-out text.
    public static short measureWidth(Entity text) {
        short[] widths = (short[]) text.slots[7];
        short width = 0;
        for (int i = 0; i < widths.length; i++) {
            if (widths[i] > width) {
                width = widths[i];
            }
        }
        return width;
    }

    // Reads the byte at the cursor in value 1 and advances it; writeByte is the writer.
    public static byte readNextByte(Entity buffer) {
        int pos = BotStrategy.getValue(1, buffer);
        BotStrategy.setValue(1, pos + 1, buffer);
        return ((byte[]) buffer.slots[1])[pos];
    }

    // Moves the read and write cursor of a record buffer.
    public static void setCursor(int pos, Entity buffer) {
        BotStrategy.setValue(1, pos, buffer);
    }

    public static long getSeedValue() {
        return System.currentTimeMillis();
    }

    public static Text getProperty(Text key) {
        String value = TableLogic.midlet.getAppProperty(TableLogic.readChars(key, 0, BotStrategy.zeroTerminatedLength(key.chars)));
        // A missing property reads as an empty text, which the callers treat as no value.
        if (value == null) {
            value = "";
        }
        return BotStrategy.fromString(value);
    }

    // The repaint request: count on the active game stays 1 until the screen is repainted.
    public static void markDirty(boolean dirty, Entity game) {
        game.count = (short) (dirty ? 1 : 0);
    }

    public static boolean isAlternateMode(Entity settings) {
        return settings.count != 0;
    }

    // While locked, statistics and progress are not recorded.
    public static boolean isLocked(Entity e) {
        return e.count != 0;
    }

    public static boolean isActive(Entity e) {
        return e.turn != 0;
    }

    public static boolean isBusy(Entity view) {
        return view.count != 0;
    }

    // No step sequence is running.
    public static boolean isDone(Entity e) {
        return e.owner == -1;
    }

    public static boolean isFinished(boolean force, Entity e) {
        return force || e.count == 0;
    }

    // The round still takes bets: computeSidePots has not closed it (count). The betting step
    // starts at phase 0 on such a round and ends at once (phase 11) on a closed one.
    public static boolean isRoundOpen(Entity round) {
        return round.count == 0;
    }

    public static boolean isEnabled(Entity e) {
        return BotStrategy.getValue(2, e) != 0;
    }

    public static boolean isWrapping(Entity list) {
        return TableLogic.getShortAt(5, list) != 0;
    }

    // Transforms 2 (mirror) and 3 (rotate 180) flip horizontally; see TableLogic.isFlippedY.
    public static boolean isFlippedX(int flags) {
        int transform = flags & 0x70000;
        return transform == 0x20000 || transform == 0x30000;
    }

    // Statistics 1 to 5, 17 and 19 are percentages (see BotStrategy.getStat).
    public static boolean isPercentage(byte stat, boolean asPercentage) {
        switch (stat) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 17:
            case 19:
                return asPercentage;
            default:
                return false;
        }
    }

    // The average (stat 14) needs a nonzero count of won hands (stat 13).
    public static boolean isAverageSkipped(Entity stats) {
        return ((int[]) stats.slots[3])[13] == 0;
    }

    // Clears the flags, the counters and value 0 of a statistics entity (type 40).
    public static void initStats(Entity stats) {
        for (int i = 0; i < ((boolean[]) stats.slots[1]).length; i++) {
            ((boolean[]) stats.slots[1])[i] = false;
        }
        for (int i = 0; i < ((boolean[]) stats.slots[2]).length; i++) {
            ((boolean[]) stats.slots[2])[i] = false;
        }
        for (int i = 0; i < ((int[]) stats.slots[3]).length; i++) {
            ((int[]) stats.slots[3])[i] = 0;
        }
        BotStrategy.setValue(0, 0, stats);
    }

    // The full reset that Entity(40) does after allocating its arrays.
    public static void resetStats(Entity stats) {
        initStats(stats);
        BotStrategy.clearCounts(stats);
    }

    // Snapshot lists (49, 82): seat links 1 to 6 empty, slot 7 one entry per seat of the largest
    // table (5), slot 9 the list of seats that left.
    public static void initList(Entity snapshot) {
        for (int i = 1; i <= 6; i++) {
            snapshot.slots[i] = null;
        }
        snapshot.slots[7] = new Entity[5];
        snapshot.slots[9] = new Vector(0, 32);
        snapshot.count = 0;
        for (int i = 0; i < 4; i++) {
            BotStrategy.setValue(i, 0, snapshot);
        }
    }

    // An empty entry list (57): count in value 0, entries in slot 4, one per seat of the largest
    // table.
    public static void initNode(Entity list) {
        BotStrategy.setValue(0, 0, list);
        list.slots[4] = new Entity[5];
    }

    // Type 159 holds three links, all empty at first.
    public static void initSpecialNode(Entity node) {
        node.slots[0] = null;
        node.slots[1] = null;
        node.slots[2] = null;
    }

    // The three linked entities of an item queued over a view (slot 0 holds the int values): the
    // view, which its events climb to, in slot 1, the view's soft keys' holders (its slots 10 and
    // 9) in slots 2 and 4. Slot 3 stays empty for the item's loaded
    // view, which initWidget opens there and findTarget and TableLogic.dispatch read. The kind goes
    // to index and the flag to value 0.
    public static void initLinked(Entity first, Entity second, Entity third, byte kind, boolean flag, Entity target) {
        target.slots[1] = first;
        target.slots[2] = second;
        target.slots[4] = third;
        target.index = kind;
        BotStrategy.setValue(0, flag ? 1 : 0, target);
    }

    public static void initLinkedWithOffset(Entity first, Entity second, Entity third, byte kind, boolean flag, int offset, Entity target) {
        initLinked(first, second, third, kind, flag, target);
        BotStrategy.setValue(1, offset, target);
    }

    // Posts the change event -122 along the entity's chain.
    public static void postChange(Entity e) {
        BotStrategy.dispatchAll(e, -122, 0, e);
    }

    // Unhandled events reach the widget's own handler; lists (28, 95) have one.
    public static boolean handleEvent(Entity node, int code, int arg, Entity state) {
        switch (state.mode) {
            case 28:
            case 95:
                return BotStrategy.handleCommand(node, code, arg, state);
            default:
                return false;
        }
    }

    // Takes down the view that a screen's popup (its slot 7) shows in its own slot 7.
    public static void hidePopup(Entity screen) {
        ActionUtil.setParent(null, (Entity) ((Entity) screen.slots[7]).slots[7]);
    }

    // Shows the seat's panel in state 0, the one TableLogic clears on the same condition.
    public static void markSeat(byte seat, Entity view) {
        BotStrategy.changeState((byte) 0, true, ((Entity[]) view.slots[4])[seat]);
    }

    // Whether an item of the screen's list carries the command in its short 7.
    public static boolean matches(short command, Entity screen) {
        Entity list = (Entity) screen.slots[16];
        for (int i = 0; i < TableLogic.getIntAt(1, list); i++) {
            if (TableLogic.getShortAt(7, ((Entity[]) list.slots[6])[i]) == command) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAllowed(int id) {
        return id >= 0;
    }

    // Packs the 14-bit x and y and a 4-bit state as TableLogic.dispatchAction unpacks them.
    public static int packPointer(short x, short y, byte state) {
        return (x & 0x3FFF) << 18 | (y & 0x3FFF) << 4 | state & 0xF;
    }

    public static int pickInRange(int min, int max) {
        return min + BotStrategy.nextRandom(true) % (max - min + 1);
    }

    // Paints e at the origin of dst: leaves draw themselves (66 colour, 147 image, 90 frame, 166
    // text, 37 nothing), everything else paints its children from slot 4 back along slot 0.
    public static void paint(Entity dst, Entity e) {
        switch (e.mode) {
            case 66: {
                short[] rgb = (short[]) e.slots[2];
                int x = dst.phase;
                int y = dst.stage;
                int right = x + e.phase;
                int bottom = y + e.limit;
                if (dst.count == 0) {
                    if (x < dst.limit) x = dst.limit;
                    if (y < dst.index) y = dst.index;
                    if (right > dst.limit + dst.turn) right = dst.limit + dst.turn;
                    if (bottom > dst.index + dst.level) bottom = dst.index + dst.level;
                }
                if (right > x && bottom > y) {
                    ((Graphics) dst.slots[3]).setColor(rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF);
                    BotStrategy.setClip(x, y, right - x, bottom - y, dst);
                    TableLogic.fillRectangle(x, y, right - x, bottom - y, dst);
                }
                return;
            }
            case 147: {
                Entity image = (Entity) e.slots[3];
                if (image != null) {
                    TableLogic.drawTiledRegion(image, image.level, image.count, (short) 0, (short) 0, (short) 0, (short) 0,
                            image.level, image.count, (short) 0, (short) 0, e.phase, e.limit, 0, dst);
                }
                return;
            }
            case 90: {
                Entity atlas = (Entity) e.slots[5];
                if (atlas != null) {
                    TableLogic.drawTile(((int[]) e.slots[4])[0], dst, (short) 0, (short) 0, e.phase, e.limit, false, false,
                            TableLogic.getShortAt(0, e) != 0, TableLogic.getShortAt(1, e) != 0, atlas);
                }
                return;
            }
            case 166: {
                Entity font = (Entity) e.slots[4];
                Text text = (Text) e.slots[5];
                if (font == null || text == null) {
                    return;
                }
                Entity atlas = (Entity) font.slots[0];
                Entity metrics = (Entity) font.slots[1];
                // Stage 0 is one unbroken line; otherwise slot 6 packs each line's start (high
                // half) and last character (low half).
                int[] lines = e.stage != 0 ? (int[]) e.slots[6] : null;
                int lineCount = lines != null ? TableLogic.getShortAt(2, e) : 1;
                short y = 0;
                for (int line = 0; line < lineCount; line++) {
                    int start = 0;
                    int end = getInt(0, e) - 1;
                    if (lines != null) {
                        start = lines[line] >> 16;
                        end = (short) lines[line];
                    }
                    short x = 0;
                    for (int i = start; i <= end; i++) {
                        int glyph = Commands.glyphIndex(TableLogic.translateChar(text.chars[i], i == end, metrics), metrics);
                        if (glyph != 65535) {
                            x = BotStrategy.advanceOffset(atlas, dst, glyph, x, y, i == start, metrics);
                        }
                    }
                    y += getLineHeight(e);
                }
                return;
            }
            case 37:
                return;
            default:
                for (Entity child = (Entity) e.slots[4]; child != null; child = (Entity) child.slots[0]) {
                    TableLogic.paintChild(dst, child);
                }
                return;
        }
    }

    // A key press or repeat (-119) on a screen goes to the list in its slot 16, through the
    // list's own handler (handleEvent); the release goes through BotStrategy.isActionEnabled.
    // Screens of 16 slots or fewer (36, 51, 71, 76, 163) have no such list, and the table screen's
    // slot 16, its board (type 124), takes no keys.
    public static boolean passKeyToList(int key, Entity screen) {
        Entity list = screen.slots.length > 16 ? (Entity) screen.slots[16] : null;
        return list != null && handleEvent(list, -119, key, list);
    }



    // Queues one event of four shorts on the MIDlet; its step() takes them off in order.
    public static void postEvent(short type, short first, short second, short third, texasholdemDeluxe midlet) {
        short[] event = new short[4];
        event[0] = type;
        event[1] = first;
        event[2] = second;
        event[3] = third;
        midlet.events.addElement(event);
    }

    // The chips in pot number pot: the sum of every seat's share in row pot of the seat list's
    // slot 3 matrix (rows are pots, columns are seats; value 2 is the seat count).
    public static int potAmount(int pot, Entity seats) {
        int total = 0;
        for (int seat = 0; seat < BotStrategy.getValue(2, seats); seat++) {
            total += ((int[][]) seats.slots[3])[pot][seat];
        }
        return total;
    }

    // Gives a screen the holders that TableLogic.releaseScreenParts empties when it goes: the
    // seven-entry table of type 140 in slot 8 and the two holders in slots 9 and 10, and the
    // short[2] in slot 13 that a pointer event -116 writes its point to (popups, of 13 slots or
    // fewer, take no pointer events and keep their own slot 10: a label, a second table or a Slot).
    // Slots 9 and 10 hold the widgets of the soft keys, which TableLogic.dispatchAction presses for
    // the actions 6 and 5 that the screen leaves and Commands.showLabel marks: type 120, the holder
    // that the screens' constructors make for slot 2, which passes setActive on to the widget bound
    // in its slot 0 (the messages queued over a screen have their holder in slot 3, setupBase's).
    public static void prepareState(Entity screen) {
        screen.slots[8] = new Entity(140);
        screen.slots[9] = new Entity(120);
        if (screen.slots.length > 13) {
            screen.slots[10] = new Entity(120);
            screen.slots[13] = new short[2];
        }
    }

    // Sets up a seat (types 11 and 27): slot 8 keeps the type-56 record that names its opponent
    // (TableLogic.findIndexOf follows it), slots 1, 2 and 5 get the card bytes and action options
    // of TableLogic.initBuffers, slot 9 the decided action and slot 4 the submitted one
    // (BotStrategy.setSlot), slot 7 a flag and slots 10 to 12 one value per betting round after
    // the flop (ActionUtil.roundIndex, ActionUtil.roundIndex).
    public static void initSeat(Entity record, boolean flag, Entity seat) {
        TableLogic.initBuffers(seat);
        seat.slots[8] = record;
        seat.slots[4] = new Slot();
        seat.slots[7] = new boolean[3];
        seat.slots[9] = new Slot();
        seat.slots[10] = new int[3];
        seat.slots[11] = new int[3];
        seat.slots[12] = new int[3];
        seat.count = (short) (flag ? 1 : 0);
    }

    // A key listed in keys fires the entity as a release would (-125 with argument 0).
    public static boolean processKey(byte key, short[] keys, Entity entity) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                BotStrategy.dispatchAll(entity, -125, 0, entity);
                return true;
            }
        }
        return false;
    }

    // The rank of two hole cards on the scale of 0 (strongest) to 17 that BotStrategy.decideBet
    // turns into a strength (strengthOfRank): the Sklansky groups 1 to 8 spread over it, two
    // apart, so that ranks 2 and below are groups 1 and 2, and every other hand 17. Card bytes hold
    // the rank 0-12 (12 is the ace) in the low nibble and the suit in bits 4-5.
    public static short rankHand(byte[] cards) {
        int first = cards[0] & 0xF;
        int second = cards[1] & 0xF;
        int high = first > second ? first : second;
        int low = first > second ? second : first;
        String ranks = "23456789TJQKA";
        String hand = "" + ranks.charAt(high) + ranks.charAt(low);
        if (high != low) {
            hand += (cards[0] & 0x30) == (cards[1] & 0x30) ? "s" : "o";
        }
        String[] groups = {
            " AA KK QQ JJ AKs ",
            " TT AQs AJs KQs AKo ",
            " 99 JTs QJs KJs ATs AQo ",
            " T9s KQo 88 QTs 98s J9s AJo KTs ",
            " 77 87s Q9s T8s KJo QJo JTo 76s 97s A9s A8s A7s A6s A5s A4s A3s A2s 65s ",
            " 66 ATo 55 86s KTo QTo 54s K9s J8s 75s ",
            " 44 J9o 64s T9o 53s 33 98o 43s 22 K8s K7s K6s K5s K4s K3s K2s T7s Q8s ",
            " 87o A9o Q9o 76o 42s 32s 96s 85s J8o J7s 65o 54o 74s K9o T8o "
        };
        for (int group = 0; group < groups.length; group++) {
            if (groups[group].indexOf(" " + hand + " ") >= 0) {
                return (short) (group * 2);
            }
        }
        return 17;
    }

    // Reads count shorts of a block (type 52 values), each stored as two big-endian bytes.
    public static short[] readBlock(int count, Entity source) {
        short[] values = new short[count];
        for (int i = 0; i < count; i++) {
            values[i] = TableLogic.readShort(source);
        }
        return values;
    }

    // One byte from a reader. Record buffers (types 24 and 154) hold the bytes in slot 1 with the
    // position in value 1, the same layout BotStrategy.writeByte writes. A type-185 stream reads
    // through its own four-byte buffer with TableLogic.readFully; a missing resource (no stream
    // in slot 3) reads as zeros. Any other reader, such as the object loader or a type-75 reader,
    // reads from the stream in its slot 2.
    public static byte readByte(Entity source) {
        switch (source.mode) {
            case 24:
            case 154: {
                int position = BotStrategy.getValue(1, source);
                BotStrategy.setValue(1, position + 1, source);
                return ((byte[]) source.slots[1])[position];
            }
            case 185: {
                if (source.slots[3] == null) {
                    return 0;
                }
                byte[] buffer = (byte[]) source.slots[1];
                TableLogic.readFully(buffer, 0, 1, source);
                return buffer[0];
            }
            default:
                return readByte((Entity) source.slots[2]);
        }
    }

    // A text of length characters (type 35 values), two big-endian bytes each, as a
    // zero-terminated array.
    public static short[] readChars(short length, Entity source) {
        short[] chars = new short[length + 1];
        for (int i = 0; i < length; i++) {
            chars[i] = TableLogic.readShort(source);
        }
        chars[length] = 0;
        return chars;
    }

    // Reads a view record into a freshly built entity: position and size (index, turn, phase,
    // limit) as packed shorts, then every short[] slot element as a packed short, every int[]
    // slot element as an int, and each empty slot as a value of its own (BotStrategy.readValue,
    // which also resolves references to values read before).
    public static void readEntity(Entity source, Entity entity) {
        Commands.copyBase(source, entity);
        for (int i = 0; i < entity.slots.length; i++) {
            Object slot = entity.slots[i];
            if (slot instanceof short[]) {
                short[] values = (short[]) slot;
                for (int k = 0; k < values.length; k++) {
                    values[k] = BotStrategy.readPackedShort(source);
                }
            } else if (slot instanceof int[]) {
                int[] values = (int[]) slot;
                for (int k = 0; k < values.length; k++) {
                    values[k] = Commands.readInt(source);
                }
            } else if (slot == null) {
                entity.slots[i] = BotStrategy.readValue((byte) 0, true, false, source);
            }
        }
    }

    // Tells a view that its bounds changed: it receives the relayout event -107, which walks up
    // its parents until one handles it.
    public static void refresh(Entity view) {
        BotStrategy.dispatchAll(view, -107, 0, view);
    }

    // Discards the saved hand: the hand no longer has anything to save, and the save slot that
    // -90 fills (3 in the alternate mode, else 2) is hidden again, the reverse of the
    // Commands.setInUse(true, seat) that -90 ends with.
    public static void discardSavedHand(Entity hand) {
        int slot = 2;
        if (isAlternateMode((Entity) hand.slots[0])) {
            slot = 3;
        }
        Entity[] stores = (Entity[]) ((Entity) TableLogic.getActiveGame().slots[12]).slots[3];
        Commands.setInUse(false, TableLogic.getChild(slot, stores[0]));
        hand.count = 0;
    }

    // Clears the step the screen has pending (the index byte that BotStrategy.updateState reads).
    public static void resetEntity(Entity screen) {
        screen.index = 0;
    }

    // A flow step leaves with no pending result, as its constructor started it (count -1).
    public static void resetPending(Entity step) {
        step.count = -1;
    }

    // Clears the betting of the table: no bet to call (value 0), values 1 and 3 back to 0, no last
    // raiser or pending actor (slots 2, 3 and 6). Whether the round is closed (count) stays: after
    // the river (TableLogic.computeSidePots) it is, and a new hand opens it (TableLogic.advanceState
    // 15).
    public static void resetRound(Entity table) {
        BotStrategy.setValue(0, 0, table);
        BotStrategy.setValue(1, 0, table);
        BotStrategy.setValue(3, 0, table);
        table.slots[2] = null;
        table.slots[3] = null;
        table.slots[6] = null;
    }

    // Puts a type-186 player state back to how its constructor leaves it.
    public static void resetSeat(Entity state) {
        BotStrategy.setValue(0, -1, state);
        BotStrategy.setValue(1, -1, state);
        BotStrategy.setValue(2, -1, state);
        BotStrategy.setValue(3, -1, state);
        BotStrategy.setValue(4, -1, state);
        BotStrategy.setValue(5, -1, state);
        state.index = 0;
        state.turn = -1;
    }

    // Scrolls the view that a popup (a screen's slot 7) shows in its slot 7 back to its origin.
    public static void resetView(Entity popup) {
        scrollTo((short) 0, (short) 0, (Entity) popup.slots[7]);
    }

    // The local player's seat in the seat list (BotStrategy.getPlayerSeat gives its index).
    public static Entity getLocalSeat(Entity seats) {
        return seatAt(BotStrategy.getPlayerSeat(), seats);
    }

    // Index into a seat's per-round arrays for the table limits after the flop: 5 (flop) gives
    // 0, 7 (turn) 1 and 9 (river) 2.
    public static byte roundIndex(byte limit) {
        return (byte) ((limit - 5) >> 1);
    }

    // Sets a view's scroll offsets (shorts 0 and 1), asking for a redraw when it is attached.
    public static void scrollTo(short x, short y, Entity view) {
        setShortAt(0, x, view);
        setShortAt(1, y, view);
        if (Commands.isShown(view)) {
            markDirty(true, TableLogic.getActiveGame());
        }
    }

    // The seat at seat number index in the seat list's slot 1, through filterSeat as placeEntity
    // seats it; a negative index (no seat) gives null.
    public static Entity seatAt(byte index, Entity seats) {
        if (index < 0) {
            return null;
        }
        return ((Entity[]) seats.slots[1])[TableLogic.filterSeat(index, seats)];
    }

    // The index of seat in the seat list (value 2 entries of slot 1), or -1.
    public static byte seatOf(Entity seat, Entity seats) {
        for (int i = 0; i < BotStrategy.getValue(2, seats); i++) {
            if (((Entity[]) seats.slots[1])[i] == seat) {
                return (byte) i;
            }
        }
        return -1;
    }

    // Highlights the panel of seat and no other (-1 highlights none). With redraw set the game
    // is asked to repaint at once.
    public static void selectSeat(boolean redraw, byte seat, Entity view) {
        Entity[] panels = (Entity[]) view.slots[4];
        for (int i = 0; i < panels.length; i++) {
            setSeatFlag((byte) i, i == seat, view);
        }
        if (redraw) {
            markDirty(true, TableLogic.getActiveGame());
        }
    }

    // Moves a view to the rectangle {x, y, width, height}.
    public static void setBounds(short[] bounds, Entity view) {
        TableLogic.setRect(bounds[0], bounds[1], bounds[2], bounds[3], view);
    }

    // Clips drawing to a rectangle given relative to the context's origin (phase, stage). The
    // context keeps it in absolute coordinates (limit, index, turn, level), as drawSprite and
    // drawTiledRegion read it, and the Graphics gets the same clip.
    public static void setClip(short x, short y, short width, short height, Entity context) {
        context.limit = (short) (x + context.phase);
        context.index = (short) (y + context.stage);
        context.turn = width;
        context.level = height;
        BotStrategy.setClip(context.limit, context.index, width, height, context);
    }

    // Moves an object stream (type 185) to an absolute offset. The stream is split in parts of
    // value 3 bytes; value 0 is the open part and value 2 the position in it. A later part, or an
    // earlier position, reopens the part; the rest is read and dropped so that TableLogic.readFully
    // keeps its accounting.
    public static void seek(int offset, Entity stream) {
        int partSize = BotStrategy.getValue(3, stream);
        int part = 0;
        int within = offset;
        if (partSize > 0) {
            part = offset / partSize;
            within = offset - part * partSize;
        }
        if (part != BotStrategy.getValue(0, stream) || within < BotStrategy.getValue(2, stream)) {
            TableLogic.closeStream(stream);
            BotStrategy.setValue(0, part, stream);
            BotStrategy.openResource(part, stream);
        }
        int skip = within - BotStrategy.getValue(2, stream);
        if (skip > 0) {
            TableLogic.readFully(new byte[skip], 0, skip, stream);
        }
    }

    // Caches the locale id (TableLogic.localeId); 0 makes BotStrategy.getLocale work it out again.
    public static void setLocaleId(int id) {
        TableLogic.localeId = (short) id;
    }

    // Moves a view under a new parent. A view keeps its parent in slot 1; a parent lists its
    // children from slot 3 (first) to slot 4 (last), each child's slot 0 pointing at the one
    // before it (the list that BotStrategy.detachNode unlinks). A null parent only detaches.
    public static void setParent(Entity parent, Entity view) {
        Entity old = (Entity) view.slots[1];
        if (old != null) {
            BotStrategy.detachNode(view, old);
            view.slots[1] = null;
        }
        if (parent != null) {
            view.slots[1] = parent;
            view.slots[0] = parent.slots[4];
            if (parent.slots[3] == null) {
                parent.slots[3] = view;
            }
            parent.slots[4] = view;
            if (Commands.isShown(view)) {
                markDirty(true, TableLogic.getActiveGame());
            }
        }
    }

    // Slot 1 of a channel holds the clip it plays.
    public static void bindClip(Entity clip, Entity channel) {
        channel.slots[1] = clip;
    }

    // Highlights or clears the panel of one seat.
    public static void setSeatFlag(byte seat, boolean on, Entity view) {
        BotStrategy.setSelected(on, ((Entity[]) view.slots[4])[seat]);
    }

    // The short at index in the short array of slot 2.
    public static void setShortAt(int index, short value, Entity entity) {
        ((short[]) entity.slots[2])[index] = value;
    }

    // The object a timer node (type 75) acts on, kept in slot 4.
    public static void setTarget(Entity target, Entity timer) {
        timer.slots[4] = target;
    }

    // Keeps a settled session result: the record is written and stored, as at the end of a
    // session.
    public static void settle(Entity record) {
        TableLogic.saveResult(record);
        TableLogic.store(record);
    }

    // Fills slot 18 of a screen with count items taken from the layout's children first to
    // end - 1 and hangs them under the list; the flag enables them.
    public static void setupRange(int count, int end, int first, Entity layout, Entity list, boolean enabled, Entity screen) {
        Entity[] items = new Entity[count];
        int filled = 0;
        for (int id = first; id < end && filled < count; id++) {
            Entity item = (Entity) Commands.findChild(id, layout);
            setParent(list, item);
            Commands.setEnabled(enabled, item);
            items[filled] = item;
            filled++;
        }
        screen.slots[18] = items;
    }

    // A seat panel's label (type 166) is drawn in the font that TableLogic.showPanel gives it
    // (slot 4, where paint reads it): the view's highlight font for the seat whose turn it is.
    public static void setFont(Entity font, Entity label) {
        label.slots[4] = font;
    }

    // Shows the amount (the chips TableLogic.showPanel is given) as the panel's text.
    public static void showAmount(int amount, Entity panel) {
        TableLogic.setLabelText(new Text(amount), (Entity) panel.slots[13]);
    }

    // Whether moving through a list passes over disabled items (short 5).
    public static boolean skipsDisabled(Entity list) {
        return TableLogic.getShortAt(5, list) != 0;
    }

    // Puts the indicator on the timer list in the root state's slot 8, which ticks it.
    public static void startIndicator(Entity indicator) {
        Vector timers = (Vector) TableLogic.rootState.slots[8];
        if (!timers.contains(indicator)) {
            timers.addElement(indicator);
        }
    }

    // Runs the player state's current step (slot 6).
    public static void runCurrentStep(Entity state) {
        TableLogic.runOpcode((Entity) state.slots[6]);
    }

    // A copy of the entity's short rectangle in slot 2.
    public static short[] toShortArray(Entity entity) {
        short[] source = (short[]) entity.slots[2];
        short[] copy = new short[source.length];
        System.arraycopy(source, 0, copy, 0, source.length);
        return copy;
    }

    // Issues a command code to the game's command handler, as a menu item does; a code that it
    // doesn't take (the level screen's 29) is a stage of the view, which runs as -82 runs it.
    public static boolean trigger(int code, Entity view) {
        if (!BotStrategy.handleCommand(code, (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[2])) {
            TableLogic.setFlagByte((byte) code, view);
            BotStrategy.updateState(view);
        }
        return true;
    }

    // The part of a seat (types 11, 27, 145) that is saved: values 0 to 5, the state in limit,
    // and the two card pairs of slots 1 and 2.
    public static void writeCommon(Entity out, Entity seat) {
        for (int i = 0; i < 6; i++) {
            Commands.writeInt(BotStrategy.getValue(i, seat), out);
        }
        BotStrategy.writeByte((byte) seat.limit, out);
        for (int i = 0; i < 2; i++) {
            BotStrategy.writeByte(((byte[]) seat.slots[1])[i], out);
        }
        for (int i = 0; i < 2; i++) {
            BotStrategy.writeByte(((byte[]) seat.slots[2])[i], out);
        }
    }

    // Saves the int, short and boolean arrays in the slots, in slot order, then count and level,
    // as readGeneric reads them; the level through TableLogic.getLevelOf, which a mode-1 entry (the
    // game data's slot 16) takes from the language.
    public static void writeGeneric(Entity out, Entity entity) {
        for (int i = 0; i < entity.slots.length; i++) {
            Object slot = entity.slots[i];
            if (slot instanceof int[]) {
                for (int k = 0; k < ((int[]) slot).length; k++) {
                    Commands.writeInt(((int[]) slot)[k], out);
                }
            } else if (slot instanceof short[]) {
                for (int k = 0; k < ((short[]) slot).length; k++) {
                    TableLogic.writeShort(((short[]) slot)[k], out);
                }
            } else if (slot instanceof boolean[]) {
                for (int k = 0; k < ((boolean[]) slot).length; k++) {
                    BotStrategy.writeBoolean(((boolean[]) slot)[k], out);
                }
            }
        }
        TableLogic.writeShort(entity.count, out);
        TableLogic.writeShort(TableLogic.getLevelOf(entity), out);
    }

    // The value of the application property named by key (the MG_BUYURI_ and MG_CATURI_ keys of
    // the store links).
    public static Text copyProperty(Text key) {
        return new Text(getProperty(key));
    }

    // Copies the text of source into target, which gets an array of its own (the array source
    // holds is not shared).
    public static void copyTo(Text source, Text target) {
        BotStrategy.setChars(source.chars, 0, BotStrategy.zeroTerminatedLength(source.chars), target);
    }

    // Sends the event code with its argument about source to target, whose handlers, and then
    // its parents', get it in turn.
    public static void dispatch(Entity target, int code, int arg, int action, Entity source) {
        BotStrategy.dispatchAll(source, code, arg, target);
    }

    // Opens object id of the game library through the resource manager (type 94: the library in
    // slot 0, one handle per object in the Entity[] of slot 1, read with the low 15 bits of id as
    // TableLogic.getChildAt does). An object that is not open is read at once: its record (type
    // 75) takes the library and the object number, and TableLogic.restoreState reads it. The
    // handle keeps the record in slot 1 (where callers read the values) until Commands.release
    // or BotStrategy.release drops it, and stays in the cache until Commands.unload.
    public static Entity openResource(int id, Entity context, int flags, Entity manager) {
        int index = TableLogic.getFlagBits(id, 32767, 0);
        Entity handle = TableLogic.getChildAt(id, manager);
        if (handle == null) {
            handle = new Entity(8);
            ((Entity[]) manager.slots[1])[index] = handle;
        }
        if (handle.slots[1] == null) {
            Entity record = new Entity(75);
            record.slots[1] = manager.slots[0];
            record.level = (short) index;
            record.count = 1;
            TableLogic.restoreState(record);
            handle.slots[1] = record;
        }
        return handle;
    }

    // What happens to a key the screen did not list: a screen that lets keys through (pass) keeps
    // it when it has a list to take it (target) or a widget bound to its holder (region).
    public static boolean processDefaultKey(boolean pass, Entity region, Entity target, boolean busy, boolean locked,
            int first, int second) {
        if (!pass) {
            return false;
        }
        return target != null || (region != null && region.slots[0] != null);
    }

    // Sets the play state's flag in limit, the one the award steps (modes 117 and 5) clear and
    // BotStrategy.setFlagAndCheck sets.
    public static void setLimit(Entity state) {
        state.limit = 1;
    }

}
