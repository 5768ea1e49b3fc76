import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
            assertEquals(10, BotStrategy.getStatus());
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
}
