package app.expression;

import java.util.List;

import rus.sketchpad.gui.text.CantImportException;
import rus.sketchpad.helpers.expressions.parser.ParseException;
import rus.sketchpad.helpers.scripting.ScriptSource;
import expr.tree.RootNode;

/**
* Tools to parse expressions written in standard sketchpad 
* format and to convert it to token list.
*/
public class ExpressionImporter {
    /**
     * Any ParseException from reading the root is rethrown as CantImportException, so callers
     * handle a single failure type.
     */
    public static List importTokens(ScriptSource source) throws CantImportException {
	try {
	    final RootNode root = source.getRootNode();
	    return TokenConverter.convert(root);
	} catch (ParseException pe) {
	    throw new CantImportException(pe);
	}
    }
}
