import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

    // MicroEmulator starts the MIDlet as it does from the README's command, without a window.
    @Test
    public void startRunsTheLoopAndHandsKeysToTheGame() throws Exception {
        texasholdemDeluxe midlet = Emulator.start();
        assertTrue(midlet.firstTickTime != -1);
        // The loop posts a tick on every pass and step() takes it off the queue.
        Thread.sleep(500);
        assertTrue(midlet.events.isEmpty());
        // A step put on the running list with no wait runs at the next tick and leaves the list
        // when it hands on (a type-20 step at stage 0 hands on with 4).
        Vector running = (Vector) TableLogic.rootState.slots[8];
        Entity step = new Entity(new Entity(186), 20);
        step.level = 0;
        synchronized (TableLogic.lock) {
            BotStrategy.setStepDelay(0, step);
            assertTrue(running.contains(step));
        }
        Thread.sleep(500);
        assertFalse(running.contains(step));
        assertEquals(4, step.level);

        Screen screen = TableLogic.currentScreen;
        screen.keyPressed(screen.getKeyCode(Canvas.FIRE));
        assertEquals(5, TableLogic.getIntAt(1, TableLogic.getActiveGame()));
        screen.keyReleased(screen.getKeyCode(Canvas.FIRE));
        assertEquals(0, TableLogic.getIntAt(1, TableLogic.getActiveGame()));
    }
}
