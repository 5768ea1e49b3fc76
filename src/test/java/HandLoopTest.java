import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * Issue 11: on a new table of game type 2 (-86), hands are played by the MIDlet's tick from the
 * deal to the award. The table screen is a gamelib view: the test builds the members the steps
 * read with the program's constructors, as gamelib would load them.
 */
public class HandLoopTest {

    static Entity widget() {
        return new Entity(0, 0, 71);
    }

    // A card sprite (type 112) over a tile record of its indicator and three frames.
    static Entity card() {
        Entity record = new Entity(75);
        record.slots[4] = new Object[] {new Entity(148), widget(), new Entity(90), new Entity(90)};
        return new Entity(record, 0, 112);
    }

    // A seat panel: its two cards, layers, labels (166) and avatar sprite.
    static Entity panel(int seat) {
        Entity panel = new Entity((byte) seat, 164);
        for (int i = 5; i <= 15; i++) {
            panel.slots[i] = i < 7 ? card() : i == 9 || i == 13 || i == 14 ? new Entity(166) : widget();
        }
        ((Entity) panel.slots[7]).slots[4] = widget();
        ((Entity) ((Entity) panel.slots[7]).slots[4]).slots[0] = widget();
        return panel;
    }

    // The table screen: message holder (10), board cards and pot label (16), seat panels (24),
    // play state (25) and the seats' owner (26). The play state's three view sequences are done.
    static Entity view(Entity state) {
        Entity view = new Entity(0, 0, 3);
        ActionUtil.prepareState(view);
        view.slots[10] = new Entity(113);
        view.slots[16] = new Entity(124);
        for (int i = 0; i < 5; i++) {
            ((Entity[]) ((Entity) view.slots[16]).slots[0])[i] = card();
        }
        ((Entity) view.slots[16]).slots[1] = new Entity(166);
        view.slots[24] = new Entity(57);
        ActionUtil.initNode((Entity) view.slots[24]);
        for (int i = 0; i < 5; i++) {
            Commands.putEntry(panel(i), (byte) i, (Entity) view.slots[24]);
        }
        view.slots[25] = state;
        view.slots[26] = new Entity(120);
        for (int i = 2; i <= 4; i++) {
            state.slots[i] = new Entity(state, 123);
            ((Entity) state.slots[i]).count = 1;
        }
        return view;
    }

    // A new table of game type 2 (-86, whose -99 can't open the absent table screen), with a big
    // blind of 20 and the board's texts (nothing sets a new table's blinds; the texts are gamelib's)
    // and the game's random generator seeded; then the hand starts as -99 starts it once the
    // screen is open.
    static Entity start(int seed) {
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Commands.prepare(shared);
        BotStrategy.setValue(1, 2, (Entity) shared.slots[8]);
        BotStrategy.setValue(7, 2, (Entity) shared.slots[8]);
        BotStrategy.setValue(0, seed, TableLogic.rootState);
        Library.send(-86, (Entity) shared.slots[2]);
        Entity round = TableLogic.getCurrentTable();
        BotStrategy.setValue(1, 20, (Entity) round.slots[14]);
        round.slots[11] = new ByteBuffer2[8];
        Arrays.fill((ByteBuffer2[]) round.slots[11], new ByteBuffer2());
        Entity state = (Entity) ((Entity) shared.slots[5]).slots[1];
        TableLogic.startHand(view(state));
        return state;
    }

    // One tick of the MIDlet, with the steps' waits cut short.
    static void tick(texasholdemDeluxe midlet) {
        Vector running = (Vector) TableLogic.rootState.slots[8];
        for (int i = 0; i < running.size(); i++) {
            ((Entity) running.elementAt(i)).count = (short) Math.min(((Entity) running.elementAt(i)).count, 0);
        }
        ActionUtil.postEvent((short) 5, (short) 0, (short) 0, (short) 0, midlet);
        midlet.step();
    }

    static Entity[] seats() {
        return (Entity[]) ((Entity) TableLogic.getCurrentTable().slots[8]).slots[1];
    }

    // The chips of the seats, their stakes and the pots (value 3 of the seat list counts them).
    static int chips() {
        Entity seatList = (Entity) TableLogic.getCurrentTable().slots[8];
        int total = 0;
        for (int i = 0; i < 5; i++) {
            total += BotStrategy.countCardsInSuit(2, seats()[i]) + ((int[]) seatList.slots[2])[i];
            for (int pot = 0; pot < BotStrategy.countCardsInSuit(3, seatList); pot++) {
                total += ((int[][]) seatList.slots[3])[pot][i];
            }
        }
        return total;
    }

    // The hand's current step leaves the running list and the game data is put back.
    static void stop(Entity shared, Object[] kept) {
        synchronized (TableLogic.lock) {
            Commands.detach((Entity) ((Entity) ((Entity) shared.slots[5]).slots[1]).slots[6]);
            System.arraycopy(kept, 0, shared.slots, 0, kept.length);
        }
    }

    @Test
    public void handsArePlayedFromTheDealToTheAward() throws Exception {
        texasholdemDeluxe midlet = Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Object[] kept = shared.slots.clone();
        try (Library library = new Library()) {
            synchronized (TableLogic.lock) {
                Entity state = start(5);
                Entity me = seats()[BotStrategy.getDefaultDepth()];
                Entity seatList = (Entity) TableLogic.getCurrentTable().slots[8];
                int total = chips();
                Vector deals = new Vector();
                int[] due = new int[5];
                boolean botsActed = false;
                boolean showdown = false;
                Entity step = null;
                for (int t = 0; t < 3000 && (deals.size() < 3 || !showdown); t++) {
                    tick(midlet);
                    Entity last = step;
                    step = (Entity) state.slots[6];
                    if (step != last && step.mode == 189) {
                        // The deal: ten hole cards and the board, fifteen different cards.
                        byte[] cards = new byte[15];
                        System.arraycopy((byte[]) seatList.slots[5], 0, cards, 0, 5);
                        for (int i = 0; i < 5; i++) {
                            System.arraycopy((byte[]) seats()[i].slots[1], 0, cards, 5 + 2 * i, 2);
                        }
                        assertEquals(15, Arrays.stream(Arrays.toString(cards).split(", ")).distinct().count());
                        assertFalse(deals.contains(Arrays.toString(cards)));
                        deals.addElement(Arrays.toString(cards));
                    }
                    if (last != null && last.mode == 189 && step != last && deals.size() == 1) {
                        Entity round = TableLogic.getCurrentTable();
                        assertEquals(10, BotStrategy.countCardsInSuit(1, (Entity) round.slots[13]));
                        assertEquals(20, BotStrategy.countCardsInSuit(1, (Entity) round.slots[12]));
                    }
                    botsActed |= step.mode == 38 && step.phase == 2;
                    if (BotStrategy.isPlayerTurn(state)) {
                        // Call (or check) in the first hand, fold in the second.
                        Slot pick = ((Slot[]) me.slots[5])[deals.size() == 2 ? 0 : 1];
                        ((Slot) me.slots[4]).kind = pick.kind;
                        ((Slot) me.slots[4]).amount = pick.amount;
                        int stack = BotStrategy.countCardsInSuit(2, me);
                        assertTrue(BotStrategy.isActionEnabled(5, (Entity) state.slots[5]));
                        tick(midlet);
                        assertEquals(deals.size() == 2, ActionUtil.getStatus(me) == 2);
                        assertEquals(stack - Math.max(pick.amount, 0), BotStrategy.countCardsInSuit(2, me));
                    }
                    if (step != last && step.mode == 117) {
                        // The board is turned over; each pot is due to its seats with the best hand.
                        assertTrue(Arrays.equals((byte[]) seatList.slots[4], (byte[]) seatList.slots[5]));
                        Arrays.fill(due, 0);
                        for (int pot = 0; pot < BotStrategy.countCardsInSuit(3, seatList); pot++) {
                            int[] stakes = ((int[][]) seatList.slots[3])[pot];
                            int best = 0;
                            int winners = 0;
                            for (int i = 0; i < 5; i++) {
                                int value = BotStrategy.countCardsInSuit(3, seats()[i]);
                                if (stakes[i] > 0 && ActionUtil.isReadyFlag(seats()[i]) && TableLogic.compare(value, best) >= 0) {
                                    winners = TableLogic.compare(value, best) > 0 ? 1 : winners + 1;
                                    best = value;
                                }
                            }
                            int amount = Arrays.stream(stakes).sum();
                            for (int i = 0, paid = 0; i < 5; i++) {
                                if (stakes[i] > 0 && ActionUtil.isReadyFlag(seats()[i]) && BotStrategy.countCardsInSuit(3, seats()[i]) == best) {
                                    due[i] += amount / winners + (paid++ < amount % winners ? 1 : 0);
                                }
                            }
                        }
                        for (int i = 0; i < 5; i++) {
                            due[i] += BotStrategy.countCardsInSuit(2, seats()[i]);
                        }
                    }
                    if (last != null && last.mode == 117 && step != last) {
                        showdown = true;
                        for (int i = 0; i < 5; i++) {
                            assertEquals(due[i], BotStrategy.countCardsInSuit(2, seats()[i]));
                        }
                    }
                    assertEquals(total, chips());
                }
                assertTrue(deals.size() >= 3 && showdown && botsActed);
            }
        } finally {
            stop(shared, kept);
        }
    }
}
