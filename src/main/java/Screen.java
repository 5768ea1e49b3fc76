import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's one Displayable. It paints the active game through the paint context in content,
 * and hands keys, pointer events, size changes and its visibility on to the game.
 */
public class Screen extends Canvas {
    public Entity content;

    protected void paint(Graphics g) {
        synchronized (TableLogic.lock) {
            BotStrategy.setGraphics(g, content);
            content.phase = 0;
            content.stage = 0;
            content.count = 0;
            ActionUtil.setClip((short) 0, (short) 0, (short) getWidth(), (short) getHeight(), content);
            TableLogic.paintChild(content, TableLogic.getActiveGame());
        }
    }

    protected void keyPressed(int keyCode) {
        synchronized (TableLogic.lock) {
            BotStrategy.handleCommand(gameKey(keyCode), false, TableLogic.getActiveGame());
        }
    }

    protected void keyReleased(int keyCode) {
        synchronized (TableLogic.lock) {
            BotStrategy.handleCommand(gameKey(keyCode), true, TableLogic.getActiveGame());
        }
    }

    // Pointer events go to the focused widget as keys do, the point packed as ActionUtil.packPointer
    // packs it, with the state that -125 hands on in the low four bits (1 pressed, 2 dragged, 0
    // released): a press (-115) goes to what is under the point, a drag (-116) keeps the point in
    // the screen's slot 13, a release (-117) ends the gesture and fires what is under it.
    protected void pointerPressed(int x, int y) {
        pointerEvent(-115, x, y, 1);
    }

    protected void pointerDragged(int x, int y) {
        pointerEvent(-116, x, y, 2);
    }

    protected void pointerReleased(int x, int y) {
        pointerEvent(-117, x, y, 0);
    }

    private void pointerEvent(int code, int x, int y, int state) {
        synchronized (TableLogic.lock) {
            Entity focus = (Entity) TableLogic.getActiveGame().slots[6];
            BotStrategy.dispatchAll(focus, code, ActionUtil.packPointer((short) x, (short) y, (byte) state), focus);
        }
    }

    protected void sizeChanged(int w, int h) {
        if (TableLogic.getActiveGame() != null) {
            synchronized (TableLogic.lock) {
                BotStrategy.applyScreenSize(w, h, TableLogic.getActiveGame());
            }
        }
    }

    // While the Screen is hidden the sound manager is marked so and the playing clips stop.
    protected void showNotify() {
        TableLogic.midlet.suspended = false;
        TableLogic.setSoundSuspended(false, ActionUtil.getAudio());
    }

    protected void hideNotify() {
        TableLogic.midlet.suspended = true;
        TableLogic.setSoundSuspended(true, ActionUtil.getAudio());
    }

    // The game's key codes: 1 to 4 the directions and 5 fire; keypad 5 (7) and the left soft key
    // (13) act as fire, clear (9) and the right soft key (14) as back, through the key map that
    // Entity(64) fills; * and # turn the volume down (12) and up (11). 0 is a key the game
    // doesn't use.
    private int gameKey(int keyCode) {
        switch (keyCode) {
            case KEY_STAR:
                return 12;
            case KEY_POUND:
                return 11;
            case -6:
                return 13;
            case -7:
                return 14;
            case -8:
                return 9;
            case KEY_NUM5:
                return 7;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 3;
            case RIGHT:
                return 4;
            case FIRE:
                return 5;
        }
        return 0;
    }
}
