/*
 * Builds objects whose slot layout depends on a numeric type code, and runs the timing loop that
 * one of them drives. The code is chosen by which constructor is called and which type argument it
 * gets. Each constructor first calls Commands.init with a code that is often not the type argument
 * itself, because several type values collapse onto one code. It then fills the slots, the short
 * fields and numbered values through BotStrategy, ActionUtil and TableLogic helpers. slots is
 * never assigned in this file, so every later write relies on init having given the entity its
 * slot array. Some variants read TableLogic.getActiveGame(), getCurrentTable() or rootState, so
 * that shared state must exist before they are built.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;

/**
 * Each instance is one variant chosen by its constructor. The same public slots and short fields
 * mean different things per code, so a reader must know the code before casting a slot.
 */
public final class Entity implements Runnable {
    /**
     * Mixed storage: depending on the variant, an entry holds an Entity, Entity[], Text, Slot,
     * Vector, ByteBuffer, String or primitive array. Readers cast on access, so reading a slot as
     * the wrong kind throws ClassCastException.
     */
    public Object[] slots;

    /**
     * Set per variant: 1 for types 1 and 172; 0 for 75, 102 and 148; 12 for 101; -1 for 126 and
     * most of the source-wrapping types. Type 21 writes 1 or 0 into its child's copy from the
     * portrait check.
     */
    public short count;
    /**
     * Set to 1 by type 100, 2 by 101, 12 by 165, and -1 by type 102 and several source-wrapping
     * types.
     */
    public short level;
    /**
     * Set to 0 by the (x, y, 3) variant and to -1 by types 102 and 38.
     */
    public short phase;
    /**
     * Type 13 starts it at -1. Type 113 raises its fill child's stage to 1 and marks the game
     * dirty only when the value actually changed.
     */
    public short stage;
    /**
     * Takes 255 for type 88, 0 for 186, -1 for 102, 117, 123 and 191, the findIndex result for 54,
     * the widened kind byte for code 125, and 1 or 0 from the flag for code 171.
     */
    public short index;
    /**
     * Takes 255 for type 54, 0 for 82, 2 for 102, 1 for 123, and -1 for several source-wrapping
     * types.
     */
    public short limit;
    public short mode;
    /**
     * Set to -1 right after initWidgetFields in most widget variants, and also in the (x, y, 13)
     * variant.
     */
    public short owner;
    /**
     * Set to 1 by the (x, y, 3) and (x, y, 13) variants and to -1 by type 186.
     */
    public short turn;

    /**
     * Most branches place the entity at x, y through initBase and store 2 as value 7; types 56 and
     * 60 store x and y directly instead. Any unlisted type falls to the default, which records
     * code 71 and skips setValue(7).
     */
    public Entity(int x, int y, int type) {
        switch (type) {
            case 3:
                // Differs from the other positioned types by writing 4 rather than 2 into value 7,
                // and by starting phase at 0 and turn at 1.
                Commands.init((short) 3, 29, 0, -1, 8, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                phase = 0;
                turn = 1;
                BotStrategy.setValue(7, 4, this);
                // Entity(120) goes through the single-argument constructor, whose case 120 only
                // calls init with code 120. The child is bare until something else fills it.
                slots[2] = new Entity(120);
                return;
            case 13:
                Commands.init((short) 13, 23, 0, -1, 10, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                turn = 1;
                // Both slots are copied from the active game's slot 12 entity. That entity must
                // already exist: if slot 12 is null the dereference throws NullPointerException.
                // Type 70 reads the same slot 8.
                slots[17] = ((Entity) TableLogic.getActiveGame().slots[12]).slots[1];
                slots[18] = ((Entity) TableLogic.getActiveGame().slots[12]).slots[8];
                // These are set after the copies, so the shared references above do not depend on
                // them.
                owner = -1;
                stage = -1;
                return;
            case 16:
                Commands.init((short) 16, 17, 0, -1, 8, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                return;
            case 31:
                // Same setup as the other 17-slot positioned types until the OR below adds bit 32
                // to value 7.
                Commands.init((short) 31, 17, 0, -1, 10, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                // ORs 32 into the result of getValue(7) and stores it as value 7. For
                // example, a result of 2 becomes 34, and a result that already has 32 set is
                // unchanged.
                BotStrategy.setValue(7, BotStrategy.getValue(7, this) | 32, this);
                slots[2] = new Entity(120);
                // Entity(8) is a bare child with code 8 and no further setup from the
                // single-argument constructor.
                slots[15] = new Entity(8);
                return;
            case 52:
                Commands.init((short) 52, 19, 0, -1, 11, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                // Clears slot 18 explicitly after initBase, so anything initBase may have placed
                // there does not survive for type 52.
                slots[18] = null;
                return;
            case 55:
                Commands.init((short) 55, 18, 0, -1, 9, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                return;
            case 56:
                // Stores x and y as values 0 and 1 with -1 as value 2. This is the same layout as
                // the four-argument case 56, which takes value 2 from the caller, and
                // Entity(source, 56), which reads all three.
                Commands.init((short) 56, 1, 0, -1, 3, 0, 0, -1, this);
                BotStrategy.setValue(0, x, this);
                BotStrategy.setValue(1, y, this);
                BotStrategy.setValue(2, -1, this);
                return;
            case 60:
                Commands.init((short) 60, 1, 0, -1, 0, -1, 0, -1, this);
                // Unlike the single-argument type 60, which always pairs 0 with 32, this variant
                // passes the caller's x and y.
                Commands.setPair(x, y, this);
                return;
            case 62:
                Commands.init((short) 62, 18, 0, -1, 9, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                return;
            case 74:
                Commands.init((short) 74, 17, 0, -1, 10, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                slots[15] = new Entity(8);
                return;
            case 76:
                Commands.init((short) 76, 16, 0, -1, 8, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                return;
            case 80:
                Commands.init((short) 80, 18, 0, -1, 12, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                slots[17] = null;
                slots[2] = new Entity(120);
                slots[15] = new Entity(8);
                return;
            case 99:
                Commands.init((short) 99, 17, 0, -1, 10, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                return;
            case 105:
                Commands.init((short) 105, 20, 0, -1, 10, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                slots[2] = new Entity(120);
                slots[15] = new Entity(8);
                return;
            case 111:
                Commands.init((short) 111, 17, 0, -1, 10, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                slots[2] = new Entity(120);
                slots[15] = new Entity(8);
                return;
            case 128:
                Commands.init((short) 128, 20, 0, -1, 11, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                // Type 128 clears slot 19, where 80 clears slot 17 and 52 clears slot 18; each
                // removes one entry right after initBase.
                slots[19] = null;
                return;
            case 146:
                Commands.init((short) 146, 17, 0, -1, 8, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                return;
            case 158:
                Commands.init((short) 158, 2, 0, -1, 2, 0, 0, -1, this);
                // slots[1] is cleared first, so a zero x leaves it null instead of holding an
                // empty array. For x = 5 it becomes an int[5] of zeros, and a negative x throws
                // NegativeArraySizeException.
                slots[1] = null;
                // y becomes value 0. The single-argument type 158 puts 32 there instead and never
                // allocates slots[1].
                BotStrategy.setValue(0, y, this);
                if (x != 0) {
                    slots[1] = new int[x];
                }
                return;
            case 175:
                Commands.init((short) 175, 17, 0, -1, 10, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                slots[2] = new Entity(120);
                return;
            case 182:
                Commands.init((short) 182, 17, 0, -1, 10, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(7, 2, this);
                slots[2] = new Entity(120);
                slots[15] = new Entity(8);
                return;
            default:
                // The default uses code 71 and never writes value 7, so those entities keep
                // whatever init and initBase leave there.
                Commands.init((short) 71, 14, 0, -1, 8, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                return;
        }
    }

    /**
     * Chooses a variant from a single type number. Many cases only call init; others also allocate
     * arrays, create child entities or change shared game state. Unknown types get code 188.
     */
    public Entity(int type) {
        switch (type) {
            case 0:
                Commands.init((short) 0, 3, 0, -1, 0, -1, 0, -1, this);
                TableLogic.clearTarget(this);
                return;
            case 1:
                Commands.init((short) 1, 0, 0, -1, 0, -1, 0, -1, this);
                count = 1;
                return;
            case 2:
                Commands.init((short) 2, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 3:
            case 13:
            case 16:
            case 31:
            case 36:
            case 51:
            case 52:
            case 55:
            case 62:
            case 71:
            case 74:
            case 76:
            case 80:
            case 87:
            case 99:
            case 105:
            case 111:
            case 128:
            case 146:
            case 163:
            case 175:
            case 182:
                // The listed values are every type the (x, y, type) and (x, y, value, type)
                // constructors build, except 56, 60 and 158 which have their own cases, plus 87.
                // Built here, they all get code 87 and none of that positional setup.
                Commands.init((short) 87, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 4:
            case 85:
            case 108:
            case 112:
            case 136:
            case 164:
                // The six values are the type codes used by the (value, type) byte constructor
                // (85, 108, 164), by Entity(source, start, type) (112) and by Entity(source, 4).
                // Here they all collapse onto code 136 with blank widget fields.
                Commands.init((short) 136, 5, 2, 2, 0, -1, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                owner = -1;
                return;
            case 6:
                Commands.init((short) 6, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 8:
                Commands.init((short) 8, 2, 0, -1, 0, -1, 0, -1, this);
                return;
            case 9:
                Commands.init((short) 9, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 10:
                Commands.init((short) 10, 1, 0, -1, 0, -1, 0, -1, this);
                slots[0] = new Text();
                return;
            case 11:
            case 145:
                // Types 11 and 145 both become code 145 with buffers from TableLogic.initBuffers.
                // The seat constructors also use code 11 but build a different layout.
                Commands.init((short) 145, 6, 0, -1, 6, 0, 0, -1, this);
                TableLogic.initBuffers(this);
                return;
            case 17:
                Commands.init((short) 17, 10, 0, -1, 1, 0, 0, -1, this);
                // Vector(0, 32) starts empty with no capacity and grows in steps of 32 elements.
                slots[8] = new Vector(0, 32);
                return;
            case 19:
                Commands.init((short) 19, 5, 0, -1, 3, 0, 0, -1, this);
                slots[2] = null;
                slots[3] = null;
                BotStrategy.setValue(2, 0, this);
                slots[1] = new Text();
                return;
            case 21:
                // reset runs before the int writes, so the 0 and then the random value are not
                // wiped by it.
                Commands.init((short) 21, 13, 8, 2, 3, 5, 0, -1, this);
                Commands.reset(this);
                TableLogic.setIntAt(2, 0, this);
                // nextInt(12) gives 0 to 11 inclusive and replaces the 0 written just before; the
                // println shows the value actually kept.
                TableLogic.setIntAt(2, new Random().nextInt(12), this);
                System.out.println("card_deck_val=" + TableLogic.getIntAt(2, this));
                // The seed goes into rootState's value 0, not this entity's, so creating a second
                // type 21 overwrites the shared seed.
                BotStrategy.setValue(0, (int) ActionUtil.getSeedValue(), TableLogic.rootState);
                // Entity(157) only runs init with code 157. prepare must run on it before count is
                // written, because count is set on the prepared child.
                slots[12] = new Entity(157);
                Commands.prepare((Entity) slots[12]);
                ((Entity) slots[12]).count = (short) (BotStrategy.isPortrait(this) ? 1 : 0);
                // The locale is reset to 0 before postChange, so the change posted for this entity
                // is seen with locale 0.
                ActionUtil.setLocaleId(0);
                ActionUtil.postChange(this);
                return;
            case 22:
                Commands.init((short) 22, 2, 0, -1, 0, -1, 0, -1, this);
                return;
            case 23:
            case 33:
            case 48:
            case 72:
            case 89:
            case 118:
            case 122:
            case 125:
            case 133:
            case 134:
            case 144:
            case 149:
            case 168:
            case 171:
                // Fourteen type values collapse onto code 149 with no further setup. Several of
                // them (23, 33, 48, 72, 89, 118, 122, 125, 133, 134, 144, 168, 171) are the codes
                // the linked-entity constructors use.
                Commands.init((short) 149, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 24:
            case 138:
            case 185:
                // Types 24, 138 and 185 get code 138 here. The named-load constructor uses 24 and
                // the resource constructor uses 185 with full setup instead.
                Commands.init((short) 138, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 25:
                Commands.init((short) 25, 2, 0, -1, 0, -1, 0, -1, this);
                TableLogic.clearTarget(this);
                return;
            case 27:
                Commands.init((short) 27, 14, 1, 6, 25, 0, 0, -1, this);
                // The current table's slot 10 must hold an Entity[] of at least 11 entries. Type
                // 82 allocates exactly 11, so index 10 is its last entry.
                Entity[] records = (Entity[]) TableLogic.getCurrentTable().slots[10];
                if (records[10] == null) {
                    // Created on demand and kept in the shared array, so later type 27 entities
                    // reuse it. Through the (x, y, 56) branch it stores 7, -1 and -1 as values 0,
                    // 1 and 2.
                    records[10] = new Entity(7, -1, 56);
                }
                ActionUtil.initSeat(records[10], false, this);
                // The Slot is added after initSeat, so initSeat cannot see slot 13.
                slots[13] = new Slot();
                return;
            case 28:
                Commands.init((short) 28, 10, 5, 2, 2, 5, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                owner = -1;
                // Short 3 is set to 1 after initWidgetFields, so that helper's default for it is
                // replaced.
                ActionUtil.setShortAt(3, (short) 1, this);
                return;
            case 30:
                Commands.init((short) 30, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 32:
                Commands.init((short) 32, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 34:
                Commands.init((short) 34, 1, 0, -1, 0, -1, 0, -1, this);
                slots[0] = null;
                return;
            case 35:
                Commands.init((short) 35, 0, 0, -1, 0, -1, 0, -1, this);
                // renew is used for types 35, 160 and 181; 181 clears slot 0 before calling it.
                TableLogic.renew(this);
                return;
            case 37:
                Commands.init((short) 37, 2, 0, -1, 0, -1, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                return;
            case 40:
                // Slots 1 to 5 are cleared first. Slots 1 and 2 then get 16-entry boolean arrays
                // of false and slot 3 a 24-entry int array of zeros; slots 4 and 5 stay null.
                Commands.init((short) 40, 6, 0, -1, 1, 0, 0, -1, this);
                slots[1] = null;
                slots[2] = null;
                slots[3] = null;
                slots[5] = null;
                slots[4] = null;
                slots[1] = null;
                slots[1] = new boolean[16];
                for (int i = 0; i < 16; i++) {
                    ((boolean[]) slots[1])[i] = false;
                }
                slots[2] = null;
                slots[2] = new boolean[16];
                for (int i = 0; i < 16; i++) {
                    ((boolean[]) slots[2])[i] = false;
                }
                slots[3] = null;
                slots[3] = new int[24];
                for (int i = 0; i < 24; i++) {
                    ((int[]) slots[3])[i] = 0;
                }
                // initStats and clearCounts run only after all three arrays exist, so they can
                // read or fill them.
                ActionUtil.initStats(this);
                BotStrategy.clearCounts(this);
                return;
            case 41:
                Commands.init((short) 41, 3, 0, -1, 0, -1, 0, -1, this);
                slots[0] = null;
                slots[1] = null;
                return;
            case 43:
                Commands.init((short) 43, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 44:
                Commands.init((short) 44, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 49:
                Commands.init((short) 49, 10, 0, -1, 4, 0, 0, -1, this);
                // Types 49 and 82 share initList; 82 then adds its own slots.
                ActionUtil.initList(this);
                return;
            case 50:
                Commands.init((short) 50, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 53:
                Commands.init((short) 53, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 54:
                Commands.init((short) 54, 2, 0, -1, 0, -1, 0, -1, this);
                slots[1] = null;
                // limit is set to 255 before the 104 child and findIndex run, so findIndex sees
                // that value.
                limit = 255;
                // Entity(104) sizes its two arrays from TableLogic.entryCount at this moment;
                // later changes to that count do not resize them.
                slots[0] = new Entity(104);
                index = ActionUtil.findIndex(this);
                // Registers this entity in rootState slot 6, replacing any earlier type 54 entity
                // there.
                TableLogic.rootState.slots[6] = this;
                Entity[] lists = new Entity[1];
                for (int i = 0; i < 1; i++) {
                    // One list entry, each a type 88 entity whose index starts at 255.
                    lists[i] = new Entity(88);
                }
                slots[1] = lists;
                return;
            case 57:
                Commands.init((short) 57, 5, 0, -1, 1, 0, 0, -1, this);
                slots[4] = null;
                // Value 0 starts at -1, and slot 4 is cleared so no earlier content remains.
                BotStrategy.setValue(0, -1, this);
                return;
            case 58:
                Commands.init((short) 58, 4, 0, -1, 4, 0, 0, -1, this);
                // Types 58 and 126 both start from resetTables; 126 then adds two 5-byte arrays.
                BotStrategy.resetTables(this);
                return;
            case 59:
                Commands.init((short) 59, 2, 0, -1, 1, 0, 0, -1, this);
                slots[1] = new ByteBuffer();
                BotStrategy.setValue(0, 0, this);
                ((ByteBuffer) slots[1]).size = 0;
                ByteBuffer deck = (ByteBuffer) slots[1];
                // Capacity must reach 52 before size is set to 52 and the loop writes bytes 0 to
                // 51.
                TableLogic.ensureCapacity(52, deck);
                deck.size = 52;
                // each card byte holds the suit in bits 4-5 and the rank in the low bits
                for (int i = 0; i < 13; i++) {
                    for (int j = 0; j < 4; j++) {
                        ((ByteBuffer) slots[1]).bytes[i * 4 + j] = (byte) (((byte) (((byte) j) << 4)) & 0x30 | (byte) i);
                    }
                }
                return;
            case 60:
                Commands.init((short) 60, 1, 0, -1, 0, -1, 0, -1, this);
                Commands.setPair(0, 32, this);
                return;
            case 64:
                Commands.init((short) 64, 0, 0, -1, 0, -1, 0, -1, this);
                // Writes five entries into the active game, pairing 7 and 13 with 5 and pairing 9,
                // 10 and 14 with 6. Building a type 64 therefore has that side effect on whichever
                // game is active.
                TableLogic.setSlot(7, 5, TableLogic.getActiveGame());
                TableLogic.setSlot(13, 5, TableLogic.getActiveGame());
                TableLogic.setSlot(9, 6, TableLogic.getActiveGame());
                TableLogic.setSlot(10, 6, TableLogic.getActiveGame());
                TableLogic.setSlot(14, 6, TableLogic.getActiveGame());
                return;
            case 66:
                Commands.init((short) 66, 3, 0, -1, 0, -1, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                // The three shorts start at 0. Type 113 compares this triple with
                // makeShortTriple(0, 0, 0) before copying.
                slots[2] = new short[3];
                return;
            case 68:
                Commands.init((short) 68, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 69:
                Commands.init((short) 69, 7, 0, -1, 2, 0, 0, -1, this);
                // Slot 4 gets 14 entries and slots 5 and 6 get 4 each. The byte arrays follow:
                // slot 1 is five -1s, and slots 2 and 3 are 13 zeros.
                slots[4] = TableLogic.createEntries(14);
                slots[2] = null;
                slots[6] = TableLogic.createEntries(4);
                slots[5] = TableLogic.createEntries(4);
                slots[3] = null;
                slots[1] = new byte[5];
                slots[2] = new byte[13];
                slots[3] = new byte[13];
                for (int i = 0; i < 5; i++) {
                    ((byte[]) slots[1])[i] = -1;
                }
                return;
            case 70:
                Commands.init((short) 70, 2, 0, -1, 4, 0, 0, -1, this);
                BotStrategy.setValue(1, 0, this);
                // Reads slot 8 of the active game's slot 12 entity, the same object type 13 stores
                // in slot 18. A missing slot 12 throws NullPointerException.
                slots[1] = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[8];
                return;
            case 73:
                Commands.init((short) 73, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 75:
                Commands.init((short) 75, 6, 0, -1, 6, 0, 0, -1, this);
                // Resets count to 0 after init.
                count = 0;
                return;
            case 78:
                Commands.init((short) 78, 11, 8, 2, 2, 5, 0, -1, this);
                Commands.reset(this);
                return;
            case 79:
                Commands.init((short) 79, 6, 2, 2, 0, -1, 0, -1, this);
                // Types 79 and 130 share initForwardingView and differ only in their code.
                BotStrategy.initForwardingView(this);
                return;
            case 81:
                Commands.init((short) 81, 1, 0, -1, 0, -1, 0, -1, this);
                return;
            case 82:
                Commands.init((short) 82, 15, 0, -1, 4, 0, 0, -1, this);
                ActionUtil.initList(this);
                slots[11] = null;
                // Entity(70) reads the active game's slot 12, so type 82 can be built only after
                // that entity exists.
                slots[14] = new Entity(70);
                limit = 0;
                slots[8] = new Entity(126);
                // Eleven null entries. Type 27 later fills index 10 lazily when it finds that
                // entry null.
                Entity[] seatRecords = new Entity[11];
                for (int i = 0; i < 11; i++) {
                    seatRecords[i] = null;
                }
                slots[10] = seatRecords;
                return;
            case 83:
                Commands.init((short) 83, 2, 0, -1, 1, 0, 0, -1, this);
                slots[1] = null;
                BotStrategy.setValue(0, -1, this);
                // The nine ints start at 0. markSlot is then called for 8, 7, 6, 5, 4 and 2,
                // leaving 0, 1 and 3 unmarked.
                slots[1] = new int[9];
                BotStrategy.markSlot(8, this);
                BotStrategy.markSlot(7, this);
                BotStrategy.markSlot(6, this);
                BotStrategy.markSlot(5, this);
                BotStrategy.markSlot(4, this);
                BotStrategy.markSlot(2, this);
                return;
            case 84:
                Commands.init((short) 84, 3, 0, -1, 0, -1, 0, -1, this);
                return;
            case 86:
                Commands.init((short) 86, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 88:
                Commands.init((short) 88, 3, 0, -1, 1, 0, 0, -1, this);
                // index starts at 255; type 54 builds its single list entry through this case.
                index = 255;
                return;
            case 90:
                Commands.init((short) 90, 6, 2, 2, 1, 4, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                return;
            case 91:
                Commands.init((short) 91, 1, 0, -1, 0, -1, 0, -1, this);
                // The child is type 150, which only calls init.
                slots[0] = new Entity(150);
                return;
            case 93:
                Commands.init((short) 93, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 94:
                Commands.init((short) 94, 2, 0, -1, 0, -1, 0, -1, this);
                slots[1] = null;
                Text name = new Text();
                // The text "gamelib" is appended into a fresh empty Text. The result goes to the
                // (Text, type) constructor with type 61, which takes the non-185 branch: code 61,
                // a copy of the name, and initIndexTable.
                slots[0] = new Entity(BotStrategy.appendText(BotStrategy.fromString("gamelib").chars, name), 61);
                // Ninety-three null entries; nothing here fills them.
                slots[1] = new Entity[93];
                short language = BotStrategy.getLanguage();
                Entity game = TableLogic.getActiveGame();
                // Only the six languages 10, 12, 13, 15, 20 and 4126 get an Entity(30). These are
                // the same six values stored by type 101. Any other language leaves the active
                // game's slot 11 null, dropping whatever it held before.
                Entity entity11 = 12 == language ? new Entity(30) : 15 == language ? new Entity(30) : 10 == language ? new Entity(30) : 20 == language ? new Entity(30) : 4126 == language ? new Entity(30) : 13 == language ? new Entity(30) : null;
                game.slots[11] = null;
                game.slots[11] = entity11;
                return;
            case 95:
                // Short 3 is written twice, first 1 and then 0, so after construction it holds 0.
                // Ints 2 and 3 hold -1 and short 5 holds 1.
                Commands.init((short) 95, 10, 6, 2, 4, 5, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                owner = -1;
                ActionUtil.setShortAt(3, (short) 1, this);
                TableLogic.setIntAt(2, -1, this);
                TableLogic.setIntAt(3, -1, this);
                ActionUtil.setShortAt(5, (short) 1, this);
                ActionUtil.setShortAt(3, (short) 0, this);
                return;
            case 96:
                Commands.init((short) 96, 2, 0, -1, 10, 0, 0, -1, this);
                slots[1] = null;
                // Values 0 and 6 start at 500, 2 and 7 at 6, 9 at 25, 4 at 0, and 1, 3 and 8 at
                // -1.
                BotStrategy.setValue(0, 500, this);
                BotStrategy.setValue(6, 500, this);
                BotStrategy.setValue(8, -1, this);
                BotStrategy.setValue(3, -1, this);
                BotStrategy.setValue(2, 6, this);
                BotStrategy.setValue(7, 6, this);
                BotStrategy.setValue(4, 0, this);
                BotStrategy.setValue(1, -1, this);
                BotStrategy.setValue(9, 25, this);
                slots[1] = new boolean[5];
                for (int i = 0; i < 5; i++) {
                    ((boolean[]) slots[1])[i] = i == 0;
                }
                return;
            case 98:
                Commands.init((short) 98, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 100:
                Commands.init((short) 100, 3, 0, -1, 0, -1, 0, -1, this);
                // level 1, an Entity(60) paired with 0 and 32, two zero shorts, and a one-entry
                // Entity array holding null.
                level = 1;
                slots[1] = new Entity(60);
                slots[2] = new short[2];
                slots[0] = new Entity[1];
                for (int i = 0; i < 1; i++) {
                    ((Entity[]) slots[0])[i] = null;
                }
                return;
            case 101:
                Commands.init((short) 101, 1, 0, -1, 0, -1, 0, -1, this);
                slots[0] = null;
                count = 12;
                level = 2;
                // The six values are copied one by one into a new array, so editing slot 0 later
                // does not change this local table. They are the same six languages type 94 tests.
                short[] statuses = {10, 12, 13, 15, 20, 4126};
                slots[0] = new short[6];
                for (int i = 0; i < 6; i++) {
                    ((short[]) slots[0])[i] = statuses[i];
                }
                return;
            case 102:
                Commands.init((short) 102, 8, 0, -1, 6, 0, 0, -1, this);
                // A 52 by 52 table of zero ints, one row and column for each of the 52 values type
                // 59 builds.
                slots[6] = new int[52][52];
                slots[1] = null;
                slots[2] = null;
                BotStrategy.setValue(1, 100, this);
                phase = -1;
                index = -1;
                limit = 2;
                level = -1;
                count = 0;
                // Growable Vector in slot 7, two empty ByteBuffers in slots 3 and 4, and a type 69
                // child in slot 5.
                slots[7] = new Vector(0, 32);
                slots[3] = new ByteBuffer();
                slots[4] = new ByteBuffer();
                slots[5] = new Entity(69);
                slots[2] = new byte[5];
                slots[1] = new byte[5];
                // Both 5-byte arrays are filled after allocation, so every entry starts as
                // fillWithFF sets it rather than 0.
                BotStrategy.fillWithFF((byte[]) slots[2], 5);
                BotStrategy.fillWithFF((byte[]) slots[1], 5);
                return;
            case 104:
                Commands.init((short) 104, 3, 0, -1, 1, 0, 0, -1, this);
                // Both arrays have TableLogic.entryCount entries, read once when the entity is
                // built.
                slots[1] = new Entity[TableLogic.entryCount];
                slots[2] = new int[TableLogic.entryCount];
                return;
            case 106:
                Commands.init((short) 106, 2, 0, -1, 0, -1, 0, -1, this);
                return;
            case 107:
                Commands.init((short) 107, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 109:
                Commands.init((short) 109, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 113:
                Commands.init((short) 113, 8, 0, -1, 0, -1, 0, -1, this);
                // The type 176 child gets a back-reference to this entity in its slot 5, so the
                // two refer to each other.
                slots[4] = new Entity(176);
                // The type 179 child holds an 8-entry and a 4-entry Entity array, both
                // null-filled.
                slots[6] = new Entity(179);
                ((Entity) slots[4]).slots[5] = this;
                Entity activeGame = TableLogic.getActiveGame();
                // The bounds are taken once from TableLogic.paintContext and used for both the
                // slot 7 and the slot 5 children.
                short[] bounds = ActionUtil.toShortArray(TableLogic.paintContext);
                slots[7] = new Entity(136);
                ActionUtil.setBounds(bounds, (Entity) slots[7]);
                ActionUtil.applyState(activeGame, (Entity) slots[7]);
                // The fill child is type 66, whose slot 2 is the three-short array compared below.
                slots[5] = new Entity(66);
                Entity fill = (Entity) slots[5];
                short[] rgb = BotStrategy.makeShortTriple(0, 0, 0);
                // The triple is copied only when some entry differs, so an unchanged colour
                // triggers no redraw check.
                boolean same = ((short[]) fill.slots[2])[0] == rgb[0] && ((short[]) fill.slots[2])[1] == rgb[1] && ((short[]) fill.slots[2])[2] == rgb[2];
                if (!same) {
                    ((short[]) fill.slots[2])[0] = rgb[0];
                    ((short[]) fill.slots[2])[1] = rgb[1];
                    ((short[]) fill.slots[2])[2] = rgb[2];
                    // The game is marked dirty only when the entity reports it needs a redraw
                    // after the change.
                    if (BotStrategy.needsRedraw(fill)) {
                        ActionUtil.markDirty(true, TableLogic.getActiveGame());
                    }
                }
                if (fill.stage != 1) {
                    fill.stage = 1;
                    if (BotStrategy.needsRedraw(fill)) {
                        ActionUtil.markDirty(true, TableLogic.getActiveGame());
                    }
                }
                // This runs after stage is set to 1, so setBounds and applyState see the updated
                // stage.
                ActionUtil.setBounds(bounds, (Entity) slots[5]);
                ActionUtil.applyState(activeGame, (Entity) slots[5]);
                // refresh runs last, after bounds and state are applied to the fill child.
                ActionUtil.refresh((Entity) slots[5]);
                return;
            case 114:
                Commands.init((short) 114, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 119:
                Commands.init((short) 119, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 120:
                Commands.init((short) 120, 2, 0, -1, 0, -1, 0, -1, this);
                return;
            case 121:
                Commands.init((short) 121, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 124:
                Commands.init((short) 124, 2, 0, -1, 0, -1, 0, -1, this);
                slots[0] = null;
                // Five null entries in slot 0.
                slots[0] = new Entity[5];
                for (int i = 0; i < 5; i++) {
                    ((Entity[]) slots[0])[i] = null;
                }
                return;
            case 126:
                Commands.init((short) 126, 6, 0, -1, 5, 0, 0, -1, this);
                BotStrategy.resetTables(this);
                slots[4] = null;
                slots[5] = null;
                // count starts at -1, and the two 5-byte arrays are filled after allocation.
                count = -1;
                slots[4] = new byte[5];
                slots[5] = new byte[5];
                BotStrategy.fillWithFF((byte[]) slots[4], 5);
                BotStrategy.fillWithFF((byte[]) slots[5], 5);
                return;
            case 127:
                Commands.init((short) 127, 1, 0, -1, 0, -1, 0, -1, this);
                // The child is type 151, which itself holds an empty String and a type 131 child.
                slots[0] = new Entity(151);
                return;
            case 130:
                Commands.init((short) 130, 6, 2, 2, 0, -1, 0, -1, this);
                BotStrategy.initForwardingView(this);
                return;
            case 131:
                Commands.init((short) 131, 1, 0, -1, 0, -1, 0, -1, this);
                return;
            case 132:
                Commands.init((short) 132, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 135:
                Commands.init((short) 135, 2, 0, -1, 0, -1, 0, -1, this);
                return;
            case 137:
                Commands.init((short) 137, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 139:
                Commands.init((short) 139, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 140:
                Commands.init((short) 140, 2, 0, -1, 1, 0, 0, -1, this);
                slots[1] = null;
                // Seven null Entity entries in slot 1.
                slots[1] = new Entity[7];
                for (int i = 0; i < 7; i++) {
                    ((Entity[]) slots[1])[i] = null;
                }
                return;
            case 141:
                Commands.init((short) 141, 3, 0, -1, 1, 0, 0, -1, this);
                return;
            case 142:
                Commands.init((short) 142, 6, 2, 2, 0, -1, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                owner = -1;
                return;
            case 147:
                Commands.init((short) 147, 4, 2, 2, 0, -1, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                return;
            case 148:
                Commands.init((short) 148, 7, 8, 2, 1, 5, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                owner = -1;
                // Short 6 starts at -1 and count at 0, set after initWidgetFields.
                ActionUtil.setShortAt(6, (short) -1, this);
                count = 0;
                return;
            case 150:
                Commands.init((short) 150, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 151:
                Commands.init((short) 151, 3, 0, -1, 0, -1, 0, -1, this);
                // slot 1 holds an empty String and slot 0 a bare type 131 entity.
                slots[1] = new String();
                slots[0] = new Entity(131);
                return;
            case 152:
                Commands.init((short) 152, 4, 0, -1, 0, -1, 0, -1, this);
                // The four labels are stored in slots 1, 3, 2 and 0, in that order.
                slots[1] = new Text(BotStrategy.fromString("static"));
                slots[3] = new Text(BotStrategy.fromString("wap"));
                slots[2] = new Text(BotStrategy.fromString("wapstatic"));
                new Text(BotStrategy.fromString(""));
                slots[0] = new Text(BotStrategy.fromString("NULL"));
                return;
            case 156:
                Commands.init((short) 156, 1, 0, -1, 0, -1, 0, -1, this);
                slots[0] = new Text();
                return;
            case 157:
                Commands.init((short) 157, 19, 0, -1, 0, -1, 0, -1, this);
                return;
            case 158:
                Commands.init((short) 158, 2, 0, -1, 2, 0, 0, -1, this);
                slots[1] = null;
                // Unlike the (x, y, 158) variant, slot 1 stays null and value 0 is fixed at 32.
                BotStrategy.setValue(0, 32, this);
                return;
            case 159:
                Commands.init((short) 159, 3, 0, -1, 0, -1, 0, -1, this);
                return;
            case 160:
                Commands.init((short) 160, 1, 0, -1, 8, 0, 0, -1, this);
                TableLogic.renew(this);
                return;
            case 161:
                Commands.init((short) 161, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 162:
                Commands.init((short) 162, 1, 0, -1, 0, -1, 0, -1, this);
                TableLogic.clearTarget(this);
                return;
            case 165:
                Commands.init((short) 165, 2, 0, -1, 2, 0, 0, -1, this);
                // Value 0 is 93 and level is 12.
                BotStrategy.setValue(0, 93, this);
                level = 12;
                return;
            case 166:
                Commands.init((short) 166, 8, 4, 2, 1, 3, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                // Slots 6 and 7 are cleared, slot 5 gets an empty Text, short 0 is 0 and short 2
                // is 1.
                slots[6] = null;
                slots[7] = null;
                ActionUtil.setShortAt(0, (short) 0, this);
                slots[5] = new Text();
                ActionUtil.setShortAt(2, (short) 1, this);
                return;
            case 170:
                Commands.init((short) 170, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 172:
                Commands.init((short) 172, 2, 0, -1, 0, -1, 0, -1, this);
                slots[1] = new Entity(84);
                // Takes the first entry of the audio entity's slot 1 array. That array must be
                // non-empty, or indexing 0 throws ArrayIndexOutOfBoundsException.
                slots[0] = ((Entity[]) ActionUtil.getAudio().slots[1])[0];
                count = 1;
                // Flags the cached object as part of building this entity, so constructing type
                // 172 changes shared state.
                BotStrategy.setFlag(true, TableLogic.getCachedObject());
                return;
            case 176:
                Commands.init((short) 176, 6, 2, 2, 0, -1, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                owner = -1;
                return;
            case 178:
                Commands.init((short) 178, 0, 0, -1, 0, -1, 0, -1, this);
                return;
            case 179:
                Commands.init((short) 179, 3, 0, -1, 1, 0, 0, -1, this);
                slots[1] = null;
                slots[2] = null;
                // Slots 1 and 2 are cleared, then given 8 and 4 null Entity entries. Type 113 uses
                // this layout.
                slots[1] = new Entity[8];
                slots[2] = new Entity[4];
                return;
            case 180:
                Commands.init((short) 180, 1, 0, -1, 0, -1, 0, -1, this);
                return;
            case 181:
                Commands.init((short) 181, 1, 0, -1, 0, -1, 0, -1, this);
                slots[0] = null;
                TableLogic.renew(this);
                return;
            case 183:
                Commands.init((short) 183, 2, 0, -1, 3, 0, 0, -1, this);
                // Value 1 starts at 65536 and value 0 at 0, with an empty Vector in slot 1.
                BotStrategy.setValue(1, 65536, this);
                BotStrategy.setValue(0, 0, this);
                slots[1] = new Vector(0, 32);
                return;
            case 184:
                Commands.init((short) 184, 5, 0, -1, 0, -1, 0, -1, this);
                return;
            case 186:
                Commands.init((short) 186, 20, 0, -1, 7, 0, 0, -1, this);
                // All six values 0 to 5 start at -1, written out of order. index starts at 0 and
                // turn at -1.
                BotStrategy.setValue(0, -1, this);
                BotStrategy.setValue(1, -1, this);
                BotStrategy.setValue(3, -1, this);
                BotStrategy.setValue(5, -1, this);
                BotStrategy.setValue(2, -1, this);
                BotStrategy.setValue(4, -1, this);
                index = 0;
                turn = -1;
                return;
            case 187:
                Commands.init((short) 187, 8, 2, 2, 0, -1, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                owner = -1;
                return;
            default:
                // Any type not listed gets code 188 and no further setup.
                Commands.init((short) 188, 0, 0, -1, 0, -1, 0, -1, this);
                return;
        }
    }

    /**
     * type is ignored. Value 0 records the length and slot 1 gets a zeroed byte array of that
     * size; a negative length throws NegativeArraySizeException.
     */
    public Entity(int length, int type) {
        Commands.init((short) 154, 2, 0, -1, 2, 0, 0, -1, this);
        slots[1] = null;
        BotStrategy.setValue(0, length, this);
        slots[1] = new byte[length];
    }

    /**
     * Only type 129 uses code 129 and three slots. Every other type gets code 46 and four slots,
     * and also calls Graphics3D.getInstance(), the M3G singleton accessor.
     */
    public Entity(int[] values, int type) {
        if (type != 129) {
            Commands.init((short) 46, 4, 0, -1, 1, 0, 0, -1, this);
            TableLogic.setupValuesAndBounds(values, this);
            Graphics3D.getInstance();
            return;
        }
        Commands.init((short) 129, 3, 0, -1, 1, 0, 0, -1, this);
        TableLogic.setupValuesAndBounds(values, this);
    }

    /**
     * Type 56 stores x, y and value as values 0 to 2. The other branches place the entity with
     * initBase, put value in value 8 and 1 in value 7; unknown types get code 163.
     */
    public Entity(int x, int y, int value, int type) {
        switch (type) {
            case 56:
                Commands.init((short) 56, 1, 0, -1, 3, 0, 0, -1, this);
                BotStrategy.setValue(0, x, this);
                BotStrategy.setValue(1, y, this);
                BotStrategy.setValue(2, value, this);
                return;
            case 36:
                Commands.init((short) 36, 14, 0, -1, 10, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(8, value, this);
                BotStrategy.setValue(7, 1, this);
                return;
            case 51:
                Commands.init((short) 51, 14, 0, -1, 10, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(8, value, this);
                BotStrategy.setValue(7, 1, this);
                return;
            default:
                Commands.init((short) 163, 14, 0, -1, 10, 0, 0, -1, this);
                BotStrategy.initBase(x, y, this);
                BotStrategy.setValue(8, value, this);
                BotStrategy.setValue(7, 1, this);
                return;
        }
    }

    /**
     * The byte is widened to a short and stored as short 5. Type 164 also sets short 7 to 1, and
     * unknown types get code 108.
     */
    public Entity(byte value, int type) {
        switch (type) {
            case 85:
                Commands.init((short) 85, 12, 6, 2, 0, -1, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                owner = -1;
                ActionUtil.setShortAt(5, value, this);
                return;
            case 164:
                Commands.init((short) 164, 16, 8, 2, 0, -1, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                owner = -1;
                ActionUtil.setShortAt(5, value, this);
                ActionUtil.setShortAt(7, (short) 1, this);
                return;
            default:
                Commands.init((short) 108, 13, 6, 2, 0, -1, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                owner = -1;
                ActionUtil.setShortAt(5, value, this);
                return;
        }
    }

    /**
     * Any type other than 185 copies the name and builds an index table under code 61. Type 185
     * opens a resource from the name and reads a two-int header.
     */
    public Entity(Text name, int type) {
        if (type != 185) {
            Commands.init((short) 61, 4, 0, -1, 1, 0, 0, -1, this);
            slots[3] = null;
            slots[1] = new Text(name);
            TableLogic.initIndexTable(this);
            return;
        }
        Commands.init((short) 185, 4, 0, -1, 5, 0, 0, -1, this);
        slots[1] = new byte[4];
        slots[2] = new Text();
        Text baseName = (Text) slots[2];
        Text slash = BotStrategy.fromChar((short) 47);
        Text path = BotStrategy.appendText(name.chars, slash);
        // The name is combined with a slash and then a dot through appendText. The result is
        // copied into the Text in slot 2, which openResource reads.
        ActionUtil.copyTo(BotStrategy.appendText(BotStrategy.fromChar((short) 46).chars, path), baseName);
        BotStrategy.openResource(0, this);
        // Slot 3 holds the stream that openResource set; when it is null, no header is read and
        // the values stay as init left them.
        if ((InputStream) slots[3] != null) {
            BotStrategy.setValue(1, 4096, this);
            // Value 4 copies the 4096 just written to value 1, so readInt sees both set before the
            // first read.
            BotStrategy.setValue(4, BotStrategy.getValue(1, this), this);
            int length = Commands.readInt(this);
            int depth = Commands.readInt(this);
            // After the two reads, value 2 is advanced by 8.
            BotStrategy.setValue(2, BotStrategy.getValue(2, this) + 8, this);
            // length ends as the smaller of the two, except that 0 means use depth. For example, 0
            // and 300 give 300, 500 and 300 give 300, and 200 and 300 keep 200.
            if (length == 0 || depth < length) {
                length = depth;
            }
            BotStrategy.setValue(4, length, this);
            BotStrategy.setValue(1, depth, this);
            BotStrategy.setValue(3, length, this);
            // Values 4 and 3 take the chosen length and value 1 the depth before openAt(0) is
            // called.
            ActionUtil.openAt(0, this);
        }
    }

    /**
     * Code 24 with loadNamed, whose flag is always true here.
     */
    public Entity(Text name, byte kind, int value) {
        Commands.init((short) 24, 4, 0, -1, 4, 0, 0, -1, this);
        Commands.loadNamed(name, kind, value, true, this);
    }

    /**
     * Code 190 with a tokenizer over the two texts and a false flag.
     */
    public Entity(Text first, Text second) {
        Commands.init((short) 190, 3, 0, -1, 1, 0, 0, -1, this);
        Commands.initTokenizer(first, second, false, this);
    }

    /**
     * Types 118, 144 and 168 link through linkEntities, with init sizes that differ by code. Type
     * 23 uses initLinked with the flag set only when kind is 7, and any other type gets code 122
     * with the flag false.
     */
    public Entity(Entity first, Entity second, Entity third, byte kind, int type) {
        switch (type) {
            case 118:
                Commands.init((short) 118, 11, 0, -1, 3, 0, 0, -1, this);
                BotStrategy.linkEntities(first, second, third, kind, this);
                return;
            case 144:
                Commands.init((short) 144, 13, 0, -1, 3, 0, 0, -1, this);
                BotStrategy.linkEntities(first, second, third, kind, this);
                return;
            case 23:
                Commands.init((short) 23, 10, 0, -1, 1, 0, 0, -1, this);
                ActionUtil.initLinked(first, second, third, kind, kind == 7, this);
                return;
            case 168:
                Commands.init((short) 168, 11, 0, -1, 3, 0, 0, -1, this);
                BotStrategy.linkEntities(first, second, third, kind, this);
                return;
            default:
                Commands.init((short) 122, 10, 0, -1, 1, 0, 0, -1, this);
                ActionUtil.initLinked(first, second, third, kind, false, this);
                return;
        }
    }

    /**
     * Type 72 links with a fixed offset of -80; any other type gets code 122 and passes the
     * caller's flag through.
     */
    public Entity(Entity first, Entity second, Entity third, byte kind, boolean flag, int type) {
        if (type != 72) {
            Commands.init((short) 122, 10, 0, -1, 1, 0, 0, -1, this);
            ActionUtil.initLinked(first, second, third, kind, flag, this);
            return;
        }
        Commands.init((short) 72, 11, 0, -1, 2, 0, 0, -1, this);
        ActionUtil.initLinkedWithOffset(first, second, third, kind, flag, -80, this);
    }

    /**
     * Type 48 links with kind 12, clears slot 18, sets values 2 and 1 to -1 and 0, and adds five
     * Slots. Any other type gets code 133 with kind 17 and only clears slot 10.
     */
    public Entity(Entity first, Entity second, Entity third, int type) {
        if (type != 48) {
            Commands.init((short) 133, 11, 0, -1, 2, 0, 0, -1, this);
            ActionUtil.initLinked(first, second, third, (byte) 17, true, this);
            slots[10] = null;
            return;
        }
        Commands.init((short) 48, 19, 0, -1, 6, 0, 0, -1, this);
        ActionUtil.initLinked(first, second, third, (byte) 12, true, this);
        slots[18] = null;
        BotStrategy.setValue(2, -1, this);
        BotStrategy.setValue(1, 0, this);
        // Slots 10 to 14 each get a new Slot after initLinked, so these replace whatever linking
        // put there.
        slots[14] = new Slot();
        slots[13] = new Slot();
        slots[11] = new Slot();
        slots[12] = new Slot();
        slots[10] = new Slot();
    }

    /**
     * Code 171 with kind 4. value goes to value 1, and the flag becomes index 1 or 0.
     */
    public Entity(Entity first, Entity second, Entity third, int value, boolean flag) {
        Commands.init((short) 171, 13, 0, -1, 3, 0, 0, -1, this);
        ActionUtil.initLinked(first, second, third, (byte) 4, false, this);
        BotStrategy.setValue(1, value, this);
        index = (short) (flag ? 1 : 0);
    }

    /**
     * Most types store source in slot 1 and the current table in slot 2, then set one short field
     * to -1. Type 174 puts source in slot 0, type 56 reads three ints from it, and any other type
     * becomes a seat.
     */
    public Entity(Entity source, int type) {
        switch (type) {
            case 4:
                // Int 0 is zeroed before prepare, and linkNode runs only after prepare.
                Commands.init((short) 4, 9, 2, 2, 1, 5, 0, -1, this);
                BotStrategy.initWidgetFields(this);
                owner = -1;
                TableLogic.setIntAt(0, 0, this);
                Commands.prepare(this);
                BotStrategy.linkNode(source, this);
                return;
            case 5:
                Commands.init((short) 5, 4, 0, -1, 0, -1, 0, -1, this);
                slots[1] = source;
                count = -1;
                slots[2] = TableLogic.getCurrentTable();
                limit = -1;
                return;
            case 7:
                Commands.init((short) 7, 3, 0, -1, 0, -1, 0, -1, this);
                slots[1] = source;
                slots[2] = TableLogic.getCurrentTable();
                return;
            case 15:
                Commands.init((short) 15, 3, 0, -1, 0, -1, 0, -1, this);
                slots[1] = source;
                count = -1;
                slots[2] = TableLogic.getCurrentTable();
                level = -1;
                return;
            case 20:
                Commands.init((short) 20, 5, 0, -1, 1, 3, 0, -1, this);
                slots[1] = source;
                count = -1;
                slots[2] = TableLogic.getCurrentTable();
                level = -1;
                return;
            case 38:
                Commands.init((short) 38, 4, 0, -1, 0, -1, 0, -1, this);
                slots[1] = source;
                count = -1;
                slots[2] = TableLogic.getCurrentTable();
                phase = -1;
                return;
            case 56:
                Commands.init((short) 56, 1, 0, -1, 3, 0, 0, -1, this);
                // The three reads run in statement order into values 0, 1 and 2. Reordering them
                // changes which count lands where if readInt advances through the source.
                BotStrategy.setValue(0, Commands.readInt(source), this);
                BotStrategy.setValue(1, Commands.readInt(source), this);
                BotStrategy.setValue(2, Commands.readInt(source), this);
                return;
            case 63:
                Commands.init((short) 63, 3, 0, -1, 0, -1, 0, -1, this);
                slots[1] = source;
                count = -1;
                slots[2] = TableLogic.getCurrentTable();
                level = -1;
                return;
            case 65:
                Commands.init((short) 65, 3, 0, -1, 0, -1, 0, -1, this);
                slots[1] = source;
                slots[2] = TableLogic.getCurrentTable();
                limit = -1;
                return;
            case 92:
                Commands.init((short) 92, 3, 0, -1, 0, -1, 0, -1, this);
                slots[1] = source;
                count = -1;
                slots[2] = TableLogic.getCurrentTable();
                level = -1;
                return;
            case 97:
                Commands.init((short) 97, 3, 0, -1, 0, -1, 0, -1, this);
                slots[1] = source;
                count = -1;
                slots[2] = TableLogic.getCurrentTable();
                level = -1;
                return;
            case 115:
                Commands.init((short) 115, 3, 0, -1, 0, -1, 0, -1, this);
                slots[1] = source;
                count = -1;
                slots[2] = TableLogic.getCurrentTable();
                limit = -1;
                return;
            case 117:
                Commands.init((short) 117, 4, 0, -1, 0, -1, 0, -1, this);
                slots[1] = source;
                count = -1;
                slots[2] = TableLogic.getCurrentTable();
                index = -1;
                slots[3] = new Vector(0, 32);
                return;
            case 123:
                // Type 123 also sets int 0 to -1 through Commands.setInt, index to -1 and limit to
                // 1.
                Commands.init((short) 123, 4, 0, -1, 3, 3, 0, -1, this);
                slots[1] = source;
                slots[2] = TableLogic.getCurrentTable();
                index = -1;
                limit = 1;
                Commands.setInt(0, -1, this);
                return;
            case 153:
                Commands.init((short) 153, 3, 0, -1, 0, -1, 0, -1, this);
                slots[1] = source;
                count = -1;
                slots[2] = TableLogic.getCurrentTable();
                limit = -1;
                return;
            case 169:
                Commands.init((short) 169, 3, 0, -1, 0, -1, 0, -1, this);
                slots[1] = source;
                count = -1;
                slots[2] = TableLogic.getCurrentTable();
                return;
            case 174:
                Commands.init((short) 174, 3, 0, -1, 0, -1, 0, -1, this);
                slots[0] = source;
                return;
            case 189:
                Commands.init((short) 189, 3, 0, -1, 0, -1, 0, -1, this);
                slots[1] = source;
                count = -1;
                slots[2] = TableLogic.getCurrentTable();
                limit = -1;
                return;
            case 191:
                Commands.init((short) 191, 3, 0, -1, 0, -1, 0, -1, this);
                slots[1] = source;
                slots[2] = TableLogic.getCurrentTable();
                index = -1;
                return;
            default:
                Commands.init((short) 11, 13, 1, 6, 25, 0, 0, -1, this);
                // This is the same setup as Entity(source, false): init code 11, then initSeat
                // with false.
                ActionUtil.initSeat(source, false, this);
                return;
        }
    }

    /**
     * type is ignored. first, fifth and third are copied into slots 1, 2 and 3, and parent is kept
     * by reference in slot 0.
     */
    public Entity(Text first, Text second, Text third, Text fourth, Text fifth, Entity parent, int type) {
        Commands.init((short) 14, 4, 0, -1, 0, -1, 0, -1, this);
        slots[1] = new Text(first);
        new Text(second);
        slots[2] = new Text(fifth);
        new Text(fourth);
        slots[3] = new Text(third);
        slots[0] = parent;
    }

    /**
     * Same setup as the type 72 branch of the six-argument constructor, but with the caller's
     * offset instead of -80.
     */
    public Entity(Entity first, Entity second, Entity third, byte kind, boolean flag, int offset, int type) {
        Commands.init((short) 72, 11, 0, -1, 2, 0, 0, -1, this);
        ActionUtil.initLinkedWithOffset(first, second, third, kind, flag, offset, this);
    }

    /**
     * Code 33 with kind 3. The four ints go to values 4, 2, 3 and 1 in that order.
     */
    public Entity(Entity first, Entity second, Entity third, int fourthValue, int secondValue, int thirdValue, int firstValue) {
        Commands.init((short) 33, 12, 0, -1, 5, 0, 0, -1, this);
        ActionUtil.initLinked(first, second, third, (byte) 3, false, this);
        BotStrategy.setValue(4, fourthValue, this);
        BotStrategy.setValue(2, secondValue, this);
        BotStrategy.setValue(3, thirdValue, this);
        BotStrategy.setValue(1, firstValue, this);
    }

    /**
     * name is copied into slot 2, while the items array is kept by reference in slot 1 and value
     * goes to value 0.
     */
    public Entity(Text name, Entity[] items, int value, int type) {
        Commands.init((short) 67, 3, 0, -1, 2, 0, 0, -1, this);
        slots[1] = null;
        slots[2] = new Text(name);
        BotStrategy.setValue(0, value, this);
        slots[1] = items;
    }

    /**
     * Code 11 seat, passing the caller's flag to initSeat.
     */
    public Entity(Entity source, boolean flag) {
        Commands.init((short) 11, 13, 1, 6, 25, 0, 0, -1, this);
        ActionUtil.initSeat(source, flag, this);
    }

    /**
     * Code 89 with kind 5, and value in value 1.
     */
    public Entity(Entity first, Entity second, Entity third, int value, int type) {
        Commands.init((short) 89, 11, 0, -1, 2, 0, 0, -1, this);
        ActionUtil.initLinked(first, second, third, (byte) 5, false, this);
        BotStrategy.setValue(1, value, this);
    }

    /**
     * Code 134 with kind 0; the label is kept by reference in slot 10 and value goes to value 1.
     */
    public Entity(Entity first, Entity second, Entity third, Text label, int value) {
        Commands.init((short) 134, 11, 0, -1, 2, 0, 0, -1, this);
        ActionUtil.initLinked(first, second, third, (byte) 0, false, this);
        slots[10] = label;
        BotStrategy.setValue(1, value, this);
    }

    /**
     * Like the all-int code 33 variant, but slot 10 holds the label and value 3 is fixed at -1.
     */
    public Entity(Entity first, Entity second, Entity third, int fourthValue, int secondValue, Text label, int firstValue) {
        Commands.init((short) 33, 12, 0, -1, 5, 0, 0, -1, this);
        ActionUtil.initLinked(first, second, third, (byte) 3, false, this);
        BotStrategy.setValue(4, fourthValue, this);
        BotStrategy.setValue(2, secondValue, this);
        slots[10] = label;
        BotStrategy.setValue(3, -1, this);
        BotStrategy.setValue(1, firstValue, this);
    }

    /**
     * Code 125 with kind 19 passed to initLinked; the caller's kind byte is stored in index
     * instead.
     */
    public Entity(Entity first, Entity second, Entity third, byte kind, int value, int type) {
        Commands.init((short) 125, 11, 0, -1, 2, 0, 0, -1, this);
        ActionUtil.initLinked(first, second, third, (byte) 19, false, this);
        index = kind;
        BotStrategy.setValue(1, value, this);
    }

    public Entity(Entity source, int start, int type) {
        Commands.init((short) 112, 12, 3, 2, 0, -1, 0, -1, this);
        BotStrategy.initWidgetFields(this);
        owner = -1;
        // Short 2 is set to 5 after initWidgetFields.
        ActionUtil.setShortAt(2, (short) 5, this);
        int next = start + 1;
        // Four consecutive items from start are stored in reverse slot order. For start 4, items
        // 4, 5, 6 and 7 go to slots 11, 10, 9 and 8.
        slots[11] = (Entity) Commands.getItem(start, source);
        int after = next + 1;
        slots[10] = (Entity) Commands.getItem(next, source);
        slots[9] = (Entity) Commands.getItem(after, source);
        slots[8] = (Entity) Commands.getItem(after + 1, source);
    }

    // The main loop's entity, type 110: the MIDlet in slot 1 and the last pass's time in int 0.
    public Entity(texasholdemDeluxe midlet) {
        Commands.init((short) 110, 2, 0, -1, 1, 0, 0, -1, this);
        slots[1] = midlet;
    }

    // Runs until the MIDlet stops: every pass of about 100 ms posts the tick and lets the MIDlet
    // hand its queued events on.
    public final void run() {
        try {
            // Value 0 is seeded with the current time so the first pass sees an elapsed time near
            // zero.
            BotStrategy.setValue(0, (int) System.currentTimeMillis(), this);
            // The stop flag is checked before each pass, so a stop request takes effect within
            // about one sleep.
            while (!((texasholdemDeluxe) slots[1]).stopped) {
                long start = System.currentTimeMillis();
                // The cast applies to start before the subtraction. Both sides are truncated ints,
                // so the difference stays correct across a wrap: 5 minus -2147483640 wraps to
                // -2147483651, which equals 2147483645 ms, a positive result.
                int elapsed = (int) start - BotStrategy.getValue(0, this);
                // Passes where no time has passed, or where the clock went backwards, skip the
                // tick and only update the stored time.
                if (elapsed > 0) {
                    texasholdemDeluxe midlet = (texasholdemDeluxe) slots[1];
                    long last = BotStrategy.getValue(0, this);
                    // firstTickTime is taken from the stored int time, widened, and set only once
                    // while it is -1.
                    if (midlet.firstTickTime == -1L) midlet.firstTickTime = last;
                    // The clock is ticked before step, so step sees the updated time.
                    BotStrategy.tickClock((texasholdemDeluxe) slots[1]);
                    ((texasholdemDeluxe) slots[1]).step();
                }
                // Stored even when the tick was skipped, so each pass measures from the previous
                // pass's start.
                BotStrategy.setValue(0, (int) start, this);
                // The 100 ms sleep sets the loop's pace. An interrupt here leaves the loop through
                // the empty catch, and the thread ends without a message.
                Thread.sleep(100L);
            }
        } catch (InterruptedException interrupted) {
        }
    }
}
