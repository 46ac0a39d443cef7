package rus.sketchpad.helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a character sequence left to right for tokenizers. The sequence is read live, so a buffer
 * refilled after {@link #reset()} is scanned anew.
 */
public class CharScanner {

    private final CharSequence source;

    private int position;

    public CharScanner(CharSequence source) {
        this.source = source;
    }

    /** Moves back to the first character. */
    public void reset() {
        position = 0;
    }

    public boolean isEOF() {
        return position >= source.length();
    }

    /** Character at the current position. */
    public char current() {
        return source.charAt(position);
    }

    /** Character at the current position; the position moves past it. */
    public char get() {
        return source.charAt(position++);
    }

    public void advance() {
        position++;
    }

    public int getPosition() {
        return position;
    }

    /** Text from the current position to the end. */
    public String getRemaining() {
        return isEOF() ? "" : source.subSequence(position, source.length()).toString();
    }

    /** @return true if the text at the current position starts with a match of the pattern */
    public boolean lookingAt(Pattern pattern) {
        return matcherAtPosition(pattern).lookingAt();
    }

    /**
     * Matches the pattern at the current position and moves past the match.
     *
     * @return the matched text, or null (position unchanged) if the text there does not match
     */
    public String consume(Pattern pattern) {
        Matcher matcher = matcherAtPosition(pattern);
        if (!matcher.lookingAt()) {
            return null;
        }
        position = matcher.end();
        return matcher.group();
    }

    private Matcher matcherAtPosition(Pattern pattern) {
        Matcher matcher = pattern.matcher(source);
        matcher.region(Math.min(position, source.length()), source.length());
        return matcher;
    }

    @Override
    public String toString() {
        return "CharScanner[" + position + "]";
    }
}
