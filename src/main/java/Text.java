/**
 * A text: UTF-16 code units in a short array, ended by a 0. The array may be longer than the text;
 * the length is always counted up to the first 0.
 */
public final class Text {
    public short[] chars;

    public Text() {
        chars = new short[1];
    }

    // The decimal text of the number, with a leading '-' when it is negative.
    public Text(int number) {
        String digits = Integer.toString(number);
        chars = new short[digits.length() + 1];
        for (int i = 0; i < digits.length(); i++) {
            chars[i] = (short) digits.charAt(i);
        }
    }

    // Takes the array itself, which must hold a 0.
    public Text(short[] chars) {
        this.chars = chars;
    }

    public Text(Text source) {
        this(source, 0, BotStrategy.zeroTerminatedLength(source.chars));
    }

    public Text(Text source, int start, int length) {
        chars = new short[length + 1];
        System.arraycopy(source.chars, start, chars, 0, length);
    }
}
