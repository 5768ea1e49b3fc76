/** One record of a byte and an int, such as an action kind and its amount. */
public final class Slot {
    public byte kind;
    public int amount;
}
