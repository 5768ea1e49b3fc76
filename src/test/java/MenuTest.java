import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2, menus and dialogs, through the command handler that menu items and soft keys call. */
public class MenuTest {

    // A type-51 screen with its gamelib view in value 0 and its kind in value 1.
    static Entity screen(int view, int kind) {
        return new Entity(view, kind, 0, 51);
    }

    // The root widget of the screen's view while it is set up, else null.
    static Entity root(Entity screen) {
        return screen.slots[6] == null ? null : (Entity) Commands.findChild(0, (Entity) screen.slots[6]);
    }

    // The screens' record, as a loaded gamelib object holds its values in slot 4: screen -n is
    // value n.
    static Entity record(int[] ids, Entity[] screens) {
        Entity record = new Entity(75);
        record.slots[4] = new Object[39];
        for (int i = 0; i < ids.length; i++) {
            ((Object[]) record.slots[4])[-ids[i]] = screens[i];
        }
        return record;
    }

    @Test
    public void theStartStackDialogsAndBack() throws Exception {
        Emulator.start();
        Entity data = (Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[2];
        Entity holder = (Entity) data.slots[1];
        Entity[] screens = {screen(1, 0), screen(2, 0), screen(3, 7), screen(4, 0), screen(5, 0), screen(6, 0)};
        Entity record = record(new int[] {-16, -15, -3, -14, -6, -38}, screens);
        // Screen k's view (value 0) is object k of a small gamelib, a root widget (as object 0).
        byte[][] custom = HandLoopTest.library();
        for (int k = 1; k <= 6; k++) {
            custom[k] = custom[0];
        }
        synchronized (TableLogic.lock) {
            Object stack = data.slots[0];
            data.slots[0] = new Entity(141);
            data.slots[2] = record;
            try (Library library = new Library(custom)) {
                Entity[] handles = (Entity[]) ((Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[6]).slots[1];
                assertTrue(BotStrategy.handleCommand(-101, data));
                // -16 at the bottom up to -6; the kind-7 screen only while the locale is unresolved,
                // -38 only in landscape (the emulator's screen is portrait). The top one comes up
                // with its own view (its handle in slot 5, the loaded values in slot 6, the first
                // of them its root widget, shown under the game); the others get theirs when they
                // come up.
                Entity top = ActionUtil.findTopView((Entity) data.slots[0]);
                assertSame(screens[4], top);
                assertSame(screens[3], top.slots[1]);
                assertSame(screens[1], screens[3].slots[1]);
                assertEquals(4, BotStrategy.getValue(0, (Entity) data.slots[0]));
                assertSame(top, holder.slots[0]);
                assertSame(handles[5], top.slots[5]);
                Entity shown = root(top);
                assertTrue(Commands.isShown(shown));
                assertNull(root(screens[3]));

                // The dialog that -39 queues over the top screen shows its gamelib view (object 44)
                // until -80 closes the screen.
                assertTrue(BotStrategy.handleCommand(-39, data));
                Entity dialog = (Entity) ((Entity) top.slots[3]).slots[0];
                assertEquals(-96, BotStrategy.getValue(1, dialog));
                assertEquals(-80, BotStrategy.getValue(2, dialog));
                assertEquals(11, BotStrategy.getValue(3, dialog));
                Entity dialogView = (Entity) dialog.slots[7];
                assertTrue(Commands.isShown(dialogView));

                assertTrue(BotStrategy.handleCommand(-80, data));
                assertFalse(Commands.isShown(dialogView));
                assertSame(screens[3], ActionUtil.findTopView((Entity) data.slots[0]));
                assertSame(screens[3], holder.slots[0]);
                assertFalse(Commands.isShown(shown));
                assertTrue(Commands.isShown(root(screens[3])));
                assertTrue(BotStrategy.handleCommand(-104, data));
                assertSame(screens[1], holder.slots[0]);
                shown = root(screens[1]);
                assertTrue(Commands.isShown(shown));

                // A screen found by its id, -38, opens its own view (object 6), which is shown
                // under the game until back takes the screen off and the one below comes up again.
                assertTrue(BotStrategy.handleCommand(-38, data));
                assertSame(screens[5], ActionUtil.findTopView((Entity) data.slots[0]));
                assertSame(handles[6], screens[5].slots[5]);
                Entity root = root(screens[5]);
                assertTrue(Commands.isShown(root));
                assertTrue(BotStrategy.handleCommand(-104, data));
                assertSame(screens[1], holder.slots[0]);
                assertFalse(Commands.isShown(root));
                assertTrue(Commands.isShown(shown));

                // Closing the last screen takes its view down.
                assertTrue(BotStrategy.handleCommand(-104, data));
                shown = root(screens[0]);
                assertTrue(Commands.isShown(shown));
                assertTrue(BotStrategy.handleCommand(-104, data));
                assertNull(ActionUtil.findTopView((Entity) data.slots[0]));
                assertFalse(Commands.isShown(shown));

                assertFalse(BotStrategy.handleCommand(77, data));
                data.slots[2] = null;
                assertNull(ActionUtil.findById(-16, data));
            } finally {
                data.slots[0] = stack;
                data.slots[2] = null;
            }
        }
    }
    // Screens opened by their ids (-17 the level screen, ProgressTest.levelView; -26 a list screen,
    // type 16, its list under its root) take the messages and dialogs shown over them with the
    // keys through the Screen. The hint that -82 queues over -17 (its view, object 49, has the
    // button that FIRE presses, child 5) is taken with FIRE, and the next (a notice) comes up.
    // The left soft key presses a dialog's child 5 and answers yes, the right one its child 6 and
    // answers no (its view, object 44, has the two buttons): -39's yes runs -96, which resets the
    // game data (a new record) and closes -26 with -80; -23's no runs -80, which closes -17.
    @Test
    public void messagesAreTakenAndDialogsAnsweredWithTheKeys() throws Exception {
        Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity data = (Entity) shared.slots[2];
        Object[] kept = shared.slots.clone();
        Entity[] screens = {new Entity(40, 0, 13), new Entity(61, 0, 16)};
        byte[][] custom = ProgressTest.library();
        custom[44] = HandLoopTest.popup(5, 6);
        Screen canvas = TableLogic.currentScreen;
        synchronized (TableLogic.lock) {
            Object stack = data.slots[0];
            data.slots[0] = new Entity(141);
            data.slots[2] = record(new int[] {-17, -26}, screens);
            try (Library library = new Library(custom)) {
                ProgressTest.levelView(shared);
                Entity root = new Entity(136);
                ((Entity[]) ((Entity) shared.slots[6]).slots[1])[61] = StoreLinkTest.object(root, KeysTest.list(true, 2, 0, root));
                assertTrue(BotStrategy.handleCommand(-17, data));
                assertTrue(BotStrategy.handleCommand(-82, data));
                Entity hint = (Entity) screens[0].slots[7];
                HandLoopTest.fire(canvas);
                assertNull(hint.slots[7]);
                Entity next = (Entity) screens[0].slots[7];
                assertTrue(next != hint && Commands.isShown((Entity) next.slots[7]));

                assertTrue(BotStrategy.handleCommand(-26, data));
                Object record = shared.slots[1];
                assertTrue(BotStrategy.handleCommand(-39, data));
                Entity dialog = (Entity) screens[1].slots[7];
                canvas.keyPressed(-6);
                canvas.keyReleased(-6);
                assertNull(dialog.slots[7]);
                assertTrue(record != shared.slots[1]);
                assertSame(screens[0], ActionUtil.findTopView((Entity) data.slots[0]));

                assertTrue(BotStrategy.handleCommand(-23, data));
                dialog = (Entity) screens[0].slots[7];
                canvas.keyPressed(-7);
                canvas.keyReleased(-7);
                assertNull(dialog.slots[7]);
                assertNull(ActionUtil.findTopView((Entity) data.slots[0]));
            } finally {
                data.slots[0] = stack;
                data.slots[2] = null;
                System.arraycopy(kept, 0, shared.slots, 0, kept.length);
            }
        }
    }

    @Test
    public void thePopupOfAnOpenedScreenAndLeaving() throws Exception {
        Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity data = (Entity) shared.slots[2];
        Entity opened = screen(1, 0);
        byte[][] custom = HandLoopTest.library();
        custom[1] = custom[0];
        synchronized (TableLogic.lock) {
            Object stack = data.slots[0];
            data.slots[0] = new Entity(141);
            data.slots[2] = record(new int[] {-38}, new Entity[] {opened});
            try (Library library = new Library(custom)) {
                assertTrue(BotStrategy.handleCommand(-38, data));
                // The dialog shown over the screen is its popup (slot 7), whose view -81 scrolls
                // back; a dialog shown in its place lets the first go, its view with it.
                assertTrue(BotStrategy.handleCommand(-39, data));
                Entity dialog = (Entity) opened.slots[7];
                assertSame(((Entity) opened.slots[3]).slots[0], dialog);
                Entity view = (Entity) dialog.slots[7];
                assertTrue(BotStrategy.handleCommand(-81, data));
                assertEquals(0, TableLogic.getShortAt(0, view));
                assertEquals(0, TableLogic.getShortAt(1, view));
                assertTrue(BotStrategy.handleCommand(-39, data));
                Entity next = (Entity) opened.slots[7];
                assertTrue(next != dialog && Commands.isShown((Entity) next.slots[7]));
                assertNull(dialog.slots[3]);
                assertNull(dialog.slots[7]);

                // -78 writes the settings, statistics and records into the save list and selects
                // the screen shown; -75 runs it and stores the list.
                Entity[] saves = (Entity[]) shared.slots[3];
                int stored = BotStrategy.getValue(1, saves[0]);
                assertTrue(BotStrategy.handleCommand(-78, data));
                assertEquals(1, opened.level);
                assertEquals(stored, BotStrategy.getValue(1, saves[0]));
                assertTrue(BotStrategy.handleCommand(-75, data));
                assertEquals(stored + 1, BotStrategy.getValue(1, saves[0]));

                // Closing the screen lets its popup go.
                assertTrue(BotStrategy.handleCommand(-80, data));
                assertNull(next.slots[3]);
                assertNull(opened.slots[7]);
            } finally {
                data.slots[0] = stack;
                data.slots[2] = null;
            }
        }
    }
}
