/*
 * Keeps a Swing styled document coloured by token type. Each document edit tells the tokenizer
 * what changed and records the first token to restyle. Then run, queued on the event thread,
 * rescans the text in growing chunks and applies one style per token. Styles are built once in the
 * constructor, and tokenIndex carries the restyling point from each edit to later runs.
 */
package highlight;

import java.awt.Color;
import java.awt.Font;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class SyntaxHighlighter implements TokenListener, Runnable, DocumentListener {
    transient private StyledDocument document;
    private final Tokenizer tokenizer;
    private final JTextComponent textComponent;
    /**
     * Holds one style per entry of typeNames, indexed by token type; any entry that initStyles
     * leaves null falls back to the type-1 style.
     */
    private final Style styles[] = new Style[typeNames.length];
    private final Segment segment = new Segment();
    /**
     * Index of the next token that run will colour; each edit resets it and each run advances it.
     */
    private int tokenIndex;
    private final int chunkSize = 100;

    public SyntaxHighlighter(Tokenizer t, JTextComponent tc) {
        textComponent = tc;
        Document document = tc.getDocument();
        // Character attributes can only be set on a StyledDocument, so any other document type is
        // rejected here.
        if (!(document instanceof StyledDocument)) {
            throw new IllegalArgumentException(
                "Document should be StyledDocument instance");
        }
        this.document = (StyledDocument)document;
        tokenizer = t;
        this.document.addDocumentListener(this);
        initStyles();
    }

    private void repaint() {
        // Queues run on the event dispatch thread instead of restyling inside the document
        // listener.
        SwingUtilities.invokeLater(this);
        textComponent.repaint();
    }

    // the delay is ignored
    private void repaint(long millis) {
        repaint();
    }

    private void initStyles() {
        // defaults, indexed by token type
        defineStyle(0,  Color.RED);
        defineStyle(1,  Color.BLACK);
        defineStyle(2,  Color.BLACK);
        defineStyle(3,  Color.MAGENTA.darker());
        defineStyle(4,  Color.ORANGE.darker());
        defineStyle(5,  Color.GRAY);
        defineStyle(6,  Color.GRAY.darker());
        defineStyle(7,  Color.GRAY.darker());
        defineStyle(8,  Color.GRAY.darker());
        defineFlaggedStyle(9,  Color.BLUE, Font.BOLD);
        defineFlaggedStyle(10, Color.BLUE, Font.BOLD);
        defineFlaggedStyle(11, Color.BLUE, Font.BOLD);
        defineFlaggedStyle(12, Color.GREEN.darker()
                            .darker(), Font.BOLD);
        defineStyle(13, Color.GREEN.darker().darker());
        defineFlaggedStyle(14, Color.BLUE, Font.BOLD);
        defineStyle(15, Color.RED);
        defineStyle(16, Color.RED);
        defineFlaggedStyle(17, Color.BLACK, Font.BOLD);
        defineStyle(18, Color.ORANGE.darker());
        defineStyle(19, Color.ORANGE.darker());
        defineStyle(20, Color.BLUE.darker());
        // substitute undefined styles with defaults
        for (int i = 0; i < styles.length; i++) if (styles[i] == null) {
            styles[i] = styles[1];
        } 
    }

    public void defineStyle(int type, Color color) {
        Style def = document.getStyle(StyleContext.DEFAULT_STYLE);
        // Registers each style in the document under its type name, inheriting the document's
        // default style.
        Style newstyle = document.addStyle(typeNames[type], def);
        StyleConstants.setForeground(newstyle, color);
        styles[type] = newstyle;
    }

    public void defineFlaggedStyle(int type, Color color, int flags) {
        Style def = document.getStyle(StyleContext.DEFAULT_STYLE);
        Style newstyle = document.addStyle(typeNames[type], def);
        StyleConstants.setForeground(newstyle, color);
        // Only the BOLD and ITALIC bits of flags are honoured; other Font flags are ignored.
        if ((flags & Font.BOLD) != 0) {
            StyleConstants.setBold(newstyle, true);
        }
        if ((flags & Font.ITALIC) != 0) {
            StyleConstants.setItalic(newstyle, true);
        }
        styles[type] = newstyle;
    }

    public void insertUpdate(DocumentEvent e) {
        int offset = e.getOffset();
        int inserted = e.getLength();
        // Reports nothing removed and the inserted characters added at offset; the index it
        // returns is where run starts restyling.
        tokenIndex = tokenizer.update(offset, 0, inserted);
        repaint();
    }

    public void removeUpdate(DocumentEvent e) {
        int offset = e.getOffset();
        int removed = e.getLength();
        tokenIndex = tokenizer.update(offset, removed, 0);
        repaint();
    }

    public void changedUpdate(DocumentEvent e) {
        // ignored
    }

    public void run() {
        textComponent.repaint();
        int position = tokenizer.position();
        // A negative tokenizer position means nothing is left to scan.
        if (position < 0) return;
        int count = 0;
        int chunk = chunkSize;
        // Reads from the tokenizer position toward the end of the text, capped at chunk
        // characters. While a scan yields no tokens the cap doubles, for example 100, then 200,
        // then 400, until tokens appear or the position goes negative.
        while (count == 0 && position >= 0) {
            int length = document.getLength() - position;
            if (length > chunk) {
                length = chunk;
            }
            try {
                document.getText(position, length, segment);
            }
            catch (BadLocationException ex) {
                // If the range is no longer valid, the run stops without styling anything.
                return;
            }
            count = tokenizer.scan(segment.array,
                             segment.offset, segment.count);
            position = tokenizer.position();
            chunk = 2*chunk;
        }
        for (int i = 0; i < count; i++) {
            Token t = tokenizer.getToken(tokenIndex + i);
            int length = t.symbol.name.length();
            int type = t.symbol.type;
            if (type < 0) type = 0; // default styles
            // With replace set to true, any earlier attributes on the token's characters are
            // dropped; the span length is the length of the symbol's name.
            document.setCharacterAttributes(t.position, length,
                                            styles[type], true);
        }
        tokenIndex += count;
        // While text remains unscanned another run is queued, so long documents are coloured one
        // batch at a time.
        if (position >= 0) {
            repaint(2);
        }
    }
}
