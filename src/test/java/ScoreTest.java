/*
 * Checks score bookkeeping on a type-96 record and percentage statistics on a type-40 record. It
 * then drives a second table after a session ends. The table test cloned state before running and
 * restores it in finally, ticking the game by hand while holding the lock.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: the player's score (record type 96) and the statistics' percentages (type 40). */
public class ScoreTest {

    static int value(int index, Entity entity) {
        return BotStrategy.getValue(index, entity);
    }

    @Test
    public void aSessionResultIsAddedToTheScore() {
        Entity record = new Entity(96);
        BotStrategy.addScore(300, record);
        // A fresh record holds 500 in value 8: 500 + 300 gives 800 in values 0 and 6, and value 5
        // keeps the session's 300.
        assertEquals(800, value(0, record));
        assertEquals(500, value(8, record));
        assertEquals(300, value(5, record));
        assertEquals(800, value(6, record));
        // The first best score of 750 or more is flagged.
        assertEquals(1, record.count);
    }

    @Test
    public void theBestScoreStaysOnALossAndTheScoreIsCapped() {
        Entity record = new Entity(96);
        BotStrategy.addScore(-400, record);
        // 500 - 400 = 100, while value 6 keeps the earlier best of 500.
        assertEquals(100, value(0, record));
        assertEquals(500, value(6, record));
        BotStrategy.addScore(200000000, record);
        // 100 + 200000000 exceeds 99999999, so the score stops there and value 6 follows it.
        assertEquals(99999999, value(0, record));
        assertEquals(99999999, value(6, record));
    }

    @Test
    public void statisticsGivePercentagesOfTheirBase() {
        Entity stats = new Entity(40);
        int[] counters = (int[]) stats.slots[3];
        counters[0] = 8;
        counters[3] = 3;
        counters[13] = 7;
        // Counter 3 over base counter 0: 3 * 100 / 8 = 37.5, truncated to 37. Counter 13 comes
        // back as stored.
        assertEquals(37, BotStrategy.getStat((byte) 3, stats));
        assertEquals(7, BotStrategy.getStat((byte) 13, stats));
    }

    @Test
    public void eachPercentageHasItsOwnBaseAndAZeroBaseGivesZero() {
        Entity stats = new Entity(40);
        int[] counters = (int[]) stats.slots[3];
        counters[5] = 1;
        counters[20] = 4;
        counters[17] = 2;
        counters[22] = 3;
        counters[19] = 5;
        counters[21] = 10;
        // Only these pairings fit the numbers: 1 of 4 is 25, 2 of 3 is 66 after truncation, 5 of
        // 10 is 50.
        assertEquals(25, BotStrategy.getStat((byte) 5, stats));
        assertEquals(66, BotStrategy.getStat((byte) 17, stats));
        assertEquals(50, BotStrategy.getStat((byte) 19, stats));
        counters[1] = 4;
        // Counter 1's base is still 0, so its 4 yields 0 instead of dividing by zero.
        assertEquals(0, BotStrategy.getStat((byte) 1, stats));
    }

    // The next table: after a session's end (ProgressTest.endSession), a second -86 and its -99
    // open the screens' record's table screen on its own view again, and its hand is dealt.
    @Test
    public void aSecondTableOpensOnItsOwnViewAndIsDealt() throws Exception {
        texasholdemDeluxe midlet = Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity data = (Entity) shared.slots[2];
        // Both slot arrays are cloned so the finally block can put back what ending the session
        // and -86 replace.
        Object[] kept = shared.slots.clone();
        Object[] commands = data.slots.clone();
        try (Library library = new Library(ProgressTest.library())) {
            synchronized (TableLogic.lock) {
                ProgressTest.endSession(midlet);
                BotStrategy.handleCommand(-86, data);
                Entity state = (Entity) ((Entity) shared.slots[5]).slots[1];
                Entity table = (Entity) state.slots[5];
                assertSame(table, ActionUtil.findTopView((Entity) data.slots[0]));
                assertEquals(14, value(0, table));
                // At most 20 ticks wait for mode 189, so a hand that never comes fails the card
                // assert instead of hanging.
                for (int t = 0; t < 20 && ((Entity) state.slots[6]).mode != 189; t++) {
                    HandLoopTest.tick(midlet);
                }
                Entity me = HandLoopTest.seats()[BotStrategy.getPlayerSeat()];
                byte[] cards = (byte[]) me.slots[1];
                assertTrue(cards[0] != -1 && cards[1] != -1);
            }
        } finally {
            HandLoopTest.stop(shared, kept);
            // Copied back into the existing array rather than replacing data.slots itself.
            System.arraycopy(commands, 0, data.slots, 0, commands.length);
        }
    }
}
