import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

    // MicroEmulator starts the MIDlet as it does from the README's command, without a window.
    @Test
    public void startRunsTheLoopAndHandsKeysToTheGame() throws Exception {
        Thread host = new Thread(() -> org.microemu.app.Headless.main(
                new String[] {"--rms", "memory", "--appclassloader", "system", "texasholdemDeluxe"}));
        host.setDaemon(true);
        host.start();
        long end = System.currentTimeMillis() + 20000;
        while ((TableLogic.game2 == null || TableLogic.game2.firstTickTime == -1) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        texasholdemDeluxe midlet = TableLogic.game2;
        assertTrue(midlet.firstTickTime != -1);
        // The loop posts a tick on every pass and step() takes it off the queue.
        Thread.sleep(500);
        assertTrue(midlet.events.isEmpty());

        Screen screen = TableLogic.currentScreen;
        screen.keyPressed(screen.getKeyCode(Canvas.FIRE));
        assertEquals(5, TableLogic.getIntAt(1, TableLogic.getActiveGame()));
        screen.keyReleased(screen.getKeyCode(Canvas.FIRE));
        assertEquals(0, TableLogic.getIntAt(1, TableLogic.getActiveGame()));

        midlet.destroyApp(true);
    }
}
