import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * Section R, the packed resource gamelib: a tiny library holding object 28 is written in parts of
 * 32 bytes, so that ints and packed shorts straddle parts (and part 10 needs a two-digit name),
 * and the game's readers (a resource manager Entity(94) of its own, put in place of the game's
 * for the test) must give back the written numbers through TableLogic.lookupValue and
 * BotStrategy.getInt.
 */
public class ResourceTest {

    static final int PART = 32;

    // Signed groups of 7 bits, lowest first, bit 0 set when another byte follows (at most three).
    static void packed(DataOutputStream out, int v) throws IOException {
        for (int n = 0;; n++) {
            boolean last = n == 2 || v >> 6 == 0 || v >> 6 == -1;
            out.write((v & 127) << 1 | (last ? 0 : 1));
            if (last) {
                return;
            }
            v >>= 7;
        }
    }

    static int expected(int i) {
        return (i - 20) * 1234567;
    }

    // Header P, T (read again as the index's skipped int and its int), N = 29 offsets, and object
    // 28: a dropped packed short, then 55 entries: Integer, a back reference to it, null, a Short
    // of three bytes and the Integers expected(i) at indexes 4 to 54.
    static byte[] gamelib() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int object = 8 + 2 + 29 * 4;
        out.writeInt(PART);
        out.writeInt(0);
        out.writeShort(29);
        for (int i = 0; i < 29; i++) {
            out.writeInt(i == 28 ? object : 0);
        }
        out.writeInt(1);
        packed(out, -300);
        out.writeInt(55);
        out.writeInt(53);
        packed(out, 0);
        out.writeByte(5);
        out.writeInt(1000);
        packed(out, 2);
        packed(out, 1);
        packed(out, 0);
        out.writeByte(3);
        packed(out, 20000);
        for (int i = 4; i < 55; i++) {
            packed(out, 0);
            out.writeByte(5);
            out.writeInt(expected(i));
        }
        return sized(bytes);
    }

    // The library's bytes with their length in the header's int T.
    static byte[] sized(ByteArrayOutputStream bytes) {
        byte[] lib = bytes.toByteArray();
        lib[7] = (byte) lib.length;
        lib[6] = (byte) (lib.length >> 8);
        return lib;
    }

    // A library in one part whose index holds only object 0: its header, then the object's own
    // header (no dropped shorts, one entry, two values read); the entry follows.
    static DataOutputStream oneObject(ByteArrayOutputStream bytes) throws IOException {
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1 << 16);
        out.writeInt(0);
        out.writeShort(1);
        out.writeInt(14);
        out.writeInt(0);
        out.writeInt(1);
        out.writeInt(2);
        return out;
    }

    @Test
    public void object28IsReadAcrossPartsByTheGamesReaders() throws Exception {
        // The game starts without a library, as in the other tests; the parts only exist while
        // this test runs, next to the test classes (on the class path).
        assertNotNull(Emulator.start());
        File dir = new File(ResourceTest.class.getResource("ResourceTest.class").toURI()).getParentFile();
        byte[] lib = gamelib();
        int parts = (lib.length + PART - 1) / PART;
        try {
            for (int i = 0; i < parts; i++) {
                File part = new File(dir, "gamelib." + i);
                part.deleteOnExit();
                try (FileOutputStream file = new FileOutputStream(part)) {
                    file.write(lib, i * PART, Math.min(PART, lib.length - i * PART));
                }
            }
            Entity game = TableLogic.getActiveGame();
            Entity shared = (Entity) game.slots[12];
            synchronized (TableLogic.lock) {
                Entity gameManager = (Entity) shared.slots[6];
                // Entity(94) reads the index now, and also sets the game's slot 11: that is put back.
                Object kept = game.slots[11];
                Entity manager = new Entity(94);
                game.slots[11] = kept;
                shared.slots[6] = manager;
                try {
                    assertEquals(expected(30), TableLogic.lookupValue(0, 0));
                    assertEquals(expected(43), TableLogic.lookupValue(2, 3));
                    assertEquals(expected(54), TableLogic.lookupValue(4, 4));
                    Entity record = (Entity) TableLogic.openData(917532).slots[1];
                    for (int i = 4; i < 55; i++) {
                        assertEquals(expected(i), BotStrategy.getInt(i, record));
                    }
                    assertEquals(1000, BotStrategy.getInt(0, record));
                    assertSame(Commands.findChild(0, record), Commands.findChild(1, record));
                    assertNull(Commands.findChild(2, record));
                    assertEquals(Short.valueOf((short) 20000), Commands.findChild(3, record));
                } finally {
                    shared.slots[6] = gameManager;
                }
            }
        } finally {
            for (int i = 0; i < parts; i++) {
                new File(dir, "gamelib." + i).delete();
            }
        }
    }
}
