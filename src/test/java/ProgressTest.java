import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

/**
 * The end of a session and the levels: step 115 of a session that ends with chips left shows
 * message 18 and goes on once the player takes it; -100 opens the level screen (type 13), which
 * takes -82 and raises the levels whose threshold the score reaches (BotStrategy.advancePhase).
 */
public class ProgressTest {

    // HandLoopTest's library, its table view also object 14: the view that step 115 gives the
    // table screen for the next table (Commands.setCount), on which the screens' record has it.
    static byte[][] library() throws IOException {
        byte[][] custom = HandLoopTest.library();
        custom[14] = custom[HandLoopTest.VIEW];
        return custom;
    }

    // A new table of game type 2 at stage 3, hints off: -86 opens the screens' record's table
    // screen -18 through -99. Once the device player's seat panel shows an amount (label 9), the
    // table is ended: step 115, run by the loop, clears the panels' labels, scores the session
    // (value 2 of the record) and shows message 18; the fire key takes it and the next tick resets
    // the record and hands the command data -100, which opens the level screen -17 (on object 40:
    // children 7, 8 a frame, and its list last, 9; its child entry Entity(184) on object 30, as
    // gamelib delivers them).
    static Entity endSession(texasholdemDeluxe midlet) {
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity data = (Entity) shared.slots[2];
        Entity[] objects = (Entity[]) ((Entity) shared.slots[6]).slots[1];
        objects[40] = StoreLinkTest.object(null, null, null, null, null, null, null,
                new Entity(0, 0, 71), new Entity(90), StoreLinkTest.list());
        objects[30] = StoreLinkTest.object(new Entity(0, 0, 71), new Entity(0, 0, 71),
                new Entity(0, 0, 71), new Entity(0, 0, 71));
        Commands.prepare(shared);
        Entity table = new Entity(14, 0, 3);
        Entity level = new Entity(40, 0, 13);
        data.slots[0] = new Entity(141);
        data.slots[2] = MenuTest.record(new int[] {-18, -17}, new Entity[] {table, level});
        BotStrategy.initWidget((Entity) shared.slots[9]);
        BotStrategy.setValue(1, 2, (Entity) shared.slots[8]);
        BotStrategy.setValue(7, 3, (Entity) shared.slots[8]);
        ((Entity) shared.slots[16]).count = 0;
        BotStrategy.setValue(0, 7, TableLogic.rootState);
        BotStrategy.handleCommand(-86, data);
        Entity state = (Entity) ((Entity) shared.slots[5]).slots[1];
        Entity label = (Entity) ((Entity[]) ((Entity) table.slots[24]).slots[4])[4].slots[9];
        for (int t = 0; t < 20 && ActionUtil.getInt(0, label) == 0; t++) {
            HandLoopTest.tick(midlet);
        }
        assertTrue(ActionUtil.getInt(0, label) > 0);
        Commands.detach((Entity) state.slots[6]);
        TableLogic.startStep(115, state);
        assertEquals(0, ActionUtil.getInt(0, label));
        Entity step = (Entity) state.slots[6];
        for (int t = 0; t < 3; t++) {
            HandLoopTest.tick(midlet);
        }
        Entity record = (Entity) shared.slots[1];
        assertEquals(2, step.limit);
        assertEquals(0, BotStrategy.countCardsInSuit(2, record));
        assertTrue(BotStrategy.isActionEnabled(5, table));
        HandLoopTest.tick(midlet);
        assertEquals(6, BotStrategy.countCardsInSuit(2, record));
        return level;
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
