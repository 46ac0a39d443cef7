/*
 * Exposes a Swing text Segment as a CharSequence over the same char array, without copying; every
 * index passed in is relative to offset.
 */
package rus.sketchpad.helpers.expressions.parser;

import javax.swing.text.Segment;

public final class TextBuffer extends Segment implements CharSequence {

    public TextBuffer() {
    }

    public TextBuffer(char[] array, int offset, int count) {
        super(array, offset, count);
    }

    public int length() {
        return count;
    }

    public char charAt(int pos) {
        // Callers must keep pos within 0..count-1; only the array's own bounds are checked.
        return array[offset + pos];
    }

    /**
     * Shares the array without copying; with offset 4, subSequence(1, 3) covers offset 5, count 2.
     */
    public CharSequence subSequence(int start, int end) {
        return new TextBuffer(array, offset + start, end - start);
    }
}
