import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 4: a table saved in the middle of a hand (-90) is continued (-109, -93) after the MIDlet is
 * closed and started again on the same record store (the emulator's).
 */
public class ContinueTest {

    static Entity shared() {
        return (Entity) TableLogic.getActiveGame().slots[12];
    }

    // Game type and stage, the board, then each seat's kind, stack, status and hole cards.
    static String table() {
        Entity settings = (Entity) shared().slots[8];
        Entity table = (Entity) TableLogic.getCurrentTable().slots[8];
        String text = BotStrategy.getValue(1, settings) + " " + BotStrategy.getValue(7, settings)
                + Arrays.toString((byte[]) table.slots[4]) + BotStrategy.getValue(4, table);
        for (Entity seat : (Entity[]) table.slots[1]) {
            text += "; " + seat.mode + " " + BotStrategy.getValue(2, seat) + " " + seat.limit
                    + Arrays.toString((byte[]) seat.slots[1]);
        }
        return text;
    }

    @Test
    public void aTableSavedMidHandComesBackAfterARestart() throws Exception {
        texasholdemDeluxe midlet = Emulator.start();
        String saved;
        // Object 1, the view of the screen that the start shows, is a root widget (as object 0).
        byte[][] custom = HandLoopTest.library();
        custom[1] = custom[0];
        try (Library library = new Library(custom)) {
            synchronized (TableLogic.lock) {
                // Game type 2 at stage 2 (stacks of three draws that add up to 5000), level 3.
                Commands.prepare(shared());
                Entity settings = (Entity) shared().slots[8];
                BotStrategy.setValue(1, 2, settings);
                BotStrategy.setValue(7, 2, settings);
                settings.level = 3;
                Entity data = (Entity) shared().slots[2];
                Library.send(-86, data);
                // The flop is out; the seats have bet, some folded, and hold their cards.
                Entity table = (Entity) TableLogic.getCurrentTable().slots[8];
                System.arraycopy(new byte[] {HandPlayTest.c(12, 0), HandPlayTest.c(7, 2), HandPlayTest.c(3, 3)}, 0, (byte[]) table.slots[4], 0, 3);
                BotStrategy.setValue(4, 3, table);
                Entity[] seats = (Entity[]) table.slots[1];
                for (int i = 0; i < seats.length; i++) {
                    BotStrategy.setValue(2, BotStrategy.getValue(2, seats[i]) - 10 * i, seats[i]);
                    seats[i].limit = (short) (i % 3);
                    ((byte[]) seats[i].slots[1])[0] = HandPlayTest.c(i, 0);
                    ((byte[]) seats[i].slots[1])[1] = HandPlayTest.c(i + 5, 1);
                }
                saved = table();
                assertTrue(BotStrategy.handleCommand(-90, data));
            }
            midlet.destroyApp(true);
            new texasholdemDeluxe().startApp();

            synchronized (TableLogic.lock) {
                // Play asks whether to continue the saved table (yes: -93) over the screen that the
                // start shows (-101, here with a screens' record of one screen, -16).
                Entity data = (Entity) shared().slots[2];
                data.slots[2] = MenuTest.record(new int[] {-16}, new Entity[] {MenuTest.screen(1, 0)});
                assertTrue(BotStrategy.handleCommand(-101, data));
                assertTrue(BotStrategy.handleCommand(-109, data));
                Entity top = ActionUtil.findTopView((Entity) data.slots[0]);
                assertEquals(-93, BotStrategy.getValue(1, (Entity) ((Entity) top.slots[3]).slots[0]));
                Library.send(-93, data);
                data.slots[2] = null;
                assertEquals(saved, table());
            }
        } finally {
            freshData();
        }
    }

    // The hand's seat to act, dealer (the seat list's count), stakes and cards, the board's five.
    static String hand() {
        Entity round = TableLogic.getCurrentTable();
        Entity seatList = (Entity) round.slots[8];
        return table() + ActionUtil.getSeatIndex((Entity) round.slots[1], seatList) + " " + seatList.count
                + Arrays.toString((int[]) seatList.slots[2]) + Arrays.toString((byte[]) seatList.slots[5]);
    }

    // A hand played by the loop until the device player is to act after the flop is
    // saved (-90) and, after a restart, continued (-93, whose -99 opens the table screen -18): the
    // loop asks the same seat on the same cards, board, dealer and stakes, shown on the table as
    // the deal left them, and the hand runs to its award (the steps 117 or 5 hand on to 63), the
    // device player checking or folding, with the chips kept.
    @Test
    public void aContinuedTableGoesOnWithTheSavedHand() throws Exception {
        texasholdemDeluxe midlet = Emulator.start();
        byte[][] custom = HandLoopTest.library();
        custom[1] = custom[0];
        Entity record = MenuTest.record(new int[] {-16, -18}, new Entity[] {MenuTest.screen(1, 0), new Entity(HandLoopTest.VIEW, 0, 3)});
        String saved;
        int total;
        try (Library library = new Library(custom)) {
            synchronized (TableLogic.lock) {
                Commands.prepare(shared());
                BotStrategy.initWidget((Entity) shared().slots[9]);
                BotStrategy.setValue(1, 2, (Entity) shared().slots[8]);
                BotStrategy.setValue(7, 3, (Entity) shared().slots[8]);
                BotStrategy.setValue(0, 4, TableLogic.rootState);
                Entity data = (Entity) shared().slots[2];
                data.slots[2] = record;
                assertTrue(BotStrategy.handleCommand(-86, data));
                Entity state = (Entity) ((Entity) shared().slots[5]).slots[1];
                Entity me = HandLoopTest.seats()[BotStrategy.getPlayerSeat()];
                // The device player checks or calls (option 1) until it is to act after the flop.
                for (int t = 0; !BotStrategy.isPlayerTurn(state) || TableLogic.getCurrentTable().limit < 5; t++) {
                    assertTrue(t < 500);
                    if (BotStrategy.isPlayerTurn(state)) {
                        ((Slot) me.slots[4]).kind = ((Slot[]) me.slots[5])[1].kind;
                        ((Slot) me.slots[4]).amount = ((Slot[]) me.slots[5])[1].amount;
                        BotStrategy.isActionEnabled(5, (Entity) state.slots[5]);
                    }
                    HandLoopTest.tick(midlet);
                }
                saved = hand();
                total = HandLoopTest.chips();
                assertTrue(BotStrategy.handleCommand(-90, data));
                HandLoopTest.stop(shared(), shared().slots.clone());
            }
            midlet.destroyApp(true);
            midlet = new texasholdemDeluxe();
            midlet.startApp();

            synchronized (TableLogic.lock) {
                Entity data = (Entity) shared().slots[2];
                data.slots[2] = record;
                assertTrue(BotStrategy.handleCommand(-101, data));
                assertTrue(BotStrategy.handleCommand(-109, data));
                assertTrue(BotStrategy.handleCommand(-93, data));
                Entity state = (Entity) ((Entity) shared().slots[5]).slots[1];
                Entity me = HandLoopTest.seats()[BotStrategy.getPlayerSeat()];
                for (int t = 0; !BotStrategy.isPlayerTurn(state); t++) {
                    assertTrue(t < 100);
                    HandLoopTest.tick(midlet);
                }
                assertEquals(saved, hand());
                // The cards are shown as the deal left them: each seat's faces on its panel, the
                // device player's alone turned, and the board's cards dealt so far turned with
                // their faces.
                Entity view = (Entity) state.slots[5];
                Entity seatList = (Entity) TableLogic.getCurrentTable().slots[8];
                for (int i = 0; i < 10; i++) {
                    Entity seat = HandLoopTest.seats()[i / 2];
                    Entity face = (Entity) ((Entity[]) ((Entity) view.slots[24]).slots[4])[i / 2].slots[5 + i % 2];
                    assertEquals((((byte[]) seat.slots[1])[i % 2] & 0x30) >> 4, TableLogic.getShortAt(2, face));
                    assertTrue(seat == me ? seat.level == 1 : seat.level == 0 && TableLogic.getShortAt(3, (Entity) face.slots[11]) == 0);
                }
                for (int k = 0; k < 5; k++) {
                    Entity card = ((Entity[]) ((Entity) view.slots[16]).slots[0])[k];
                    boolean dealt = k < BotStrategy.getValue(4, seatList);
                    assertEquals(dealt ? 1 : 0, TableLogic.getShortAt(3, (Entity) card.slots[11]));
                    assertTrue(!dealt || TableLogic.getShortAt(2, card) == (((byte[]) seatList.slots[4])[k] & 0x30) >> 4);
                }
                Entity step = (Entity) state.slots[6];
                Entity last = step;
                for (int t = 0; t < 2000 && (step == last || last.mode != 117 && last.mode != 5); t++) {
                    HandLoopTest.checkOrFold(state, me);
                    HandLoopTest.tick(midlet);
                    last = step;
                    step = (Entity) state.slots[6];
                    assertEquals(total, HandLoopTest.chips());
                }
                assertTrue(last.mode == 117 || last.mode == 5);
                HandLoopTest.stop(shared(), shared().slots.clone());
            }
        } finally {
            ((Entity) shared().slots[2]).slots[2] = null;
            freshData();
        }
    }

    // The restarted game read a test's settings from the store: fresh ones, as the first start
    // had, take their place; the language the start set stays.
    static void freshData() {
        synchronized (TableLogic.lock) {
            Object language = shared().slots[10];
            Commands.prepare(shared());
            shared().slots[10] = language;
        }
    }

    @Test
    public void thePlayerRecordIsSavedWithTheTable() throws Exception {
        texasholdemDeluxe midlet = Emulator.start();
        int stack;
        try (Library library = new Library()) {
            synchronized (TableLogic.lock) {
                // At game type 1 the player record keeps the device player's stack (value 3).
                Commands.prepare(shared());
                BotStrategy.setValue(1, 1, (Entity) shared().slots[8]);
                Library.send(-86, (Entity) shared().slots[2]);
                stack = BotStrategy.getValue(3, (Entity) shared().slots[1]);
                assertTrue(BotStrategy.handleCommand(-90, (Entity) shared().slots[2]));
            }
            midlet.destroyApp(true);
            new texasholdemDeluxe().startApp();

            synchronized (TableLogic.lock) {
                // The record comes back, and leaving the continued table adds the stack to the score.
                Entity record = (Entity) shared().slots[1];
                assertEquals(stack, BotStrategy.getValue(3, record));
                int score = BotStrategy.getValue(0, record);
                Library.send(-93, (Entity) shared().slots[2]);
                assertTrue(BotStrategy.handleCommand(-94, (Entity) shared().slots[2]));
                assertEquals(score + stack, BotStrategy.getValue(0, record));
            }
        } finally {
            freshData();
        }
    }
}
