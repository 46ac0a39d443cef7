/*
 * A one-argument function component whose single argument is bound to a variable name in the
 * scripting context. A definition interval limits its domain, and eval returns NaN outside that
 * interval. Two lazily built caches sit on top of the script: the analysed definition, a
 * ValueTransform that Analyzer builds from an expression source, and the undefinition area derived
 * from that definition and the interval. Each cache has a stale flag, and resetDefinitionCache or
 * invalidateCache clears both. The variable name and the interval's bounds and openness are saved
 * as named children and read back with the default interval's values as fallbacks.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import domain.DomainRestriction;
import domain.DomainVisitor;
import domain.IntersectedArea;
import domain.LazyBinder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.expressions.analyze.Analyzer;
import rus.sketchpad.helpers.expressions.analyze.StopProcessingException;
import rus.sketchpad.helpers.expressions.analyze.ValueTransform;
import rus.sketchpad.helpers.runtime.ScriptRuntime;
import rus.sketchpad.helpers.scripting.ExpressionSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.SourceType;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ObjectView;
import rus.sketchpad.view.styles.ComponentStyle;
import area.DefinitionArea;
import area.Interval;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/functions/FunctionObject1.xml")
public class ScalarFunction extends FunctionComponent
{
    private static final Log log = LogFactory.getLog(ScalarFunction.class);

    private String varName = "x";
    /**
     * Both stale flags start true, so the first call to each getter builds its value.
     */
    private transient boolean undefinitionAreaStale = true;
    private transient boolean definitionStale = true;
    private transient DefinitionArea undefinitionArea;
    private transient ValueTransform definition;
    private Interval definitionInterval = Interval.createDefault();

    public ScalarFunction( FunctionContext ctx, ScriptingContext scriptingContext, ExpressionSource script,
                           String functionName, Vector2D offset, ComponentStyle style, ObjectView view )
    {
        super("scalar-function", "ScalarFunction", ctx, scriptingContext, script, functionName, offset, style, view);
    }

    public ScalarFunction( FunctionContext ctx, StorageReader node ) throws StorageException
    {
        super("scalar-function", "ScalarFunction", ctx, node);
        // If the stored node has no variable child, the name falls back to x.
        this.varName = node.getChild( "undependent-variable" ).getString( "x" );
        double left = node.getChild( "definitional-domain-left" ).getDoubleOr( this.definitionInterval.getLeft() );
        double right = node.getChild( "definitional-domain-right" ).getDoubleOr( this.definitionInterval.getRight() );
        boolean isLeftOpen = node.getChild( "definitional-domain-left-opened" ).getBooleanOr( this.definitionInterval.isLeftOpen() );
        boolean isRightOpen = node.getChild( "definitional-domain-right-opened" ).getBooleanOr( this.definitionInterval.isRightOpen() );
        // Each missing bound or openness flag falls back to the default interval's value, so a
        // file holding only a left bound keeps the default right side.
        this.definitionInterval = new Interval( left, right, isLeftOpen, isRightOpen );
    }

    public String getVariableName()
    {
        validate();
        return varName;
    }

    public int getArgumentsCount()
    {
        return 1;
    }

    public Interval getDefinitionInterval()
    {
        return this.definitionInterval;
    }

    public void setDefinitionInterval( Interval i )
    {
        this.definitionInterval = i;
        // invalidateCache only clears the caches when dirty is set, so the flag has to be set
        // first.
        dirty = true;
        invalidate();
    }

    public void setVariableName( String name )
    {
        // The old name is removed from the shared scripting context before the rename, so it no
        // longer holds the last value bound to it.
        this.scriptingContext.removeVariable( this.varName );
        this.varName = name;
        dirty = true;
        invalidate( AbstractComponentObject.UpdateType.REPARSE );
    }

    protected String describeSignature()
    {
        return functionName + "(" + varName + ")";
    }

    protected void bindArguments( double... argValues )
    {
        // Exactly one argument is accepted; any other count throws.
        if (argValues.length != 1)
            throw new RuntimeException( "Mismatched number of arguments to function " + functionName );
        scriptingContext.setVariable( varName, argValues[0] );
    }

    protected boolean isVariableName( String name )
    {
        return varName.equals( name );
    }

    protected void invalidateCache()
    {
        // If nothing has been marked dirty, neither the parent's cache nor these caches are
        // cleared.
        if (!dirty)
            return;
        super.invalidateCache();
        this.undefinitionArea = null;
        this.definition = null;
        this.undefinitionAreaStale = true;
        this.definitionStale = true;
    }

    public double eval( double... values )
    {
        // Points outside the interval return NaN without running the script. For example, with the
        // interval [0, 1], eval(2) is NaN. values must hold at least one element.
        if (!this.definitionInterval.contains( values[0] ))
            return Double.NaN;
        return super.eval( values);
    }

    public DefinitionArea getUndefinitionArea()
    {
        // The flag is cleared before the area is built, so the work is done once per reset. A
        // failure leaves the area null until the next reset instead of retrying on every call.
        if (this.undefinitionAreaStale)
        {
            this.undefinitionAreaStale = false;
            this.undefinitionArea = null;
            ValueTransform definition = getDefinition();
            if (definition != null)
            {
                try
                {
                    // When the interval is unbounded on both sides, the definition's domain is
                    // only restricted by the interval. Otherwise that restricted domain is also
                    // intersected with the interval's own domain.
                    if (this.definitionInterval.getLeft() == Double.NEGATIVE_INFINITY
                            && this.definitionInterval.getRight() == Double.POSITIVE_INFINITY)
                        this.undefinitionArea = new DomainRestriction( definition.apply( DomainVisitor.INSTANCE ),
                                                                       this.definitionInterval );
                    else
                        this.undefinitionArea = new IntersectedArea( LazyBinder.wrap( this.definitionInterval.getDomain() ),
                                                                     new DomainRestriction( definition.apply( DomainVisitor.INSTANCE ),
                                                                                            this.definitionInterval ) );
                }
                catch( StopProcessingException e )
                {
                    // When analysis stops this way it is logged at info level, and the area stays
                    // null.
                    log.info( "Definition domain calculation failed:" + e.getMessage() );
                }
                catch( Throwable e )
                {
                    log.warn( "Error in calculation of definition domain.", e );
                }
            }
        }
        return this.undefinitionArea;
    }

    public ValueTransform getDefinition()
    {
        validate();
        if (this.definitionStale)
        {
            this.definitionStale = false;
            ExpressionSource src = this.scriptingContext.getScriptSource();
            // Only expression sources are analysed. For any other source type the definition stays
            // null, because both reset paths null it, and getUndefinitionArea then returns null
            // too.
            if (src.getSourceType() == SourceType.EXPRESSION)
            {
                try
                {
                    // The field is cleared before analysis, so a failure leaves null rather than a
                    // result built from an earlier script.
                    this.definition = null;
                    ScriptRuntime runtime = this.scriptingContext.getRuntime();
                    // The analyzer is given the current variable name and the context's runtime,
                    // then bound to the source's root node.
                    this.definition = (new Analyzer( varName , runtime )).bind(
                              src.getRootNode() );
                }
                catch( StopProcessingException e )
                {
                    log.info( "Definition domain calculation failed:" + e.getMessage() );
                }
                catch( Throwable e )
                {
                    log.warn( "Error in calculation of definition domain.", e );
                }
            }
        }
        return this.definition;
    }

    /**
     * Unlike invalidateCache, this clears both caches without checking dirty.
     * FunctionObjectListener calls it on every change to an observed object.
     */
    void resetDefinitionCache()
    {
        super.resetDefinitionCache();
        this.undefinitionArea = null;
        this.definition = null;
        this.undefinitionAreaStale = true;
        this.definitionStale = true;
    }

    public void save( StorageWriter writer ) throws StorageException
    {
        super.save( writer );
        // The keys match those the storage constructor reads, including the interval's openness
        // flags.
        writer.createChild( "undependent-variable" ).putString( this.varName );
        writer.createChild( "definitional-domain-left" ).putDouble( this.definitionInterval.getLeft() );
        writer.createChild( "definitional-domain-right" ).putDouble( this.definitionInterval.getRight() );
        writer.createChild( "definitional-domain-left-opened" ).putBoolean( this.definitionInterval.isLeftOpen() );
        writer.createChild( "definitional-domain-right-opened" ).putBoolean( this.definitionInterval.isRightOpen() );
    }
}
