/*
 * Seats one computer player with 100 chips and three priced options at a fresh table, then each
 * test hands it two hole cards and reads the action BotStrategy.decideBet stores on it.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** Job 6, the computer players' decisions (pre-flop, stack of five big blinds or less). */
public class BotDecisionTest {
    private Entity table;
    private Entity bot;

    @Before
    public void seatABotWithAShortStack() throws Exception {
        Emulator.start();
        table = Emulator.newTable();
        table.limit = 3;
        BotStrategy.setValue(1, 20, (Entity) table.slots[14]);
        bot = new Entity(new Entity(7, -1, 56), false);
        TableLogic.setChips(100, bot);
        // Option 1 calls 20, and options 2 and 3 raise (kind 4) to 40 and to 100, the whole stack
        // that setChips gave, so the maximum raise is all in.
        Slot[] options = (Slot[]) bot.slots[5];
        options[1].kind = 2;
        options[1].amount = 20;
        options[2].kind = 4;
        options[2].amount = 40;
        options[3].kind = 4;
        options[3].amount = 100;
    }

    /**
     * Each call overwrites the hole cards, so one bot serves several decisions in a test.
     */
    private Slot decide(byte first, byte second) {
        bot.slots[1] = new byte[] {first, second};
        BotStrategy.decideBet(table, bot);
        return ActionUtil.getAction(bot);
    }

    @Test
    public void aStrongHandRaisesTheMaximum() {
        Slot action = decide(HandPlayTest.c(12, 0), HandPlayTest.c(12, 1));
        assertEquals(4, action.kind);
        assertEquals(100, action.amount);
    }

    @Test
    public void aWeakHandFoldsUnlessInTheBlinds() {
        // Kind 0 is the fold.
        assertEquals(0, decide(HandPlayTest.c(5, 3), HandPlayTest.c(0, 2)).kind);
        // In the big blind, not raised, it checks: the bar (profile value 24) is at its top.
        table.slots[12] = bot;
        BotStrategy.setValue(24, 256, bot);
        assertEquals(1, decide(HandPlayTest.c(5, 3), HandPlayTest.c(0, 2)).kind);
    }
}
