import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The betting rounds after the flop, on a hand run by the program (HandLoopTest's table).
 * After the deal the test puts in the cards: seat 0 holds a pair of twos that makes a set on the
 * flop, seats 1 to 3 hold 7-3 offsuit; the device player bets on the flop, checks on the turn and
 * goes all in on the river.
 */
public class BettingRoundTest {

    static final byte[][] HOLES = {
        {HandPlayTest.c(0, 0), HandPlayTest.c(0, 1)}, {HandPlayTest.c(5, 0), HandPlayTest.c(1, 1)},
        {HandPlayTest.c(5, 1), HandPlayTest.c(1, 2)}, {HandPlayTest.c(5, 2), HandPlayTest.c(1, 3)},
        {HandPlayTest.c(12, 0), HandPlayTest.c(12, 1)}};
    static final byte[] BOARD = {HandPlayTest.c(0, 2), HandPlayTest.c(11, 3), HandPlayTest.c(7, 0), HandPlayTest.c(3, 1), HandPlayTest.c(9, 2)};

    @Test
    public void aSetCallsA7_3FoldsAndWhoStillOwesChipsIsAsked() throws Exception {
        // The strength before the flop spans decideBet's scale: aces the top, 7-2 offsuit nothing.
        assertEquals(256, BotStrategy.strengthOfRank((byte) ActionUtil.rankHand(HOLES[4])));
        assertEquals(0, BotStrategy.strengthOfRank((byte) ActionUtil.rankHand(new byte[] {HOLES[1][0], HOLES[0][1]})));
        texasholdemDeluxe midlet = Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Object[] kept = shared.slots.clone();
        try (Library library = new Library(HandLoopTest.library())) {
            synchronized (TableLogic.lock) {
                Entity state = HandLoopTest.start(3);
                Entity round = TableLogic.getCurrentTable();
                Entity[] seats = HandLoopTest.seats();
                // Profiles (gamelib's) that call small bets before the flop and never bluff or bet
                // themselves: raise and call bars (values 23, 24, 19, 20), no bluff (13), and
                // floors at the top for bluffs, raises and bets (16, 17, 14).
                int[][] profile = {{23, 0}, {24, 256}, {19, 257}, {20, 256}, {13, 0}, {16, 257}, {17, 257}, {14, 257}};
                for (int i = 0; i < 4; i++) {
                    for (int[] value : profile) {
                        BotStrategy.setValue(value[0], value[1], seats[i]);
                    }
                }
                boolean[] decided = new boolean[13];
                boolean asked = false;
                for (int t = 0; t < 1000 && ((Entity) state.slots[6]).mode != 63 && ((Entity) state.slots[6]).mode != 92; t++) {
                    Entity step = (Entity) state.slots[6];
                    if (step.mode == 189 && step.limit == 0) {
                        for (int i = 0; i < 5; i++) {
                            System.arraycopy(HOLES[i], 0, (byte[]) seats[i].slots[1], 0, 2);
                        }
                        System.arraycopy(BOARD, 0, (byte[]) ((Entity) round.slots[8]).slots[5], 0, 5);
                    }
                    int limit = round.limit;
                    if (BotStrategy.isPlayerTurn(state)) {
                        Entity me = seats[4];
                        Slot pick = ((Slot[]) me.slots[5])[limit == 5 ? 2 : limit == 9 ? 3 : 1];
                        ((Slot) me.slots[4]).kind = pick.kind;
                        ((Slot) me.slots[4]).amount = pick.amount;
                        BotStrategy.isActionEnabled(5, (Entity) state.slots[5]);
                        HandLoopTest.tick(midlet);
                        if (limit == 9) {
                            // All in on the river: the set, with chips behind, still has to act.
                            assertFalse(TableLogic.isOver(round));
                            assertSame(seats[0], round.slots[1]);
                            asked = true;
                        }
                    }
                    HandLoopTest.tick(midlet);
                    step = (Entity) state.slots[6];
                    decided[round.limit] |= step.mode == 38 && step.phase == 2;
                    if (limit == 5 && round.limit == 6) {
                        // Facing the bet on the flop, the set calls or raises and 7-3 folds.
                        assertEquals(1, ActionUtil.getStatus(seats[0]));
                        assertTrue(ActionUtil.getAction(seats[0]).kind == 2 || ActionUtil.getAction(seats[0]).kind == 4);
                        for (int i = 1; i < 4; i++) {
                            assertEquals(2, ActionUtil.getStatus(seats[i]));
                        }
                    }
                }
                assertTrue(decided[5] && decided[7] && decided[9] && asked);
            }
        } finally {
            HandLoopTest.stop(shared, kept);
        }
    }
}
