import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * Job 7, the options: the language at the start follows the device's locale, and the option codes
 * of the command handler change what the game then reads (sound, vibration, hints, deck design).
 */
public class OptionsTest {

    @Test
    public void theStartLanguageAndTheOptionCodes() throws Exception {
        Emulator.start();
        Entity game = TableLogic.getActiveGame();
        Entity shared = (Entity) game.slots[12];
        Entity data = (Entity) shared.slots[2];
        Entity[] settings = {(Entity) shared.slots[11], (Entity) TableLogic.getCachedObject().slots[0], (Entity) shared.slots[16]};
        synchronized (TableLogic.lock) {
            // The emulated device is de-DE: German (10), not the English (12) the language starts with.
            assertEquals(10, BotStrategy.getLanguage());
            int deck = TableLogic.getIntAt(2, game);
            short[] kept = {settings[0].count, settings[1].count, settings[2].count};
            try {
                // Sound off (playMusic's gate), vibration off (vibrate's), hints off (queueAction's).
                for (int code : new int[] {-55, -62, 12}) {
                    assertTrue(BotStrategy.handleCommand(code, data));
                }
                for (Entity setting : settings) {
                    assertEquals(0, setting.count);
                }
                // The deck design that the cards are drawn with.
                assertTrue(BotStrategy.handleCommand(-70, data));
                assertEquals(7, TableLogic.getIntAt(2, game));
                assertTrue(BotStrategy.handleCommand(-65, data));
                assertEquals(2, TableLogic.getIntAt(2, game));
            } finally {
                for (int i = 0; i < 3; i++) {
                    settings[i].count = kept[i];
                }
                TableLogic.setMode(deck, game);
            }
        }
    }

    // A library holding only object 0, the table background widget's: its one value, item 0, is a
    // widget (68, an Entity(136): its base, two null slots, two shorts, two null slots).
    static byte[] gamelib() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = ResourceTest.oneObject(bytes);
        ResourceTest.packed(out, 0);
        out.writeByte(68);
        for (int v : new int[] {0, 0, 0, 0, 1, 1, 0, 0, 1, 1}) {
            ResourceTest.packed(out, v);
        }
        return ResourceTest.sized(bytes);
    }

    // The language chosen on the language screen (a new selection in its list) is applied and,
    // after a second start on the same record store, still in force. That start loads the table
    // background widget (slot 9) from gamelib, and a background chosen on the options screen (-104
    // from its list) shows the widget's item under the game and that background's image in the
    // preview; back then leaves the screen and lets the background go.
    @Test
    public void theChosenLanguageIsKeptAndABackgroundChoiceShowsTheWidget() throws Exception {
        texasholdemDeluxe midlet = Emulator.start();
        File part = new File(new File(OptionsTest.class.getResource("OptionsTest.class").toURI()).getParentFile(), "gamelib.0");
        part.deleteOnExit();
        try (FileOutputStream file = new FileOutputStream(part)) {
            file.write(gamelib());
        }
        try {
            synchronized (TableLogic.lock) {
                // The language screen (kind 7), which -101 shows while no language is kept: a list
                // screen (16), whose list of the six languages, the last value of its view (object
                // 60; its menu reads object 30), takes the keys as it comes up. Down four times
                // from no selection chooses the fourth, French (15).
                Entity data = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[2];
                Entity[] objects = (Entity[]) ((Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[6]).slots[1];
                Object stack = data.slots[0];
                data.slots[0] = new Entity(141);
                Entity root = new Entity(136);
                objects[30] = StoreLinkTest.object(null, null, null, null);
                try {
                    KeysTest.open(new Entity(60, 7, 16), data, root, KeysTest.list(true, 6, 0, root));
                    for (int i = 0; i < 4; i++) {
                        KeysTest.key(2, TableLogic.getActiveGame());
                    }
                    assertEquals(15, BotStrategy.getLanguage());
                } finally {
                    KeysTest.close(data);
                    ActionUtil.setParent(null, root);
                    objects[60] = objects[30] = null;
                    data.slots[0] = stack;
                }
            }
            midlet.destroyApp(true);
            new texasholdemDeluxe().startApp();
            synchronized (TableLogic.lock) {
                Entity game = TableLogic.getActiveGame();
                Entity shared = (Entity) game.slots[12];
                assertEquals(15, BotStrategy.getLanguage());
                assertEquals(15, TableLogic.getLevelOf((Entity) shared.slots[16]));

                // The options screen (13) and its view, object 1: its root first, child 7, the
                // preview holder (8), the widget shown with a background (9), the list of the five
                // backgrounds (objects 17 to 21, each its image first) last; its menu (184) reads
                // object 30. The preview is a frame (90), which shows an image (22: its frames in
                // slot 1, 8 shorts each, the last two the size).
                Entity data = (Entity) shared.slots[2];
                Entity[] objects = (Entity[]) ((Entity) shared.slots[6]).slots[1];
                Entity root = new Entity(136);
                Entity backgrounds = KeysTest.list(true, 5, 0, root);
                Entity preview = new Entity(90);
                Entity shown = new Entity(148);
                objects[1] = StoreLinkTest.object(root, null, null, null, null, null, null, new Entity(148), preview, shown, backgrounds);
                objects[30] = StoreLinkTest.object(null, null, null, null);
                Entity[] images = {new Entity(22), new Entity(22)};
                images[0].slots[1] = new short[] {0, 0, 30, 20, 0, 0, 30, 20};
                images[1].slots[1] = new short[] {0, 0, 40, 50, 0, 0, 40, 50};
                Entity first = objects[17] = StoreLinkTest.object(images[0]);
                Entity second = objects[18] = StoreLinkTest.object(images[1]);
                Object stack = data.slots[0];
                data.slots[0] = new Entity(141);
                try {
                    Entity options = new Entity(1, 0, 13);
                    Commands.openScreen(options, data);
                    Entity item = (Entity) Commands.getItem(0, (Entity) ((Entity) ((Entity) shared.slots[9]).slots[0]).slots[1]);
                    assertNull(item.slots[0]);
                    assertEquals(0, shown.level);
                    // A new selection in the list (-104, down from the first item, which the screen
                    // selects as it comes up) shows the widget and that background.
                    KeysTest.key(2, game);
                    assertSame(game, item.slots[0]);
                    assertSame(images[1], preview.slots[5]);
                    assertEquals(40, preview.phase);
                    assertEquals(1, shown.level);
                    // The next choice lets the previous background go.
                    KeysTest.key(1, game);
                    assertSame(images[0], preview.slots[5]);
                    assertNull(second.slots[1]);
                    // Back leaves the screen: its view comes down, the preview is emptied and the
                    // background let go.
                    assertTrue(BotStrategy.handleCommand(-104, data));
                    assertFalse(Commands.isShown(root));
                    assertNull(preview.slots[5]);
                    assertNull(first.slots[1]);
                } finally {
                    ActionUtil.setParent(null, root);
                    data.slots[0] = stack;
                    objects[1] = null;
                    objects[30] = null;
                    objects[17] = null;
                    objects[18] = null;
                }
            }
        } finally {
            // No language kept, in the game and in the store, as on the first start.
            synchronized (TableLogic.lock) {
                Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
                BotStrategy.setLanguage((short) 2, (Entity) shared.slots[16]);
                BotStrategy.applyLanguage(BotStrategy.getLocale());
                ActionUtil.saveEntry(0, (Entity[]) shared.slots[3]);
                Commands.sync();
            }
            part.delete();
        }
    }
}
