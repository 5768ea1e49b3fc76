import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The end of a session and the levels: the level screen (type 13) takes -82 and raises the levels
 * whose threshold the score reaches (BotStrategy.advancePhase).
 */
public class ProgressTest {

    @Test
    public void minus82OverTheLevelScreenRaisesTheLevelTheScoreReaches() throws Exception {
        Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity data = (Entity) shared.slots[2];
        Entity record = (Entity) shared.slots[1];
        Entity hints = (Entity) shared.slots[16];
        try (Library library = new Library()) {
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
                            HandLoopTest.widget(), HandLoopTest.widget(), StoreLinkTest.list());
                    objects[30] = StoreLinkTest.object(HandLoopTest.widget(), HandLoopTest.widget(),
                            HandLoopTest.widget(), HandLoopTest.widget());
                    data.slots[0] = new Entity(141);
                    hints.count = 0;
                    Entity screen = new Entity(40, 0, 13);
                    Commands.openScreen(screen, data);
                    // Its notices go to a holder as HandLoopTest's table view has one (issue 22's
                    // message holder); notice 29 is showing.
                    screen.slots[10] = new Entity(113);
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
