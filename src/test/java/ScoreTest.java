import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 9: the player's score (record type 96) and the statistics' percentages (type 40). */
public class ScoreTest {

    static int value(int index, Entity entity) {
        return BotStrategy.countCardsInSuit(index, entity);
    }

    @Test
    public void aSessionResultIsAddedToTheScore() {
        Entity record = new Entity(96);
        BotStrategy.addScore(300, record);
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
        assertEquals(100, value(0, record));
        assertEquals(500, value(6, record));
        BotStrategy.addScore(200000000, record);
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
        assertEquals(25, BotStrategy.getStat((byte) 5, stats));
        assertEquals(66, BotStrategy.getStat((byte) 17, stats));
        assertEquals(50, BotStrategy.getStat((byte) 19, stats));
        counters[1] = 4;
        assertEquals(0, BotStrategy.getStat((byte) 1, stats));
    }
}
