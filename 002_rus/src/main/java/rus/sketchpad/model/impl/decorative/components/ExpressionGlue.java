/*
 * Keeps the text of an expression object in step with its scriptlet, whose source is held by a
 * root scripting context. validate re-reads the parents the scriptlet names, runs the scriptlet to
 * set the owner's value as a one-element array, and rebuilds the owner's format pattern from
 * prefix, formula, result and suffix. Setters and change callbacks only raise dirty flags, and
 * format changes also invalidate the owner, so each piece of work is redone once, on the next
 * validate. attach binds the context to the owner and marks everything stale; detach unbinds it
 * until the next attach.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.StyleAttributes;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.SourceType;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.HtmlUtils;
import sheet.ParentedGlue;

/**
 * Glue of a text object that shows a computed expression: prefix, formula, result and suffix,
 * each shown or hidden and styled on its own. The result of the scriptlet becomes the text
 * object's value; the objects the scriptlet names are the parents.
 */
public class ExpressionGlue extends ParentedGlue<TextObject> implements IMovableGlue {
    private static final Log log = LogFactory.getLog(ExpressionGlue.class);

    private final ScriptingContext scriptingContext;

    /**
     * Markup of the shown formula. An empty formula is hidden, together with the following " = ".
     */
    private String formula = "";
    /**
     * While true, a new scriptlet also becomes the shown formula.
     */
    private boolean formulaByExpression = true;
    private String prefix = "";
    private String suffix = "";
    private boolean showPrefix = true;
    private boolean showFormula = true;
    private boolean showResult = true;
    private boolean showSuffix = true;
    /**
     * MessageFormat argument 0 is the scriptlet result, because the value is a one-element array.
     * A lightweight text puts this pattern into a result reference instead.
     */
    private String resultFormatPattern = "{0}";
    /**
     * 0 left, 1 right, 2 centre, 3 justified.
     */
    private int alignment;

    private final StyleAttributes prefixAttributes = new StyleAttributes();
    private final StyleAttributes formulaAttributes = new StyleAttributes();
    private final StyleAttributes resultAttributes = new StyleAttributes();
    private final StyleAttributes suffixAttributes = new StyleAttributes();

    /**
     * Dirty flags, all true at first, so the first validate does everything. The first three are
     * package-private, so other classes of the package can raise them.
     */
    transient boolean formatDirty = true;
    transient boolean dependenciesDirty = true;
    transient boolean needsValidation = true;
    private transient boolean valueDirty = true;
    /**
     * The text mode the owner's format pattern was last built for.
     */
    private transient boolean builtLightweight;
    /**
     * Set while detached: the context stops following its parent until the glue is attached again.
     */
    private transient boolean contextDetached;

    public ExpressionGlue(ScriptingContext context, ScriptSource source) {
        super(TextComponentType.EXPRESSION_GLUE_TYPE_ID);
        // The root of the given context is kept, not the context itself, and that root receives
        // the source.
        scriptingContext = context.getRoot();
        scriptingContext.setScriptSource(source);
        listen();
    }

    /**
     * Child names must match those written by save.
     */
    public ExpressionGlue(StorageReader reader) throws StorageException {
        super(reader, TextComponentType.EXPRESSION_GLUE_TYPE_ID);
        // The context comes from a reader entry, not from a child, and its root is kept, as in the
        // other constructor.
        scriptingContext = ((ScriptingContext) reader.getEntry("scripting-context")).getRoot();
        scriptingContext.setScriptSource(ScriptSource.readFrom(reader.getChild("expression")));
        formula = reader.getChild("formula").getString("");
        formulaByExpression = reader.getChild("formula-by-expression").getBooleanOr(true);
        prefix = reader.getChild("prefix").getString("");
        suffix = reader.getChild("suffix").getString("");
        showPrefix = reader.getChild("show-prefix").getBooleanOr(true);
        showFormula = reader.getChild("show-formula").getBooleanOr(true);
        showResult = reader.getChild("show-result").getBooleanOr(true);
        showSuffix = reader.getChild("show-suffix").getBooleanOr(true);
        // A missing pattern keeps the default {0}. A missing alignment reads as 0, which is left.
        resultFormatPattern = reader.getChild("result-format-pattern").getString(resultFormatPattern);
        alignment = reader.getChild("alignment").getInt(0);
        prefixAttributes.load(reader.getChild("prefix-attributes"));
        formulaAttributes.load(reader.getChild("formula-attributes"));
        resultAttributes.load(reader.getChild("result-attributes"));
        suffixAttributes.load(reader.getChild("suffix-attributes"));
        // Listeners are added only once the attributes hold their loaded values.
        listen();
    }

    private void listen() {
        GlueSizeListener sizeListener = new GlueSizeListener(this);
        prefixAttributes.addChangeListener(sizeListener);
        formulaAttributes.addChangeListener(sizeListener);
        resultAttributes.addChangeListener(sizeListener);
        suffixAttributes.addChangeListener(sizeListener);
        // Changes to any of the four attribute sets go to one shared size listener. Scripting
        // context changes go to a hierarchy listener.
        scriptingContext.addChangeListener(new GlueHierarchyListener(this));
    }

    public ScriptSource getScriptletSource() {
        return scriptingContext.getScriptSource();
    }

    /**
     * While the formula follows the expression, it is rebuilt from the new source; a source that
     * can't be shown as a formula leaves the formula as it was.
     */
    public void setScriptletSource(ScriptSource source) {
        if (formulaByExpression) {
            try {
                setFormula(formulaOf(source));
            } catch (CantTransformSource e) {
                // The new source is still applied; only the formula keeps its old text.
                log.debug("No formula for " + source, e);
            }
        }
        scriptingContext.setScriptSource(source);
    }

    /**
     * Sets the scriptlet and shows it as the formula.
     */
    public void setScriptAndFormula(ScriptSource source) throws CantTransformSource {
        // formulaOf throws before anything is set, so a source that can't be shown leaves both the
        // formula and the scriptlet unchanged.
        setFormula(formulaOf(source));
        scriptingContext.setScriptSource(source);
    }

    private static String formulaOf(ScriptSource source) throws CantTransformSource {
        // Example: an expression that transforms to a+b gives a formula element whose formula
        // attribute is a+b.
        return String.format("<formula formula=\"%1$s\"></formula>", source.transformTo(SourceType.EXPRESSION));
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
        markFormatDirty();
    }

    public boolean isFormulaByExpression() {
        return formulaByExpression;
    }

    public void setFormulaByExpression(boolean formulaByExpression) {
        this.formulaByExpression = formulaByExpression;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
        markFormatDirty();
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
        markFormatDirty();
    }

    public boolean isShowPrefix() {
        return showPrefix;
    }

    public void setShowPrefix(boolean showPrefix) {
        this.showPrefix = showPrefix;
        markFormatDirty();
    }

    public boolean isShowFormula() {
        return showFormula;
    }

    public void setShowFormula(boolean showFormula) {
        this.showFormula = showFormula;
        markFormatDirty();
    }

    public boolean isShowResult() {
        return showResult;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
        markFormatDirty();
    }

    public boolean isShowSuffix() {
        return showSuffix;
    }

    public void setShowSuffix(boolean showSuffix) {
        this.showSuffix = showSuffix;
        markFormatDirty();
    }

    public String getResultFormatPattern() {
        return resultFormatPattern;
    }

    public void setResultFormatPattern(String resultFormatPattern) {
        this.resultFormatPattern = resultFormatPattern;
        markFormatDirty();
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        markFormatDirty();
    }

    public StyleAttributes getPrefixAttributes() {
        return prefixAttributes;
    }

    public StyleAttributes getFormulaAttributes() {
        return formulaAttributes;
    }

    public StyleAttributes getResultAttributes() {
        return resultAttributes;
    }

    public StyleAttributes getSuffixAttributes() {
        return suffixAttributes;
    }

    private void markFormatDirty() {
        // Only format changes call invalidateOwner; markValueDirty just raises its flag.
        formatDirty = true;
        invalidateOwner();
    }

    void markValueDirty() {
        valueDirty = true;
    }

    /**
     * The text shown for the value (an Object[] holding the result). For a lightweight text the
     * result is a reference that the owner's names resolver formats; otherwise the whole text is
     * a MessageFormat pattern, its literal parts quoted.
     */
    public String buildFormatPattern(boolean lightweight) {
        StringBuilder sb = new StringBuilder();
        // An empty prefix, formula or suffix adds nothing, even when it is shown.
        if (showPrefix && prefix.length() > 0) {
            sb.append(prefixAttributes.decorate(literal(prefix, lightweight)));
        }
        if (showFormula && formula.length() > 0) {
            // A formula given as an HTML document (a generated name) joins the text by its body.
            sb.append(formulaAttributes.decorate(literal(HtmlUtils.extractBody(formula), lightweight)));
            // The " = " separator appears only between a shown, non-empty formula and a shown
            // result.
            if (showResult) {
                sb.append(literal(" = ", lightweight));
            }
        }
        if (showResult) {
            String result = lightweight
                    ? "<object-ref ref-id=\"" + TextObject.RESULT_PREFIX + resultFormatPattern + "\"></object-ref>"
                    : resultFormatPattern;
            sb.append(resultAttributes.decorate(result));
        }
        if (showSuffix && suffix.length() > 0) {
            sb.append(literal(" ", lightweight)).append(suffixAttributes.decorate(literal(suffix, lightweight)));
        }
        // Alignment 1 to 3 wraps the text in a paragraph; 0 and any other value leave it
        // unwrapped.
        switch (alignment) {
            case 1:
                return "<p align='right'>" + sb + "</p>";
            case 2:
                return "<p align='center'>" + sb + "</p>";
            case 3:
                return "<p align='justify'>" + sb + "</p>";
            default:
                return sb.toString();
        }
    }

    private static String literal(String text, boolean lightweight) {
        // MessageFormat quoting: it's becomes 'it''s', which is read back as the literal it's.
        return lightweight ? text : "'" + text.replace("'", "''") + "'";
    }

    /**
     * Parents are re-read from the scriptlet when it changed; the scriptlet runs when a parent or
     * the scriptlet changed, and the text is rebuilt when a part of it changed.
     */
    public void validate() {
        TextObject owner = (TextObject) getOwner();
        // Three independent steps, each guarded by its own flag. Each flag is cleared only after
        // its work is done, so a step that throws leaves its flag raised.
        if (dependenciesDirty) {
            detectParents();
            dependenciesDirty = false;
        }
        if (valueDirty || needsValidation) {
            // The value is wrapped as Object[] {result} to match argument {0} of the format
            // pattern.
            owner.setValue(new Object[] {evaluate()});
            valueDirty = false;
            needsValidation = false;
        }
        boolean lightweight = owner.isLightweight();
        // The pattern is also rebuilt when the owner has switched between lightweight and full
        // text since the last build, because the two modes need different patterns.
        if (formatDirty || lightweight != builtLightweight) {
            owner.setFormatted(true);
            owner.setFormatPattern(buildFormatPattern(lightweight));
            builtLightweight = lightweight;
            formatDirty = false;
        }
    }

    /**
     * A failing scriptlet gives NaN.
     */
    private Object evaluate() {
        try {
            Object result = scriptingContext.execute();
            // Numbers are kept as they are. Any other result is converted by the context with
            // toType to Object.
            return result instanceof Number ? result : scriptingContext.toType(result, Object.class);
        } catch (RuntimeException e) {
            log.warn("Can't evaluate " + getScriptletSource() + " in " + getOwner(), e);
            // A RuntimeException from the scriptlet becomes NaN, so the owner still gets a value.
            return Double.NaN;
        }
    }

    /**
     * A scriptlet that does not compile has no parents.
     */
    private void detectParents() {
        Map detected;
        try {
            detected = scriptingContext.getDetectedDependencies();
        } catch (RuntimeException e) {
            // A scriptlet whose dependencies can't be detected leaves the glue with no parents,
            // because the list is cleared either way.
            detected = Collections.EMPTY_MAP;
        }
        clearParents();
        for (Iterator it = detected.values().iterator(); it.hasNext();) {
            ICanvasObject parent = (ICanvasObject) it.next();
            // The owner is never its own parent, and an object found under more than one name is
            // added once.
            if (parent != getOwner() && !parentList.contains(parent)) {
                addParent(parent);
            }
        }
    }

    public void attach(TextObject owner) {
        super.attach(owner);
        // The context is named after the owner's uid and scoped to the owner. release is called
        // only after a detach, undoing the context's detach.
        scriptingContext.setName(owner.getUid());
        scriptingContext.setScopeObject(owner);
        if (contextDetached) {
            scriptingContext.release();
            contextDetached = false;
        }
        // All flags except needsValidation are raised; valueDirty alone already makes the next
        // validate re-run the scriptlet.
        dependenciesDirty = true;
        valueDirty = true;
        formatDirty = true;
    }

    public void detach() {
        // The context is detached before the glue, and the flag makes the next attach call
        // release.
        scriptingContext.detach();
        contextDetached = true;
        super.detach();
    }

    public Class getParentType(int index) {
        // Any canvas object is accepted at every parent index.
        return ICanvasObject.class;
    }

    public boolean isParentsValid() {
        // True when there are no parents.
        for (Iterator it = getParents().iterator(); it.hasNext();) {
            if (!((ICanvasObject) it.next()).isValid()) {
                return false;
            }
        }
        return true;
    }

    public boolean isDepends(ICanvasObject object) {
        for (Iterator it = getParents().iterator(); it.hasNext();) {
            ICanvasObject parent = (ICanvasObject) it.next();
            // The check is transitive: a parent that is the object, or that depends on it through
            // its own doesDependOn, is enough.
            if (parent == object || parent.doesDependOn(object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A parent is replaced by renaming it in the scriptlet.
     */
    public void setParent(int index, ICanvasObject parent) throws SubstituteException {
        // The parent is replaced by substituting the old uid with the new one in the scriptlet.
        // setScriptletSource also rewrites the formula while the formula follows the expression.
        ICanvasObject old = (ICanvasObject) getParents().get(index);
        try {
            setScriptletSource(getScriptletSource().substitute(Collections.singletonMap(old.getUid(), parent.getUid())));
        } catch (CantTransformSource e) {
            // On failure the scriptlet is unchanged and parentReplaced is not called.
            throw new SubstituteException(e);
        }
        getOwner().parentReplaced(old, parent);
    }

    public void objectChanged(ICanvasObject source) {
        // The flag is raised before the super call, so a validation started from that call already
        // re-runs the scriptlet.
        markValueDirty();
        super.objectChanged(source);
    }

    public void objectChanged(ICanvasObject source, Object reason) {
        markValueDirty();
        super.objectChanged(source, reason);
    }

    public void hierarchyChanged(ICanvasObject owner) {
        markValueDirty();
        super.hierarchyChanged(owner);
    }

    /**
     * Moving the text never moves the objects it measures.
     */
    public Vector2D transferMovement(int parentIndex, Vector2D movement) {
        return Vector2D.ZERO;
    }

    public Vector2D move(Vector2D movement) {
        ((IComponentObject) getOwner()).shiftLocation(movement);
        return movement;
    }

    public void save(StorageWriter writer) throws StorageException {
        // Dirty flags and the built-pattern mode are not written. A loaded glue starts with all
        // flags raised and rebuilds everything on its first validate.
        super.save(writer);
        writer.createChild("expression").put(getScriptletSource());
        writer.createChild("formula").putString(formula);
        writer.createChild("formula-by-expression").putBoolean(formulaByExpression);
        writer.createChild("prefix").putString(prefix);
        writer.createChild("suffix").putString(suffix);
        writer.createChild("show-prefix").putBoolean(showPrefix);
        writer.createChild("show-formula").putBoolean(showFormula);
        writer.createChild("show-result").putBoolean(showResult);
        writer.createChild("show-suffix").putBoolean(showSuffix);
        writer.createChild("result-format-pattern").putString(resultFormatPattern);
        writer.createChild("alignment").putInt(alignment);
        prefixAttributes.save(writer.createChild("prefix-attributes"));
        formulaAttributes.save(writer.createChild("formula-attributes"));
        resultAttributes.save(writer.createChild("result-attributes"));
        suffixAttributes.save(writer.createChild("suffix-attributes"));
    }
}
