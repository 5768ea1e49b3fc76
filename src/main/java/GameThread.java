/*
 * Builds the game's node objects and runs its polling loop. Every constructor picks a type tag and
 * sizes through ActionDispatcher.initArrays, then fills the slots array and the short fields for
 * that tag, often by constructing further GameThread children, so a single call can build a small
 * tree. Several variants read objects already hanging off ActionDispatcher.getRoot(), getCurrent()
 * or HandEngine.dealer, so those must exist first. Integer and short state lives behind BitStream
 * and ClientUtil accessors keyed by small indices. run() expects the midlet in slots[1], which is
 * where the tag-110 constructors put it.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;

/**
 * Runnable is used only for run(); none of the constructors starts a thread, so the owner of a
 * tag-110 node must hand it to a Thread itself.
 */
final public class GameThread implements Runnable
{
    /**
     * Per-node storage whose meaning depends on the tag given to initArrays. Entries hold child
     * GameThread nodes, arrays, Text, Vector, a String or the midlet, and readers cast them to the
     * type they expect, so storing the wrong type at an index only shows up as a
     * ClassCastException in the reader. slots has no initializer, so each constructor calls
     * initArrays before it writes here.
     */
    public Object[] slots;
    /**
     * Starts at 12 for tag 104, 1 for tags 107 and 194, 0 for tags 84, 119 and 145, and -1 for tag
     * 130.
     */
    public short limit;
    /**
     * Holds the byte argument for tag 63, 12 for tag 43, 2 for tag 104, 1 for tag 156, and -1 for
     * tag 84 and several parent-derived tags.
     */
    public short count;
    /**
     * Encodes a boolean flag as 0 or 1 for tag 191 and takes a byte argument for tag 120; other
     * tags start it at 1 or -1.
     */
    public short mode;
    /**
     * Starts at 255 for tag 143, 2 for tag 84, 1 for tag 45, 0 for tag 26, and -1 for several
     * parent-derived tags.
     */
    public short rank;
    /**
     * Starts at 255 for tag 140 and comes from ClientUtil.nextId for tag 143; several other tags
     * start it at -1 or 0.
     */
    public short index;
    public short level;
    /**
     * Several variants that call BitStream.setup set this to -1 right afterwards, but not all of
     * them: tags 10, 25, 72, 86 and 189 leave it at 0.
     */
    public short phase;
    public short stage;
    public short reserve;
    
    /**
     * Polls roughly every 100 ms. Int slot 0 of this node holds the low 32 bits of the previous
     * pass's clock reading, and the midlet steps only when the gap since that reading exceeds
     * HandEngine.frameCounter.
     */
    public final void run()
    {
        try
        {
            // Seeding slot 0 before the loop makes the first elapsed value the short time taken to
            // reach the loop, not the raw clock value.
            long timer = System.currentTimeMillis();
            BitStream.setInt(0, (int) timer, this);
            // slots[1] is read again on every pass. Apart from an exception, the loop ends only
            // when the midlet's stopped flag is set or the sleep is interrupted.
            while (!((texasholdemDeluxe) slots[1]).stopped)
            {
                long start = System.currentTimeMillis();
                // Both readings are cut to int, and int subtraction wraps the same way, so the
                // difference stays correct across a wrap as long as the real gap is under about
                // 24.8 days. Example: stored 1000 and a new reading of 1150 give an elapsed time
                // of 150.
                int elapsed = (int) start - BitStream.getInt(0, this);
                BitStream.update();
                HandEngine.frameCounter = HandEngine.frameCounter;
                ClientUtil.refresh();
                // Slot 0 is refreshed at the end of every pass, so elapsed measures the time since
                // the previous pass, not since the last step. With frameCounter at 120, a 100 ms
                // sleep plus 30 ms of work gives 130, so the step runs.
                if (elapsed > HandEngine.frameCounter)
                {
                    texasholdemDeluxe midlet = (texasholdemDeluxe)slots[1];
                    long last = BitStream.getInt(0, this);
                    // -1 means the start time is not set yet. The first stepping pass fills it
                    // with the previous clock reading, widened back from int, so it keeps only the
                    // low 32 bits.
                    if (midlet.startTime == (-1L)) midlet.startTime = last;
                    HandEngine.updateTimer((texasholdemDeluxe)slots[1]);
                    ((texasholdemDeluxe)slots[1]).step();
                }
                // Written on every pass, whether or not the midlet stepped.
                BitStream.setInt(0, (int) start, this);
                Thread.sleep(100L);
            }
            return;
        }
        catch (InterruptedException interrupted)
        {
            // An interrupt during the sleep ends the thread quietly, without another step.
            return;
        }
    }


    /**
     * Builds a positioned node for tag k, with i and j as the position. Most tags also set int
     * slot 7 to 2, and some attach a tag-124 child at slots[2] and a tag-79 child at slots[16].
     * Any value of k without its own case falls to the default, which uses tag 32 and leaves int
     * slot 7 alone.
     */
    public GameThread(int i, int j, int k)
    {
        switch (k)
        {
            case 7:
            {
                ActionDispatcher.initArrays((short) 7, 18, 0, -1, 10, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                GameThread child = new GameThread(124);
                slots[2] = child;
                return;
            }

            case 8:
                ActionDispatcher.initArrays((short) 8, 18, 0, -1, 8, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                return;

            case 19:
            {
                ActionDispatcher.initArrays((short) 19, 34, 0, -1, 8, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                level = 0;
                mode = 1;
                // Needs ActionDispatcher.getRoot().slots[12] to already hold a GameThread whose
                // slots[0] is a GameThread; otherwise construction throws NullPointerException or
                // ClassCastException.
                GameThread first = (GameThread) ((GameThread) ActionDispatcher.getRoot().slots[12]).slots[0];
                slots[17] = first;
                // Tag 19 puts 4 in int slot 7, where most other positioned tags put 2.
                BitStream.setInt(7, 4, this);
                GameThread child = new GameThread(124);
                slots[2] = child;
                return;
            }

            case 69:
                ActionDispatcher.initArrays((short) 69, 20, 0, -1, 11, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                slots[19] = null;
                return;

            case 88:
            {
                ActionDispatcher.initArrays((short) 88, 26, 0, -1, 10, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                // Takes entries 0, 2 and 9 of the root's slots[12] node, so all three must be in
                // place before a tag-88 node is built.
                GameThread first = (GameThread) ((GameThread) ActionDispatcher.getRoot().slots[12]).slots[0];
                slots[18] = first;
                mode = 1;
                GameThread second = (GameThread) ((GameThread) ActionDispatcher.getRoot().slots[12]).slots[2];
                slots[19] = second;
                GameThread third = (GameThread) ((GameThread) ActionDispatcher.getRoot().slots[12]).slots[9];
                slots[20] = third;
                // level and stage start at -1 here, while tag 19 starts level at 0.
                level = -1;
                stage = -1;
                return;
            }

            case 93:
                ActionDispatcher.initArrays((short) 93, 17, 0, -1, 8, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                return;

            case 96:
                // Tag 96 is a plain three-int record with no position: i, j and -1 go into int
                // slots 0, 1 and 2. The four-argument constructor with l == 96 stores its third
                // argument in slot 2 instead of -1.
                ActionDispatcher.initArrays((short) 96, 1, 0, -1, 3, 0, 0, -1, this);
                BitStream.setInt(0, i, this);
                BitStream.setInt(1, j, this);
                BitStream.setInt(2, -1, this);
                return;

            case 98:
                ActionDispatcher.initArrays((short) 98, 19, 0, -1, 9, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                return;

            case 108:
            {
                ActionDispatcher.initArrays((short) 108, 19, 0, -1, 11, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                // Tag 108 alone among these starts mode at -1 and clears int slot 10.
                mode = -1;
                BitStream.setInt(10, 0, this);
                GameThread child = new GameThread(124);
                slots[2] = child;
                GameThread extra = new GameThread(79);
                slots[16] = extra;
                return;
            }

            case 134:
                ActionDispatcher.initArrays((short) 134, 21, 0, -1, 11, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                slots[20] = null;
                return;

            case 141:
            {
                ActionDispatcher.initArrays((short) 141, 18, 0, -1, 10, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                GameThread extra = new GameThread(79);
                slots[16] = extra;
                return;
            }

            case 144:
            {
                ActionDispatcher.initArrays((short) 144, 18, 0, -1, 10, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                // This read-modify-write runs after slot 7 was set to 2. 2 | 0x20 leaves 0x22
                // (34), so tag 144 keeps the usual value and adds bit 5.
                BitStream.setInt(7, BitStream.getInt(7, this) | 0x20, this);
                GameThread child = new GameThread(124);
                slots[2] = child;
                GameThread extra = new GameThread(79);
                slots[16] = extra;
                return;
            }

            case 158:
            {
                ActionDispatcher.initArrays((short) 158, 21, 0, -1, 10, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                GameThread child = new GameThread(124);
                slots[2] = child;
                GameThread extra = new GameThread(79);
                slots[16] = extra;
                return;
            }

            case 176:
                // int slot 0 records j. slots[1] gets an int[i] only when i is nonzero, so i == 0
                // leaves slots[1] null and a negative i throws NegativeArraySizeException.
                ActionDispatcher.initArrays((short) 176, 2, 0, -1, 2, 0, 0, -1, this);
                slots[1] = null;
                BitStream.setInt(0, j, this);
                if (i != 0)
                {
                    slots[1] = new int[i];
                }
                return;

            case 183:
                ActionDispatcher.initArrays((short) 183, 19, 0, -1, 9, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                return;

            case 186:
                // Same tag as the single-argument case 186, but the starting vector parameters
                // come from i and j instead of 0 and 32.
                ActionDispatcher.initArrays((short) 186, 1, 0, -1, 0, -1, 0, -1, this);
                ActionDispatcher.initVector(i, j, this);
                return;

            case 193:
                ActionDispatcher.initArrays((short) 193, 18, 0, -1, 10, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                return;

            case 196:
            {
                ActionDispatcher.initArrays((short) 196, 19, 0, -1, 12, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                slots[18] = null;
                GameThread child = new GameThread(124);
                slots[2] = child;
                GameThread extra = new GameThread(79);
                slots[16] = extra;
                return;
            }

            case 200:
            {
                ActionDispatcher.initArrays((short) 200, 18, 0, -1, 10, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                BitStream.setInt(7, 2, this);
                GameThread child = new GameThread(124);
                slots[2] = child;
                GameThread extra = new GameThread(79);
                slots[16] = extra;
                return;
            }

            default:
                // Unlisted codes get tag 32 with a position but no int slot 7 setting and no
                // children.
                ActionDispatcher.initArrays((short) 32, 15, 0, -1, 8, 0, 0, -1, this);
                ClientUtil.setPosition(i, j, this);
                return;
        }
    }


    /**
     * Chooses the layout for one code i. Codes without their own case become tag 2 with no slots,
     * and several codes share one tag, so the resulting tag can differ from i.
     */
    public GameThread(int i)
    {
        switch (i)
        {
            case 7:
            case 8:
            case 19:
            case 32:
            case 34:
            case 47:
            case 69:
            case 88:
            case 93:
            case 97:
            case 98:
            case 108:
            case 134:
            case 141:
            case 144:
            case 158:
            case 163:
            case 183:
            case 193:
            case 196:
            case 200:
                // All these codes produce the same empty tag-163 node. The positioned layouts for
                // 7, 8, 19 and the rest come only from the constructors that take coordinates.
                ActionDispatcher.initArrays((short) 163, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 3:
            {
                ActionDispatcher.initArrays((short) 3, 1, 0, -1, 0, -1, 0, -1, this);
                // Tag 3 nests a tag-199 node, which in turn creates a tag-195 node, so this one
                // call builds a three-level chain.
                GameThread holder = new GameThread(199);
                slots[0] = holder;
                return;
            }

            case 4:
            {
                ActionDispatcher.initArrays((short) 4, 4, 0, -1, 4, 0, 0, -1, this);
                ActionDispatcher.resetTables(this);
                return;
            }

            case 5:
            {
                // Short slot 3 is set to 1, then setValueAt writes -1 at indices 2 and 3, and then
                // short slot 3 is set to 0. After construction short slot 3 reads 0 and short slot
                // 5 reads 1.
                ActionDispatcher.initArrays((short) 5, 10, 6, 2, 4, 5, 0, -1, this);
                BitStream.setup(this);
                phase = -1;
                BitStream.setShort(3, (short) 1, this);
                ActionDispatcher.setValueAt(2, -1, this);
                ActionDispatcher.setValueAt(3, -1, this);
                BitStream.setShort(5, (short) 1, this);
                BitStream.setShort(3, (short) 0, this);
                return;
            }

            case 6:
                ActionDispatcher.initArrays((short) 6, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 10:
            {
                ActionDispatcher.initArrays((short) 10, 8, 4, 2, 1, 3, 0, -1, this);
                BitStream.setup(this);
                // slots[6] and slots[7] are left null. slots[5] gets a fresh Text, short slot 0
                // starts at 0 and short slot 2 at 1.
                slots[6] = null;
                slots[7] = null;
                BitStream.setShort(0, (short) 0, this);
                Text text = new Text();
                slots[5] = text;
                BitStream.setShort(2, (short) 1, this);
                return;
            }

            case 11:
            {
                ActionDispatcher.initArrays((short) 11, 10, 0, -1, 1, 0, 0, -1, this);
                // Vector(0, 32) starts with no capacity and grows 32 elements at a time.
                Vector items = new Vector(0, 32);
                slots[8] = items;
                return;
            }

            case 13:
            case 105:
            case 109:
            case 155:
            case 162:
            case 198:
            {
                // These six codes all get the tag-13 layout here. Codes 105, 109, 155, 162 and 198
                // get different layouts from the constructors that take a parent or a byte value,
                // so the argument list decides the shape.
                ActionDispatcher.initArrays((short) 13, 5, 2, 2, 0, -1, 0, -1, this);
                BitStream.setup(this);
                phase = -1;
                return;
            }

            case 14:
            {
                ActionDispatcher.initArrays((short) 14, 1, 0, -1, 0, -1, 0, -1, this);
                slots[0] = null;
                ClientUtil.clearItem(this);
                return;
            }

            case 16:
            {
                ActionDispatcher.initArrays((short) 16, 1, 0, -1, 0, -1, 0, -1, this);
                return;
            }

            case 17:
                ActionDispatcher.initArrays((short) 17, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 18:
            {
                ActionDispatcher.initArrays((short) 18, 15, 1, 7, 25, 0, 0, -1, this);
                // Needs getCurrent().slots[10] to be a GameThread[] with at least 11 entries,
                // which is what case 26 creates. Entry 10 is filled on first use with a tag-96
                // record holding 7, -1 and -1, and later tag-18 nodes built under the same current
                // node reuse it.
                GameThread[] children = (GameThread[]) ActionDispatcher.getCurrent().slots[10];
                if (children[10] == null)
                {
                    children[10] = new GameThread(7, -1, 96);
                }
                // Attaches that shared record to this node with the flag false, the same call the
                // parent-taking constructors make.
                BitStream.attach(children[10], false, this);
                Action action = new Action();
                slots[14] = action;
                return;
            }

            case 20:
                ActionDispatcher.initArrays((short) 20, 10, 0, -1, 4, 0, 0, -1, this);
                BitStream.initLayout(this);
                return;

            case 22:
                ActionDispatcher.initArrays((short) 22, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 23:
                ActionDispatcher.initArrays((short) 23, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 25:
                ActionDispatcher.initArrays((short) 25, 2, 0, -1, 0, -1, 0, -1, this);
                BitStream.setup(this);
                return;

            case 26:
            {
                ActionDispatcher.initArrays((short) 26, 15, 0, -1, 4, 0, 0, -1, this);
                BitStream.initLayout(this);
                slots[11] = null;
                // The tag-94 constructor reads entry 9 of the root's slots[12] node, so that entry
                // must exist before a tag-26 node is built.
                GameThread handler = new GameThread(94);
                slots[14] = handler;
                rank = 0;
                GameThread table = new GameThread(130);
                slots[8] = table;
                // This eleven-entry array, starting all null, is what tag 18 later reads from
                // getCurrent().slots[10] and fills at index 10.
                GameThread children[] = new GameThread[11];
                for (int l = 0; l < children.length; l++) children[l] = null;
                slots[10] = children;
                return;
            }

            case 27:
                ActionDispatcher.initArrays((short) 27, 5, 0, -1, 0, -1, 0, -1, this);
                return;

            case 28:
            {
                ActionDispatcher.initArrays((short) 28, 1, 0, -1, 0, -1, 0, -1, this);
                GameThread child = new GameThread(182);
                slots[0] = child;
                return;
            }

            case 29:
            {
                ActionDispatcher.initArrays((short) 29, 5, 0, -1, 3, 0, 0, -1, this);
                slots[2] = null;
                slots[3] = null;
                // Int slot 2 starts at 0 and slots[1] holds a fresh Text; slots[2] and slots[3]
                // start null.
                BitStream.setInt(2, 0, this);
                Text text = new Text();
                slots[1] = text;
                return;
            }

            case 33:
                ActionDispatcher.initArrays((short) 33, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 35:
            {
                ActionDispatcher.initArrays((short) 35, 0, 0, -1, 0, -1, 0, -1, this);
                ClientUtil.clearItem(this);
                return;
            }

            case 36:
                ActionDispatcher.initArrays((short) 36, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 37:
            {
                ActionDispatcher.initArrays((short) 37, 13, 8, 2, 3, 5, 0, -1, this);
                BitStream.configure(this);
                // Index 2 is first written with 0 and then overwritten with Random.nextInt(12), a
                // value from 0 to 11 inclusive. The value read back is then printed to standard
                // output under the card_deck_val label.
                ActionDispatcher.setValueAt(2, 0, this);
                ActionDispatcher.setValueAt(2, (new Random()).nextInt(12), this);
                System.out.println((new StringBuffer()).append("card_deck_val=").append(ClientUtil.getValue(2, this)).toString());
                // The clock reading, cut to int, goes into int slot 0 of HandEngine.dealer, not of
                // this node, so dealer must already exist.
                long now = System.currentTimeMillis();
                BitStream.setInt(0, (int) now, HandEngine.dealer);
                // The tag-154 child must be in slots[12] before processEvent reads it from there.
                // The final link step needs root.slots[8] to be a GameThread.
                GameThread child = new GameThread(154);
                slots[12] = child;
                HandEngine.processEvent((GameThread) slots[12]);
                HandEngine.setState(0);
                BitStream.link(this, (GameThread) ActionDispatcher.getRoot().slots[8]);
                return;
            }

            case 38:
                ActionDispatcher.initArrays((short) 38, 2, 0, -1, 0, -1, 0, -1, this);
                BitStream.initEntries(this);
                return;

            case 40:
                ActionDispatcher.initArrays((short) 40, 3, 0, -1, 0, -1, 0, -1, this);
                BitStream.initEntries(this);
                return;

            case 42:
                ActionDispatcher.initArrays((short) 42, 3, 0, -1, 0, -1, 0, -1, this);
                slots[0] = null;
                slots[1] = null;
                return;

            case 43:
                ActionDispatcher.initArrays((short) 43, 2, 0, -1, 2, 0, 0, -1, this);
                // Int slot 0 starts at 92 and count at 12.
                BitStream.setInt(0, 92, this);
                count = 12;
                return;

            case 44:
            {
                ActionDispatcher.initArrays((short) 44, 3, 0, -1, 1, 0, 0, -1, this);
                ClientUtil.initInput(this);
                return;
            }

            case 48:
            {
                ActionDispatcher.initArrays((short) 48, 8, 2, 2, 0, -1, 0, -1, this);
                BitStream.setup(this);
                phase = -1;
                return;
            }

            case 49:
            {
                ActionDispatcher.initArrays((short) 49, 11, 8, 2, 2, 5, 0, -1, this);
                BitStream.configure(this);
                return;
            }

            case 50:
                ActionDispatcher.initArrays((short) 50, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 51:
            {
                ActionDispatcher.initArrays((short) 51, 20, 0, -1, 7, 0, 0, -1, this);
                // All six int slots 0 to 5 are set to -1, in a non-sequential order. index starts
                // at 0 and mode at -1.
                BitStream.setInt(0, -1, this);
                BitStream.setInt(1, -1, this);
                BitStream.setInt(3, -1, this);
                BitStream.setInt(5, -1, this);
                BitStream.setInt(2, -1, this);
                BitStream.setInt(4, -1, this);
                index = 0;
                mode = -1;
                return;
            }

            case 52:
                ActionDispatcher.initArrays((short) 52, 2, 0, -1, 0, -1, 0, -1, this);
                return;

            case 53:
                ActionDispatcher.initArrays((short) 53, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 54:
                ActionDispatcher.initArrays((short) 54, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 55:
            {
                ActionDispatcher.initArrays((short) 55, 2, 0, -1, 0, -1, 0, -1, this);
                slots[1] = null;
                Text empty = new Text();
                // Builds a tag-160 loader from the text for gamelib combined with an empty Text.
                // That constructor stores a new Text built from it and calls BitStream.load.
                GameThread loader = new GameThread(ActionDispatcher.combine(ClientUtil.toText("gamelib").slots, empty), 160);
                slots[0] = loader;
                // slots[1] gets a 92-entry GameThread array with every entry null.
                slots[1] = new GameThread[92];
                short variant = ClientUtil.getVariant();
                GameThread root = ActionDispatcher.getRoot();
                GameThread extra;
                // Only the six variant codes 10, 12, 13, 15, 20 and 4126 get a tag-17 node in
                // root.slots[11]; any other variant leaves it null. These are the same six codes
                // that tag 104 stores.
                if (12 == variant) extra = new GameThread(17);
                else if (15 == variant) extra = new GameThread(17);
                else if (10 == variant) extra = new GameThread(17);
                else if (20 == variant) extra = new GameThread(17);
                else if (4126 == variant) extra = new GameThread(17);
                else if (13 == variant)
                    extra = new GameThread(17);
                else
                    extra = null;
                root.slots[11] = null;
                root.slots[11] = extra;
                return;
            }

            case 56:
                ActionDispatcher.initArrays((short) 56, 2, 0, -1, 0, -1, 0, -1, this);
                return;

            case 57:
            {
                ActionDispatcher.initArrays((short) 57, 2, 0, -1, 10, 0, 0, -1, this);
                slots[1] = null;
                // Int slots 0 and 6 start at 500, slots 2 and 7 at 6, slot 9 at 25, slot 4 at 0,
                // and slots 1, 3 and 8 at -1. Slot 5 is not set here.
                BitStream.setInt(0, 500, this);
                BitStream.setInt(6, 500, this);
                BitStream.setInt(8, -1, this);
                BitStream.setInt(3, -1, this);
                BitStream.setInt(2, 6, this);
                BitStream.setInt(7, 6, this);
                BitStream.setInt(4, 0, this);
                BitStream.setInt(1, -1, this);
                BitStream.setInt(9, 25, this);
                // Five flags, with only index 0 starting true.
                slots[1] = new boolean[5];
                for (int i1 = 0; i1 < 5; i1++)
                    ((boolean[]) slots[1])[i1] = i1 == 0;

                return;
            }

            case 58:
                ActionDispatcher.initArrays((short) 58, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 59:
                ActionDispatcher.initArrays((short) 59, 5, 0, -1, 3, 0, 0, -1, this);
                slots[2] = null;
                slots[4] = null;
                return;

            case 60:
                ActionDispatcher.initArrays((short) 60, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 61:
            {
                ActionDispatcher.initArrays((short) 61, 6, 2, 2, 0, -1, 0, -1, this);
                ActionDispatcher.resetState(this);
                return;
            }

            case 66:
                ActionDispatcher.initArrays((short) 66, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 72:
                ActionDispatcher.initArrays((short) 72, 3, 0, -1, 0, -1, 0, -1, this);
                BitStream.setup(this);
                slots[2] = new short[3];
                return;

            case 74:
                ActionDispatcher.initArrays((short) 74, 3, 0, -1, 0, -1, 0, -1, this);
                return;

            case 75:
                ActionDispatcher.initArrays((short) 75, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 76:
                ActionDispatcher.initArrays((short) 76, 4, 0, -1, 1, 0, 0, -1, this);
                ClientUtil.initInput(this);
                return;

            case 77:
            {
                ActionDispatcher.initArrays((short) 77, 8, 0, -1, 2, 0, 0, -1, this);
                // HandEngine.createSources makes three ByteSource arrays: 14 entries in slots[5],
                // and 4 entries each in slots[7] and slots[6].
                ByteSource array[] = HandEngine.createSources(14);
                slots[5] = array;
                slots[2] = null;
                array = HandEngine.createSources(4);
                slots[7] = array;
                array = HandEngine.createSources(4);
                slots[6] = array;
                slots[3] = null;
                slots[1] = new byte[5];
                ByteSource source = new ByteSource();
                slots[4] = source;
                ((ByteSource) slots[4]).count = 0;
                for (int l = 0; l < 7; l++)
                    BitStream.pushByte((byte) 0, (ByteSource) slots[4]);

                // Two 13-byte arrays go into slots[2] and slots[3]. The five bytes in slots[1] are
                // then set to -1.
                slots[2] = new byte[13];
                slots[3] = new byte[13];
                for (int i1 = 0; i1 < 5; i1++)
                    ((byte[]) slots[1])[i1] = -1;

                return;
            }

            case 79:
                ActionDispatcher.initArrays((short) 79, 2, 0, -1, 0, -1, 0, -1, this);
                return;

            case 80:
            {
                ActionDispatcher.initArrays((short) 80, 3, 0, -1, 3, 0, 0, -1, this);
                ActionDispatcher.initList(this);
                slots[2] = null;
                return;
            }

            case 81:
            {
                ActionDispatcher.initArrays((short) 81, 6, 2, 2, 0, -1, 0, -1, this);
                BitStream.setup(this);
                phase = -1;
                return;
            }

            case 82:
                ActionDispatcher.initArrays((short) 82, 3, 0, -1, 1, 0, 0, -1, this);
                slots[1] = null;
                slots[2] = null;
                // Two fixed-size GameThread arrays with null entries: 8 in slots[1] and 4 in
                // slots[2].
                slots[1] = new GameThread[8];
                slots[2] = new GameThread[4];
                return;

            case 83:
            {
                ActionDispatcher.initArrays((short) 83, 10, 5, 2, 2, 5, 0, -1, this);
                BitStream.setup(this);
                phase = -1;
                BitStream.setShort(3, (short) 1, this);
                return;
            }

            case 84:
            {
                ActionDispatcher.initArrays((short) 84, 8, 0, -1, 6, 0, 0, -1, this);
                // A 52 by 52 int table of 2704 entries, all zero.
                slots[6] = new int[52][52];
                slots[1] = null;
                slots[2] = null;
                // Int slot 1 starts at 100. stage, index and count start at -1, rank at 2 and
                // limit at 0.
                BitStream.setInt(1, 100, this);
                stage = -1;
                index = -1;
                rank = 2;
                count = -1;
                limit = 0;
                Vector history = new Vector(0, 32);
                slots[7] = history;
                ByteSource first = new ByteSource();
                slots[3] = first;
                ByteSource second = new ByteSource();
                slots[4] = second;
                // Nests a tag-77 node, so building a tag-84 node also allocates that node's byte
                // sources and arrays.
                GameThread hand = new GameThread(77);
                slots[5] = hand;
                slots[2] = new byte[5];
                slots[1] = new byte[5];
                // Both five-byte arrays are cleared through ClientUtil.clearBytes right after they
                // are allocated.
                ClientUtil.clearBytes((byte[]) slots[2], 5);
                ClientUtil.clearBytes((byte[]) slots[1], 5);
                return;
            }

            case 85:
                ActionDispatcher.initArrays((short) 85, 3, 0, -1, 0, -1, 0, -1, this);
                return;

            case 86:
            {
                ActionDispatcher.initArrays((short) 86, 7, 2, 2, 1, 4, 0, -1, this);
                BitStream.setup(this);
                slots[6] = new int[1];
                return;
            }

            case 89:
                ActionDispatcher.initArrays((short) 89, 3, 0, -1, 0, -1, 0, -1, this);
                return;

            case 90:
            {
                ActionDispatcher.initArrays((short) 90, 3, 0, -1, 1, 0, 0, -1, this);
                // Both arrays are sized by HandEngine.lastCode at construction time, and Java
                // arrays never grow, so a later change to lastCode does not resize them. A
                // negative lastCode throws NegativeArraySizeException.
                slots[1] = new GameThread[HandEngine.lastCode];
                slots[2] = new int[HandEngine.lastCode];
                return;
            }

            case 91:
                ActionDispatcher.initArrays((short) 91, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 92:
            {
                ActionDispatcher.initArrays((short) 92, 2, 0, -1, 1, 0, 0, -1, this);
                slots[1] = null;
                BitStream.setInt(0, -1, this);
                // slots[1] gets an int[9], then resetSlot runs on indices 8, 7, 6, 5, 4 and 2 of
                // this node.
                slots[1] = new int[9];
                BitStream.resetSlot(8, this);
                BitStream.resetSlot(7, this);
                BitStream.resetSlot(6, this);
                BitStream.resetSlot(5, this);
                BitStream.resetSlot(4, this);
                BitStream.resetSlot(2, this);
                return;
            }

            case 94:
            {
                ActionDispatcher.initArrays((short) 94, 2, 0, -1, 4, 0, 0, -1, this);
                BitStream.setInt(1, 0, this);
                // Reads entry 9 of the root's slots[12] node, the same entry that tag 88 stores at
                // its slots[20].
                GameThread entry = (GameThread) ((GameThread) ActionDispatcher.getRoot().slots[12]).slots[9];
                slots[1] = entry;
                return;
            }

            case 95:
            {
                ActionDispatcher.initArrays((short) 95, 6, 0, -1, 0, -1, 0, -1, this);
                // The tag-118 view gets a back-reference to this node in its slots[5], so the two
                // point at each other. The view's slots array must therefore have at least six
                // entries.
                GameThread view = new GameThread(118);
                slots[4] = view;
                GameThread list = new GameThread(82);
                slots[5] = list;
                ((GameThread) slots[4]).slots[5] = this;
                return;
            }

            case 147:
            case 102:
            {
                // Codes 147 and 102 both give tag 147 here. Tag 102 itself comes only from the
                // constructors that take a parent.
                ActionDispatcher.initArrays((short) 147, 7, 0, -1, 6, 0, 0, -1, this);
                ActionDispatcher.initState(this);
                return;
            }

            case 103:
            {
                ActionDispatcher.initArrays((short) 103, 2, 0, -1, 1, 0, 0, -1, this);
                slots[1] = null;
                // Seven null entries in slots[1].
                slots[1] = new GameThread[7];
                for (int l = 0; l < 7; l++)
                    ((GameThread[]) slots[1])[l] = null;

                return;
            }

            case 104:
            {
                ActionDispatcher.initArrays((short) 104, 1, 0, -1, 0, -1, 0, -1, this);
                slots[0] = null;
                // limit starts at 12 and count at 2. slots[0] gets a copy of the six variant codes
                // that case 55 tests before creating the root's tag-17 node.
                limit = 12;
                count = 2;
                short variants[] = {
                    10, 12, 13, 15, 20, 4126
                };
                slots[0] = new short[6];
                for (int i1 = 0; i1 < 6; i1++)
                    ((short[]) slots[0])[i1] = variants[i1];

                return;
            }

            case 107:
                ActionDispatcher.initArrays((short) 107, 0, 0, -1, 0, -1, 0, -1, this);
                limit = 1;
                return;

            case 110:
            {
                ActionDispatcher.initArrays((short) 110, 2, 0, -1, 1, 0, 0, -1, this);
                // Creates a new midlet, giving a node that run() can drive. The texasholdemDeluxe
                // constructor below wraps an existing midlet under the same tag and layout.
                texasholdemDeluxe midlet = new texasholdemDeluxe();
                slots[1] = midlet;
                return;
            }

            case 113:
                ActionDispatcher.initArrays((short) 113, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 114:
                ActionDispatcher.initArrays((short) 114, 2, 0, -1, 0, -1, 0, -1, this);
                slots[0] = null;
                // Five null entries in slots[0].
                slots[0] = new GameThread[5];
                for (int l = 0; l < 5; l++)
                    ((GameThread[]) slots[0])[l] = null;

                return;

            case 116:
            {
                ActionDispatcher.initArrays((short) 116, 6, 2, 2, 0, -1, 0, -1, this);
                ActionDispatcher.resetState(this);
                return;
            }

            case 118:
            {
                ActionDispatcher.initArrays((short) 118, 6, 2, 2, 0, -1, 0, -1, this);
                BitStream.setup(this);
                phase = -1;
                return;
            }

            case 119:
            {
                ActionDispatcher.initArrays((short) 119, 7, 8, 2, 1, 5, 0, -1, this);
                BitStream.setup(this);
                phase = -1;
                // Short slot 6 starts at -1 and limit at 0, after the usual setup and phase reset.
                BitStream.setShort(6, (short) -1, this);
                limit = 0;
                return;
            }

            case 122:
                ActionDispatcher.initArrays((short) 122, 2, 0, -1, 3, 0, 0, -1, this);
                ActionDispatcher.initList(this);
                return;

            case 123:
                ActionDispatcher.initArrays((short) 123, 3, 0, -1, 1, 0, 0, -1, this);
                return;

            case 124:
                ActionDispatcher.initArrays((short) 124, 2, 0, -1, 0, -1, 0, -1, this);
                return;

            case 125:
                ActionDispatcher.initArrays((short) 125, 3, 0, -1, 1, 0, 0, -1, this);
                // Int slot 0 starts at -1.
                BitStream.setInt(0, -1, this);
                return;

            case 126:
                ActionDispatcher.initArrays((short) 126, 0, 0, -1, 0, -1, 0, -1, this);
                // These flags are set on the root node, not on this one: indices 7 and 13 get 5,
                // and indices 9, 10 and 14 get 6.
                ClientUtil.setFlag(7, 5, ActionDispatcher.getRoot());
                ClientUtil.setFlag(13, 5, ActionDispatcher.getRoot());
                ClientUtil.setFlag(9, 6, ActionDispatcher.getRoot());
                ClientUtil.setFlag(10, 6, ActionDispatcher.getRoot());
                ClientUtil.setFlag(14, 6, ActionDispatcher.getRoot());
                return;

            case 127:
                ActionDispatcher.initArrays((short) 127, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 129:
            {
                ActionDispatcher.initArrays((short) 129, 6, 0, -1, 1, 0, 0, -1, this);
                slots[1] = null;
                slots[2] = null;
                slots[3] = null;
                slots[5] = null;
                slots[4] = null;
                slots[1] = null;
                // Two 16-entry boolean arrays and a 24-entry int array are cleared explicitly.
                // Both helper counter resets then follow, and slots[4] and slots[5] stay null.
                slots[1] = new boolean[16];
                for (int i1 = 0; i1 < 16; i1++)
                    ((boolean[]) slots[1])[i1] = false;

                slots[2] = null;
                slots[2] = new boolean[16];
                for (int i1 = 0; i1 < 16; i1++)
                    ((boolean[]) slots[2])[i1] = false;

                slots[3] = null;
                slots[3] = new int[24];
                for (int i1 = 0; i1 < 24; i1++)
                    ((int[]) slots[3])[i1] = 0;

                ActionDispatcher.clearCounters(this);
                ClientUtil.resetCounters(this);
                return;
            }

            case 130:
            {
                ActionDispatcher.initArrays((short) 130, 6, 0, -1, 5, 0, 0, -1, this);
                ActionDispatcher.resetTables(this);
                slots[4] = null;
                slots[5] = null;
                // limit starts at -1. After resetTables, slots[4] and slots[5] get five-byte
                // arrays cleared through ClientUtil.clearBytes.
                limit = -1;
                slots[4] = new byte[5];
                slots[5] = new byte[5];
                ClientUtil.clearBytes((byte[]) slots[4], 5);
                ClientUtil.clearBytes((byte[]) slots[5], 5);
                return;
            }

            case 135:
            case 164:
            case 188:
                // Codes 135, 164 and 188 all give an empty tag-188 node here. Tags 135 and 164
                // with content come from the constructors that take a Text.
                ActionDispatcher.initArrays((short) 188, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 137:
                ActionDispatcher.initArrays((short) 137, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 139:
                ActionDispatcher.initArrays((short) 139, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 140:
                ActionDispatcher.initArrays((short) 140, 3, 0, -1, 1, 0, 0, -1, this);
                // index starts at 255, the same value tag 143 gives rank.
                index = 255;
                return;

            case 142:
            {
                ActionDispatcher.initArrays((short) 142, 1, 0, -1, 0, -1, 0, -1, this);
                Text text = new Text();
                slots[0] = text;
                return;
            }

            case 143:
            {
                ActionDispatcher.initArrays((short) 143, 2, 0, -1, 0, -1, 0, -1, this);
                slots[1] = null;
                rank = 255;
                GameThread codes = new GameThread(90);
                slots[0] = codes;
                // The node registers itself in HandEngine.dealer.slots[6] during construction, so
                // dealer must exist. When several tag-143 nodes are built, the last one built is
                // the one stored there.
                index = ClientUtil.nextId(this);
                HandEngine.dealer.slots[6] = this;
                // A one-entry array holding a tag-140 node, which starts with index 255.
                GameThread entries[] = new GameThread[1];
                for (int i1 = 0; i1 < 1; i1++)
                {
                    GameThread entry = new GameThread(140);
                    entries[i1] = entry;
                }

                slots[1] = entries;
                return;
            }

            case 145:
                ActionDispatcher.initArrays((short) 145, 6, 0, -1, 6, 0, 0, -1, this);
                limit = 0;
                return;

            case 146:
                ActionDispatcher.initArrays((short) 146, 1, 0, -1, 0, -1, 0, -1, this);
                return;

            case 148:
            {
                ActionDispatcher.initArrays((short) 148, 1, 0, -1, 0, -1, 0, -1, this);
                BitStream.initEntries(this);
                return;
            }

            case 150:
                ActionDispatcher.initArrays((short) 150, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 151:
                ActionDispatcher.initArrays((short) 151, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 152:
                ActionDispatcher.initArrays((short) 152, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 154:
                ActionDispatcher.initArrays((short) 154, 23, 0, -1, 0, -1, 0, -1, this);
                return;

            case 156:
            {
                ActionDispatcher.initArrays((short) 156, 3, 0, -1, 0, -1, 0, -1, this);
                // count starts at 1. slots[1] gets a tag-186 list with vector parameters 0 and 32,
                // slots[2] two shorts, and slots[0] one null GameThread entry.
                count = 1;
                GameThread list = new GameThread(186);
                slots[1] = list;
                slots[2] = new short[2];
                slots[0] = new GameThread[1];
                for (int i1 = 0; i1 < 1; i1++)
                    ((GameThread[]) slots[0])[i1] = null;

                return;
            }

            case 159:
            {
                ActionDispatcher.initArrays((short) 159, 1, 0, -1, 0, -1, 0, -1, this);
                Text text = new Text();
                slots[0] = text;
                return;
            }

            case 161:
                ActionDispatcher.initArrays((short) 161, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 167:
                ActionDispatcher.initArrays((short) 167, 2, 0, -1, 0, -1, 0, -1, this);
                return;

            case 168:
            {
                ActionDispatcher.initArrays((short) 168, 10, 0, -1, 1, 0, 0, -1, this);
                slots[7] = null;
                slots[5] = null;
                slots[6] = null;
                // Int slot 0 starts at -1. slots[5], slots[6] and slots[7] start null.
                BitStream.setInt(0, -1, this);
                return;
            }

            case 169:
                ActionDispatcher.initArrays((short) 169, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 171:
                ActionDispatcher.initArrays((short) 171, 1, 0, -1, 0, -1, 0, -1, this);
                slots[0] = null;
                return;

            case 175:
                ActionDispatcher.initArrays((short) 175, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 186:
            {
                ActionDispatcher.initArrays((short) 186, 1, 0, -1, 0, -1, 0, -1, this);
                // Same tag as the three-argument case 186, with fixed vector parameters 0 and 32.
                ActionDispatcher.initVector(0, 32, this);
                return;
            }

            case 176:
            {
                ActionDispatcher.initArrays((short) 176, 2, 0, -1, 2, 0, 0, -1, this);
                slots[1] = null;
                // Int slot 0 gets 32 and slots[1] stays null. Unlike the three-argument tag-176
                // form, no int array is allocated.
                BitStream.setInt(0, 32, this);
                return;
            }

            case 177:
                ActionDispatcher.initArrays((short) 177, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 178:
                ActionDispatcher.initArrays((short) 178, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 179:
            {
                ActionDispatcher.initArrays((short) 179, 2, 0, -1, 0, -1, 0, -1, this);
                // A 27-entry array with null entries, plus a tag-16 child in slots[1].
                slots[0] = new GameThread[27];
                for (int l = 0; l < ((GameThread[]) slots[0]).length; l++)
                    ((GameThread[]) slots[0])[l] = null;

                GameThread child = new GameThread(16);
                slots[1] = child;
                return;
            }

            case 180:
            {
                ActionDispatcher.initArrays((short) 180, 4, 0, -1, 0, -1, 0, -1, this);
                // Four labels go into slots 1, 3, 2 and 0, in that order: static, wap, wapstatic
                // and NULL.
                Text staticText = new Text(ClientUtil.toText("static"));
                slots[1] = staticText;
                Text wapText = new Text(ClientUtil.toText("wap"));
                slots[3] = wapText;
                Text wapStaticText = new Text(ClientUtil.toText("wapstatic"));
                slots[2] = wapStaticText;
                new Text(ClientUtil.toText(""));
                Text nullText = new Text(ClientUtil.toText("NULL"));
                slots[0] = nullText;
                return;
            }

            case 181:
                ActionDispatcher.initArrays((short) 181, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 182:
                ActionDispatcher.initArrays((short) 182, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 184:
                ActionDispatcher.initArrays((short) 184, 0, 0, -1, 0, -1, 0, -1, this);
                return;

            case 187:
            {
                ActionDispatcher.initArrays((short) 187, 1, 0, -1, 8, 0, 0, -1, this);
                ClientUtil.clearItem(this);
                return;
            }

            case 189:
                ActionDispatcher.initArrays((short) 189, 4, 2, 2, 0, -1, 0, -1, this);
                BitStream.setup(this);
                return;

            case 190:
            {
                ActionDispatcher.initArrays((short) 190, 2, 0, -1, 1, 0, 0, -1, this);
                ByteSource deck = new ByteSource();
                slots[1] = deck;
                // allocate reserves room for 52 bytes in the deck source, and count is then set to
                // 52 directly so the loop below can fill data by index.
                BitStream.setInt(0, 0, this);
                ((ByteSource) slots[1]).count = 0;
                ByteSource source = (ByteSource) slots[1];
                BitStream.allocate(52, source);
                source.count = 52;
                // The fill is rank-major: index = rank * 4 + suit. The four suits of rank 0 take
                // indices 0 to 3, and rank 12 ends at index 51.
                for (int l1 = 0; l1 < 13; l1++)
                {
                    for (int i2 = 0; i2 < 4; i2++)
                    {
                        // suit in bits 4-5, rank in the low bits
                        byte empty = 0;
                        byte suit = (byte) i2;
                        byte shifted = (byte) (empty | suit << 4);
                        byte masked = (byte) (shifted & 0x30);
                        // Example: rank 11 and suit 2 give (2 << 4) & 0x30 = 0x20, and 0x20 | 11 =
                        // 0x2B (43), stored at index 11 * 4 + 2 = 46. Ranks 0 to 12 fit in the low
                        // four bits, so the two fields never overlap.
                        byte card = (byte) (masked | (byte) l1);
                        ((ByteSource) slots[1]).data[l1 * 4 + i2] = card;
                    }

                }

                return;
            }

            case 194:
            {
                ActionDispatcher.initArrays((short) 194, 3, 0, -1, 1, 0, 0, -1, this);
                // Int slot 0 starts at 25. slots[1] takes element 0 of the GameThread array in
                // ActionDispatcher.getGroup().slots[1], which must exist. The HandEngine context
                // is then enabled.
                BitStream.setInt(0, 25, this);
                GameThread child = new GameThread(89);
                slots[2] = child;
                GameThread first = ((GameThread[]) (ActionDispatcher.getGroup().slots[1]))[0];
                slots[1] = first;
                limit = 1;
                ClientUtil.setEnabled(true, HandEngine.getContext());
                return;
            }

            case 195:
                ActionDispatcher.initArrays((short) 195, 1, 0, -1, 0, -1, 0, -1, this);
                return;

            case 199:
            {
                ActionDispatcher.initArrays((short) 199, 3, 0, -1, 0, -1, 0, -1, this);
                // slots[1] holds an empty String and slots[0] a tag-195 child.
                String s = new String();
                slots[1] = s;
                GameThread child = new GameThread(195);
                slots[0] = child;
                return;
            }

            case 202:
                ActionDispatcher.initArrays((short) 202, 1, 0, -1, 0, -1, 0, -1, this);
                return;

            default:
                // Unlisted codes become an empty tag-2 node.
                ActionDispatcher.initArrays((short) 2, 0, 0, -1, 0, -1, 0, -1, this);
                return;
        }
    }


    /**
     * With j == 80, builds a tag-80 list of i elements plus two shorts per element; i = 5 gives a
     * ten-short array. Any other j builds a tag-132 buffer of i bytes, with the length kept in int
     * slot 0. A negative i throws NegativeArraySizeException in either branch.
     */
    public GameThread(int i, int j)
    {
        if (j == 80)
        {
            ActionDispatcher.initArrays((short) 80, 3, 0, -1, 3, 0, 0, -1, this);
            ActionDispatcher.initList(this);
            slots[2] = null;
            // slots[1] must hold the Vector that initList sets up. setSize(i) pads it with null
            // elements up to length i.
            slots[2] = new short[i * 2];
            ((Vector) slots[1]).setSize(i);
        } else
        {
            ActionDispatcher.initArrays((short) 132, 2, 0, -1, 2, 0, 0, -1, this);
            slots[1] = null;
            BitStream.setInt(0, i, this);
            slots[1] = new byte[i];
        }
    }


    /**
     * Both branches store the values through initTriple. Code 73 uses tag 73 with three slots, and
     * any other code uses tag 21 with two.
     */
    public GameThread(int values[], int i)
    {
        if (i != 73)
        {
            ActionDispatcher.initArrays((short) 21, 2, 0, -1, 1, 0, 0, -1, this);
            ActionDispatcher.initTriple(values, this);
        } else
        {
            ActionDispatcher.initArrays((short) 73, 3, 0, -1, 1, 0, 0, -1, this);
            ActionDispatcher.initTriple(values, this);
            // The returned Graphics3D instance is not kept; the call only obtains the M3G
            // singleton during construction.
            Graphics3D.getInstance();
        }
    }


    /**
     * Codes 97 and 34, and the fallback tag 47, give the same positioned layout: i and j as the
     * position, k in int slot 8 and 1 in int slot 7, where the three-argument positioned tags use
     * 2. Code 96 instead stores i, j and k as a three-int record.
     */
    public GameThread(int i, int j, int k, int l)
    {
        if (l == 97)
        {
            ActionDispatcher.initArrays((short) 97, 15, 0, -1, 10, 0, 0, -1, this);
            ClientUtil.setPosition(i, j, this);
            BitStream.setInt(8, k, this);
            BitStream.setInt(7, 1, this);
        } else
        if (l == 34)
        {
            ActionDispatcher.initArrays((short) 34, 15, 0, -1, 10, 0, 0, -1, this);
            ClientUtil.setPosition(i, j, this);
            BitStream.setInt(8, k, this);
            BitStream.setInt(7, 1, this);
        } else
        if (l == 96)
        {
            ActionDispatcher.initArrays((short) 96, 1, 0, -1, 3, 0, 0, -1, this);
            BitStream.setInt(0, i, this);
            BitStream.setInt(1, j, this);
            BitStream.setInt(2, k, this);
        } else
        {
            ActionDispatcher.initArrays((short) 47, 15, 0, -1, 10, 0, 0, -1, this);
            ClientUtil.setPosition(i, j, this);
            BitStream.setInt(8, k, this);
            BitStream.setInt(7, 1, this);
        }
    }


    /**
     * Code 63 gives a tag-63 node. Codes 155 and 109 get their own tags, and any other code
     * becomes tag 162. Those three store value in short slot 5 after BitStream.setup, and only 109
     * also sets short slot 7 to 1.
     */
    public GameThread(byte value, int i)
    {
        if (i != 63)
        {
            if (i != 155)
            {
                if (i != 109)
                {
                    ActionDispatcher.initArrays((short) 162, 13, 6, 2, 0, -1, 0, -1, this);
                    BitStream.setup(this);
                    phase = -1;
                    BitStream.setShort(5, (short) value, this);
                } else
                {
                    ActionDispatcher.initArrays((short) 109, 16, 8, 2, 0, -1, 0, -1, this);
                    BitStream.setup(this);
                    phase = -1;
                    BitStream.setShort(5, (short) value, this);
                    BitStream.setShort(7, (short) 1, this);
                }
            } else
            {
                ActionDispatcher.initArrays((short) 155, 12, 6, 2, 0, -1, 0, -1, this);
                BitStream.setup(this);
                phase = -1;
                BitStream.setShort(5, (short) value, this);
            }
        } else
        {
            ActionDispatcher.initArrays((short) 63, 4, 0, -1, 2, 0, 0, -1, this);
            // count receives the byte sign-extended, so (byte) 200 arrives as -56. Int slot 0
            // starts at 10.
            count = value;
            BitStream.setInt(0, 10, this);
        }
    }


    /**
     * Wraps an existing midlet. A node built this way is what run() expects, with the midlet at
     * slots[1].
     */
    public GameThread(texasholdemDeluxe midlet)
    {
        ActionDispatcher.initArrays((short) 110, 2, 0, -1, 1, 0, 0, -1, this);
        slots[1] = midlet;
    }


    /**
     * Code 160 makes a tag-160 loader that stores a new Text built from text and loads through
     * BitStream. Any other code makes a tag-164 reader: it builds a path from text and two
     * short-coded Text pieces, opens a stream and, when one is available, reads an eight-byte
     * header of two ints into its int slots.
     */
    public GameThread(Text text, int i)
    {
        if (i != 160)
        {
            ActionDispatcher.initArrays((short) 164, 4, 0, -1, 5, 0, 0, -1, this);
            slots[1] = new byte[4];
            Text path = new Text();
            slots[2] = path;
            Text target = (Text) slots[2];
            // The path combines text with the Text for code 47, then combines the Text for code 46
            // with that result. The full length is copied into the Text held in slots[2].
            Text slash = ClientUtil.textFor((short) 47);
            Text joined = ActionDispatcher.combine(text.slots, slash);
            Text fullPath = ActionDispatcher.combine(ClientUtil.textFor((short) 46).slots, joined);
            ClientUtil.copyInto(fullPath.slots, 0, ActionDispatcher.lengthOf(fullPath.slots), target);
            ActionDispatcher.openStream(0, this);
            // openStream leaves the InputStream in slots[3]. When it is null, all of the header
            // handling below is skipped.
            if ((InputStream) slots[3] != null)
            {
                // Int slots 1 and 4 hold 4096 while the two header ints are read.
                BitStream.setInt(1, 4096, this);
                BitStream.setInt(4, BitStream.getInt(1, this), this);
                int first = ActionDispatcher.readInt(this);
                int second = ActionDispatcher.readInt(this);
                int offset = BitStream.getInt(2, this);
                // The offset in int slot 2 moves forward by 8, the size of the two ints just read.
                BitStream.setInt(2, offset + 8, this);
                // A zero first value, or one larger than the second, is replaced by the second.
                // Examples: (0, 300) gives 300 and 300; (500, 200) gives 200 and 200; (100, 300)
                // keeps 100 and 300. The first value goes to int slots 4 and 3 and the second to
                // slot 1, so slots 4 and 3 never exceed slot 1.
                if (first == 0 || second < first) first = second;
                BitStream.setInt(4, first, this);
                BitStream.setInt(1, second, this);
                BitStream.setInt(3, first, this);
                // The stream is repositioned through HandEngine only after all header fields are
                // stored.
                HandEngine.seekStreamPosition(0, this);
            }
        } else
        {
            ActionDispatcher.initArrays((short) 160, 4, 0, -1, 1, 0, 0, -1, this);
            // slots[3] is cleared before the load. slots[1] holds a Text built from the given
            // text.
            slots[3] = null;
            Text copy = new Text(text);
            slots[1] = copy;
            BitStream.load(this);
        }
    }


    public GameThread(Text text, byte value, int i)
    {
        // Tag 135 hands text, value and i to loadRecord with the flag true.
        ActionDispatcher.initArrays((short) 135, 4, 0, -1, 4, 0, 0, -1, this);
        ActionDispatcher.loadRecord(text, value, i, true, this);
    }


    public GameThread(Text text, Text other)
    {
        // Tag 106 hands both texts to HandEngine.setRange with the flag false.
        ActionDispatcher.initArrays((short) 106, 3, 0, -1, 1, 0, 0, -1, this);
        HandEngine.setRange(text, other, false, this);
    }


    /**
     * Dispatches on code i. Codes 62, 153 and 138 go through BitStream.setupNode with sizes 11, 15
     * and 11. Code 9 goes through initNode, with the flag true only when type is 7. Any other code
     * becomes tag 165 with the flag false.
     */
    public GameThread(GameThread first, GameThread second, GameThread third, byte type, int i)
    {
        if (i != 62)
        {
            if (i != 153)
            {
                if (i != 138)
                {
                    if (i != 9)
                    {
                        ActionDispatcher.initArrays((short) 165, 10, 0, -1, 1, 0, 0, -1, this);
                        ActionDispatcher.initNode(first, second, third, type, false, this);
                    } else
                    {
                        ActionDispatcher.initArrays((short) 9, 10, 0, -1, 1, 0, 0, -1, this);
                        ActionDispatcher.initNode(first, second, third, type, type == 7, this);
                    }
                } else
                {
                    ActionDispatcher.initArrays((short) 138, 11, 0, -1, 3, 0, 0, -1, this);
                    BitStream.setupNode(first, second, third, type, this);
                }
            } else
            {
                ActionDispatcher.initArrays((short) 153, 15, 0, -1, 3, 0, 0, -1, this);
                BitStream.setupNode(first, second, third, type, this);
            }
        } else
        {
            ActionDispatcher.initArrays((short) 62, 11, 0, -1, 3, 0, 0, -1, this);
            BitStream.setupNode(first, second, third, type, this);
        }
    }


    /**
     * Code 87 goes through initChild with -80 as its extra value, matching the seven-argument form
     * called with i = -80. Any other code becomes the same tag-165 node as above, but with the
     * caller's flag.
     */
    public GameThread(GameThread first, GameThread second, GameThread third, byte type, boolean flag, int i)
    {
        if (i != 87)
        {
            ActionDispatcher.initArrays((short) 165, 10, 0, -1, 1, 0, 0, -1, this);
            ActionDispatcher.initNode(first, second, third, type, flag, this);
        } else
        {
            ActionDispatcher.initArrays((short) 87, 11, 0, -1, 2, 0, 0, -1, this);
            ActionDispatcher.initChild(first, second, third, type, flag, -80,
                                       this);
        }
    }


    /**
     * Code 185 builds a type-12 node with five fresh Action objects in slots 10 to 14, slots[18]
     * null, int slot 2 at -1 and int slot 1 at 0. Any other code builds a tag-1 node of type 17.
     */
    public GameThread(GameThread first, GameThread second, GameThread third, int i)
    {
        if (i != 185)
        {
            ActionDispatcher.initArrays((short) 1, 11, 0, -1, 2, 0, 0, -1, this);
            ActionDispatcher.initNode(first, second, third, (byte) 17, true, this);
            // Cleared after initNode, so anything initNode may have stored at index 10 does not
            // survive for tag 1.
            slots[10] = null;
        } else
        {
            ActionDispatcher.initArrays((short) 185, 19, 0, -1, 6, 0, 0, -1, this);
            ActionDispatcher.initNode(first, second, third, (byte) 12, true, this);
            slots[18] = null;
            BitStream.setInt(2, -1, this);
            BitStream.setInt(1, 0, this);
            Action action1 = new Action();
            slots[14] = action1;
            Action action2 = new Action();
            slots[13] = action2;
            Action action3 = new Action();
            slots[11] = action3;
            Action action4 = new Action();
            slots[12] = action4;
            Action action5 = new Action();
            slots[10] = action5;
        }
    }


    public GameThread(GameThread first, GameThread second, GameThread third, int i, boolean flag)
    {
        // Tag 191 node of type 4, with i in int slot 1.
        ActionDispatcher.initArrays((short) 191, 13, 0, -1, 3, 0, 0, -1, this);
        ActionDispatcher.initNode(first, second, third, (byte) 4, false, this);
        BitStream.setInt(1, i, this);
        // mode is 1 when flag is true and 0 when it is false.
        mode = (short) (!flag ? 0 : 1);
    }


    /**
     * Derives a node from parent. Most codes copy from it through BitStream.inheritFrom or
     * extendFrom and then set one short field to -1. Unlisted codes become a tag-102 node attached
     * to parent, the same state the boolean constructor gives with false.
     */
    public GameThread(GameThread parent, int i)
    {
        switch (i)
        {
            case 15:
                ActionDispatcher.initArrays((short) 15, 4, 0, -1, 0, -1, 0, -1, this);
                BitStream.extendFrom(parent, this);
                rank = -1;
                return;

            case 39:
                ActionDispatcher.initArrays((short) 39, 4, 0, -1, 0, -1, 0, -1, this);
                BitStream.inheritFrom(parent, this);
                return;

            case 41:
                ActionDispatcher.initArrays((short) 41, 4, 0, -1, 0, -1, 0, -1, this);
                BitStream.inheritFrom(parent, this);
                count = -1;
                return;

            case 45:
            {
                ActionDispatcher.initArrays((short) 45, 5, 0, -1, 3, 4, 0, -1, this);
                BitStream.extendFrom(parent, this);
                index = -1;
                rank = 1;
                // Tag 45 also sets entry 0 to -1 through HandEngine.setEntry, and starts index at
                // -1 and rank at 1.
                HandEngine.setEntry(0, -1, this);
                return;
            }

            case 46:
                ActionDispatcher.initArrays((short) 46, 4, 0, -1, 0, -1, 0, -1, this);
                BitStream.extendFrom(parent, this);
                return;

            case 64:
                ActionDispatcher.initArrays((short) 64, 5, 0, -1, 0, -1, 0, -1, this);
                BitStream.inheritFrom(parent, this);
                stage = -1;
                return;

            case 71:
                ActionDispatcher.initArrays((short) 71, 4, 0, -1, 0, -1, 0, -1, this);
                BitStream.inheritFrom(parent, this);
                rank = -1;
                return;

            case 78:
                ActionDispatcher.initArrays((short) 78, 4, 0, -1, 0, -1, 0, -1, this);
                BitStream.inheritFrom(parent, this);
                count = -1;
                return;

            case 96:
                ActionDispatcher.initArrays((short) 96, 1, 0, -1, 3, 0, 0, -1, this);
                // Reads three ints from parent, in order, into int slots 0, 1 and 2, so parent
                // must be positioned at three consecutive ints. Each readInt is evaluated before
                // its setInt, which keeps that order.
                BitStream.setInt(0, ActionDispatcher.readInt(parent), this);
                BitStream.setInt(1, ActionDispatcher.readInt(parent), this);
                BitStream.setInt(2, ActionDispatcher.readInt(parent), this);
                return;

            case 100:
                ActionDispatcher.initArrays((short) 100, 3, 0, -1, 0, -1, 0, -1, this);
                // Keeps parent by reference only; nothing is copied from it.
                slots[0] = parent;
                return;

            case 105:
            {
                ActionDispatcher.initArrays((short) 105, 9, 2, 2, 1, 5, 0, -1, this);
                BitStream.setup(this);
                phase = -1;
                // Value 0 is set before processEvent sees the node, and the node is bound to
                // parent only after that.
                ActionDispatcher.setValueAt(0, 0, this);
                HandEngine.processEvent(this);
                ClientUtil.bindItem(parent, this);
                return;
            }

            case 112:
            {
                ActionDispatcher.initArrays((short) 112, 5, 0, -1, 0, -1, 0, -1, this);
                BitStream.inheritFrom(parent, this);
                index = -1;
                // Vector(0, 32) starts with no capacity and grows 32 elements at a time.
                Vector items = new Vector(0, 32);
                slots[4] = items;
                return;
            }

            case 121:
                ActionDispatcher.initArrays((short) 121, 4, 0, -1, 0, -1, 0, -1, this);
                BitStream.extendFrom(parent, this);
                index = -1;
                return;

            case 128:
                ActionDispatcher.initArrays((short) 128, 5, 0, -1, 0, -1, 0, -1, this);
                BitStream.inheritFrom(parent, this);
                rank = -1;
                return;

            case 136:
                ActionDispatcher.initArrays((short) 136, 4, 0, -1, 0, -1, 0, -1, this);
                BitStream.inheritFrom(parent, this);
                rank = -1;
                return;

            case 166:
                ActionDispatcher.initArrays((short) 166, 6, 0, -1, 0, -1, 0, -1, this);
                BitStream.inheritFrom(parent, this);
                slots[5] = null;
                count = -1;
                return;

            case 174:
                ActionDispatcher.initArrays((short) 174, 4, 0, -1, 0, -1, 0, -1, this);
                BitStream.inheritFrom(parent, this);
                count = -1;
                return;

            case 192:
                ActionDispatcher.initArrays((short) 192, 4, 0, -1, 0, -1, 0, -1, this);
                BitStream.inheritFrom(parent, this);
                count = -1;
                return;

            case 203:
            {
                ActionDispatcher.initArrays((short) 203, 3, 0, -1, 0, -1, 0, -1, this);
                slots[1] = parent;
                // buildParams must return at least six shorts, because element 5 is overwritten
                // with 1 right after.
                short params[] = ActionDispatcher.buildParams((short) 2, (byte) 4, (byte) 0,
                                                              (byte) 1);
                slots[2] = params;
                ((short[]) slots[2])[5] = 1;
                // A tag-76 input node is created and its own slots[1] entry is bound with code
                // 101. The parameters are applied to it, and only then is it registered with this
                // node.
                GameThread input = new GameThread(76);
                slots[0] = input;
                GameThread target = (GameThread) slots[0];
                ActionDispatcher.bindInput((GameThread) target.slots[1], 101,
                                           target);
                ClientUtil.applyParams((short[]) slots[2], ((GameThread) slots[0]));
                HandEngine.register(this, ((GameThread) slots[0]));
                return;
            }

            case 204:
                ActionDispatcher.initArrays((short) 204, 4, 0, -1, 0, -1, 0, -1, this);
                BitStream.inheritFrom(parent, this);
                rank = -1;
                return;

            default:
                // Unlisted codes get the tag-102 layout and attach to parent with the flag false.
                ActionDispatcher.initArrays((short) 102, 14, 1, 7, 25, 0, 0, -1, this);
                BitStream.attach(parent, false, this);
                return;
        }
    }


    /**
     * Stores new Text objects built from first, fifth and third in slots 1, 2 and 3, and keeps
     * owner by reference in slots[0]. The argument order and the slot order differ, so check both
     * when changing either.
     */
    public GameThread(Text first, Text second, Text third, Text fourth, Text fifth, GameThread owner, int i)
    {
        ActionDispatcher.initArrays((short) 117, 4, 0, -1, 0, -1, 0, -1, this);
        Text firstCopy = new Text(first);
        slots[1] = firstCopy;
        new Text(second);
        Text fifthCopy = new Text(fifth);
        slots[2] = fifthCopy;
        new Text(fourth);
        Text thirdCopy = new Text(third);
        slots[3] = thirdCopy;
        slots[0] = owner;
    }


    public GameThread(GameThread first, GameThread second, GameThread third, byte type, boolean flag, int i, int j)
    {
        // Tag 87 node, with i passed to initChild as its extra value.
        ActionDispatcher.initArrays((short) 87, 11, 0, -1, 2, 0, 0, -1, this);
        ActionDispatcher.initChild(first, second, third, type, flag, i, this);
    }


    /**
     * Tag 133 node of type 3: i, j, k and l go to int slots 4, 2, 3 and 1. The Text variant below
     * uses the same layout but puts text in slots[10] and -1 in int slot 3.
     */
    public GameThread(GameThread first, GameThread second, GameThread third, int i, int j, int k, int l)
    {
        ActionDispatcher.initArrays((short) 133, 12, 0, -1, 5, 0, 0, -1, this);
        ActionDispatcher.initNode(first, second, third, (byte) 3, false, this);
        BitStream.setInt(4, i, this);
        BitStream.setInt(2, j, this);
        BitStream.setInt(3, k, this);
        BitStream.setInt(1, l, this);
    }


    /**
     * Tag 65 stores a new Text built from text in slots[2] and i in int slot 0. It stores the
     * caller's children array itself in slots[1], so later changes to that array are visible
     * through this node.
     */
    public GameThread(Text text, GameThread children[], int i, int j)
    {
        ActionDispatcher.initArrays((short) 65, 3, 0, -1, 2, 0, 0, -1, this);
        slots[1] = null;
        Text name = new Text(text);
        slots[2] = name;
        BitStream.setInt(0, i, this);
        slots[1] = children;
    }


    /**
     * Tag 102 node attached to parent with the given flag. The parent-and-code constructor reaches
     * the same state for unlisted codes, with flag false.
     */
    public GameThread(GameThread parent, boolean flag)
    {
        ActionDispatcher.initArrays((short) 102, 14, 1, 7, 25, 0, 0, -1, this);
        BitStream.attach(parent, flag, this);
    }


    public GameThread(GameThread first, GameThread second, GameThread third, int i, int j)
    {
        // Tag 170 node of type 5, with i in int slot 1.
        ActionDispatcher.initArrays((short) 170, 11, 0, -1, 2, 0, 0, -1, this);
        ActionDispatcher.initNode(first, second, third, (byte) 5, false, this);
        BitStream.setInt(1, i, this);
    }


    public GameThread(GameThread first, GameThread second, GameThread third, Text text, int i)
    {
        // Tag 172 node of type 0. text is stored by reference in slots[10] and i goes in int slot
        // 1.
        ActionDispatcher.initArrays((short) 172, 11, 0, -1, 2, 0, 0, -1, this);
        ActionDispatcher.initNode(first, second, third, (byte) 0, false, this);
        slots[10] = text;
        BitStream.setInt(1, i, this);
    }


    public GameThread(GameThread first, GameThread second, GameThread third, int i, int j, Text text, int k)
    {
        ActionDispatcher.initArrays((short) 133, 12, 0, -1, 5, 0, 0, -1, this);
        ActionDispatcher.initNode(first, second, third, (byte) 3, false, this);
        BitStream.setInt(4, i, this);
        BitStream.setInt(2, j, this);
        slots[10] = text;
        BitStream.setInt(3, -1, this);
        BitStream.setInt(1, k, this);
    }


    /**
     * The parameter mode shadows the field, so the field is assigned as this.mode. The node is tag
     * 120 of type 19, with i in int slot 1.
     */
    public GameThread(GameThread first, GameThread second, GameThread third, byte mode, int i, int j)
    {
        ActionDispatcher.initArrays((short) 120, 11, 0, -1, 2, 0, 0, -1, this);
        ActionDispatcher.initNode(first, second, third, (byte) 19, false, this);
        this.mode = mode;
        BitStream.setInt(1, i, this);
    }


    /**
     * Tag 198: after setup it sets phase to -1 and short slot 2 to 5, then takes four consecutive
     * children of parent starting at index i and stores them in reverse slot order. Example: i = 3
     * puts child 3 in slots[11], 4 in slots[10], 5 in slots[9] and 6 in slots[8].
     */
    public GameThread(GameThread parent, int i, int j)
    {
        ActionDispatcher.initArrays((short) 198, 12, 3, 2, 0, -1, 0, -1, this);
        BitStream.setup(this);
        phase = -1;
        BitStream.setShort(2, (short) 5, this);
        GameThread first = (GameThread) HandEngine.getChild(i++, parent);
        slots[11] = first;
        GameThread second = (GameThread) HandEngine.getChild(i++, parent);
        slots[10] = second;
        GameThread third = (GameThread) HandEngine.getChild(i++, parent);
        slots[9] = third;
        GameThread fourth = (GameThread) HandEngine.getChild(i++, parent);
        slots[8] = fourth;
    }
}
