/*
 * Single-variable scalar function evaluated by binding its argument to a named script variable,
 * restricted to a definition interval outside which evaluation yields NaN. The variable name and
 * interval are persisted. Two results are derived lazily and cached: a Transformation from
 * analyzing an expression-type script source, and, built from it, the set of points where the
 * function is undefined. Each cache has a flag that is set again whenever stale dependencies are
 * refreshed or the function is invalidated.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import inverse.CombinedSet;
import inverse.EmptySet;
import inverse.RestrictedInverse;
import inverse.UnionSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import intervals.Interval;
import intervals.IntervalSet;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.expressions.analyze.ExpressionAnalyzer;
import rus.sketchpad.helpers.expressions.analyze.StopProcessingException;
import rus.sketchpad.helpers.expressions.analyze.Transformation;
import rus.sketchpad.helpers.runtime.FunctionRegistry;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.SourceType;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/functions/FunctionObject1.xml")
public class ScalarFunction1 extends FunctionObject {
    private static final Log log = LogFactory.getLog(ScalarFunction1.class);

    private String varName = "x";
    /**
     * True means undefinitionArea must be recomputed on next access; it starts true so the first
     * call computes it, and the same holds for definitionCached and definition.
     */
    private transient boolean undefinitionAreaCached = true;
    private transient boolean definitionCached = true;
    private transient IntervalSet undefinitionArea;
    private transient Transformation definition;
    private Interval definitionInterval = Interval.createDefault();

    public ScalarFunction1(ScalarFunctionType functionType, ScriptingContext scriptingContext, ScriptSource scriptSource,
                           String functionName, Vector2D location, ComponentStyle initialStyle, ViewItem initialView) {
        super("scalar-function", "ScalarFunction", functionType, scriptingContext, scriptSource, functionName, location,
            initialStyle, initialView);
    }

    public ScalarFunction1(ScalarFunctionType functionType, StorageReader scriptSourceNode) throws StorageException {
        super("scalar-function", "ScalarFunction", functionType, scriptSourceNode);
        varName = scriptSourceNode.getChild("undependent-variable").getString("x");
        // Each missing bound or openness flag falls back to the matching part of the default
        // interval, so a document without these nodes keeps the default domain.
        double left = scriptSourceNode.getChild("definitional-domain-left").getDoubleOr(definitionInterval.getLeft());
        double right = scriptSourceNode.getChild("definitional-domain-right").getDoubleOr(definitionInterval.getRight());
        boolean leftOpened = scriptSourceNode.getChild("definitional-domain-left-opened").getBooleanOr(definitionInterval.isLeftOpen());
        boolean rightOpened = scriptSourceNode.getChild("definitional-domain-right-opened").getBooleanOr(definitionInterval.isRightOpen());
        definitionInterval = new Interval(left, right, leftOpened, rightOpened);
    }

    @Override
    public String getVariableName() {
        validate();
        return varName;
    }

    @Override
    public int getArgumentsCount() {
        return 1;
    }

    public Interval getDefinitionInterval() {
        return definitionInterval;
    }

    public void setDefinitionInterval(Interval definitionInterval) {
        this.definitionInterval = definitionInterval;
        // Marking dependencies stale makes the next updateDependencies call also drop both derived
        // caches.
        dependenciesStale = true;
        invalidate();
    }

    @Override
    public void setVariableName(String variableName) {
        scriptingContext.getVariable(varName);
        varName = variableName;
        dependenciesStale = true;
        // A new name changes which identifier isParameterUid accepts and which variable the
        // expression analysis uses, so dependencies are marked stale and a reparse is requested.
        invalidate(AbstractComponentObject.UpdateType.REPARSE);
    }

    @Override
    protected String getLabelText() {
        return functionName + "(" + varName + ")";
    }

    @Override
    protected void bindArguments(double... args) {
        // Exactly one argument is accepted, and it is assigned to the script variable named by
        // varName.
        if (1 != args.length)
            throw new RuntimeException("Mismatched number of arguments to function " + functionName);
        scriptingContext.setVariable(varName, args[0]);
    }

    @Override
    protected boolean isParameterUid(String paramUid) {
        return varName.equals(paramUid);
    }

    @Override
    protected void updateDependencies() {
        // Does nothing unless dependencies are marked stale; otherwise, after the base refresh,
        // both derived results are cleared and flagged for recomputation.
        if (!dependenciesStale)
            return;
        super.updateDependencies();
        undefinitionArea = null;
        definition = null;
        undefinitionAreaCached = true;
        definitionCached = true;
    }

    @Override
    public double eval(double... args) {
        // Points outside the interval give NaN without touching the script; e.g. for [0, 1] open
        // at 1, eval(1) returns NaN. args[0] is read before bindArguments checks the count, so an
        // empty call throws here.
        if (!definitionInterval.containsPoint(args[0]))
            return Double.NaN;
        return super.eval(args);
    }

    public IntervalSet getUndefinitionArea() {
        // The flag is cleared before computing, so a failure leaves the result null and is not
        // retried until the next invalidation.
        if (undefinitionAreaCached) {
            undefinitionAreaCached = false;
            undefinitionArea = null;

            Transformation definition = getDefinition();

            // With no definition, for example from a non-expression source or a failed analysis,
            // the area stays null.
            if (definition != null) {
                try {
                    // For an unbounded domain only the restricted inverse of the empty set is
                    // used; otherwise the interval's complement is combined with it, because
                    // points outside the domain are undefined as well.
                    if (definitionInterval.getLeft() == Double.NEGATIVE_INFINITY &&
                        definitionInterval.getRight() == Double.POSITIVE_INFINITY) {
                        undefinitionArea = new RestrictedInverse(definition.transform(EmptySet.INSTANCE), definitionInterval);
                    } else {
                        undefinitionArea =
                            new CombinedSet(UnionSet.ofIntervals(definitionInterval.complement()),
                                new RestrictedInverse(definition.transform(EmptySet.INSTANCE), definitionInterval));
                    }
                } catch (StopProcessingException ex) {
                    // The analysis giving up is logged at info level and any other throwable as a
                    // warning; both leave the area null.
                    log.info("Definition domain calculation failed:" + ex.getMessage());
                } catch (Throwable ex) {
                    log.warn("Error in calculation of definition domain.", ex);
                }
            }
        }
        return undefinitionArea;
    }

    public Transformation getDefinition() {
        validate();
        if (definitionCached) {
            // As in getUndefinitionArea, the flag is reset before the work, so errors are not
            // retried until invalidation.
            definitionCached = false;
            ScriptSource scriptSource = scriptingContext.getScriptSource();
            // Only expression sources are analyzed; for other types definition stays null, since
            // every place that sets the flag also clears it.
            if (scriptSource.getType() == SourceType.EXPRESSION) {
                try {
                    definition = null;
                    FunctionRegistry runtime = scriptingContext.getRuntime();
                    // The analyzer treats varName as the independent variable and resolves calls
                    // through the scripting runtime's function registry.
                    ExpressionAnalyzer analyzer = new ExpressionAnalyzer(varName, runtime);
                    definition = analyzer.analyze(scriptSource.getRootNode());
                } catch (StopProcessingException ex) {
                    log.info("Definition domain calculation failed:" + ex.getMessage());
                } catch (Throwable ex) {
                    log.warn("Error in calculation of definition domain.", ex);
                }
            }
        }
        return definition;
    }

    @Override
    void invalidateFunction() {
        super.invalidateFunction();
        undefinitionArea = null;
        definition = null;
        undefinitionAreaCached = true;
        definitionCached = true;
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        // Written under the same node names the storage constructor reads, so a saved function
        // reloads with the same variable and domain.
        StorageWriter varNode = writer.createChild("undependent-variable");
        varNode.putString(varName);
        writer.createChild("definitional-domain-left").putDouble(definitionInterval.getLeft());
        writer.createChild("definitional-domain-right").putDouble(definitionInterval.getRight());
        writer.createChild("definitional-domain-left-opened").putBoolean(definitionInterval.isLeftOpen());
        writer.createChild("definitional-domain-right-opened").putBoolean(definitionInterval.isRightOpen());
    }
}
