import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
/**
 * Static helpers for building and driving entities; every method takes the entity it works on
 * last.
 */
public final class Commands {

    // Sets the type code and makes the slots, with a short[shortCount] in slots[shortSlot] and an
    // int[intCount] in slots[intSlot] (a count of 0 with slot -1 makes none). The third pair is
    // always (0, -1) and makes nothing.
    public static void init(short type, int slotCount, int shortCount, int shortSlot, int intCount,
            int intSlot, int extraCount, int extraSlot, Entity entity) {
        entity.mode = type;
        entity.slots = new Object[slotCount];
        if (shortSlot >= 0) {
            entity.slots[shortSlot] = new short[shortCount];
        }
        if (intSlot >= 0) {
            entity.slots[intSlot] = new int[intCount];
        }
    }


    public static void activate(Entity widget) {
        TableLogic.setActive(true, widget);
    }

    // The statistics record keeps its counters in the int[9] of slot 4 (see clearCounts).
    public static void addCounter(byte counter, int delta, Entity stats) {
        ((int[]) stats.slots[4])[counter] += delta;
    }

    // Adds to one of the 24 statistics in slot 3, through the clamped, lock-aware setter.
    public static void addToStat(byte stat, int delta, Entity stats) {
        TableLogic.setClampedValue(stat, ((int[]) stats.slots[3])[stat] + delta, stats);
    }

    public static void applyCount(int count, Entity entity) {
        entity.count = (short) count;
    }

    // A bet can take no more than the player holds: chips (value 2) plus what it has already put
    // in this round (value 1).
    public static void capBet(Slot action, Entity player) {
        int most = BotStrategy.getValue(1, player) + BotStrategy.getValue(2, player);
        if (action.amount > most) {
            action.amount = most;
        }
    }

    // Adds an entity to the round's list in slot 9, the list writeSnapshot saves and readState
    // restores.
    public static void attach(Entity entity, Entity round) {
        ((Vector) round.slots[9]).addElement(entity);
    }

    public static void bindEntry(Entity previous, Entity entry, Entity holder) {
        if (previous != entry) {
            holder.slots[2] = entry;
        }
    }

    // Moves the list's marker widget onto the item.
    public static void bindTo(Entity item, boolean flag, Entity marker) {
        ActionUtil.setParent(item, marker);
    }

    // The allocated length of a layout's int array, as opposed to the used size in value 1.
    public static int capacity(Entity layout) {
        return ((int[]) layout.slots[1]).length;
    }

    // A step event takes actions only while it waits without a timer (count -1, see setStepDelay),
    // as step 115 waits on its message 18: the action ends the wait, and the step goes on from the
    // next tick.
    public static boolean checkAction(int action, Entity event) {
        if (event.count != -1) {
            return false;
        }
        BotStrategy.setStepDelay(0, event);
        return true;
    }

    // True when the object's reader has no stream to read from, which parks restoreState in state 2.
    public static boolean hasNoStream(Entity object) {
        return ((Entity) object.slots[2]).slots[3] == null;
    }

    public static void clear(Entity node) {
        node.slots[10] = null;
    }

    public static void removeAt(int index, ByteBuffer buffer) {
        System.arraycopy(buffer.bytes, index + 1, buffer.bytes, index, buffer.size - index - 1);
        buffer.size--;
    }

    // Empties entry index of a holder (type 120 keeps no ints: its child is in slot 0).
    public static void clearEntry(int index, Entity entity) {
        entity.slots[index] = null;
    }

    public static void clearItems(Entity evaluator) {
        evaluator.slots[1] = null;
        evaluator.slots[2] = null;
        evaluator.slots[3] = null;
        evaluator.slots[4] = null;
        evaluator.slots[5] = null;
        evaluator.slots[6] = null;
    }

    // Value 1 holds the id picked by placeEntity; -1 means none yet.
    public static void clearPick(Entity seats) {
        BotStrategy.setValue(1, -1, seats);
    }

    public static void clearSelection(Entity list) {
        if (list.slots[15] != null) {
            TableLogic.setActive(false, (Entity) list.slots[15]);
        }
        if (list.slots[2] != null) {
            TableLogic.setActive(false, (Entity) list.slots[2]);
        }
    }

    // True when the point, in the parent's coordinates, lies inside the entity's box: x at index,
    // y at turn, width in phase and height in limit, as paintChild places it.
    public static boolean contains(short x, short y, Entity entity) {
        return x >= entity.index && x < entity.index + entity.phase
                && y >= entity.turn && y < entity.turn + entity.limit;
    }

    // Reads the part every widget record starts with: x, y, width and height as packed shorts.
    public static void copyBase(Entity in, Entity widget) {
        widget.index = BotStrategy.readPackedShort(in);
        widget.turn = BotStrategy.readPackedShort(in);
        widget.phase = BotStrategy.readPackedShort(in);
        widget.limit = BotStrategy.readPackedShort(in);
    }

    public static int[] copyOf(int[] values) {
        int[] copy = new int[values.length];
        System.arraycopy(values, 0, copy, 0, values.length);
        return copy;
    }

    // The seats in use among the first value-2 entries of slot 1.
    public static int countEntries(Entity seats) {
        int count = 0;
        for (int i = 0; i < BotStrategy.getValue(2, seats); i++) {
            if (((Entity[]) seats.slots[1])[i] != null) {
                count++;
            }
        }
        return count;
    }

    // A range is a type 60 pair entity.
    public static Entity createRange(short capacity, short increment) {
        return new Entity(capacity, increment, 60);
    }

    // The sprite for an opponent: its own id unless another card (value 0) already shows it, in
    // which case the next free number.
    public static int pickStyle(int id, Entity[] cards) {
        int sprite = id;
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null && BotStrategy.getValue(0, cards[i]) == sprite) {
                sprite++;
                i = -1;
            }
        }
        return sprite;
    }

    // Takes the entity off the root state's list of running entities (slot 8).
    public static void detach(Entity entity) {
        ((Vector) TableLogic.rootState.slots[8]).removeElement(entity);
    }

    // Shows next in the screen holder in place of current, at once: the view on the holder's layer
    // (slot 4, whose events go to the holder) comes down, and a screen's view, the root widget that
    // its loaded record (slot 6) holds first, goes up on it in slot 12, where the screen's release
    // takes it down; the layer, the size of the screen, hangs under the game once. A screen that
    // comes up without the holders that initWidget gives it (slot 8), as those that -101 puts on
    // the view stack do, is first set up as openScreen sets up the screen it opens. An item queued
    // over a view (a message or dialog, whose view in slot 1 has this holder) shows the root
    // widget of its own loaded record (slot 3) in its slot 7, as release takes it down, and is the
    // popup of that view, kept in the view's slot 7. With nothing next the layer comes off the
    // game. An item that goes, replaced by the next or with nothing next, is taken out of its
    // view's slot 7 (where the next popup of that view is already kept) and is let go once the
    // next is shown, its own view already down: items of one kind share the widgets of their
    // gamelib view, whose record the release frees.
    public static void dispatch(Entity next, Entity current, Entity holder) {
        Entity layer = (Entity) holder.slots[4];
        if (layer.slots[3] != null) {
            ActionUtil.setParent(null, (Entity) layer.slots[3]);
        }
        holder.slots[0] = next;
        if (next != null && next.slots.length > 12 && next.slots[8] == null) {
            BotStrategy.initWidget(next);
            TableLogic.dispatch(next);
        }
        boolean item = next != null && next.slots[1] != null && ((Entity) next.slots[1]).slots[3] == holder;
        if (item) {
            next.slots[7] = (Entity) findChild(0, (Entity) ((Entity) next.slots[3]).slots[1]);
            ActionUtil.setParent(layer, (Entity) next.slots[7]);
            ((Entity) next.slots[1]).slots[7] = next;
            // The soft keys of the view press the item's widgets while it is shown (the holders'
            // slot 0): the left one and FIRE its target, the right one a dialog's slot 11.
            TableLogic.linkParent(TableLogic.findTarget(next), (Entity) next.slots[2]);
            TableLogic.linkParent(next.mode == 33 ? (Entity) next.slots[11] : null, (Entity) next.slots[4]);
        }
        if (next != null && next.slots.length > 12 && next.slots[6] != null) {
            next.slots[12] = (Entity) findChild(0, (Entity) next.slots[6]);
            if (next.slots[12] != null) {
                ActionUtil.setParent(layer, (Entity) next.slots[12]);
            }
        }
        if (next == null) {
            ActionUtil.setParent(null, layer);
        } else if (layer.slots[1] == null && layer.slots[3] != null) {
            ActionUtil.setBounds(ActionUtil.getBounds(TableLogic.paintContext), layer);
            ActionUtil.setParent(TableLogic.getActiveGame(), layer);
        }
        if (current != null && current != next && current.slots[1] != null
                && ((Entity) current.slots[1]).slots[3] == holder) {
            current.slots[7] = null;
            if (((Entity) current.slots[1]).slots[7] == current) {
                ((Entity) current.slots[1]).slots[7] = null;
            }
            if (!item) {
                TableLogic.linkParent(null, (Entity) current.slots[2]);
                TableLogic.linkParent(null, (Entity) current.slots[4]);
            }
            BotStrategy.release(current);
        }
        // A screen that comes up takes the keys: its list (slot 16), and where its values keep the
        // list's selection (value 8) the item advanceSelection selects there; the table screen,
        // whose slot 16 is the board, and a screen without a list take them themselves.
        if (next != null && !item && next.slots.length > 12) {
            Entity list = next.mode != 3 && next.slots.length > 16 ? (Entity) next.slots[16] : null;
            ActionUtil.focus(list != null ? list : next);
            if (list != null && ((int[]) next.slots[0]).length > 8) {
                TableLogic.advanceSelection(next);
            }
        }
    }

    // Sets up a message widget (TableLogic.dispatch, as openScreen sets up a screen) and passes it
    // to the owner's screen holder (slot 3): shown at once, or through showOrHold, which keeps
    // it waiting while the holder is busy.
    public static void enqueue(Entity item, boolean atOnce, Entity owner) {
        Entity holder = (Entity) owner.slots[3];
        TableLogic.dispatch(item);
        if (atOnce) {
            dispatch(item, (Entity) holder.slots[0], holder);
        } else {
            TableLogic.showOrHold(item, holder);
        }
    }

    public static void exitApp(texasholdemDeluxe midlet) {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    // No child was hit, so the entity itself is the one at the point.
    public static Entity findAt(short x, short y, Entity entity) {
        return entity;
    }

    public static int findByteIn(byte value, ByteBuffer buffer) {
        for (int i = 0; i < buffer.size; i++) {
            if (buffer.bytes[i] == value) {
                return i;
            }
        }
        return -1;
    }

    // Entry index of a loaded object record (its values in slot 4, see restoreState). A negative
    // index counts from the end: values only refer back to earlier ones, so the root widget that
    // holds the others is stored last and -1 reaches it.
    public static Object findChild(int index, Entity object) {
        Object[] entries = (Object[]) object.slots[4];
        if (index < 0) {
            index += entries.length;
        }
        return entries[index];
    }

    // Ends a record session made by Entity(name, kind, size) (type 24), whose buffer is slot 1 with
    // the position in value 1, as writeByte uses it. A writer (kind 1, in value 0) stores the bytes
    // written as record 1 of the store loadNamed opened in slot 3; both close the store and let go
    // of the buffer.
    public static void finish(Entity record) {
        RecordStore store = (RecordStore) record.slots[3];
        try {
            if (BotStrategy.getValue(0, record) == 1) {
                byte[] data = (byte[]) record.slots[1];
                int length = BotStrategy.getValue(1, record);
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, length);
                } else {
                    store.setRecord(1, data, 0, length);
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
        record.slots[1] = null;
        record.slots[3] = null;
    }

    public static void freeSlot(byte slot, Entity pool) {
        ((Entity[]) pool.slots[1])[slot] = null;
    }

    // What a byte block (type 154) takes in a record store after its length: its bytes and its
    // in-use byte, as ActionUtil.addChild writes them.
    public static int getBaseSize(Entity entity) {
        return BotStrategy.getValue(0, entity) + 1;
    }

    // The flush check of evaluateHand: a suit bucket (slot 6) with five or more cards gives type 5
    // with its five highest cards, which also go to slot 1. The suit is left in level for the
    // straight flush test.
    public static int flushValue(Entity hand) {
        for (byte suit = 0; suit < 4; suit++) {
            ByteBuffer cards = ((ByteBuffer[]) hand.slots[6])[suit];
            if (cards.size >= 5) {
                hand.level = suit;
                int value = 5;
                for (int pos = 0; pos < 5; pos++) {
                    ((byte[]) hand.slots[1])[pos] = cards.bytes[pos];
                    value = BotStrategy.setNibble(cards.bytes[pos], pos, value);
                }
                return value;
            }
        }
        return 0;
    }

    public static byte[] getBytes(Entity block) {
        return (byte[]) block.slots[0];
    }



    // Value index of a loaded resource object: its entries sit in the Object[] of slots[4].
    public static Object getItem(int index, Entity object) {
        return ((Object[]) object.slots[4])[index];
    }

    // List items are kept in the Entity[] of slots[6]; int 1 counts them and int 2 is the selection.
    public static Entity getEntry(int index, Entity list) {
        return ((Entity[]) list.slots[6])[index];
    }

    public static Entity getFirstItem(Entity list) {
        return getEntry(0, list);
    }

    public static Entity getSelectedItem(Entity list) {
        return getEntry(TableLogic.getIntAt(2, list), list);
    }

    // Inserts at index, moving the later items up by one and growing the array when it is full;
    // the item goes into the list's viewport (its last child), so that it is shown while listed.
    public static void insertItem(Entity list, Entity item, int index) {
        int count = TableLogic.getIntAt(1, list);
        Entity[] items = (Entity[]) list.slots[6];
        if (items == null || items.length <= count) {
            Entity[] grown = new Entity[count + 1];
            if (items != null) {
                System.arraycopy(items, 0, grown, 0, count);
            }
            items = grown;
            list.slots[6] = items;
            TableLogic.setIntAt(0, items.length, list);
        }
        System.arraycopy(items, index, items, index + 1, count - index);
        items[index] = item;
        TableLogic.setIntAt(1, count + 1, list);
        ActionUtil.setParent((Entity) list.slots[4], item);
    }

    // Selects entry index the way a key bound to it does, focusing it when focus is set.
    public static void markEntry(int index, boolean focus, Entity list) {
        BotStrategy.selectSlot(index, focus, true, true, list);
    }

    // Flag 2 marks an item that can take the selection.
    public static boolean isSelectable(Entity item) {
        return TableLogic.getShortAt(2, item) != 0;
    }

    // A view is shown while its slot-1 parent chain reaches the active game.
    public static boolean isShown(Entity view) {
        return TableLogic.isAncestor(view, TableLogic.getActiveGame());
    }

    // Children run from the head in slots[3] to the tail in slots[4], and each child keeps only
    // its previous sibling in slots[0], so the next one is found by walking back from the tail.
    public static Entity nextSibling(Entity child, Entity parent) {
        Entity next = (Entity) parent.slots[4];
        if (next == child) {
            return null;
        }
        while (next != null && (Entity) next.slots[0] != child) {
            next = (Entity) next.slots[0];
        }
        return next;
    }

    public static void notifyChildren(Entity view) {
        for (Entity child = (Entity) view.slots[3]; child != null; child = nextSibling(child, view)) {
            ActionUtil.refresh(child);
        }
    }

    // Asks for a repaint of the active game.
    public static void invalidate(Entity view) {
        ActionUtil.markDirty(true, TableLogic.getActiveGame());
    }

    public static void notifyChange() {
        ActionUtil.markDirty(true, TableLogic.getActiveGame());
    }

    public static void refresh(Entity view) {
        ActionUtil.refresh(view);
        invalidate(view);
    }

    // The screen point is inside the box of the view, placed by its ancestors' positions less
    // their scroll offsets.
    public static boolean containsPoint(Entity view, short[] point) {
        int x = view.index;
        int y = view.turn;
        for (Entity parent = (Entity) view.slots[1]; parent != null; parent = (Entity) parent.slots[1]) {
            x += parent.index - TableLogic.getShortAt(0, parent);
            y += parent.turn - TableLogic.getShortAt(1, parent);
        }
        return point[0] >= x && point[0] < x + view.phase && point[1] >= y && point[1] < y + view.limit;
    }

    // Another slot of the node holds the same child, so that holder releases it.
    public static boolean isShared(Entity child, Entity node) {
        int holders = 0;
        for (int i = 0; i < node.slots.length; i++) {
            if (node.slots[i] == child) {
                holders++;
            }
        }
        return holders > 1;
    }

    public static Text getText(Entity item) {
        return (Text) item.slots[0];
    }

    public static Entity getRegion(Entity view) {
        return (Entity) view.slots[2];
    }

    // Glyph rows are eight shorts wide with the character in field 0; 65535 means no glyph.
    public static int glyphIndex(short ch, Entity font) {
        short[] glyphs = (short[]) font.slots[2];
        for (int row = 0; row < glyphs.length >> 3; row++) {
            if (TableLogic.cellValue(row, 0, glyphs) == ch) {
                return row;
            }
        }
        return 65535;
    }

    // Deletes count characters at start; the rest of the text and its 0 move down.
    public static void removeChars(int start, int count, Text text) {
        int length = BotStrategy.zeroTerminatedLength(text.chars);
        System.arraycopy(text.chars, start + count, text.chars, start, length - start - count);
        text.chars[length - count] = 0;
    }

    // An empty value or the literal NULL stands for a missing property.
    public static boolean isValid(Text value, Entity owner) {
        return value.chars[0] != 0 && !BotStrategy.sameText(BotStrategy.fromString("NULL"), value);
    }

    // Each char gives two bytes, high byte first.
    public static void putString(String text, byte[] bytes, int offset) {
        for (int i = 0; i < text.length(); i++) {
            bytes[offset + 2 * i] = (byte) (text.charAt(i) >> 8);
            bytes[offset + 2 * i + 1] = (byte) text.charAt(i);
        }
    }

    // Both ends are included.
    public static short randomBetween(short low, short high) {
        return (short) (low + BotStrategy.nextRandom(true) % (high - low + 1));
    }

    // The opponent id that follows the pool of the padding level that the -86 deal shuffles (base
    // to base + count - 1), so that it is none of the pool's ids: at padding 4 of game type 2 the
    // last ids of the pool and this one are 18 to 21, the opponents of game type 3.
    public static int pickOpponent(int padding, int pot) {
        int base;
        switch (padding) {
            case 1:
                base = 2;
                break;
            case 2:
                base = 5;
                break;
            case 3:
                base = 8;
                break;
            case 4:
                base = 12;
                break;
            default:
                base = 0;
                break;
        }
        return base + (pot == 1 ? 6 : 9);
    }

    // An int, high byte first. The chunked file reads its header straight from the stream, outside
    // the part accounting (the caller adds the 8 bytes itself); other readers go through readByte.
    public static int readInt(Entity source) {
        int value = 0;
        if (source.mode == 185) {
            try {
                InputStream in = (InputStream) source.slots[3];
                for (int i = 0; i < 4; i++) {
                    value = value << 8 | in.read() & 0xFF;
                }
            } catch (IOException e) {
            }
            return value;
        }
        for (int i = 0; i < 4; i++) {
            value = value << 8 | ActionUtil.readByte(source) & 0xFF;
        }
        return value;
    }

    public static boolean readBoolean(Entity source) {
        return ActionUtil.readByte(source) != 0;
    }

    public static void readShorts(Entity source, short[] values) {
        for (int i = 0; i < values.length; i++) {
            values[i] = TableLogic.readShort(source);
        }
    }

    // Opens the record store for reading (kind 0) or writing (kind 1). The bytes are in slots[1],
    // value 1 is the position and values 2 and 3 the end, as TableLogic.writeBytes keeps them;
    // slots[2] holds the name and slots[3] the open store.
    public static void loadNamed(Text name, byte kind, int size, boolean create, Entity record) {
        record.slots[2] = new Text(name);
        BotStrategy.setValue(0, kind, record);
        BotStrategy.setValue(1, 0, record);
        BotStrategy.setValue(2, 0, record);
        BotStrategy.setValue(3, 0, record);
        record.slots[1] = new byte[size];
        try {
            RecordStore store = RecordStore.openRecordStore(
                    TableLogic.readChars(name, 0, BotStrategy.zeroTerminatedLength(name.chars)), create);
            record.slots[3] = store;
            if (kind == 0 && store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);
                record.slots[1] = data;
                BotStrategy.setValue(2, data.length, record);
                BotStrategy.setValue(3, data.length, record);
            }
        } catch (Exception e) {
            record.slots[3] = null;
        }
    }

    // A tokenizer over text: slots[2] holds the text, slots[1] the separator and value 0 the
    // cursor; a nonzero count makes every separator end a token, so runs give empty tokens.
    public static void initTokenizer(Text text, Text separator, boolean everySeparator, Entity reader) {
        reader.slots[2] = text;
        reader.slots[1] = separator;
        BotStrategy.setValue(0, 0, reader);
        reader.count = (short) (everySeparator ? 1 : 0);
    }

    // Players of type 27 are the one at the device; type 11 are the computer players.
    public static boolean isLocal(Entity player) {
        return player.mode == 27;
    }

    // A seat whose status is 0 holds nobody, as TableLogic.countSeated counts them.
    public static boolean isEmptySeat(Entity seat) {
        return ActionUtil.getStatus(seat) == 0;
    }

    // Value 3 of the hand is the number of pots, so more than one means side pots.
    public static boolean hasSidePots(Entity hand) {
        return BotStrategy.getValue(3, hand) > 1;
    }

    public static boolean hasSeat(Entity player) {
        return TableLogic.findIndexOf(player) >= 0;
    }

    public static boolean hasPendingAction(Entity node) {
        return node.count != 0;
    }

    // Value 2 of the record; 6 means no result is waiting.
    public static int getSlotState(Entity record) {
        return BotStrategy.getValue(2, record);
    }

    // Value 5 of the settings is the highest level index.
    public static int maxLevel(Entity settings) {
        return BotStrategy.getValue(5, settings);
    }

    // The next seat after seat that is still at the table (status other than 0), wrapping: the
    // walk of TableLogic.findLastActive takes countSeated of them, one fewer than the seats at the
    // table, and would otherwise spend its steps on seats that are out.
    public static Entity pickSeat(Entity seat, Entity hand) {
        Entity next = seatAfter(seat, hand);
        while (ActionUtil.getStatus(next) == 0 && next != seat) {
            next = seatAfter(next, hand);
        }
        return next;
    }

    public static void resetSeats(Entity hand) {
        for (int i = 0; i < BotStrategy.getValue(2, hand); i++) {
            TableLogic.resetState(((Entity[]) hand.slots[1])[i]);
        }
    }

    public static void markInPlay(Entity hand) {
        hand.count = 1;
    }

    // Award flags: slots[1] holds those earned and slots[2] those whose notice is still due.
    public static void markEvent(byte award, Entity stats) {
        if (!((boolean[]) stats.slots[1])[award]) {
            ((boolean[]) stats.slots[2])[award] = true;
        }
    }

    // Queues a notice with this code on the view, as TableLogic.queueAction builds them.
    public static void queueNotice(byte code, Entity view) {
        enqueue(new Entity(view, (Entity) view.slots[10], (Entity) view.slots[9], code, 23), false, view);
    }

    public static void postEvent(byte code, Entity view) {
        BotStrategy.dispatch(view, code, 0, view);
    }

    // The visibility, focus, press and change events alter what the screen shows, so the game is
    // repainted (re-dispatching them here would come back to the same handler without end).
    public static void requestRepaint(Entity view, Entity source, int code, int arg) {
        ActionUtil.markDirty(true, TableLogic.getActiveGame());
    }

    public static void openScreen(Entity item, Entity data) {
        BotStrategy.initWidget(item);
        TableLogic.dispatch(item);
        BotStrategy.linkNode(item, data);
        TableLogic.showOrHold(item, (Entity) data.slots[1]);
    }

    // Builds what a new entity needs: the game data (157) gets its record, settings, statistics and
    // one-time flags in the slots TableLogic.renew renews, type 4 its parent list, and a
    // hand a new board.
    public static void prepare(Entity entity) {
        switch (entity.mode) {
            case 157:
                entity.slots[1] = new Entity(96);
                entity.slots[8] = new Entity(160);
                entity.slots[17] = new Entity(40);
                entity.slots[18] = new Entity(181);
                entity.slots[7] = new Entity(35);
                entity.slots[10] = new Entity(101);
                entity.slots[11] = new Entity(172);
                entity.slots[12] = new Entity(19);
                entity.slots[16] = new Entity(1);
                // The table background widget: the start loads it once the resource manager is
                // there.
                entity.slots[9] = new Entity(81);
                // The hand: the settings in slot 0; a new table fills slots 1 and 2 through
                // prepare.
                Entity hand = new Entity(159);
                hand.slots[0] = entity.slots[8];
                entity.slots[5] = hand;
                return;
            case 4:
                // The list that BotStrategy.linkNode appends it to: the type-88 entry that the
                // root state's type-54 entity keeps (head, tail and count).
                entity.slots[0] = ((Entity[]) ((Entity) TableLogic.rootState.slots[6]).slots[1])[0];
                return;
            default:
                entity.slots[1] = new Entity(186);
                entity.slots[2] = new Entity(82);
                // A hand in play, which -90 saves.
                markInPlay(entity);
                return;
        }
    }

    public static void reset(Entity view) {
        BotStrategy.initWidgetFields(view);
        view.owner = -1;
    }

    // Marks the entry changed (1) or unchanged (0); only changed entries are written back.
    public static void setChanged(boolean changed, Entity entry) {
        entry.count = (short) (changed ? 1 : 0);
    }

    public static void resetInput(Entity entity) {
        entity.count = 0;
    }

    // Only statistics (type 40) have the counters that clearCounts clears; the round's blinds
    // (type 70) that the end of a hand also hands here keep theirs.
    public static void resetNode(Entity node) {
        if (node.mode == 40) {
            BotStrategy.clearCounts(node);
        }
    }

    // Lets go of a part of the table view as release does with the view's slots 16, 24 and 26: the
    // board (type 124) through release, the seat panels' list (57) and the seat links (159)
    // through clearState.
    public static void releaseResource(Entity part) {
        if (part.mode == 124) {
            BotStrategy.release(part);
        } else {
            BotStrategy.clearState(part);
        }
    }

    // What an item queued over a view (a message or dialog) lets go of: its shown view (slot 7)
    // comes down and its loaded record (slot 3) is freed.
    public static void releaseBase(Entity node) {
        if (node.slots[7] != null) {
            ActionUtil.setParent(null, (Entity) node.slots[7]);
            node.slots[7] = null;
        }
        if (node.slots[3] != null) {
            BotStrategy.release((Entity) node.slots[3]);
            node.slots[3] = null;
        }
    }

    // Drops the loaded object of an opened resource.
    public static void release(Entity resource) {
        resource.slots[1] = null;
    }

    // Takes item out of the list (items in slots[1], indexed by sound id, as
    // TableLogic.playMusic reads them): its entry is emptied and the others keep their ids.
    public static void remove(Entity item, Entity list) {
        Entity[] items = (Entity[]) list.slots[1];
        for (int i = 0; i < items.length; i++) {
            if (items[i] == item) {
                items[i] = null;
            }
        }
    }



    // The 14-bit x and y unpacked from a -117/-116/-115 event, in that order.
    public static short[] makePoint(short x, short y) {
        short[] point = new short[2];
        point[0] = x;
        point[1] = y;
        return point;
    }

    // The layout array {w, h, x} becomes the paint context's values and clip rectangle.
    public static void setupPaint(int[] values) {
        TableLogic.setupValuesAndBounds(values, TableLogic.paintContext);
    }

    // Scrolls container just far enough to bring item into view, aligned to its end when
    // moving forward and to its start otherwise.
    public static void scrollTo(Entity item, boolean forward, Entity container) {
        short[] offset = new short[2];
        TableLogic.computeScrollOffset(offset, item, forward, container);
        BotStrategy.shiftPosition(offset[0], offset[1], container);
    }

    // The seat after seat in the list's Entity array, wrapping from the last seat (value 2 is the
    // seat count) to 0. A seat not in the list gives seat 0.
    public static Entity seatAfter(Entity seat, Entity seats) {
        int next = ActionUtil.getSeatIndex(seat, seats) + 1;
        if (next >= BotStrategy.getValue(2, seats)) {
            next = 0;
        }
        return ((Entity[]) seats.slots[1])[next];
    }

    // Selects (1) or deselects (0) the entity as setSelected does any node; -78 hands it the screen
    // shown, whose level takes the selection (the level screen's taps read it).
    public static void select(int selected, Entity entity) {
        BotStrategy.setSelected(selected != 0, entity);
    }

    // Selects item index of the list (int 2), focusing it when focus is set.
    public static void select(int index, boolean focus, Entity list) {
        BotStrategy.selectSlot(index, focus, false, false, list);
    }

    public static void setActiveAt(int index, boolean active, Entity list) {
        TableLogic.setActive(active, getEntry(index, list));
    }

    // Short 2 is the enabled flag that key handling and setEnabledState test.
    public static void setEnabled(boolean enabled, Entity entity) {
        if ((enabled ? 1 : 0) != TableLogic.getShortAt(2, entity)) {
            ActionUtil.setShortAt(2, (short) (enabled ? 1 : 0), entity);
            if (isShown(entity)) {
                ActionUtil.markDirty(true, TableLogic.getActiveGame());
            }
        }
    }

    public static void setIndex(byte index, Entity entity) {
        entity.index = index;
    }

    // The int array in slot 3 (types 20, 123 and 166).
    public static void setInt(int index, int value, Entity entity) {
        ((int[]) entity.slots[3])[index] = value;
    }

    // Each line takes three ints in slot 1: end, start and width, as getLineEnd reads them.
    public static void setLineEnd(Entity layout, int line, int end) {
        ((int[]) layout.slots[1])[line * 3] = end;
    }

    // Queues one reward notice, unless it was already earned.
    public static void setMarker(byte marker, Entity stats) {
        BotStrategy.markRange(marker, marker, stats);
    }

    // Type 60 keeps a Vector in its only slot.
    public static void setPair(int capacity, int increment, Entity entity) {
        entity.slots[0] = new Vector(capacity, increment);
    }

    public static void setReady(boolean ready, Entity entity) {
        entity.count = (short) (ready ? 1 : 0);
    }

    // count holds the sound setting; switching it off stops what is playing.
    public static void setSoundFlag(boolean on, Entity sound) {
        if (sound.count != (on ? 1 : 0)) {
            sound.count = (short) (on ? 1 : 0);
            if (!on) {
                stop(sound);
            }
        }
    }

    // Each step machine keeps its step in the field its constructor sets to -1.
    public static void setStep(byte step, Entity entity) {
        switch (entity.mode) {
            case 13:
                entity.owner = step;
                break;
            case 38:
                entity.phase = step;
                break;
            case 5:
            case 65:
            case 115:
            case 153:
            case 189:
                entity.limit = step;
                break;
            case 117:
            case 123:
            case 191:
                entity.index = step;
                break;
            default:
                entity.level = step;
                break;
        }
    }

    // A save slot is in use while its level is nonzero; count marks it for the next write.
    public static void setInUse(boolean inUse, Entity slot) {
        if (slot.level != (inUse ? 1 : 0)) {
            slot.level = (short) (inUse ? 1 : 0);
            slot.count = 1;
        }
    }

    // The base set-up of a screen: its view (the object in value 0, kept from initBase) is opened
    // into slot 5 and the loaded record, whose entries findChild reads, goes to slot 6, as
    // TableLogic.releaseScreenParts releases them; slot 3 is the holder of the messages and dialogs
    // queued over it (enqueue), of type 113 as TableLogic.showOrHold reads it.
    public static void setupBase(Entity screen) {
        screen.slots[5] = TableLogic.openData(BotStrategy.getValue(0, screen));
        screen.slots[6] = ((Entity) screen.slots[5]).slots[1];
        screen.slots[3] = new Entity(113);
    }

    // The sound manager's limit is the volume, 0 to 255; playing clips follow it.
    public static void setVolume(short volume, Entity manager) {
        if (volume < 0) {
            volume = 0;
        } else if (volume > 255) {
            volume = 255;
        }
        manager.limit = volume;
        Entity[] channels = (Entity[]) manager.slots[1];
        synchronized (ActionUtil.getAudio()) {
            for (int i = 0; i < channels.length; i++) {
                Entity clip = (Entity) channels[i].slots[1];
                if (clip != null && (Player) clip.slots[2] != null) {
                    VolumeControl control = (VolumeControl) ((Player) clip.slots[2]).getControl("VolumeControl");
                    if (control != null) {
                        control.setLevel(volume * 100 / 255);
                    }
                }
            }
        }
    }

    // Queues a type-33 dialog over view: value 1 is the yes code, 2 the no code, 3 the message.
    public static void showConfirm(int yes, int no, int message, boolean atOnce, int extra, Entity view) {
        enqueue(new Entity(view, (Entity) view.slots[10], (Entity) view.slots[9], extra, no, message, yes), atOnce, view);
    }

    // The label's display mode is kept in level (phase and limit hold its size).
    public static void showLabel(int mode, Entity label) {
        if (label.level != mode) {
            label.level = (short) mode;
            if (isShown(label)) {
                ActionUtil.markDirty(true, TableLogic.getActiveGame());
            }
        }
    }

    public static void showMidlet(texasholdemDeluxe midlet) {
        Display.getDisplay(midlet).setCurrent(TableLogic.currentScreen);
    }

    // A nonzero round count means no more betting, so every seat is shown.
    public static boolean showsAll(Entity round) {
        return round.count != 0;
    }

    // Queues message popup number message over the table view, like TableLogic.queueAction.
    public static void queueMessage(byte message, Entity event) {
        Entity view = (Entity) event.slots[0];
        enqueue(new Entity(view, (Entity) view.slots[10], (Entity) view.slots[9], message, 22, 125), false, view);
    }

    // Type 150 is the vibration setting; the sound (172) stops its channel (slot 0); any other
    // entity is a channel whose clip is stopped.
    public static void stop(Entity entity) {
        if (entity.mode == 150) {
            Display.getDisplay((texasholdemDeluxe) TableLogic.rootState.slots[9]).vibrate(0);
            return;
        }
        if (entity.mode == 172) {
            stop((Entity) entity.slots[0]);
            return;
        }
        synchronized (ActionUtil.getAudio()) {
            Entity clip = (Entity) entity.slots[1];
            if (clip != null && (Player) clip.slots[2] != null) {
                try {
                    ((Player) clip.slots[2]).stop();
                } catch (Exception e) {
                }
            }
        }
    }

    // Writes the record store (the first entry of the game's store list) if an entry changed.
    public static void sync() {
        BotStrategy.syncRecords(1, ((Entity[]) ((Entity) TableLogic.getActiveGame().slots[12]).slots[3])[0]);
    }

    // Removes spaces at both ends, in place.
    public static void trimSpaces(Text text) {
        short[] chars = text.chars;
        int length = BotStrategy.zeroTerminatedLength(chars);
        int start = 0;
        while (start < length && chars[start] == 32) {
            start++;
        }
        int end = length;
        while (end > start && chars[end - 1] == 32) {
            end--;
        }
        System.arraycopy(chars, start, chars, 0, end - start);
        chars[end - start] = 0;
    }

    // Drops an opened object from the resource manager's cache, so it is read again when next
    // opened.
    public static void unload(Entity resource) {
        Entity[] cache = (Entity[]) ((Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[6]).slots[1];
        for (int i = 0; i < cache.length; i++) {
            if (cache[i] == resource) {
                cache[i] = null;
            }
        }
    }

    public static void setLinks(Entity first, Entity second, Entity third, Entity target) {
        target.slots[5] = first;
        target.slots[6] = second;
        target.slots[7] = third;
    }

    // Big-endian, like TableLogic.writeShort.
    public static void writeInt(int value, Entity out) {
        BotStrategy.writeByte((byte) (value >> 24), out);
        BotStrategy.writeByte((byte) (value >> 16), out);
        BotStrategy.writeByte((byte) (value >> 8), out);
        BotStrategy.writeByte((byte) value, out);
    }

    // The selected item is scrolled into view in the container. The box (the goods screen's slot
    // 15, a type 8) keeps the widget that its set-up puts in its slot 0, which its release
    // deactivates as the screen goes.
    public static void align(Entity item, Entity container, Entity box) {
        scrollTo(item, false, container);
    }

    // A seat can be drawn as dealer while its player is in the game: BotStrategy.resetState puts
    // a player with chips in state 1, and state 0 is a seat out of play.
    public static boolean isCandidate(Entity seat) {
        return ActionUtil.getState(seat) != 0;
    }

    // Adds item after the last entry of a type-57 list.
    public static void linkItem(Entity item, Entity list) {
        putEntry(item, (byte) BotStrategy.getValue(0, list), list);
    }

    // Puts entry at index of a type-57 list (entries in slot 4, their number in value 0), counting
    // it when it lies past the entries so far.
    public static void putEntry(Entity entry, byte index, Entity list) {
        ((Entity[]) list.slots[4])[index] = entry;
        if (index >= BotStrategy.getValue(0, list)) {
            BotStrategy.setValue(0, index + 1, list);
        }
    }

    // An item's command (short 7) is its id; the codes are signed, the built-in commands being
    // negative.
    public static int resolveId(short command) {
        return command;
    }

    // The values of a type-60 list (the Vector in slot 0), in order, as shorts.
    public static short[] toShorts(Entity list) {
        Vector items = (Vector) list.slots[0];
        short[] values = new short[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((Short) items.elementAt(i)).shortValue();
        }
        return values;
    }

}
