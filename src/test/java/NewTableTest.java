import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

/** Job 4: a new table (-86) and leaving it (-94), through the command handler. */
public class NewTableTest {

    @Test
    public void theDevicePlayerAndFourOpponentsAreSeatedAndLeavingScoresOnce() throws Exception {
        Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity data = (Entity) shared.slots[2];
        Object[] kept = shared.slots.clone();
        try (Library library = new Library()) {
            synchronized (TableLogic.lock) {
                // Fresh game data for game type 1 at level 2: every stack is value 2 of the level
                // table, and each opponent's profile (value 0 goes to the seat's value 23) is read.
                Commands.prepare(shared);
                Entity settings = (Entity) shared.slots[8];
                BotStrategy.setValue(1, 1, settings);
                settings.level = 2;
                Library.send(-86, data);
                Entity[] seats = (Entity[]) ((Entity) TableLogic.getCurrentTable().slots[8]).slots[1];
                assertEquals(5, seats.length);
                for (int i = 0; i < 4; i++) {
                    assertEquals(11, seats[i].mode);
                    assertEquals(Library.value(2), BotStrategy.getValue(2, seats[i]));
                    assertEquals(Library.value(0), BotStrategy.getValue(23, seats[i]));
                }
                Entity player = seats[BotStrategy.getPlayerSeat()];
                assertTrue(Commands.isLocal(player));
                assertEquals(Library.value(2), BotStrategy.getValue(2, player));

                // Leaving adds the player's stack to the score and frees the saved table's entry.
                Entity record = (Entity) shared.slots[1];
                int score = BotStrategy.getValue(0, record);
                assertTrue(BotStrategy.handleCommand(-94, data));
                assertEquals(score + Library.value(2), BotStrategy.getValue(0, record));
                assertEquals(0, TableLogic.getFrom(2, (Entity[]) shared.slots[3]).level);
                assertEquals(0, ((Entity) shared.slots[5]).count);
                BotStrategy.handleCommand(-94, data);
                assertEquals(score + Library.value(2), BotStrategy.getValue(0, record));
            }
        } finally {
            System.arraycopy(kept, 0, shared.slots, 0, kept.length);
        }
    }

    @Test
    public void gameTypes0And3SeatTheirOpponentsWithTheProfilesOfTheirSeats() throws Exception {
        Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity data = (Entity) shared.slots[2];
        Object[] kept = shared.slots.clone();
        try {
            for (int seed = 0; seed < 8; seed++) {
                for (int type = 0; type <= 3; type += 3) {
                    try (Library library = new Library()) {
                        synchronized (TableLogic.lock) {
                            // Game type 0 seats the opponent that the record names (a won game
                            // leaves one there), at seat 2 of two seats; game type 3 seats four.
                            Commands.prepare(shared);
                            BotStrategy.setValue(1, type, (Entity) shared.slots[8]);
                            BotStrategy.setValue(1, 5, (Entity) shared.slots[1]);
                            BotStrategy.setValue(0, seed, TableLogic.rootState);
                            Library.send(-86, data);
                            // Saved and continued, the opponents come back to their seats.
                            assertTrue(BotStrategy.handleCommand(-90, data));
                            Library.send(-93, data);
                            Entity[] seats = (Entity[]) ((Entity) TableLogic.getCurrentTable().slots[8]).slots[1];
                            assertEquals(type == 0 ? 2 : 5, seats.length);
                            for (int i = 0; i < seats.length - 1; i++) {
                                assertEquals(type == 0 ? 5 : 18 + i, TableLogic.findIndexOf(seats[i]));
                                assertEquals(Library.value(0), BotStrategy.getValue(23, seats[i]));
                            }
                            // The profiles read are those of the seats (objects 9 + seat) and no
                            // other object stays open: the level table, read for the stacks, is
                            // let go.
                            Entity[] opened = (Entity[]) ((Entity) shared.slots[6]).slots[1];
                            for (int i = 0; i < opened.length; i++) {
                                if (type == 0 ? i != 11 : i < 9 || i > 12) {
                                    assertNull(opened[i]);
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            System.arraycopy(kept, 0, shared.slots, 0, kept.length);
        }
    }

    @Test
    public void noOpponentIsDealtTwiceAtGameType1() throws Exception {
        Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Object[] kept = shared.slots.clone();
        try (Library library = new Library()) {
            synchronized (TableLogic.lock) {
                // The deal's six shuffled ids and the picked one (the records of table slot 10,
                // whose first four are seated) are seven different opponents, whatever the seed.
                for (int seed = 0; seed < 10; seed++) {
                    Commands.prepare(shared);
                    BotStrategy.setValue(1, 1, (Entity) shared.slots[8]);
                    BotStrategy.setValue(0, seed, TableLogic.rootState);
                    Library.send(-86, (Entity) shared.slots[2]);
                    HashSet<Integer> ids = new HashSet<>();
                    for (int k = 0; k < 7; k++) {
                        ids.add(BotStrategy.getValue(1, ((Entity[]) TableLogic.getCurrentTable().slots[10])[k]));
                    }
                    assertEquals(7, ids.size());
                }
            }
        } finally {
            System.arraycopy(kept, 0, shared.slots, 0, kept.length);
        }
    }
}
