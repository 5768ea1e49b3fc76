import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 3, keys and touch, on lists in a screen's view, through the handlers the Screen calls. */
public class KeysTest {

    // A widget of the view at x, y in its parent, of size w by h.
    static Entity place(Entity widget, int x, int y, int w, int h, Entity parent) {
        TableLogic.setRect((short) x, (short) y, (short) w, (short) h, widget);
        ActionUtil.setParent(parent, widget);
        return widget;
    }

    // A list (95) of n items 20 high and 100 wide in a viewport 150 wide, its last child, beside
    // the arrows given (next in slot 7, previous in slot 8); the last item answers to key 8 (flag
    // 6), and each runs command 11 (short 7), which sets the toggle's count.
    static Entity list(boolean vertical, int n, int y, Entity root, Entity... arrows) {
        Entity list = place(new Entity(95), 0, y, 200, 60, root);
        for (int i = 0; i < arrows.length; i++) {
            list.slots[7 + i] = place(arrows[i], 160, 40 - 40 * i, 30, 20, list);
        }
        ActionUtil.setShortAt(3, (short) (vertical ? 1 : 0), list);
        list.slots[9] = new Entity(136);
        Entity viewport = place(new Entity(136), 0, 0, 150, 60, list);
        for (int i = 0; i < n; i++) {
            Entity item = place(new Entity(148), vertical ? 0 : i * 100, vertical ? i * 20 : 0, 100, 20, viewport);
            ActionUtil.setShortAt(2, (short) 1, item);
            ActionUtil.setShortAt(6, (short) (i == n - 1 ? 8 : -1), item);
            ActionUtil.setShortAt(7, (short) 11, item);
            Commands.insertItem(list, item, i);
        }
        return list;
    }

    static void tap(int x, int y) {
        TableLogic.currentScreen.pointerPressed(x, y);
        TableLogic.currentScreen.pointerReleased(x, y);
    }

    static void key(int key, Entity game) {
        BotStrategy.handleCommand(key, false, game);
        BotStrategy.handleCommand(key, true, game);
    }

    // Opens the screen as a menu item does (Commands.openScreen) on a view stack of its own, with
    // its gamelib view (value 0) an object whose record holds the given values, the root first.
    static void open(Entity screen, Entity data, Object... values) {
        Entity[] objects = (Entity[]) ((Entity) ((Entity) TableLogic.getActiveGame().slots[12]).slots[6]).slots[1];
        objects[BotStrategy.getValue(0, screen)] = StoreLinkTest.object(values);
        Commands.openScreen(screen, data);
    }

    // The screens opened on the test's view stack are closed as the program closes them.
    static void close(Entity data) {
        for (Entity top; (top = ActionUtil.findTopView((Entity) data.slots[0])) != null;) {
            ActionUtil.closeView(top);
        }
    }

    @Test
    public void keysMoveAndActivateListItemsAndATapSelects() throws Exception {
        Emulator.start();
        Entity game = TableLogic.getActiveGame();
        Entity toggle = (Entity) ((Entity) game.slots[12]).slots[16];
        Entity data = (Entity) ((Entity) game.slots[12]).slots[2];
        Entity[] objects = (Entity[]) ((Entity) ((Entity) game.slots[12]).slots[6]).slots[1];
        Screen canvas = TableLogic.currentScreen;
        synchronized (TableLogic.lock) {
            Object stack = data.slots[0];
            short count = toggle.count;
            data.slots[0] = new Entity(141);
            Entity root = place(new Entity(136), 0, 0, 240, 320, null);
            try {
                // A type-51 screen, with no list of its own in slot 16, whose view (object 60) the
                // program shows: its root gets the events of the lists in it, and its own keys are
                // its soft keys. A tap on a list's next arrow moves that list, from no selection to
                // its first item, which takes the keys.
                Entity vertical = list(true, 3, 0, root, new Entity(148), new Entity(148));
                Entity horizontal = list(false, 2, 100, root, new Entity(148), new Entity(148));
                open(new Entity(60, 0, 0, 51), data, root);

                tap(170, 45);
                assertEquals(0, TableLogic.getIntAt(2, vertical));
                key(2, game);
                assertEquals(1, TableLogic.getIntAt(2, vertical));
                key(3, game);
                assertEquals(1, TableLogic.getIntAt(2, vertical));
                key(1, game);
                assertEquals(0, TableLogic.getIntAt(2, vertical));
                toggle.count = 0;
                key(8, game);
                assertEquals(2, TableLogic.getIntAt(2, vertical));
                assertEquals(1, toggle.count);

                tap(170, 145);
                assertEquals(0, TableLogic.getIntAt(2, horizontal));
                key(4, game);
                assertEquals(1, TableLogic.getIntAt(2, horizontal));
                key(3, game);
                assertEquals(0, TableLogic.getIntAt(2, horizontal));

                // A list screen (16) opened over it finds its vertical list in slot 16 (the last
                // value of its view, object 61; its menu reads object 30); a tap on item 1 (x 10,
                // y 25) selects it.
                objects[30] = StoreLinkTest.object(null, null, null, null);
                Entity listScreen = new Entity(61, 0, 16);
                open(listScreen, data, root, vertical);
                canvas.pointerPressed(10, 25);
                canvas.pointerDragged(12, 26);
                canvas.pointerReleased(12, 26);
                assertEquals(1, TableLogic.getIntAt(2, vertical));
                assertEquals(12, ((short[]) listScreen.slots[13])[0]);
            } finally {
                close(data);
                ActionUtil.setParent(null, root);
                objects[60] = objects[61] = objects[30] = null;
                data.slots[0] = stack;
                toggle.count = count;
            }
        }
    }

    // A list screen (type 16, -20) opened by its id over another (-16, type 51) takes the keys on
    // its list: DOWN through the Screen moves that list. Both are closed as the program closes them.
    @Test
    public void aListScreenOpenedByItsIdTakesTheKeysOnItsList() throws Exception {
        Emulator.start();
        Entity game = TableLogic.getActiveGame();
        Entity data = (Entity) ((Entity) game.slots[12]).slots[2];
        Entity[] objects = (Entity[]) ((Entity) ((Entity) game.slots[12]).slots[6]).slots[1];
        Screen canvas = TableLogic.currentScreen;
        synchronized (TableLogic.lock) {
            Object stack = data.slots[0];
            data.slots[0] = new Entity(141);
            data.slots[2] = MenuTest.record(new int[] {-16, -20}, new Entity[] {new Entity(60, 0, 0, 51), new Entity(61, 0, 16)});
            Entity root = place(new Entity(136), 0, 0, 240, 320, null);
            Entity vertical = list(true, 3, 0, root);
            objects[60] = StoreLinkTest.object(place(new Entity(136), 0, 0, 240, 320, null));
            objects[61] = StoreLinkTest.object(root, vertical);
            objects[30] = StoreLinkTest.object(null, null, null, null);
            try {
                assertTrue(BotStrategy.handleCommand(-16, data));
                assertTrue(BotStrategy.handleCommand(-20, data));
                int selected = TableLogic.getIntAt(2, vertical);
                canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
                canvas.keyReleased(canvas.getKeyCode(Canvas.DOWN));
                assertEquals(selected + 1, TableLogic.getIntAt(2, vertical));
            } finally {
                close(data);
                objects[60] = objects[61] = objects[30] = null;
                data.slots[0] = stack;
                data.slots[2] = null;
            }
        }
    }
}
