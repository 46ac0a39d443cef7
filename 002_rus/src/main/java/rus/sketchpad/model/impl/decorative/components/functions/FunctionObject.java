/*
 * Turns a script into a numeric function shown as a read-only text component on the canvas. eval
 * lets the subclass bind the argument values, runs the shared scripting context and converts the
 * result to a double. The canvas objects that the script refers to are kept in parameterObjects.
 * updateDependencies rebuilds that list, and it is reached through recalculate. The rebuild wires
 * each object's state listener and links the dependency trackers both ways, and it runs only while
 * dependenciesStale is true. getParentType and setParent number the script parameters first, then
 * the base class's own parents. The displayed HTML combines the label with the formula, styled by
 * attributes that follow the component's color and font.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.gui.components.helpers.NullCaret;
import rus.sketchpad.helpers.DoubleFunction;
import rus.sketchpad.helpers.StyleAttributes;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ScriptException;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.ScriptingContextHolder;
import rus.sketchpad.helpers.scripting.SourceType;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.model.impl.decorative.components.TextComponentObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * Subclasses give the argument count, the variable name, the label text, how argument values are
 * bound before execution, and which uids are the function's own arguments rather than canvas
 * objects.
 */
public abstract class FunctionObject extends TextComponentObject
        implements DoubleFunction, ScriptingContextHolder, IObjectStateListener {

    private static final Log log = LogFactory.getLog(FunctionObject.class);

    public static final String HINT_FUNCTION = "function";

    private final StyleAttributes attributes = new StyleAttributes();

    private final JEditorPaneEx editorPane = new JEditorPaneEx();
    protected final ScriptingContext scriptingContext;

    // objects referenced by the script, rebuilt by updateDependencies() while dependenciesStale is true
    final ArrayList parameterObjects;

    /**
     * Starts true so the first recalculate builds the parameter list; in this class only the
     * constructors and attach set it back to true.
     */
    protected transient boolean dependenciesStale;

    private final ChangeListener scriptListener;
    private final ChangeListener attributesListener;
    private final IObjectStateListener dependencyListener;
    private final List parentsView;
    protected String functionName;

    public FunctionObject(String typeId, String defaultName, ScalarFunctionType controller, ScriptingContext scriptingContext, ScriptSource scriptSource, String functionName, Vector2D pos, ComponentStyle style, ViewItem viewItem) {
        super(controller, typeId, defaultName, functionName, pos, style, viewItem);

        // The pane is display-only and is the component returned by createComponent.
        editorPane.setEditable(false);
        editorPane.setCaret(new NullCaret());
        parameterObjects = new ArrayList(10);
        dependenciesStale = true;
        scriptListener = new FunctionChangeListener(this);
        attributesListener = new FunctionReparseListener(this);
        dependencyListener = new FunctionObjectStateListener(this);
        parentsView = new FunctionChildrenList(this);
        this.functionName = "f";
        // The root of the given context is used, and this object becomes its scope, so script
        // lookups resolve against this function.
        this.scriptingContext = scriptingContext.getRoot();
        this.scriptingContext.setScopeObject(this);
        this.scriptingContext.setName(functionName);
        this.scriptingContext.setScriptSource(scriptSource);
        this.scriptingContext.addChangeListener(scriptListener);
        this.attributes.addChangeListener(attributesListener);

    }

    public FunctionObject(String typeId, String defaultName, ScalarFunctionType controller, StorageReader reader) throws StorageException {
        super(controller, typeId, defaultName, reader);
        editorPane.setEditable(false);
        editorPane.setCaret(new NullCaret());
        parameterObjects = new ArrayList(10);
        dependenciesStale = true;
        scriptListener = new FunctionChangeListener(this);
        attributesListener = new FunctionReparseListener(this);
        dependencyListener = new FunctionObjectStateListener(this);
        parentsView = new FunctionChildrenList(this);
        functionName = "f";

        ScriptingContext loadedScriptingContext = (ScriptingContext) reader.getEntry("scripting-context");
        scriptingContext = loadedScriptingContext.getRoot();
        scriptingContext.setScopeObject(this);
        // Unlike the other constructor, the loaded context is named by this object's uid rather
        // than by a passed-in name.
        scriptingContext.setName(this.getUid());
        ScriptSource loadedScriptSource = ScriptSource.readFrom(reader.getChild("source"));
        scriptingContext.setScriptSource(loadedScriptSource);
        scriptingContext.addChangeListener(scriptListener);
        // The "f" assigned above is passed as the argument to getString when reading the stored
        // label.
        functionName = reader.getChild("label").getString(this.functionName);

        StorageReader attributesReader = reader.getChild("attributes");
        // Attributes are loaded only when a font entry was stored; otherwise color and font are
        // copied from the component style, so entries without the font still get styled text.
        if (attributesReader.getChild("font").hasValue()) {
            attributes.load(attributesReader);
        } else {
            ComponentStyle loadedStyle = (ComponentStyle) getStyle();
            attributes.setColor(loadedStyle.getColor());
            attributes.setFont(loadedStyle.getFont());
        }
        attributes.addChangeListener(attributesListener);
    }

    public StyleAttributes getAttributes() {
        return attributes;
    }

    public abstract int getArgumentsCount();

    public abstract String getVariableName();

    public abstract void setVariableName(String newName);

    public String getFunctionName() {
        // validate runs first so the name is read after any pending update.
        validate();
        return functionName;
    }

    public void setFunctionName(String newName) {
        // A name equal to the current one causes no invalidation; a different one triggers a
        // REPARSE update so the displayed text is rebuilt.
        if (!functionName.equals(newName)) {
            functionName = newName;
            invalidate(AbstractComponentObject.UpdateType.REPARSE);
        }
    }

    @Override
    public void recalculate() {
        // The parameter list is refreshed, if stale, before the base class recalculates.
        updateDependencies();
        super.recalculate();
    }

    @Override
    public List getParents() {
        validate();
        return parentsView;
    }

    @Override
    public boolean doesDependOn(ICanvasObject obj) {
        // True for a direct parent of the base class, for any script parameter itself, or for
        // anything a parameter depends on transitively.
        if (super.doesDependOn(obj)) {
            return true;
        }
        validate();
        for (Iterator i = parameterObjects.iterator(); i.hasNext(); ) {
            ICanvasObject parameter = (ICanvasObject) i.next();
            if (obj == parameter || parameter.doesDependOn(obj)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Class getParentType(int i) {
        // With 2 parameters and 1 base parent, indices 0 and 1 give ICanvasObject, index 2 maps to
        // super.getParentType(0), and index 3 throws with "can't be >= 3".
        validate();
        if (i < 0) {
            throw new IllegalArgumentException("index can't be < 0 but got " + i);
        }
        int parametersSize = parameterObjects.size();
        if (i < parametersSize) {
            return ICanvasObject.class;
        }
        if (i < parametersSize + super.getParents().size()) {
            return super.getParentType(i - parametersSize);
        }
        throw new IllegalArgumentException("index can't be >= " +
                (parametersSize + super.getParents().size()) + " but got " + i);
    }

    @Override
    public void setParent(int index, ICanvasObject obj) throws SubstituteException {
        // A script parameter is replaced by rewriting its uid in the source; if the source cannot
        // be transformed, the exception is swallowed and nothing changes.
        if (index < parameterObjects.size()) {
            // a script parameter is replaced by rewriting its uid in the script source
            ICanvasObject parameter = ((ICanvasObject) parameterObjects.get(index));
            ScriptSource scriptSource = scriptingContext.getScriptSource();
            try {
                scriptSource = scriptSource.substitute(Collections.singletonMap(parameter.getUid(), obj.getUid()));
                scriptingContext.setScriptSource(scriptSource);
            } catch (CantTransformSource ignored) {
            }
        } else {
            super.setParent(index, obj);
        }
    }

    @Override
    public Vector2D transferMovement(int parentNumber, Vector2D offset) {
        // Moving the function never moves its script parameters; only base parents receive the
        // offset.
        if (parentNumber < parameterObjects.size()) {
            return Vector2D.ZERO;
        }
        return super.transferMovement(parentNumber, offset);
    }

    public ScriptingContext getScriptingContext() {
        return scriptingContext;
    }

    @Override
    protected JComponent createComponent() {
        return editorPane;
    }

    public String getFormula() throws CantTransformSource {
        // Throws CantTransformSource when the source cannot be rendered as an expression.
        return scriptingContext.getScriptSource().transformTo(SourceType.EXPRESSION);
    }

    @Override
    protected String getRawText() {

        ScriptSource scriptSource = scriptingContext.getScriptSource();
        // JS sources show only the label. Other sources show a formula tag, so label "f(x)" with
        // expression "x*x" yields formula="f(x) = x*x". If the transform fails, the error is
        // logged and the label alone is shown.
        if (scriptSource.getType() == SourceType.JS) {
            return String.format("<html><body>%s</body></html>", attributes.decorate(getLabelText()));
        }
        try {
            return String.format("<html><body>%s</body></html>", attributes.decorate(
                    String.format("<formula formula=\"%1$s = %2$s\" >", getLabelText(),
                            scriptSource.transformTo(SourceType.EXPRESSION))));
        } catch (CantTransformSource e) {
            log.error(scriptSource, e);
        }
        return String.format("<html><body>%s</body></html>", attributes.decorate(getLabelText()));
    }

    protected abstract String getLabelText();

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        String propertyName = evt.getPropertyName();
        // Keeps the text attributes in step with color and font changes on the component; other
        // properties are handled only by the base class.
        if ("color".equals(propertyName)) {
            attributes.setColor((Color) evt.getNewValue());
        } else if ("font".equals(propertyName)) {
            attributes.setFont((Font) evt.getNewValue());
        }
    }

    public double eval(double... x) {
        // Validation first brings dependencies and script up to date. A script error is logged and
        // then rethrown to the caller.
        validate();
        try {
            bindArguments(x);
            Object result = scriptingContext.execute();
            return scriptingContext.toDouble(result);
        } catch (ScriptException e) {
            log.error("Error in script", e);
            throw e;
        }
    }

    protected abstract void bindArguments(double... x);

    /** The parents that the base class holds, after the script parameters. */
    final List functionObjects() {
        return super.getParents();
    }

    protected void updateDependencies() {
        // Each old parameter is unhooked first, removing its listener and both tracker links, so a
        // removed reference stops triggering updates. A script that fails to detect dependencies
        // yields an empty list, and the flag is still cleared, so detection is not retried until
        // the flag is set again.
        if (!dependenciesStale) {
            return;
        }
        DependencyTracker self = getDependencyTracker();
        for (Iterator i = parameterObjects.iterator(); i.hasNext(); ) {
            ICanvasObject parameterObject = (ICanvasObject) i.next();
            parameterObject.removeStateChangeListener(dependencyListener);
            DependencyTracker parameterDep = parameterObject.getDependencyTracker();
            self.removeDependency(DependencyType.CHILD, parameterDep);
            parameterDep.removeDependency(DependencyType.PARENT, self);
        }
        parameterObjects.clear();
        Map dependencies;
        try {
            dependencies = scriptingContext.getDetectedDependencies();
        } catch (RuntimeException e) {
            // A formula that does not parse has no parameters.
            dependencies = Collections.EMPTY_MAP;
        }
        for (Iterator i = dependencies.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            ICanvasObject parameterObject = (ICanvasObject) entry.getValue();
            // Uids the subclass claims as its own arguments are skipped, so they are not treated
            // as canvas parents.
            if (!isParameterUid(parameterObject.getUid())) {
                parameterObject.addStateChangeListener(dependencyListener);
                DependencyTracker parameterDep = parameterObject.getDependencyTracker();
                self.addDependency(DependencyType.CHILD, parameterDep);
                parameterDep.addDependency(DependencyType.PARENT, self);
                parameterObjects.add(parameterObject);
            }
        }
        dependenciesStale = false;
    }

    protected abstract boolean isParameterUid(String uid);

    @Override
    public void attach(IFrame frame) {
        super.attach(frame);
        // Attaching to a frame marks the parameter list stale and releases the context, so the
        // parameters are found again on the next recalculate.
        dependenciesStale = true;
        scriptingContext.release();
    }

    @Override
    public void detach() {
        super.detach();
        scriptingContext.detach();
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        // Writes source, label and attributes under the same child keys that the loading
        // constructor reads.
        writer.createChild("source").put(scriptingContext.getScriptSource());
        writer.createChild("label").putString(functionName);
        attributes.save(writer.createChild("attributes"));
    }

    @Override
    public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
        ScriptSource scriptSource = scriptingContext.getScriptSource();
        try {
            // A renamed parameter's old uid is replaced in the source. The function is invalidated
            // whether or not the rewrite succeeded.
            scriptSource = scriptSource.substitute(Collections.singletonMap(oldUid, newUid));
            scriptingContext.setScriptSource(scriptSource);
        } catch (CantTransformSource ignored) {
        }
        invalidate();
    }

    @Override
    public void objectUidChanging(ICanvasObject object, String oldUid, String newUid) throws PropertyVetoException {
    }

    @Override
    public void hierarchyChanged(ICanvasObject object, ICanvasObject oldParent, ICanvasObject newParent) {
        invalidate();
    }

    @Override
    public void hierarchyChanged(ICanvasObject object) {
        invalidate();
    }

    @Override
    public void objectChanged(ICanvasObject object) {
        invalidate();
    }

    void invalidateFunction() {
        // Uses the same hint string as HINT_FUNCTION.
        invalidate("function");
    }
}
