/*
 * Checks that state written through the save list survives a simulated restart, and that a record
 * store without the expected marker is not read. The first test changes values, saves six entries
 * and syncs with direction 1. It then swaps in fresh objects and a new list, and reads back with
 * direction 0 followed by loadEntry. The second test writes a foreign store by hand.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveTest {

    // The save list as the start builds it in game.slots[12].slots[3]: a type-67 group named after
    // its record store, holding eight byte blocks, one per entry.
    private static Entity[] saveList(String name) {
        Entity[] items = new Entity[8];
        for (int i = 0; i < 8; i++) {
            items[i] = new Entity(512, 154);
        }
        return new Entity[] {new Entity(BotStrategy.fromString(name), items, 8, 67)};
    }

    @Test
    public void savedEntriesComeBackIntoFreshObjectsAfterARestart() throws Exception {
        Emulator.start();
        Entity shared = (Entity) TableLogic.getActiveGame().slots[12];
        Entity player = (Entity) shared.slots[1];
        // The expected score is taken before adding 1234, so the assert holds whatever value 0 the
        // start left.
        int score = BotStrategy.getValue(0, player) + 1234;
        BotStrategy.addScore(1234, player);
        ((Entity) shared.slots[7]).count = 28;
        Entity[] list = (Entity[]) shared.slots[3];
        for (int entry : new int[] {0, 1, 4, 5, 6, 7}) {
            ActionUtil.saveEntry(entry, list);
        }
        Commands.setInUse(true, TableLogic.getFrom(2, list));
        BotStrategy.syncRecords(1, list[0]);

        // A restart: new objects and a new list, loaded as the start loads them.
        shared.slots[1] = new Entity(96);
        shared.slots[7] = new Entity(35);
        Entity[] loaded = saveList("save");
        BotStrategy.syncRecords(0, loaded[0]);
        for (int entry : new int[] {0, 1, 4, 5, 6, 7}) {
            BotStrategy.loadEntry(entry, loaded);
        }
        assertEquals(score, BotStrategy.getValue(0, (Entity) shared.slots[1]));
        assertEquals(28, ((Entity) shared.slots[7]).count);
        // setInUse(true) on entry 2 before saving comes back as level 1 on the freshly loaded
        // entry.
        assertEquals(1, TableLogic.getFrom(2, loaded).level);
        assertEquals(BotStrategy.getValue(1, list[0]), BotStrategy.getValue(1, loaded[0]));
    }

    @Test
    public void aStoreWithoutTheMarkerIsNotRead() throws Exception {
        Emulator.start();
        Entity record = new Entity(BotStrategy.fromString("SaveTestForeign"), (byte) 1, 8);
        Commands.writeInt(12345, record);
        Commands.writeInt(7, record);
        Commands.finish(record);

        Entity[] list = saveList("SaveTestForeign");
        BotStrategy.writeByte((byte) 9, TableLogic.getFrom(5, list));
        BotStrategy.syncRecords(0, list[0]);
        // Reading the foreign store leaves value 1 at 0 and entry 5's byte still 9, so neither
        // written int reached the list.
        assertEquals(0, BotStrategy.getValue(1, list[0]));
        assertEquals(9, ((byte[]) TableLogic.getFrom(5, list).slots[1])[0]);
    }
}
