/**
 * A growable list of bytes: bytes holds size used entries, and TableLogic.ensureCapacity grows it
 * by at least increment at a time.
 */
public final class ByteBuffer {
    public byte[] bytes;
    public int size;
    public int increment;
}
