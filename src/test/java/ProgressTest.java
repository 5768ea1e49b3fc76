import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

/**
 * The end of a session and the levels: a session that the loop plays to its end (step 115) shows
 * message 18 and goes on once the player takes it; -100 opens the level screen (type 13), whose
 * checks (BotStrategy.advancePhase) show their hints and notices one after another as the player
 * takes them, and raise the levels whose threshold the score reaches.
 */
public class ProgressTest {

    // HandLoopTest's library, its table view also object 14: the view that step 115 gives the
    // table screen for the next table (BotStrategy.setValue), on which the screens' record has it;
    // the views of a hint (type 125, object 49) and of a notice (23, object 74) have the button
    // that FIRE presses (their children 5 and 9).
    static byte[][] library() throws IOException {
        byte[][] custom = HandLoopTest.library();
        custom[14] = custom[HandLoopTest.VIEW];
        custom[49] = HandLoopTest.popup(5);
        custom[74] = HandLoopTest.popup(9);
        return custom;
    }

    // The level screen's view (object 40) as gamelib delivers it: its root with its list under
    // it, children 7, 8 a frame, and the list last, 9; its child entry Entity(184) reads object 30,
    // whose child 2 is a label (the title that -96 redraws).
    static void levelView(Entity shared) {
        Entity[] objects = (Entity[]) ((Entity) shared.slots[6]).slots[1];
        Entity root = new Entity(136);
        Entity list = StoreLinkTest.list();
        ActionUtil.setParent(root, (Entity) list.slots[1]);
        objects[40] = StoreLinkTest.object(root, null, null, null, null, null, null,
                new Entity(0, 0, 71), new Entity(90), list);
        objects[30] = StoreLinkTest.object(new Entity(0, 0, 71), new Entity(0, 0, 71),
                StoreLinkTest.label(), new Entity(0, 0, 71));
    }

    // A new table of game type 2 at stage 3, with the options as the first start leaves them
    // (hints on): -86 opens the screens' record's table screen -18 through -99, and the loop plays
    // it, the device player calling or checking (its pick confirmed with FIRE through the Screen),
    // until the session ends: step 115 scores it (value 2 of the record) and shows message 18,
    // which FIRE takes, and a tick later the command data gets -100, which opens the level screen
    // -17 (levelView).
    static Entity endSession(texasholdemDeluxe midlet) {
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity data = (Entity) shared.slots[2];
        levelView(shared);
        Commands.prepare(shared);
        Entity table = new Entity(14, 0, 3);
        Entity level = new Entity(40, 0, 13);
        data.slots[0] = new Entity(141);
        data.slots[2] = MenuTest.record(new int[] {-18, -17}, new Entity[] {table, level});
        BotStrategy.initWidget((Entity) shared.slots[9]);
        BotStrategy.setValue(1, 2, (Entity) shared.slots[8]);
        BotStrategy.setValue(7, 3, (Entity) shared.slots[8]);
        BotStrategy.setValue(0, 14, TableLogic.rootState);
        BotStrategy.handleCommand(-86, data);
        Entity state = (Entity) ((Entity) shared.slots[5]).slots[1];
        Entity record = (Entity) shared.slots[1];
        Screen canvas = TableLogic.currentScreen;
        boolean scored = false;
        for (int t = 0; t < 400 && ActionUtil.findTopView((Entity) data.slots[0]) != level; t++) {
            if (BotStrategy.isPlayerTurn(state)) {
                Entity me = HandLoopTest.seats()[BotStrategy.getPlayerSeat()];
                Slot call = ((Slot[]) me.slots[5])[1];
                ((Slot) me.slots[4]).kind = call.kind;
                ((Slot) me.slots[4]).amount = call.amount;
                HandLoopTest.fire(canvas);
            } else if (((Entity) state.slots[6]).mode == 115) {
                scored |= BotStrategy.getValue(2, record) != 6;
                HandLoopTest.fire(canvas);
            }
            HandLoopTest.tick(midlet);
        }
        assertTrue(scored);
        assertEquals(6, BotStrategy.getValue(2, record));
        assertSame(level, ActionUtil.findTopView((Entity) data.slots[0]));
        return level;
    }

    // The level screen that a session's end opens: -82 (its view's code) starts its checks; each
    // hint or notice they show is taken with FIRE through the Screen, and its button's code takes
    // the checks on, one notice per FIRE, until the first level that the record's score, the
    // session's added, reaches (200 in the library for level 1) is raised with its notice, and the
    // next (300, level 2) only with the next FIRE.
    @Test
    public void theLevelScreenTakesItsNoticesOneAfterAnotherAndRaisesALevel() throws Exception {
        texasholdemDeluxe midlet = Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity data = (Entity) shared.slots[2];
        Object[] kept = shared.slots.clone();
        Object[] commands = data.slots.clone();
        Screen canvas = TableLogic.currentScreen;
        try (Library library = new Library(library())) {
            synchronized (TableLogic.lock) {
                Entity level = endSession(midlet);
                Entity record = (Entity) shared.slots[1];
                assertTrue(BotStrategy.getValue(0, record) > 500);
                assertTrue(BotStrategy.handleCommand(-82, data));
                for (int taken = 0; !((boolean[]) record.slots[1])[1]; taken++) {
                    assertTrue(taken < 10);
                    HandLoopTest.fire(canvas);
                }
                assertEquals(8, ((Entity) level.slots[7]).index);
                assertFalse(((boolean[]) record.slots[1])[2]);
                HandLoopTest.fire(canvas);
                assertTrue(((boolean[]) record.slots[1])[2]);
            }
        } finally {
            HandLoopTest.stop(shared, kept);
            System.arraycopy(commands, 0, data.slots, 0, commands.length);
        }
    }
}
