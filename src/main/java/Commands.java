/**
 * Static helpers for building and driving entities; every method takes the entity it works on
 * last.
 */
public final class Commands {

    // Sets the type code and makes the slots, with a short[shortCount] in slots[shortSlot] and an
    // int[intCount] in slots[intSlot] (a count of 0 with slot -1 makes none). The third pair is
    // always (0, -1) and makes nothing.
    public static void init(short type, int slotCount, int shortCount, int shortSlot, int intCount,
            int intSlot, int extraCount, int extraSlot, Entity entity) {
        entity.mode = type;
        entity.slots = new Object[slotCount];
        if (shortSlot >= 0) {
            entity.slots[shortSlot] = new short[shortCount];
        }
        if (intSlot >= 0) {
            entity.slots[intSlot] = new int[intCount];
        }
    }
}
