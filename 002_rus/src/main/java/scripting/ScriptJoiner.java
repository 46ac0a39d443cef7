package scripting;

import java.util.Iterator;
import java.util.List;

import app.text.block.BlockElement;

import app.formula.ExpressionBlock;

import rus.sketchpad.helpers.scripting.ScriptSource;

/**
 * Joins script blocks together into a single script source.
 */
public class ScriptJoiner {

    /**
     * @param scriptBlocks script blocks
     * @return joined script blocks
     */
    public static ScriptSource joinScripts(List scriptBlocks) {
        // Blocks are joined in list order with no separator between expressions.
        StringBuffer concatenatedScript = new StringBuffer();
        Iterator iter = scriptBlocks.iterator();
        while (iter.hasNext()) {
            // Every element must be an ExpressionBlock; any other type throws ClassCastException.
            BlockElement block = (BlockElement) iter.next();
            concatenatedScript.append(((ExpressionBlock)block).getSource());
        }

        return ScriptSource.expressionOf(concatenatedScript.toString());
    }

}
