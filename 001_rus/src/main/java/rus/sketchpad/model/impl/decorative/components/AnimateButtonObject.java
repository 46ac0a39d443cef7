/*
 * A button whose action script animates one target object. Speed, lower and upper bounds and a
 * repeating type are held as fields. Both constructors and every setter rebuild the script from
 * SCRIPT_TEMPLATE through updateScript, which passes it to the inherited setJavaScript. Saving
 * writes these values as named children after the parent button's data, and the storage
 * constructor reads them back by the same names. Because the script embeds the target's uid,
 * changing the target also calls parentReplaced with the old and new objects.
 */
package rus.sketchpad.model.impl.decorative.components;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.scripting.ExpressionSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ObjectView;
import rus.sketchpad.view.styles.ComponentStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/AnimateButtonObject.xml")
public class AnimateButtonObject extends SimpleButtonObject
{
    /**
     * Argument 1 is the target uid, used both as the animated object and as the prefix of a timer
     * variable. For uid p1 the result is var p1_timer = animate( p1, speed, lower, upper, "name",
     * p1_timer ); which passes that same timer variable as the last argument. The doubles are
     * formatted with %s, so a speed of 0.5 appears as 0.5.
     */
    public static final String SCRIPT_TEMPLATE = "var %1$s_timer = animate( %1$s, %2$s, %3$s, %4$s, \"%5$s\", %1$s_timer );";

    private ICanvasObject target;
    private RepeatingType repeatingType;
    private double lowerBound;
    private double upperBound;
    private double speed;

    public AnimateButtonObject( ModelContext model, ICanvasObject target, double speed, double lowerBound, double upperBound, RepeatingType repeatingType,
                                ScriptingContext scriptingContext, String name, Vector2D position,
                                ComponentStyle style, ObjectView view )
    {
        super(model,"animate-button","Button",scriptingContext, name, position, style, view);
        this.speed = speed;
        this.target = target;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.repeatingType = repeatingType;
        // This must run after all five fields are set, because the template reads each of them.
        // target and repeatingType must be non-null here, or getUid or getJsName throws.
        updateScript();
    }

    public AnimateButtonObject( ModelContext model, StorageReader node ) throws StorageException
    {
        super( model, "animate-button", "Button", node );
        this.speed = node.getChild( "speed" ).getDouble();
        this.target = (ICanvasObject) node.getChild( "target" ).getObject();
        this.lowerBound = node.getChild( "lower-bound" ).getDouble();
        this.upperBound = node.getChild( "upper-bound" ).getDouble();
        // The check only looks at the first glue parent, so the target needs a glue with at least
        // one parent. The comparison is exact, so only a value equal to 2 * Math.PI is rewritten.
        if (target.getGlue().getParents().get( 0 ) instanceof ICircleObject && this.upperBound == 2 * Math.PI)
        {
            //a stored upper bound of 2*PI on a circle is read as 1.0
            this.upperBound = 1.0;
        }
        this.repeatingType = (RepeatingType) node.getChild( "repeating-type" ).getObject();
        // The script restored by the parent constructor is replaced by one built from the fields
        // just loaded.
        updateScript();

    }

    public ICanvasObject getTarget()
    {
        return target;
    }

    public void setTarget( ICanvasObject target )
    {
        // Setting an equal target does nothing: there is no script rebuild and no parentReplaced
        // call. The current target must be non-null because equals is called on it.
        if (!this.target.equals( target ))
        {
            ICanvasObject old = this.target;
            this.target = target;
            //reuse existing script updating method
            updateScript();
            // This runs after updateScript, so the script already names the new uid when the
            // parent replacement is reported.
            parentReplaced( old, target );
        }
    }

    public double getSpeed()
    {
        return speed;
    }

    public void setSpeed( double speed )
    {
        this.speed = speed;
        updateScript();
    }

    public RepeatingType getRepeatingType()
    {
        return repeatingType;
    }

    public void setRepeatingType( RepeatingType repeatingType )
    {
        this.repeatingType = repeatingType;
        updateScript();
    }

    public double getLowerBound()
    {
        return lowerBound;
    }

    public void setLowerBound( double lowerBound )
    {
        this.lowerBound = lowerBound;
        updateScript();
    }

    public double getUpperBound()
    {
        return upperBound;
    }

    public void setUpperBound( double upperBound )
    {
        this.upperBound = upperBound;
        updateScript();
    }

    public ExpressionSource getScriptSource()
    {
        // Returns the script held by the inherited button listener, which is the one updateScript
        // last built.
        return this.getScript();
    }

    //do Nothing!
    public void setScriptSource( String script )
    {
    }

    private void updateScript()
    {
        String script = String.format( SCRIPT_TEMPLATE, target.getUid(), speed, lowerBound, upperBound, repeatingType.getJsName() );
        setJavaScript( script );
    }


    /**
     * The keys match those the storage constructor reads. The upper bound is saved as it is held,
     * so a circle target's 1.0 is saved as 1.0.
     */
    public void save( StorageWriter writer ) throws StorageException
    {
        super.save( writer );
        writer.createChild( "speed" ).putDouble( this.speed );
        writer.createChild( "target" ).put( this.target );
        writer.createChild( "lower-bound" ).putDouble( this.lowerBound );
        writer.createChild( "upper-bound" ).putDouble( this.upperBound );
        writer.createChild( "repeating-type" ).put( this.repeatingType );
    }

}
