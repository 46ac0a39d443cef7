/*
 * Highlights expression text in a DefaultStyledDocument. installDocument creates the named styles,
 * attaches a ReparseListener and paints once. Each insert or removal then calls reparse, which
 * re-analyzes plain documents into rootNode and queues at most one RehighlightTask on the Swing
 * event thread, using the updatePending flag. applyHighlighting resets every character to the
 * default style and colors each token by its type. It then either walks the parse tree with
 * HighlightVisitor or underlines the unparsed tail in the error style. For an ExpressionDocument,
 * the root node and parser come from the document instead of this class.
 */
package rus.sketchpad.helpers.expressions.editorkit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import expr.tree.RootNode;
import rus.sketchpad.helpers.CharScanner;
import rus.sketchpad.helpers.expressions.parser.ExpressionAnalyzer;
import rus.sketchpad.helpers.expressions.parser.ExpressionParser;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;
import rus.sketchpad.helpers.expressions.parser.ParseException;
import rus.sketchpad.helpers.expressions.parser.TextBuffer;
import rus.sketchpad.view.renderers.RenderUtils;

/**
 This class is creating text styles and is parsing the text,
 applying styles to different ranges.
 Style instances are created from java.awt Color classes.
 */
public class ExpressionStyler {

	private static final Log log = LogFactory.getLog(ExpressionStyler.class);

	public static final String NUMBER = "NUMBER";
	public static final String ID = "ID";
	public static final String STRING = "STRING";
	public static final String OPERATOR = "OPERATOR";
	public static final String LBR = "LBR";
	public static final String RBR = "RBR";
	public static final String ARGS_DELIMITER = "ARGS_DELIMITER";

	public static final String VARIABLE = "VARIABLE";
	public static final String FUNCTION = "FUNCTION";

	public static final String ERROR = "ERROR";

	/**
	 * The analyzer wraps this same parser, so in the plain-document case applyHighlighting can
	 * read the tokens of the last analysis from parser's tokenizer.
	 */
	private final ExpressionParser parser = new ExpressionParser();
	private final ExpressionAnalyzer analyzer = new ExpressionAnalyzer(parser);

	/**
	 * Associates token type with a style name.
	 */
	private final Map tokenStyleNames = new HashMap();

	private Style defaultStyle;
	private Style errorStyle;

	private boolean enabled = true;
	boolean updatePending = false;

	private final DocumentListener documentListener = new ReparseListener(this);

	private RootNode rootNode;
	private DefaultStyledDocument document;

	private final transient TextBuffer textBuffer = new TextBuffer();
	private final Runnable rehighlightTask = new RehighlightTask(this);
	private final Map identifierTypes = new HashMap();
	private final Map variableStyles = new HashMap();
	private final Map functionStyles = new HashMap();

	public ExpressionStyler()
	{
		//Some mapping: token types to names of styles.
		tokenStyleNames.put(ExpressionToken.IDENTIFIER, ID);
		tokenStyleNames.put(ExpressionToken.LEFT_BRACKET, LBR);
		tokenStyleNames.put(ExpressionToken.RIGHT_BRACKET, RBR);
		tokenStyleNames.put(ExpressionToken.OPERATOR, OPERATOR);
		tokenStyleNames.put(ExpressionToken.ARGS_DELIMITER, ARGS_DELIMITER);
		tokenStyleNames.put(ExpressionToken.NUMBER, NUMBER);
		tokenStyleNames.put(ExpressionToken.STRING, STRING);
	}

	/**
	 * Styles are added to the new document each time, so a document installed earlier keeps its
	 * own styles but gets no further updates.
	 */
	public void installDocument(DefaultStyledDocument doc)
	{
		//deregister previous listeners
		if (this.document != null)
			this.document.removeDocumentListener(documentListener);

		// Must be assigned before the createStyle calls below, because createStyle adds each style
		// to this document.
		this.document = doc;

		createStyle(NUMBER, Color.MAGENTA.darker(), 0);
		createStyle(ID, Color.GREEN.darker().darker(), 0);
		Color variableBackgroundColor = RenderUtils.withAlpha(Color.PINK, 70);
		createStyleWithBackground(VARIABLE, Color.GREEN.darker().darker(), variableBackgroundColor, 0);
		createStyle(FUNCTION, Color.BLUE.darker().darker(), 0);
		createStyle(STRING, Color.RED, 0);
		createStyle(OPERATOR, Color.BLACK, 1);
		createStyle(LBR, Color.ORANGE.darker(), 1);
		createStyle(RBR, Color.ORANGE.darker(), 1);
		createStyle(ARGS_DELIMITER, Color.ORANGE.darker(), 0);

		// The underline goes on after createStyle, because createStyle turns underline off.
		errorStyle = createStyle(ERROR, Color.RED, 0);
		StyleConstants.setUnderline(errorStyle, true);

		//get default style
		defaultStyle = doc.getStyle(StyleContext.DEFAULT_STYLE);
		// These are cleared on the document's default style, so text reset to it loses the error
		// underline left by an earlier pass.
		StyleConstants.setUnderline(defaultStyle, false);
		StyleConstants.setStrikeThrough(defaultStyle, false);

		// The listener is attached only after every style exists, and the text is painted
		// immediately rather than waiting for the first edit.
		doc.addDocumentListener(documentListener);
		applyHighlighting();
	}

	/**
	 * Flags: 1 makes the style bold, 2 makes it italic.
	 */
	public Style createStyle(String styleName, Color styleColor, int styleFlags)
	{
		// Each style's parent is whatever the defaultStyle field holds at the time of the call.
		// Each attribute is set explicitly, so nothing inherited from the parent changes the look.
		// For example, flags 3 make the style both bold and italic, and flags 0 make it plain.
		Style defaultStyle = this.defaultStyle;

		Style style = document.addStyle(styleName, defaultStyle);

		StyleConstants.setForeground(style, styleColor);
		if ((styleFlags & 1) != 0)
			StyleConstants.setBold(style, true);
		else
			StyleConstants.setBold(style, false);

		if ((styleFlags & 2) != 0)
			StyleConstants.setItalic(style, true);
		else
			StyleConstants.setItalic(style, false);

		StyleConstants.setUnderline(style, false);
		StyleConstants.setStrikeThrough(style, false);
		StyleConstants.setSubscript(style, false);
		StyleConstants.setSuperscript(style, false);

		return style;
	}

	public Style createStyleWithBackground(String styleName, Color styleColor, Color bgColor, int styleFlags)
	{
		Style style = createStyle(styleName, styleColor, styleFlags);
		StyleConstants.setBackground(style, bgColor);
		return style;
	}

	/**
	 * Clearing rootNode first means a failed parse leaves it null, which makes applyHighlighting
	 * mark the unparsed tail as an error.
	 */
	final void reparse()
	{
		rootNode = null;
		if (!(document instanceof ExpressionDocument)) {
			try {
				// The text is copied into the reused textBuffer, so no new string is built on
				// every keystroke.
				document.getText(0, document.getLength(), textBuffer);
				rootNode = analyzer.analyze(new CharScanner(textBuffer));
			} catch (BadLocationException e) {
				log.warn(e.getMessage());
			} catch (ParseException e) {
				log.warn(e.getMessage());
			}
		}
		// Restyling is deferred with invokeLater because a Swing document cannot be changed from
		// inside its own listener notification. The flag makes several edits in one event-loop
		// turn share a single pass. While disabled, nothing is queued, but rootNode is still
		// refreshed.
		if (enabled && !updatePending) {
			updatePending = true;
			SwingUtilities.invokeLater(rehighlightTask);
		}
	}

	/**
	 * This method is called upon installing document and also after the reparse is done.
	 */
	final void applyHighlighting()
	{
		// Undo listeners are detached so that attribute changes made here are not recorded as user
		// edits. The finally block reattaches them even if styling throws.
		UndoableEditListener[] undoListeners = document.getUndoableEditListeners();
		for (UndoableEditListener undoListener : undoListeners) {
			document.removeUndoableEditListener(undoListener);
		}
		try {

			//we set the whole range to default style
			document.setCharacterAttributes(0, document.getLength(), defaultStyle, false);

			//now we parse document (this method does not actually reparse - it is done automatically by listener)
			//and assign styles to correct regions
			RootNode rn;
			ExpressionParser parser1;
			if (document instanceof ExpressionDocument) {
				ExpressionDocument exprDocument = (ExpressionDocument) this.document;
				rn = exprDocument.getRootNode();
				parser1 = exprDocument.getParser();
			}
			else {
				rn = this.rootNode;
				parser1 = this.parser;
			}
			ExpressionToken token = parser1.getTokenizer().getHead();

			//first we mark all named tags.
			int lastEnd = 0;
			while (token != null) {
				int start = token.getStartPos();
				int end = token.getEndPos();
				// lastEnd holds the start of the last token seen, not its end. For example, with
				// tokens at 0, 2 and 4 and a failed parse, the error style covers offset 4 up to
				// the document length.
				lastEnd = start;
				String styleName = (String) tokenStyleNames.get(token.getTokenType());
				// A token type with no mapped style, or a mapped style missing from the document,
				// gets the default style.
				if (styleName != null) {
					Style style = document.getStyle(styleName);
					if (style != null)
						this.setRangeAttributes(start, end, style);
					else
						this.setRangeAttributes(start, end, defaultStyle);
				}
				else
					this.setRangeAttributes(start, end, defaultStyle);
				token = token.getNext();
			}

			//now if there were no parse errors we apply highlighting to variables
			if (rn != null) {
				// Reached only when parsing succeeded. Variable and function styling then
				// overrides the per-token colors.
				rn.accept(new HighlightVisitor(), this);
			}
			//we mark non-parsed region with error style
			else if (document.getLength() > lastEnd) {
				this.setRangeAttributes(lastEnd, document.getLength(), errorStyle);
			}

		} finally {
			for (UndoableEditListener undoListener : undoListeners) {
				document.addUndoableEditListener(undoListener);
			}
		}
	}

	final void applyStyleToToken(ExpressionToken token, String style)
	{
		this.setNamedStyle(token.getStartPos(), token.getEndPos(), style);
	}

	private void setNamedStyle(int start, int end, String styleName)
	{
		final Style style = getStyle(styleName);
		// Ranges are start-inclusive and end-exclusive. With replace set to false, the new
		// attributes merge into the existing ones rather than replacing them.
		document.setCharacterAttributes(start, end - start, style, false);
	}

	void setRangeAttributes(int start, int end, AttributeSet attributes)
	{
		document.setCharacterAttributes(start, end - start, attributes, false);
	}

	protected Style getStyle(String styleName)
	{
		return document.getStyle(styleName);
	}

	public DefaultStyledDocument getDocument()
	{
		return document;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Re-enabling repaints at once, because reparse queues no pass while the styler is disabled.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		if (enabled)
			applyHighlighting();
	}

	/**
	 * Names without an entry of their own fall back to the shared VARIABLE style.
	 */
	final String getVariableStyle(String identifier)
	{
		String style = (String) variableStyles.get(identifier);
		if (style == null)
			return VARIABLE;
		return style;
	}

	/**
	 * Styles registered with putFunctionStyle override FUNCTION for that name. Any other name
	 * falls back to FUNCTION.
	 */
	final String getFunctionStyle(String functionName)
	{
		String style = (String) functionStyles.get(functionName);
		if (style == null)
			return FUNCTION;
		return style;
	}

	public void putFunctionStyle(String functionName, String styleName)
	{
		functionStyles.put(functionName, styleName);
	}

	public void putIdentifierType(String identifier, String type)
	{
		identifierTypes.put(identifier, type);
	}
}
