package rus.sketchpad.gui.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.expression.JSEditorDialog;
import rus.sketchpad.helpers.binding.BeanModel;
import rus.sketchpad.helpers.binding.ComponentBinder;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ICanvasObject;

/**
 * Form widget ("expression-panel") around the editor of one property, given as its only child in
 * the form. The editor is bound to the property as usual; the "=" button beside it edits the
 * script that computes the property instead (an empty script removes it). The panel follows the
 * editor's enabled state and visibility.
 */
public class ExpressionablePanel extends JPanel {
    private static final Log log = LogFactory.getLog(ExpressionablePanel.class);

    /** The property's own editor. */
    JComponent component;

    private final JButton btnExpression = new JButton("=");
    private BeanModel model;
    private String property;

    public ExpressionablePanel() {
        super(new BorderLayout(2, 0));
        btnExpression.setMargin(new Insets(0, 2, 0, 2));
        btnExpression.setFocusable(false);
        btnExpression.addActionListener(new ShowExpressionEditorListener(this));
        super.addImpl(btnExpression, BorderLayout.EAST, -1);
    }

    /** The first component added becomes the property's editor. */
    protected void addImpl(Component comp, Object constraints, int index) {
        if (component == null && comp instanceof JComponent) {
            component = (JComponent) comp;
            component.addPropertyChangeListener("enabled", new EnabledPropertyListener(this));
            component.addComponentListener(new ComponentVisibilityListener(this));
            super.addImpl(comp, BorderLayout.CENTER, index);
        } else {
            super.addImpl(comp, constraints, index);
        }
    }

    /** Binds the editor to the property of the model's bean. */
    public void setModel(BeanModel model, String property) {
        this.model = model;
        this.property = property;
        if (component != null) {
            ComponentBinder.bindComponent(model, property, component);
        }
        updateExpressionState();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        btnExpression.setEnabled(enabled);
        if (component != null) {
            component.setEnabled(enabled);
        }
    }

    private ICanvasObject getObject() {
        Object bean = model == null ? null : model.getBean();
        return bean instanceof ICanvasObject ? (ICanvasObject) bean : null;
    }

    private void updateExpressionState() {
        ICanvasObject object = getObject();
        ScriptSource expression = object == null ? null : object.getExpressions().getExpression(property);
        btnExpression.setVisible(object != null);
        btnExpression.setToolTipText(expression == null ? null : expression.getSource());
    }

    /** Edits the property's script in the script editor. */
    void showExpressionEditor() {
        ICanvasObject object = getObject();
        if (object == null) {
            return;
        }
        try {
            ScriptSource expression = object.getExpressions().getExpression(property);
            Window window = SwingUtilities.getWindowAncestor(this);
            JSEditorDialog dialog = window instanceof Dialog
                    ? new JSEditorDialog((Dialog) window, true)
                    : new JSEditorDialog((Frame) window, true);
            dialog.setScript(expression == null ? "" : expression.getSource());
            dialog.pack();
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            if (dialog.wasOkPressed()) {
                String script = dialog.getScript().trim();
                object.getExpressions().setExpression(property, script.length() == 0 ? null : ScriptSource.javascriptOf(script));
                updateExpressionState();
            }
        } catch (Exception e) {
            log.error("Can't edit the expression of " + property, e);
        }
    }
}
