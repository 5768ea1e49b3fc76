import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The end of a session and the levels: step 115 of a session that ends with chips left shows
 * message 18 and goes on once the player takes it; the level screen (type 13) takes -82 and raises
 * the levels whose threshold the score reaches (BotStrategy.advancePhase).
 */
public class ProgressTest {

    @Test
    public void aSessionEndedWithChipsLeftGoesOnOnceItsMessageIsTaken() throws Exception {
        texasholdemDeluxe midlet = Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity data = (Entity) shared.slots[2];
        Object[] kept = shared.slots.clone();
        Object stack = data.slots[0];
        try (Library library = new Library(HandLoopTest.library())) {
            synchronized (TableLogic.lock) {
                data.slots[0] = new Entity(141);
                Entity state = HandLoopTest.start(7);
                Commands.detach((Entity) state.slots[6]);
                TableLogic.startStep(115, state);
                Entity step = (Entity) state.slots[6];
                for (int t = 0; t < 3; t++) {
                    HandLoopTest.tick(midlet);
                }
                // The score is added, message 18 is up and the step waits for the player.
                Entity record = (Entity) shared.slots[1];
                assertEquals(2, step.limit);
                assertEquals(0, BotStrategy.countCardsInSuit(2, record));
                assertTrue(BotStrategy.isActionEnabled(5, (Entity) state.slots[5]));
                // The next tick resets the record and hands the command data -100, whose screen -17
                // (no screens' record here) is the menus' part.
                try {
                    HandLoopTest.tick(midlet);
                } catch (NullPointerException noScreen) {
                    assertEquals("openScreen", noScreen.getStackTrace()[1].getMethodName());
                }
                assertEquals(6, BotStrategy.countCardsInSuit(2, record));
            }
        } finally {
            data.slots[0] = stack;
            HandLoopTest.stop(shared, kept);
        }
    }

    @Test
    public void minus82OverTheLevelScreenRaisesTheLevelTheScoreReaches() throws Exception {
        Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity data = (Entity) shared.slots[2];
        Entity record = (Entity) shared.slots[1];
        Entity hints = (Entity) shared.slots[16];
        try (Library library = new Library(HandLoopTest.library())) {
            synchronized (TableLogic.lock) {
                Object stack = data.slots[0];
                Object[] kept = {((int[]) record.slots[0]).clone(), ((boolean[]) record.slots[1]).clone(),
                        ((boolean[]) ((Entity) shared.slots[18]).slots[0]).clone()};
                short hinted = hints.count;
                try {
                    // The screen's view (object 40: its list last, children 7-9) and the view of its
                    // child entry Entity(184) (object 30), as gamelib delivers them.
                    Entity[] objects = (Entity[]) ((Entity) shared.slots[6]).slots[1];
                    objects[40] = StoreLinkTest.object(null, null, null, null, null, null, null,
                            new Entity(0, 0, 71), new Entity(0, 0, 71), StoreLinkTest.list());
                    objects[30] = StoreLinkTest.object(new Entity(0, 0, 71), new Entity(0, 0, 71),
                            new Entity(0, 0, 71), new Entity(0, 0, 71));
                    data.slots[0] = new Entity(141);
                    hints.count = 0;
                    Entity screen = new Entity(40, 0, 13);
                    Commands.openScreen(screen, data);
                    // Notice 29 is showing. Set by hand: advancePhase records only the hints it
                    // queues (0, 1, 28) with setFlagByte, and nothing in the first commit sets a
                    // level screen's stage to 29 or 30, the stages -82 runs advancePhase at.
                    TableLogic.setFlagByte((byte) 29, screen);
                    // The score of 500 reaches levels 1 and 2 (200 and 300 in the library); one is
                    // raised per -82.
                    assertTrue(BotStrategy.handleCommand(-82, data));
                    assertTrue(((boolean[]) record.slots[1])[1]);
                    assertFalse(((boolean[]) record.slots[1])[2]);
                    assertEquals(5, screen.owner);
                } finally {
                    data.slots[0] = stack;
                    hints.count = hinted;
                    record.slots[0] = kept[0];
                    record.slots[1] = kept[1];
                    ((Entity) shared.slots[18]).slots[0] = kept[2];
                }
            }
        }
    }
}
