import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Job 14, drawing: a frame painted through Screen.paint onto a mutable Image, with two colour
 * leaves, an image leaf, a tile and a 37 under the game, as a gamelib view delivers them. The picture is a
 * gamelib image (type 91): a 4 x 3 indexed PNG, red where it is not black, and a type-33 palette
 * that makes the same pixels green and blue.
 */
public class DrawTest {

    static final int GREEN = 0x00FF00, BLUE = 0x0000FF, WHITE = 0xFFFFFF;

    // Header P, T (one part), an index of one object and object 0: no dropped shorts, one entry,
    // two values read (the image and its palette).
    static byte[] gamelib() throws Exception {
        BufferedImage picture = new BufferedImage(4, 3, BufferedImage.TYPE_BYTE_BINARY,
                new IndexColorModel(1, 2, new byte[] {0, -1}, new byte[2], new byte[2]));
        for (int y = 0; y < 3; y++) {
            picture.getRaster().setSample(0, y, 0, 1);
            picture.getRaster().setSample(1, y, 0, 1);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        byte[] chunk = {'P', 'L', 'T', 'E', 0, 0, -1, 0, -1, 0};
        CRC32 crc = new CRC32();
        crc.update(chunk);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = ResourceTest.oneObject(bytes);
        ResourceTest.packed(out, 0);
        out.writeByte(91);
        out.writeInt(png.size());
        png.writeTo(out);
        ResourceTest.packed(out, 0);
        ResourceTest.packed(out, 2);
        out.write(chunk, 4, 6);
        out.writeInt((int) crc.getValue());
        return ResourceTest.sized(bytes);
    }

    static Entity fill(int x, int y, int w, int h, int r, int g, int b) {
        Entity leaf = new Entity(66);
        TableLogic.setRect((short) x, (short) y, (short) w, (short) h, leaf);
        ActionUtil.setShortAt(0, (short) r, leaf);
        ActionUtil.setShortAt(1, (short) g, leaf);
        ActionUtil.setShortAt(2, (short) b, leaf);
        return leaf;
    }

    // The rectangle holds the colour, the one-pixel ring around it the white of the new Image.
    static void assertFill(int[] rgb, int width, int x, int y, int w, int h, int colour) {
        for (int j = y - 1; j <= y + h; j++) {
            for (int i = x - 1; i <= x + w; i++) {
                boolean in = i >= x && i < x + w && j >= y && j < y + h;
                assertEquals("pixel " + i + "," + j, in ? colour : WHITE, rgb[j * width + i] & WHITE);
            }
        }
    }

    @Test
    public void fillsAndAPalettedImagePaintWhereTheyStand() throws Exception {
        Emulator.start();
        File part = new File(new File(DrawTest.class.getResource("DrawTest.class").toURI()).getParentFile(), "gamelib.0");
        try (FileOutputStream file = new FileOutputStream(part)) {
            file.write(gamelib());
        }
        Entity game = TableLogic.getActiveGame();
        Entity shared = (Entity) game.slots[12];
        synchronized (TableLogic.lock) {
            Object manager = shared.slots[6], kept = game.slots[11], first = game.slots[3], last = game.slots[4];
            try {
                shared.slots[6] = new Entity(94);
                game.slots[11] = kept;
                Entity image = (Entity) Commands.getItem(0, (Entity) TableLogic.openData(0).slots[1]);
                Entity picture = new Entity(147);
                TableLogic.setRect((short) 150, (short) 30, (short) 0, (short) 0, picture);
                TableLogic.setSource(image, picture);
                // Painted from the last child back: the first fill, the picture, then the brown fill.
                game.slots[3] = null;
                game.slots[4] = null;
                ActionUtil.setParent(game, fill(100, 120, 20, 15, 96, 48, 0));
                ActionUtil.setParent(game, picture);
                ActionUtil.setParent(game, fill(10, 20, 30, 10, 0, 0, 200));
                // Leaves without a scroll: a 37 of two slots, and a tile 8 wide that repeats its
                // cell (the whole picture, in an atlas as gamelib's type 36 holds one) along x.
                ActionUtil.setParent(game, new Entity(37));
                Entity atlas = new Entity(135);
                atlas.slots[0] = image;
                atlas.slots[1] = new short[] {0, 0, 4, 3, 0, 0, 4, 3};
                Entity tile = new Entity(90);
                TableLogic.setRect((short) 60, (short) 60, (short) 8, (short) 0, tile);
                ActionUtil.setShortAt(0, (short) 1, tile);
                BotStrategy.attachChild(atlas, tile);
                ActionUtil.setParent(game, tile);

                Screen screen = TableLogic.currentScreen;
                int width = screen.getWidth();
                Image frame = Image.createImage(width, screen.getHeight());
                screen.paint(frame.getGraphics());
                // Turned a quarter (transform 5), the 4 x 3 picture stands 3 wide and 4 high, its
                // green columns now its top rows.
                BotStrategy.drawSprite(image, (short) 120, (short) 40, (short) 0, (short) 0, (short) 4, (short) 3, 0x50000, screen.content);
                int[] rgb = new int[width * screen.getHeight()];
                frame.getRGB(rgb, 0, width, 0, 0, width, screen.getHeight());

                assertFill(rgb, width, 10, 20, 30, 10, 0x0000C8);
                assertFill(rgb, width, 100, 120, 20, 15, 0x603000);
                for (int j = 30; j < 33; j++) {
                    for (int i = 150; i < 154; i++) {
                        assertEquals(i < 152 ? GREEN : BLUE, rgb[j * width + i] & WHITE);
                    }
                }
                for (int j = 40; j < 45; j++) {
                    for (int i = 120; i < 124; i++) {
                        assertEquals(i == 123 || j == 44 ? WHITE : j < 42 ? GREEN : BLUE, rgb[j * width + i] & WHITE);
                    }
                }
                for (int i = 59; i < 69; i++) {
                    assertEquals("pixel " + i, i == 59 || i == 68 ? WHITE : i % 4 < 2 ? GREEN : BLUE, rgb[61 * width + i] & WHITE);
                }
            } finally {
                shared.slots[6] = manager;
                game.slots[11] = kept;
                game.slots[3] = first;
                game.slots[4] = last;
                part.delete();
            }
        }
    }
}
