package rus.sketchpad.gui.components.editors.htmleditor;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import rus.sketchpad.helpers.expressions.parser.ExpressionAnalyzer;
import rus.sketchpad.view.MessageDialogs;

public class PlainTextHelper$InsertFormulaAction extends TextAction
{

    /**
     * Only an opening tag is produced, with the formula as its attribute value.
     */
    private final String format = "<formula formula=\"%1$s\">";
    private final ExpressionAnalyzer analyzer = new ExpressionAnalyzer();


    public PlainTextHelper$InsertFormulaAction(String name)
    {
        super(name);
    }


    public void actionPerformed(ActionEvent e)
    {
        JTextComponent source = getTextComponent(e);
        String formula = e.getActionCommand();
        try
        {
            // Parsing only validates and its result is discarded; an invalid formula inserts
            // nothing and shows an error instead.
            analyzer.parse(formula);
            source.replaceSelection(String.format(format, formula.replace("&", "&amp;").replace("\"", "&quot;")));
        }
        catch (Throwable t)
        {
            MessageDialogs.showErrorOnRootFrame(PlainTextHelper.BUNDLE.getString("insert-formula.invalid-formula"));
            PlainTextHelper.log.error("Can't parse formula:" + formula, t);
        }
    }


    public boolean isEnabled()
    {
        JTextComponent tc = getFocusedComponent();
        return tc != null && tc.isEditable() && tc.isEnabled();
    }
}
