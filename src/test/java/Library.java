import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * A small gamelib on the class path for the table's steps, in one part: every object of its 93 (as
 * many as the resource manager has handles, but those a test gives) is one object of 55 Integers,
 * value(i) at index i, which the game reads as each bot profile (object 9 + seat, the first 19),
 * as the level tables
 * (object 28) and as the second table that a table message loads (object 91). While it is open the
 * game reads it through a resource manager Entity(94) of its own; close deletes it and puts the
 * game's manager back.
 */
final class Library implements AutoCloseable {
    private final File part;
    private final Entity manager;

    static int value(int i) {
        return 100 * (i + 1);
    }

    // Header (part size, length, 93 offsets) and the object: no dropped shorts, 55 entries of 55
    // values, each a new value (packed reference 0) of type 5.
    Library() throws Exception {
        this(new byte[93][]);
    }

    // The same with objects of the test's own after it: custom[k], where set, is object k (its
    // header and entries).
    Library(byte[][] custom) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1 << 16);
        out.writeInt(0);
        out.writeShort(93);
        for (int i = 0, at = 10 + 93 * 4 + 12 + 55 * 6; i < 93; i++) {
            out.writeInt(custom[i] == null ? 10 + 93 * 4 : at);
            at += custom[i] == null ? 0 : custom[i].length;
        }
        out.writeInt(0);
        out.writeInt(55);
        out.writeInt(55);
        for (int i = 0; i < 55; i++) {
            out.writeByte(0);
            out.writeByte(5);
            out.writeInt(value(i));
        }
        for (byte[] object : custom) {
            out.write(object == null ? new byte[0] : object);
        }
        byte[] lib = ResourceTest.sized(bytes);
        part = new File(new File(Library.class.getResource("Library.class").toURI()).getParentFile(), "gamelib.0");
        part.deleteOnExit();
        try (FileOutputStream file = new FileOutputStream(part)) {
            file.write(lib);
        }
        Entity game = TableLogic.getActiveGame();
        Entity shared = (Entity) game.slots[12];
        manager = (Entity) shared.slots[6];
        // Entity(94) also sets the game's slot 11: that is put back.
        Object kept = game.slots[11];
        shared.slots[6] = new Entity(94);
        game.slots[11] = kept;
    }

    public void close() {
        part.delete();
        ((Entity) TableLogic.getActiveGame().slots[12]).slots[6] = manager;
    }

    // Sends the code to the command handler. The table screen that -86 and -93 open last (-99) is
    // gamelib content that no screens' record holds here: opening no screen throws, and only that
    // is let pass.
    static void send(int code, Entity data) {
        try {
            BotStrategy.handleCommand(code, data);
        } catch (NullPointerException noScreen) {
            assertEquals("openScreen", noScreen.getStackTrace()[1].getMethodName());
        }
    }
}
