/**
 * A text: UTF-16 code units in a short array, ended by a 0. The array may be longer than the text;
 * the length is always counted up to the first 0.
 */
public final class ByteBuffer2 {
    public short[] slots;

    public ByteBuffer2() {
        slots = new short[1];
    }

    // The decimal text of the number, with a leading '-' when it is negative.
    public ByteBuffer2(int number) {
        String digits = Integer.toString(number);
        slots = new short[digits.length() + 1];
        for (int i = 0; i < digits.length(); i++) {
            slots[i] = (short) digits.charAt(i);
        }
    }

    // Takes the array itself, which must hold a 0.
    public ByteBuffer2(short[] chars) {
        slots = chars;
    }

    public ByteBuffer2(ByteBuffer2 source) {
        this(source, 0, BotStrategy.zeroTerminatedLength(source.slots));
    }

    public ByteBuffer2(ByteBuffer2 source, int start, int length) {
        slots = new short[length + 1];
        System.arraycopy(source.slots, start, slots, 0, length);
    }
}
