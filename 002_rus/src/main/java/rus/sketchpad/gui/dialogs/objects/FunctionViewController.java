/*
 * Drives a function object's properties dialog through two tabs. The style tab edits the font, and
 * the calculator tab edits the function's script and checks it before the dialog may close. The
 * constructor builds the style tab first, then the calculator tab, which stores the calculator
 * panel and script value model that updatePreview later uses. updatePreview writes the panel's
 * script into the model and evaluates the function once. It runs when the calculator gains focus
 * and again from the wrapped OK button, which runs the dialog's own OK action only when that
 * evaluation succeeds.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.text.DefaultFormatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.FontsListBox;
import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.view.MessageDialogs;

public abstract class FunctionViewController extends BaseComponentViewController {

    /**
     * A name is one letter, optionally followed by one letter or digit: "x" and "a1" match, while
     * "1a" and "abc" do not.
     */
    protected static final Pattern VARIABLE_NAME_PATTERN = Pattern.compile("[\\p{IsL}][\\p{IsL}\\d]{0,1}");

    /**
     * Each call returns a new formatter. Text that fails the pattern throws ParseException, so the
     * field rejects the edit, while empty text is returned unchecked and lets a name field be
     * cleared.
     */
    protected final JFormattedTextField.AbstractFormatterFactory VARIABLE_NAME_FORMATTER_FACTORY =
        new JFormattedTextField.AbstractFormatterFactory() {
            public JFormattedTextField.AbstractFormatter getFormatter(
                    JFormattedTextField tf) {
                return new DefaultFormatter() {
                    public Object stringToValue(String text) throws ParseException {
                        if (text.length() > 0) {
                            final Matcher matcher = VARIABLE_NAME_PATTERN.matcher(text);
                            if (matcher.matches()) {
                                return text;
                            } else {
                                throw new ParseException("Bad variable name " + text, 0);
                            }
                        }
                        return text;
                    }
                };
            }
        };

    private static final Log log = LogFactory.getLog(FunctionViewController.class);

    protected CalculatorPanel panelCalc;
    private ScriptingContext scriptingContext;
    private ValueModel scriptModel;

    protected JRadioButton chkAlignLeft;
    protected JRadioButton chkAlignRight;
    protected JRadioButton chkAlignCenter;
    protected JRadioButton chkAlignJustify;
    protected ValueModel alignModel;

    protected FunctionViewController(JComponent root) {
        super(root);

        final FunctionObject canvasObject = (FunctionObject) getCanvasObject();

        setupStyleTab();
        setupCalculatorTab(canvasObject);
    }

    @Override
    protected void setFontAndColorInRichText(Font font, Color color) {
    }

    private void setupStyleTab() {
        final FontsListBox cmbFontFamily = (FontsListBox) engine.find("$font-family");
        final JComboBox cmbFontSize = (JComboBox) engine.find("$font-size");
        // Sizes are added before the initial selection so that setSelectedItem finds the current
        // size among the items.
        for (final int fontSize : FontsUtils.FONT_SIZES) {
            cmbFontSize.addItem(fontSize);
        }

        final ValueModel fontModel = model.getValueModel("attributes.font");
        // Attributes without a font of their own show the font of the component style.
        final Font font = fontModel.getValue() != null ? (Font) fontModel.getValue()
                : (Font) model.getValueModel("style.font").getValue();
        cmbFontFamily.setSelectedFont(font);
        cmbFontSize.setSelectedItem(font.getSize());

        // Builds a plain font from the two combo boxes on every change, so any bold or italic
        // style of the previous font is not carried over. The null color hands no color to
        // setFontAndColorInRichText, which does nothing in this class.
        final ActionListener fontListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final String family = cmbFontFamily.getSelectedFamily();
                final int size = (Integer) cmbFontSize.getSelectedItem();
                final Font font = new Font(family, Font.PLAIN, size);
                fontModel.setValue(font);
                setFontAndColorInRichText(font, null);
            }
        };
        cmbFontFamily.addActionListener(fontListener);
        cmbFontSize.addActionListener(fontListener);
    }

    protected void setupCalculatorTab(FunctionObject function) {
        panelCalc = (CalculatorPanel) engine.find("$calculator");
        scriptModel = model.getValueModel("scriptingContext.scriptSource");
        final ScriptSource jsSource = (ScriptSource) scriptModel.getValue();
        scriptingContext = function.getScriptingContext();
        panelCalc.setScriptingContext(scriptingContext);
        panelCalc.setSource(jsSource);
        panelCalc.flushUndo();

        // Each time the calculator panel gains focus the script is evaluated again with OK status
        // updates, so OK is turned back on if the script now evaluates.
        panelCalc.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                updatePreview(true);
            }

            public void focusLost(FocusEvent e) {
            }
        });

        // The OK button is looked up in the dialog's engine, not this panel's; its current action
        // is kept so the wrapper can delegate to it.
        final JButton btnOK = (JButton) getDialog().getSwingEngine().find("btnOK");
        final Action action = btnOK.getAction();
        wrapAction(btnOK, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Evaluates without touching the OK enabled state; only a null result lets the
                // original OK action run.
                final Throwable tScript = updatePreview(false);
                if (tScript == null) {
                    action.actionPerformed(e);
                } else {
                    MessageDialogs.showErrorOnRootFrame(tScript.getMessage());
                    panelCalc.requestFocus();
                }
            }
        });
    }

    /**
     * Replaces the button's action while keeping its text and tooltip, which setAction would
     * otherwise take from the new, unnamed action. Every property change of the old action passes
     * its new value to setEnabled of the new one, so enabling or disabling the old action still
     * controls the button.
     */
    public static void wrapAction(final JButton btnOK, final AbstractAction newAction) {
        final String text = btnOK.getText();
        final String toolTip = btnOK.getToolTipText();

        final Action action = btnOK.getAction();
        btnOK.setAction(newAction);
        btnOK.setText(text);
        btnOK.setToolTipText(toolTip);
        action.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                newAction.setEnabled((Boolean) evt.getNewValue());
            }
        });
    }

    /**
     * Returns null when the panel's script evaluates, otherwise the failure. With a parsed
     * expression or a JavaScript source set, the source is written to scriptModel and the function
     * is evaluated with every argument zero; for example, two arguments give {0.0, 0.0}. Any
     * Throwable puts the previous source back in the model and is returned. Otherwise the panel's
     * last error is logged and returned; when there is none, the log message is "?" and the result
     * is null. When updateOkStatus is true, OK is enabled first and disabled on either failure
     * path.
     */
    final Throwable updatePreview(boolean updateOkStatus) {
        if (updateOkStatus) enableOK(true);
        if (panelCalc.isExpressionParsed() || panelCalc.isJsSet()) {
            final ScriptSource jsSource = panelCalc.getSource();
            final Object oldValue = scriptModel.getValue();
            try {
                scriptModel.setValue(jsSource);
                final FunctionObject fnObject = (FunctionObject) getCanvasObject();
                final double[] params = new double[fnObject.getArgumentsCount()];
                fnObject.eval(params);
                return null;
            } catch (Throwable t) {
                log.error("Error in script", ExceptionHelper.getRootCause(t));
                if (updateOkStatus) enableOK(false);
                scriptModel.setValue(oldValue);
                return t;
            }
        } else {
            final Throwable tScript = panelCalc.getLastError();
            final String message;
            if (tScript == null) {
                message = "?";
            } else {
                final Throwable e = ExceptionHelper.getRootCause(tScript);
                message = e.getMessage();
            }
            log.warn(message);
            if (updateOkStatus) enableOK(false);
            return tScript;
        }
    }

    @Override
    protected int getDefaultTabIndex() {
        return 1;
    }
}
