/*
 * Checks that BotStrategy.tickClock posts no event to the midlet's queue while it is paused, in a
 * dialog, loading or closing, and posts exactly one once all four are cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 12, pause: no tick is posted while the game is paused, in a dialog, loading or closing. */
public class PauseTest {

    @Test
    public void noTickWhilePausedInADialogLoadingOrClosing() throws Exception {
        texasholdemDeluxe midlet = Emulator.start();
        synchronized (TableLogic.lock) {
            // Emptying the queue first lets the final size count only the ticks made here.
            midlet.events.removeAllElements();
            midlet.pauseApp();
            BotStrategy.tickClock(midlet);
            // Resuming ends the pause, so each later tick checks one flag alone; each flag is
            // cleared before the next is set.
            midlet.startApp();
            midlet.dialogOpen = true;
            BotStrategy.tickClock(midlet);
            midlet.dialogOpen = false;
            midlet.loading = true;
            BotStrategy.tickClock(midlet);
            midlet.loading = false;
            midlet.closing = true;
            BotStrategy.tickClock(midlet);
            midlet.closing = false;
            assertTrue(midlet.events.isEmpty());
            BotStrategy.tickClock(midlet);
            assertEquals(1, midlet.events.size());
        }
    }
}
