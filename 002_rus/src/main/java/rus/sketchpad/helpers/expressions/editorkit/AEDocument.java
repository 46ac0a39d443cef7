package rus.sketchpad.helpers.expressions.editorkit;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.GapContent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import expr.tree.RootNode;
import rus.sketchpad.helpers.CharScanner;
import rus.sketchpad.helpers.expressions.parser.ExpressionAnalyzer;
import rus.sketchpad.helpers.expressions.parser.ExpressionParser;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;
import rus.sketchpad.helpers.expressions.parser.ParseException;
import rus.sketchpad.helpers.expressions.parser.TextBuffer;
import rus.sketchpad.view.HtmlUtils;

/**
 * Styled document that parses its content on every insert and remove and
 * marks identifiers known to the names resolver.
 * <p/>
 * <p>If some error happens while parsing, the error is kept and the root node is
 * reset, while the document still builds its elements from the parsed tokens.</p>
 */
public class AEDocument extends DefaultStyledDocument implements ExpressionDocument {

    // Dependencies
    private final ExpressionStyler syntaxHighlighter = new ExpressionStyler();
    /**
     * Stays null until a parse succeeds; it is reset to null before every parse attempt.
     */
    private RootNode rootNode;  // Root node of the last successful parse
    private final ExpressionParser parser = new ExpressionParser();
    private final ExpressionAnalyzer analyzer = new ExpressionAnalyzer(parser);
    /**
     * Writes IDENTIFIER marks back into this document while walking the parse tree.
     */
    private final transient DocumentNodeVisitor nameVisitor = new DocumentNodeVisitor(this);
    private NamesResolver resolver = null;

    // Parsing parts
    private final transient TextBuffer segment = new TextBuffer();
    /**
     * Reads from segment, which parseContent refills on every parse, so the reader must be reset
     * after each refill.
     */
    private final transient CharScanner segmentReader = new CharScanner(segment);

    /**
     * Keeps last error, may be null.
     */
    private Throwable lastError;

    /**
     * Constructs a styled document with the default content storage implementation
     * and a new set of styles.
     */
    public AEDocument() {
        // Initial capacity of 4096 characters.
        this(new GapContent(4096));
    }

    public AEDocument(Content c) {
        super(c, new StyleContext());
        // Runs after the superclass constructor, so the highlighter sees a fully built document.
        syntaxHighlighter.installDocument(this);
    }

    /**
     * Gets name resolver to check names in the document (labels, parameters etc).
     *
     * @return names resolver.
     */
    public NamesResolver getNamesResolver() {
        return resolver;
    }

    /**
     * Sets names resolver to check name correctness.
     * <p>Current implementation also
     * stores reference to resolver in document properties <code>NAMES_RESOLVER</code>
     * and the expression formatter in <code>OBJECT_FORMATTER</code></p>.
     *
     * @param resolver names resolver.
     */
    public void setNamesResolver(NamesResolver resolver) {
        this.resolver = resolver;
        // Stored as properties as well so code holding only the Document can reach the resolver
        // and formatter.
        this.putProperty("NAMES_RESOLVER", resolver);
        this.putProperty("OBJECT_FORMATTER", HtmlUtils.EXPRESSION_FORMATTER);
    }

    public ExpressionStyler getSyntaxHighlighter() {
        return syntaxHighlighter;
    }

    /**
     * Expression parser of this document.
     *
     * @return parser contained by this document.
     */
    public ExpressionParser getParser() {
        return parser;
    }

    public ExpressionAnalyzer getAnalyzer() {
        return analyzer;
    }

    /**
     * Gets root node of parse tree, null if document was not parsed or
     * parsing caused exceptional state.
     *
     * @return root node, may be null.
     */
    public RootNode getRootNode() {
        return rootNode;
    }

    /**
     * Detect if we have returned token for identifier.
     *
     * @param token given token.
     */
    public static boolean isIdentifier(ExpressionToken token) {
        if (token == null)
            return false;
        return (token.getTokenType() == ExpressionToken.IDENTIFIER);
    }

    /**
     * Returns at which token given offset is located.
     *
     * @param offset offset.
     * @return token reference, null if not located.
     */
    public ExpressionToken getToken(int offset) {
        // Linear walk over the token list of the last parse. Offsets are only valid for the text
        // that was parsed.
        ExpressionToken tk = parser.getTokenizer().getHead();
        while (tk != null) {
            if (tk.contains(offset))
                return tk;
            // Iterate
            tk = tk.getNext();
        }
        return null;
    }

    /**
     * If true, document may not maintain integrity on content modification.
     *
     * @return free edit mode.
     */
    public boolean isAllowFreeEditing() {
        Object prop = getProperty("FREE_EDIT");
        // A missing property means strict editing. The value must be a Boolean.
        return prop != null && ((Boolean) prop).booleanValue();
    }

    /**
     * Sets free edit mode on a document.
     *
     * @param allow if true, document allows free editing.
     */
    public void setAllowFreeEditing(boolean allow) {
        putProperty("FREE_EDIT", allow);
    }

    /**
     * Re-inserts the whole content. Rebuilds syntax highlight and tree.
     */
    public void refresh() {
        // Removing and re-inserting the same text runs both update hooks, so the tree and the runs
        // are rebuilt. Existing character attributes are replaced by those built in insertUpdate.
        try {
            String content = getText(0, getLength());
            remove(0, getLength());
            insertString(0, content, null);
        } catch (BadLocationException e) {
            // Offsets come from getLength within the same call, so this exception is wrapped as
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-implemented insert logic to parse the content on every insert.
     *
     * @param chng       document event.
     * @param attributes document attributes.
     */
    protected void insertUpdate(DefaultDocumentEvent chng, AttributeSet attributes) {
        // A resolver is required here because identifier tokens are checked against it below.
        checkResolver();

        // Parses the whole text first, so the token list already covers the inserted range with
        // current offsets.
        parseContent(); // On-the-fly

        int offset = chng.getOffset();
        int length = chng.getLength();
        int end = offset + length;

        // Document attributes
        if (attributes == null)
            attributes = SimpleAttributeSet.EMPTY;

        List syntaxRuns = new ArrayList(); // List of ElementSpec
        // These are the tokens holding the first and last inserted characters; end is exclusive,
        // hence end - 1. If either is null, the walk runs to the list's end or not at all, and the
        // tail run below covers the rest.
        ExpressionToken tk0 = getToken(offset);
        ExpressionToken tkN = getToken(end - 1);
        // End of the last run produced; any gap up to end gets a plain run afterwards.
        int lastIndex = offset;
        ExpressionToken tk = tk0;
        while (tk != null) {
            String tokenText = tk.getRawContent();
            int tokenType = tk.getTokenType();

            // Indexes
            int startIdx = Math.max(offset, tk.getStartPos());
            int endIdx = Math.min(end, tk.getEndPos());

            String effectiveTokenText = tokenText.substring(startIdx - tk.getStartPos(), endIdx - tk.getStartPos());

            // Indexes determined. Now decide how to insert
            DefaultStyledDocument.ElementSpec tmp = null;
            // Each '\n' ends a content run that includes the newline, then closes and reopens a
            // paragraph. For example, "a\nb" gives content 2, end, start, content 1.
            if (tokenType == ExpressionToken.BLANK) {
                // Tokens of this type may hold line breaks, each one closes a paragraph
                int lastStart = 0;
                int eolIdx;
                while ((eolIdx = effectiveTokenText.indexOf('\n', lastStart)) >= 0) {
                    syntaxRuns.add(new DefaultStyledDocument.ElementSpec(attributes, DefaultStyledDocument.ElementSpec.ContentType, eolIdx - lastStart + 1));
                    syntaxRuns.add(new DefaultStyledDocument.ElementSpec(attributes, DefaultStyledDocument.ElementSpec.EndTagType)); // End element now
                    syntaxRuns.add(new DefaultStyledDocument.ElementSpec(attributes, DefaultStyledDocument.ElementSpec.StartTagType)); // Start new now

                    lastStart = eolIdx + 1;
                }
                // Rest of string (maybe empty)
                if (effectiveTokenText.length() > lastStart) {
                    int restLen = effectiveTokenText.length() - lastStart;
                    tmp = new DefaultStyledDocument.ElementSpec(attributes, DefaultStyledDocument.ElementSpec.ContentType, restLen); // Just rest of the string
                    syntaxRuns.add(tmp);
                }
            } else {
                AttributeSet eas = attributes;
                // The full token text is checked, not the clipped part, so a partly inserted known
                // name is still marked.
                if (tokenType == ExpressionToken.IDENTIFIER && resolver.isKnownName(tokenText)) {
                    SimpleAttributeSet ssa = new SimpleAttributeSet(attributes);
                    ssa.addAttribute("IDENTIFIER", Boolean.TRUE);
                    eas = ssa;
                }
                // Just insert a run
                tmp = new DefaultStyledDocument.ElementSpec(eas, DefaultStyledDocument.ElementSpec.ContentType, effectiveTokenText.length());
                // A token that began before the insert joins the leaf before it, and one running
                // past the end joins the next. This keeps a partly edited token in one element.
                // When one token covers both sides, only the join to the previous leaf is set.
                if (tk == tk0 && tk.getStartPos() < offset)
                    tmp.setDirection(DefaultStyledDocument.ElementSpec.JoinPreviousDirection);
                else if (tk == tkN && tk.getEndPos() > end)
                    tmp.setDirection(DefaultStyledDocument.ElementSpec.JoinNextDirection);

                syntaxRuns.add(tmp);
            }

            // Advance to next position
            lastIndex = endIdx;
            // Stops at the last covering token. When tkN is null, the walk runs to the list's end.
            if (tk == tkN)
                break;
            tk = tk.getNext();
        }

        // Keeps the total length of the specs equal to the inserted length, which buffer.insert
        // expects.
        if (lastIndex < end)
            syntaxRuns.add(new DefaultStyledDocument.ElementSpec(attributes, DefaultStyledDocument.ElementSpec.ContentType, end - lastIndex));

        // Create affected array and run the insert
        if (!syntaxRuns.isEmpty()) {
            DefaultStyledDocument.ElementSpec specs[] = new DefaultStyledDocument.ElementSpec[syntaxRuns.size()];
            syntaxRuns.toArray(specs);
            // Applies the specs to the element tree and records the changes in chng.
            buffer.insert(offset, length, specs, chng);
        } else
            throw new AssertionError("Code bug");
    }

    private void checkResolver() {
        if (resolver == null)
            throw new IllegalStateException("NamesResolver can't be null");
    }

    /**
     * Reparses the content after a remove.
     *
     * @param chng document event.
     */
    protected void postRemoveUpdate(DefaultDocumentEvent chng) {
        // The superclass runs first so the elements reflect the removal before the reparse.
        super.postRemoveUpdate(chng);
        parseContent(); // On-the-fly
    }

    /**
     * Gets error that may have occurred during last parse attempt. Only the last one is saved.
     *
     * @return exception or null if parse was successful.
     */
    public Throwable getLastError() {
        return lastError;
    }

    /**
     * Parsing the stream. Hook method to access parser.
     */
    private void parseContent() {
        // Clearing first means a failed parse leaves rootNode null and only the newest error in
        // lastError.
        rootNode = null;
        lastError = null;
        try {
            // Extract text and add decorations
            getText(0, getLength(), segment);
            // Rewinds the reader to the start of the buffer getText has just filled.
            segmentReader.reset();
            rootNode = analyzer.analyze(segmentReader);
        } catch (BadLocationException e) {
            lastError = e;
        } catch (ParseException e) {
            lastError = e;
        }
    }

    /**
     * Highlights identifiers recognized by resolver.
     */
    public void markIdentifiers() {
        // Use parser state if available
        if (rootNode != null)
            rootNode.accept(nameVisitor, null);
        else {
            // Only the token-scan path needs the resolver. The tree path relies on the parsed
            // references.
            checkResolver();
            // Otherwise just scan for identifiers in the given content
            ExpressionToken tk = parser.getTokenizer().getHead();
            while (tk != null) {
                if (tk.getTokenType() == ExpressionToken.IDENTIFIER) {
                    String cont = tk.getContent();
                    if (resolver.isKnownName(cont))
                        markIdentifier(cont, tk.getStartPos(), tk.getEndPos());
                }
                tk = tk.getNext();
            }
        }
    }

    /**
     * Insert string and highlight it as an identifier.
     *
     * @param offset insert offset.
     * @param s      string to insert.
     * @throws BadLocationException if position is illegal.
     */
    public void insertAndMark(int offset, String s) throws BadLocationException {
        // insertString parses first; the whole inserted string is then marked whatever its tokens
        // are.
        insertString(offset, s, null);
        markIdentifier(s, offset, offset + s.length());
    }

    protected Element createLeafElement(Element parent, AttributeSet a, int p0, int p1) {
        // p0 == p1 is accepted and gives an empty leaf.
        if (p0 > p1)
            throw new RuntimeException("Length must be positive, but got (" + p0 + ", " + p1 + ")");
        return new LeafElement(parent, a, p0, p1);
    }

    protected Element createBranchElement(Element parent, AttributeSet a) {
        return super.createBranchElement(parent, a);
    }

    /**
     * Allows to highlight string parameter name inside the document.
     *
     * @param name  name to match.
     * @param start start position.
     * @param end   end position.
     */
    public void markIdentifier(String name, int start, int end) {
        SimpleAttributeSet ssa = new SimpleAttributeSet();
        ssa.addAttribute("IDENTIFIER", Boolean.TRUE);
        // replace=false merges IDENTIFIER into the existing attributes instead of replacing them.
        setCharacterAttributes(start, end - start, ssa, false);
    }

    public void setInsets(Insets insets) {
        // The root element's attributes are changed directly, so the write lock has to be held
        // around the change.
        writeLock();
        try {
            // Insets become paragraph spacing and indent attributes on the root element.
            SimpleAttributeSet ai = new SimpleAttributeSet();
            StyleConstants.setSpaceAbove(ai, insets.top);
            StyleConstants.setSpaceBelow(ai, insets.bottom);
            StyleConstants.setLeftIndent(ai, insets.left);
            StyleConstants.setRightIndent(ai, insets.right);

            AbstractElement elem = (AbstractElement) getDefaultRootElement();
            elem.removeAttributes(ai);
            elem.addAttributes(ai);
        } finally {
            writeUnlock();
        }
    }
}
