/*
 * Dialog for editing a formula in a CalculatorPanel, with a read-only HTML preview pane above it.
 * Every constructor runs initGUI, which lays out the labels, both panes and a button row, then
 * wires the buttons and the calculator to small listener classes. The expression text lives in the
 * calculator, so setText, getText and insertReference all go through panelCalc. setNamesResolver
 * feeds both panes. main starts a standalone demo.
 */
package rus.sketchpad.gui.components.editors;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.gui.dialogs.ChildDialog;
import rus.sketchpad.helpers.expressions.editorkit.MapNamesResolver;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.view.HtmlUtils;

public class FormulaPreviewDialog extends ChildDialog {
    /**
     * Starts false and is package-visible, so code in this package can set it; isOkPressed reports
     * it.
     */
    boolean okPressed = false;

    RichTextPane panelPreview = new RichTextPane();
    CalculatorPanel panelCalc = new CalculatorPanel();

    private final JButton btnHelp = new JButton(ResourceManager.getString("gui.editor.dialog.helpbutton"));
    final JButton btnOK = new JButton(ResourceManager.getString("gui.editor.dialog.okbutton"));
    private final JButton btnCancel = new JButton(ResourceManager.getString("gui.editor.dialog.cancelbutton"));

    public FormulaPreviewDialog() {
        super();
        initGUI();
    }

    public FormulaPreviewDialog(Frame owner) {
        super(owner);
        initGUI();
    }

    public FormulaPreviewDialog(Dialog owner) {
        super(owner);
        initGUI();
    }

    protected void initGUI() {
        setTitle(ResourceManager.getString("formula.preview-dialog.title"));
        CellConstraints cc = new CellConstraints();
        Container contentPane = getContentPane();
        // One content column at least 300dlu wide that grows, with 4dlu margins. Rows 2, 4, 6, 8
        // and 10 hold the preview label, the preview (at least 60dlu, filling and growing), the
        // formula label, the calculator and the buttons. Rows 9 to 11 leave a 10dlu gap before the
        // buttons and a 4dlu margin after them.
        contentPane.setLayout(new FormLayout(
                "4dlu, max(default;300dlu):grow, 4dlu",
                "4dlu, pref, 4dlu, fill:max(60dlu;default):grow, 4dlu, pref, 4dlu, pref, 10dlu, pref, 4dlu"));

        contentPane.add(new JLabel(ResourceManager.getString("formula.preview-dialog.preview")), cc.xy(2, 2));

        // The preview is display-only HTML with a fixed floor of 100 by 100 pixels.
        panelPreview.setEditable(false);
        panelPreview.setMinimumSize(new Dimension(100, 100));
        panelPreview.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        panelPreview.setContentType("text/html");

        JScrollPane scrollPane = new JScrollPane(panelPreview);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        contentPane.add(scrollPane, cc.xy(2, 4));

        contentPane.add(new JLabel(ResourceManager.getString("formula.preview-dialog.formula")), cc.xy(2, 6));
        panelCalc.setComputableMode(false);
        panelCalc.setValidatingMode(false);
        panelCalc.addChangeListener(new PreviewChangeListener(this));
        contentPane.add(panelCalc, cc.xy(2, 8));
        JPanel panel = new JPanel();
        contentPane.add(panel, cc.xy(2, 10));
        // Help sits left in column 1, and the growing column 2 pushes OK and Cancel, each 70dlu
        // wide, to the right edge.
        panel.setLayout(new FormLayout(
                "left:default, pref:grow, 4dlu, fill:70dlu, 4dlu, fill:70dlu",
                "center:default"));
        panel.add(btnHelp, cc.xy(1, 1));
        panel.add(btnOK, cc.xy(4, 1));
        panel.add(btnCancel, cc.xy(6, 1));

        btnCancel.addActionListener(new CloseActionListener(this));
        btnOK.addActionListener(new OkActionListener(this));
        btnHelp.addActionListener(new HelpActionListener(this));

        // OK becomes the root pane's default button, so Enter triggers it unless the focused
        // component consumes the key.
        btnOK.setDefaultCapable(true);
        getRootPane().setDefaultButton(btnOK);

        // Packs to the preferred size, then raises the height to at least 500 pixels: a packed
        // height of 420 becomes 500, while 620 stays. The width is kept, and because the dialog is
        // then made non-resizable, this size holds.
        pack();
        setSize(getWidth(),Math.max(getHeight(), 500));
        addComponentListener(new FocusOnShowListener(this));
        setResizable(false);
    }

    public void setText(String s) {
        panelCalc.setExpression(s);
    }

    public String getText() {
        return panelCalc.getExpression();
    }

    public boolean isOkPressed() {
        return okPressed;
    }

    public void setNamesResolver(NamesResolver namesResolver) {
        // The same resolver goes to both the calculator and the preview pane.
        panelCalc.setNamesResolver(namesResolver);
        HtmlUtils.setNamesResolver(panelPreview, namesResolver);
    }

    public void setObjectFilter(ObjectFilter filter) {
        panelCalc.setObjectFilter(filter);
    }

    public void insertReference(String expression) {
        panelCalc.insertObject(expression);
    }

    /**
     * Demo entry point. ResourceManager must be initialised before the dialog is built, because
     * its button fields read strings while the object is being created. The map resolver ties
     * sample ids to HTML display strings, and the launcher is queued onto the Swing event thread.
     */
    public static void main(String[] args) throws Exception {
        SwingFormUtils.setSystemLookAndFeel();
        SwingFormUtils.registerSwixmlComponents();
        ResourceManager.init("resources/message_resources", "resources/icon_resources");

        MapNamesResolver resolver = new MapNamesResolver();
        resolver.put("_A", "A(point)");
        resolver.put("_A1", "A<sub>1</sub>(point)");
        resolver.put("_A11", "A<sub>11</sub>(point)");
        resolver.put("_B", "B(point)");
        resolver.put("_B1", "B<sub>1</sub>(point)");
        resolver.put("_B11", "B<sub>11</sub>(point)");
        resolver.put("_c", "<html><table><tr><td>x</td></tr><tr><td>y</td></tr></table></html>");
        resolver.put("_Z", "<html>Z(x)=<math><mfrac><mi>x</mi><mi>y</mi></mfrac></math></html>");

        SwingUtilities.invokeLater(new FormulaPreviewLauncher(resolver));
    }
}
