import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

/** Job 5, playing a hand: the deck, hand values and paying pots. */
public class HandPlayTest {

    // Card byte: suit in bits 4-5, rank 0..12 (12 is the ace) in the low nibble.
    static byte c(int rank, int suit) {
        return (byte) (suit << 4 | rank);
    }

    // Hand value: type in the low nibble, then the ranks that decide ties, one nibble each.
    static int value(int type, int... ranks) {
        int v = type;
        for (int i = 0; i < ranks.length; i++) {
            v |= ranks[i] << 4 * (i + 1);
        }
        return v;
    }

    // The board's cards sit in the evaluator's rank buckets (aces also in bucket 0), as
    // fileCards files them; rankHoleCards adds the hole cards, ranks the seven and takes them out.
    static Entity evaluatorWithBoard(byte... board) {
        Entity evaluator = new Entity(69);
        ByteBuffer[] buckets = (ByteBuffer[]) evaluator.slots[4];
        for (byte card : board) {
            BotStrategy.appendByte(card, buckets[(card & 0xF) + 1]);
            if ((card & 0xF) == 12) {
                BotStrategy.appendByte(card, buckets[0]);
            }
        }
        return evaluator;
    }

    static int rank(byte[] hole, byte... board) {
        return TableLogic.rankHoleCards(hole, evaluatorWithBoard(board));
    }

    @Test
    public void theDeckDealsAllFiftyTwoCardsInOrder() {
        Entity deck = new Entity(59);
        for (int i = 0; i < 52; i++) {
            assertEquals("card " + i, c(i / 4, i % 4), TableLogic.drawCard(deck));
        }
        assertEquals(52, BotStrategy.getValue(0, deck));
    }

    @Test
    public void eachPlayerIsRankedOnTheSameBoardInTurn() {
        Entity evaluator = evaluatorWithBoard(c(12, 0), c(11, 0), c(5, 1), c(5, 2), c(0, 3));
        // A-9 makes aces and sevens with a king kicker.
        assertEquals(value(2, 12, 5, 11), TableLogic.rankHoleCards(new byte[] {c(12, 1), c(7, 3)}, evaluator));
        // 7-3 makes three sevens; the first player's ace is gone, or this would be a full house.
        assertEquals(value(3, 5, 12, 11), TableLogic.rankHoleCards(new byte[] {c(5, 3), c(1, 2)}, evaluator));
    }

    @Test
    public void everyHandTypeRanksItsBestFiveCards() {
        Object[][] hands = {
            {"royal flush", value(9, 12), new byte[] {c(12, 0), c(11, 0)}, new byte[] {c(10, 0), c(9, 0), c(8, 0), c(1, 1), c(0, 2)}},
            {"straight flush", value(8, 7), new byte[] {c(7, 1), c(6, 1)}, new byte[] {c(5, 1), c(4, 1), c(3, 1), c(11, 3), c(0, 2)}},
            {"quads, king kicker", value(7, 7, 11), new byte[] {c(7, 0), c(7, 1)}, new byte[] {c(7, 2), c(7, 3), c(11, 0), c(2, 1), c(0, 2)}},
            {"full house", value(6, 11, 2), new byte[] {c(11, 0), c(11, 1)}, new byte[] {c(11, 2), c(2, 3), c(2, 0), c(0, 1), c(5, 2)}},
            {"full house from two trips", value(6, 11, 2), new byte[] {c(11, 0), c(11, 1)}, new byte[] {c(11, 2), c(2, 3), c(2, 0), c(2, 1), c(0, 2)}},
            {"flush, five highest", value(5, 12, 9, 6, 4, 3), new byte[] {c(12, 2), c(1, 2)}, new byte[] {c(9, 2), c(6, 2), c(4, 2), c(3, 2), c(11, 3)}},
            {"flush over straight", value(5, 11, 6, 5, 3, 0), new byte[] {c(3, 2), c(4, 3)}, new byte[] {c(5, 2), c(6, 2), c(7, 0), c(11, 2), c(0, 2)}},
            {"straight over a pair", value(4, 8), new byte[] {c(8, 3), c(7, 2)}, new byte[] {c(6, 0), c(5, 1), c(4, 3), c(0, 2), c(0, 0)}},
            {"wheel", value(4, 3), new byte[] {c(12, 3), c(0, 2)}, new byte[] {c(1, 0), c(2, 1), c(3, 3), c(7, 2), c(11, 0)}},
            {"trips", value(3, 10, 7, 4), new byte[] {c(10, 0), c(10, 1)}, new byte[] {c(10, 2), c(7, 3), c(4, 0), c(2, 1), c(0, 2)}},
            {"two pair, third pair kicks", value(2, 9, 6, 3), new byte[] {c(9, 0), c(9, 1)}, new byte[] {c(6, 2), c(6, 3), c(3, 0), c(3, 1), c(0, 2)}},
            {"pair", value(1, 12, 9, 6, 4), new byte[] {c(12, 0), c(12, 1)}, new byte[] {c(9, 2), c(6, 3), c(4, 0), c(2, 1), c(0, 2)}},
            {"high card", value(0, 11, 9, 7, 5, 3), new byte[] {c(11, 0), c(9, 1)}, new byte[] {c(7, 2), c(5, 3), c(3, 0), c(1, 1), c(0, 2)}},
        };
        for (Object[] hand : hands) {
            assertEquals((String) hand[0], hand[1], rank((byte[]) hand[2], (byte[]) hand[3]));
        }
    }

    // Pot number 1 (the last of two) holds 11 chips from three seats; three winners split it and
    // the odd chips go to the first winners.
    @Test
    public void aSplitPotGivesTheOddChipsToTheFirstWinners() throws Exception {
        Emulator.start();
        Entity pots = new Entity(58);
        BotStrategy.setValue(3, 2, pots);
        int[][] shares = (int[][]) pots.slots[3];
        shares[1][0] = 5;
        shares[1][2] = 5;
        shares[1][4] = 1;
        Vector winners = new Vector();
        for (int i = 0; i < 3; i++) {
            winners.addElement(new Entity(new Entity(7, -1, 56), false));
        }
        TableLogic.setChips(100, (Entity) winners.elementAt(0));
        Method distributePot = TableLogic.class.getDeclaredMethod("distributePot", Vector.class, int.class, Entity.class);
        distributePot.setAccessible(true);
        distributePot.invoke(null, winners, 1, pots);
        int[] won = {4, 4, 3};
        for (int i = 0; i < 3; i++) {
            Entity winner = (Entity) winners.elementAt(i);
            assertEquals("stack " + i, won[i] + (i == 0 ? 100 : 0), BotStrategy.getValue(2, winner));
            assertEquals("won " + i, won[i], BotStrategy.getValue(5, winner));
        }
        assertEquals(1, BotStrategy.getValue(3, pots));
    }
}
