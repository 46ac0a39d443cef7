package exprdoc;

import java.util.List;

import app.expression.ExpressionImporter;
import app.formula.ExpressionBlock;
import app.text.block.BlockElement;
import expression.frame.AbstractExpressionDocument;
import rus.sketchpad.gui.text.CantImportException;
import rus.sketchpad.helpers.scripting.ScriptSource;

/**
 * Expression typed in the block formula editor. It is built from an expression text and written
 * back as an expression script.
 */
public class ExpressionDocument extends AbstractExpressionDocument {

    private ExpressionDocument(List blocks) {
        super(blocks);
    }

    public static ExpressionDocument importExpression(String text) throws CantImportException {
        // The text is parsed into a script and then converted to blocks. An empty block list still
        // gives one empty block through the frame constructor.
        return new ExpressionDocument(ExpressionImporter.importTokens(ScriptSource.expressionOf(text)));
    }

    /**
     * The blocks' sources are joined from left to right.
     */
    public ScriptSource toScriptSource() {
        StringBuffer source = new StringBuffer();
        for (BlockElement block = getModel().getCursorAtStart().getCaret(false).element; block != null; block = block.getRightBlock())
            source.append(((ExpressionBlock) block).getSource());
        return ScriptSource.expressionOf(source.toString());
    }
}
