/*
 * Modal dialog that parses the typed expression and shows it rendered as MathML in an HTML pane,
 * next to the JavaScript generated from the same parsed tree. Its components are bound by the
 * SwiXML dialog base, so they can be used right after the super constructor. A parse error puts
 * its message into both output panes instead.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.Frame;

import javax.swing.JTextArea;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.dialogs.SwixmlDialog;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.MathMLWriter;
import rus.sketchpad.helpers.expressions.evaluation.JavaScriptGenerator;
import rus.sketchpad.helpers.expressions.parser.ExpressionAnalyzer;
import rus.sketchpad.helpers.expressions.parser.ParseException;

@BundleKey(key = "/rus/sketchpad/gui/components/expression/ExpressionCalculatorDialog.xml")
public class ExpressionCalculatorDialog extends SwixmlDialog {

    private static final Log log =
            LogFactory.getLog(ExpressionCalculatorDialog.class);

    public JTextArea txtExpression;
    public JSEditorPanel txtJavaScript;
    public RichTextPane txtMathML;

    private final ExpressionAnalyzer analyzer = new ExpressionAnalyzer();

    public ExpressionCalculatorDialog(Frame frame) {
        super(frame);
        setModal(true);

        // The HTML content type is set before any text is written, so the centred MathML markup is
        // rendered rather than shown as raw text.
        txtMathML.setContentType("text/html");

        // The listener is given this dialog so that document edits can reach it.
        txtExpression.getDocument().addDocumentListener(
                new ExpressionDocumentListener(this));
    }

    final void updateResults() {
        // One analyzer instance is reused for every parse.
        final String source = txtExpression.getText();

        try {
            final ExpressionNode expression = analyzer.parse(source);
            StringBuilder sb = new StringBuilder();
            // The non-breaking space and the center tags wrap the MathML that the writer appends
            // to the same builder.
            sb.append("<center> &nbsp;");
            expression.accept(new MathMLWriter(), sb);
            sb.append("</center>");
            String resultMathML = sb.toString();
            log.info(resultMathML);
            txtMathML.setText(resultMathML);
            txtJavaScript.setScript(JavaScriptGenerator.toJavaScript(expression));
        }
        catch (ParseException e) {
            txtJavaScript.setScript(e.getMessage());
            txtMathML.setText(e.getMessage());
        }
    }


    /**
     * Demo entry point: it sets the look and feel, registers the custom SwiXML components and
     * loads resources, then constructs the dialog with no owner frame.
     */
    public static void main(String[] args) throws Exception {
        rus.sketchpad.gui.SwingFormUtils.setSystemLookAndFeel();
        rus.sketchpad.gui.SwingFormUtils.registerSwixmlComponents();

        rus.sketchpad.global.ResourceManager.init(
                "resources/message_resources",
                "resources/icon_resources");

        final ExpressionCalculatorDialog dialog =
                new ExpressionCalculatorDialog(null);

        dialog.pack();
        dialog.setVisible(true);
        dialog.setSize(500, 500);
    }


}
