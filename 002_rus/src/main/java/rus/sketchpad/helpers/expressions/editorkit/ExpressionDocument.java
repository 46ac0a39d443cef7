package rus.sketchpad.helpers.expressions.editorkit;

import java.awt.Insets;

import javax.swing.text.Document;
import javax.swing.text.StyledDocument;

import expr.tree.RootNode;
import rus.sketchpad.helpers.expressions.parser.ExpressionAnalyzer;
import rus.sketchpad.helpers.expressions.parser.ExpressionParser;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;

/**
 * This is a document that keeps its own parse. ExpressionStyler reads getRootNode and getParser
 * instead of parsing such a document itself.
 */
public interface ExpressionDocument extends Document, StyledDocument {
	/**
	 * This key means that free editing is allowed
	 */
	public static final String ALLOW_FREE_EDIT_KEY = "FREE_EDIT";

	/**
	 * This attribute is to identify elements which are identifiers
	 */
	public static final String IDENTIFIER = "IDENTIFIER";

	public abstract NamesResolver getNamesResolver();

	public abstract void setNamesResolver(NamesResolver namesResolver);

	public ExpressionParser getParser();

	public ExpressionAnalyzer getAnalyzer();

	/**
	 * ExpressionStyler treats null as a failed parse and marks the text from the last token onward
	 * as an error.
	 */
	public RootNode getRootNode();

	/**
	 * TokenNavigationFilter treats null as no token at pos.
	 */
	public ExpressionToken getToken(int pos);

	boolean isAllowFreeEditing();

	void setAllowFreeEditing(boolean allowFreeEditing);

	public Throwable getLastError();

	/**
	 * Set the insets for the rectangle the document is occupying.
	 * @param insets margins around actual text.
	 */
	public void setInsets(Insets insets);
}
