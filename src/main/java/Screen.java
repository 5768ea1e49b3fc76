import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's one Displayable: it paints the active game and hands keys to it.
 */
public class Screen extends Canvas {
    public Entity content;

    protected void paint(Graphics g) {
    }
}
