package highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tokens of a whole text and rescans it incrementally: an edit drops the tokens from
 * the edited one on, and scan() continues from there, chunk by chunk, until the text ends.
 */
public abstract class Tokenizer {
    private final List<Token> tokens = new ArrayList<Token>();
    /** Where the next scan starts; -1 once the whole text is scanned. */
    private int position = 0;

    /**
     * Reads one token starting at buffer[start] (start < end) and returns its symbol; the
     * symbol's name is the token's text.
     */
    protected abstract Symbol nextSymbol(char[] buffer, int start, int end);

    /**
     * The text changed at offset: removed characters went away, inserted ones came in. Returns
     * the index of the first token that the next scans produce.
     */
    public int update(int offset, int removed, int inserted) {
        int index = tokens.size();
        while (index > 0 && tokens.get(index - 1).position >= offset) {
            index--;
        }
        // the token just before the edit may grow into it
        if (index > 0) {
            index--;
        }
        position = index < tokens.size() ? tokens.get(index).position
            : (position < 0 ? lastEnd() : Math.min(position, offset));
        tokens.subList(index, tokens.size()).clear();
        return index;
    }

    private int lastEnd() {
        if (tokens.isEmpty()) {
            return 0;
        }
        Token last = tokens.get(tokens.size() - 1);
        return last.position + last.symbol.name.length();
    }

    public int position() {
        return position;
    }

    /**
     * Scans length characters of buffer from offset, which hold the text from position() on,
     * and returns how many tokens were added. An empty buffer means the text is done.
     */
    public int scan(char[] buffer, int offset, int length) {
        if (length <= 0) {
            position = -1;
            return 0;
        }
        int count = 0;
        int end = offset + length;
        for (int i = offset; i < end; count++) {
            Symbol symbol = nextSymbol(buffer, i, end);
            tokens.add(new Token(symbol, position + i - offset));
            i += symbol.name.length();
        }
        position += length;
        return count;
    }

    public Token getToken(int index) {
        return tokens.get(index);
    }
}
