/*
 * Swing panel for editing a script either as a one-line expression or in a JavaScript editor, with
 * its components built from a SwiXML form. A CardLayout in panelMain shows one of two cards chosen
 * by jsSet, and getSource reads from whichever card is active. Setting an expression replaces the
 * text field's document, and the autocompletion provider is then reinstalled from the current
 * scripting context, so the context and the expression can be set in either order. setParameter
 * lets generic code pass the object filter, names resolver and scripting context by key.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.CardLayout;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import app.objectfilter.AcceptAllFilter;
import app.objectfilter.ObjectFilter;
import autocomplete.AutocompletionProvider;
import autocomplete.BuiltinFunctionCatalog;
import autocomplete.NameContextAutocompletion;
import exprdoc.ExpressionDocument;
import org.swixml.SwingEngine;
import rus.sketchpad.gui.BindableComponent;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.LocaleManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.components.CanvasInputPanel;
import rus.sketchpad.gui.text.CantImportException;
import rus.sketchpad.gui.text.RawTextField;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.SourceType;

/**
 * Editor for expressions on scripting language.
 *
 * @see ExpressionDocument
 */
@BundleKey(key = "/rus/sketchpad/gui/components/expression/CalculatorPanel2.xml")
public class CalculatorPanel2 extends CanvasInputPanel
        implements BindableComponent {
    private static final ResourceBundle rbundle =
            LocaleManager.getBundle("rus/sketchpad/gui/components/expression/calculator");

    /**
     * Created with this panel as its client, so the form's components fill the public fields
     * below, which stay null until engine.insert has run.
     */
    private final SwingEngine engine = new SwingEngine(this);

    public JPanel panelMain;
    public RawTextField txtExpression;
    public JButton saveChanges;
    public JToggleButton btnBasicMode;
    public JToggleButton btnAdvancedMode;
    public JSEditorPanel jsEditor;

    /**
     * A single callback instance, so setObjectFilter can test and release the very capture it
     * made.
     */
    final ExpressionGathererCallback callback =
            new ExpressionGathererCallback(this);

    /**
     * Accepts every object until another filter is set.
     */
    ObjectFilter objectFilter = AcceptAllFilter.INSTANCE;
    private NamesResolver namesResolver;
    /**
     * True while the JavaScript card is active; it picks both the card shown and the source
     * getSource returns.
     */
    private boolean jsSet = false;
    private boolean jsChanged = false;

    private ScriptingContext scriptingContext;

    private String lastExpression = "";
    private boolean computableMode = true;
    private boolean validatingMode = true;

    public CalculatorPanel2() {
        // Loads the form from the location SwingFormUtils gives for this class.
        this(SwingFormUtils.getFormURL(CalculatorPanel2.class));
    }

    public CalculatorPanel2(String xmlLocation) {
        // The path is resolved against this class's resources.
        this(CalculatorPanel2.class.getResource(xmlLocation));
    }

    public CalculatorPanel2(URL xmlLocation) {
        // Any failure while rendering the form or attaching the focus listener is rethrown
        // unchecked.
        try {
            engine.insert(xmlLocation, this);

            txtExpression.addFocusListener(
                    new ExpressionFieldFocusListener(this));
        }
        catch (Exception e) {
            throw new RuntimeException("Can't render swixml", e);
        }
    }

    public void setObjectFilter(ObjectFilter objectFilter) {
        this.objectFilter = objectFilter;
        // An active capture is released and remade with the new filter, so the change reaches
        // input already being gathered; without a capture only the field changes.
        if (isGathererCaptured(callback)) {
            releaseGathererCapture(callback);
            captureGathererInput(callback, this.objectFilter);
        }
    }

    /**
     * Shows the card that matches jsSet and moves focus into it, keeping the expression field
     * read-only while the JavaScript card is shown; the mode buttons and the JavaScript editor may
     * be absent from the form, hence the null checks.
     */
    private void updateActiveTab() {
        CardLayout cards = (CardLayout) panelMain.getLayout();
        if (jsSet) {
            cards.show(panelMain, "panelJS");

            if (btnAdvancedMode != null) {
                btnAdvancedMode.setSelected(true);
            }

            txtExpression.setEditable(false);

            if (jsEditor != null) {
                jsEditor.requestFocusInWindow();
            }
        }
        else {
            cards.show(panelMain, "panelExpression");

            if (btnBasicMode != null) {
                btnBasicMode.setSelected(true);
            }

            txtExpression.setEditable(true);
            txtExpression.requestFocusInWindow();
        }
    }


    public ObjectFilter getObjectFilter() {
        return objectFilter;
    }

    public void setScriptingContext(ScriptingContext scriptingContext) {
        this.scriptingContext = scriptingContext;

        if (jsEditor != null) {
            jsEditor.setScriptingContext(scriptingContext);
        }
        updateAutocompletionListProvider();
    }

    /**
     * Installs a context-based provider when a scripting context is set and the empty provider
     * otherwise; it does nothing while the field has no document.
     */
    private void updateAutocompletionListProvider() {
        final ExpressionDocument document =
                (ExpressionDocument) txtExpression.getDocument();

        if (null == document) return;

        if (null != scriptingContext) {
            document.setAutocompletionProvider(
                    new NameContextAutocompletion(scriptingContext));
        }
        else {
            document.setAutocompletionProvider(
                    AutocompletionProvider.EMPTY_AUTOCOMPLETION_LIST_PROVIDER);
        }
    }

    public ScriptSource getSource() {
        // In JavaScript mode the source comes from the script editor; otherwise it is converted
        // from the field's document, which must be an ExpressionDocument.
        if (jsSet) {
            return jsEditor.getScriptSource();
        }
        else {
            return ((ExpressionDocument) txtExpression.getDocument())
                    .toScriptSource();
        }
    }

    /**
     * Parses the text into a new ExpressionDocument with the built-in function prototypes and
     * installs it. Autocompletion is reinstalled afterwards because the provider belongs to the
     * document being replaced. Import failures are rethrown unchecked, and on success the panel
     * always switches back to the expression card.
     */
    public void setExpression(String expression) {
        try {
            ExpressionDocument document =
                    ExpressionDocument.importExpression(expression);

            document.setFunctionPrototypesProvider(BuiltinFunctionCatalog.INSTANCE);
            txtExpression.setDocument(document);

            updateAutocompletionListProvider();
        }
        catch (CantImportException e) {
            throw new RuntimeException(e);
        }

        jsSet = false;

        updateActiveTab();
    }

    /**
     * Only expression sources are applied; a source of any other type leaves the panel as it was.
     */
    public void setSource(ScriptSource source) {
        if (source.getType() == SourceType.EXPRESSION)
            setExpression(source.getSource());
    }

    public void setNamesResolver(NamesResolver namesResolver) {
        this.namesResolver = namesResolver;
    }

    /**
     * Returns true when the key is objectFilter, namesResolver or scriptingContext and the value
     * has been applied, and false for any other key; a value of the wrong type throws
     * ClassCastException.
     */
    public boolean setParameter(String key, Object value) {
        if ("objectFilter".equals(key)) {

            setObjectFilter((ObjectFilter) value);
            return true;
        }
        else if ("namesResolver".equals(key)) {
            setNamesResolver((NamesResolver) value);
            return true;
        }
        else if ("scriptingContext".equals(key)) {
            setScriptingContext((ScriptingContext) value);
            return true;
        }

        return false;
    }
}
