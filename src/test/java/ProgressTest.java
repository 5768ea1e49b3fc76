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

    // The level screen that a session's end opens starts its checks: -82 over it raises the first
    // level that the record's score, the session's added, reaches (200 and 300 in the library for
    // levels 1 and 2; one is raised per -82, with its notice).
    @Test
    public void minus82OverTheLevelScreenASessionOpensRaisesALevel() throws Exception {
        texasholdemDeluxe midlet = Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity data = (Entity) shared.slots[2];
        Object[] kept = shared.slots.clone();
        Object[] commands = data.slots.clone();
        try (Library library = new Library(library())) {
            synchronized (TableLogic.lock) {
                Entity level = endSession(midlet);
                assertSame(level, ActionUtil.findTopView((Entity) data.slots[0]));
                Entity record = (Entity) shared.slots[1];
                assertTrue(BotStrategy.countCardsInSuit(0, record) > 500);
                assertTrue(BotStrategy.handleCommand(-82, data));
                assertTrue(((boolean[]) record.slots[1])[1]);
                assertFalse(((boolean[]) record.slots[1])[2]);
                assertEquals(5, level.owner);
            }
        } finally {
            HandLoopTest.stop(shared, kept);
            System.arraycopy(commands, 0, data.slots, 0, commands.length);
        }
    }
}
