/*
 * A two-argument function component whose independent variable names are held in a two-element
 * array, defaulting to x and y. bindArguments sets both names in the scripting context. Each
 * rename removes the old names from the context, marks the object dirty and requests a reparse.
 * The names are saved as two indexed children next to a count of two.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rus.sketchpad.gui.DialogLayout;
import rus.sketchpad.helpers.scripting.ExpressionSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject$UpdateType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ObjectView;
import rus.sketchpad.view.styles.ComponentStyle;

@DialogLayout( layout = "/rus/sketchpad/model/impl/decorative/components/functions/FunctionObject2.xml" )
public class ScalarFunction2 extends FunctionComponent
{
    /**
     * Always exactly two entries: index 0 names the first argument and index 1 the second.
     */
    private String[] variableNames = { "x", "y" };

    public ScalarFunction2( FunctionContext ctx, ScriptingContext scriptingContext, ExpressionSource script,
                            String functionName, Vector2D offset, ComponentStyle style, ObjectView view )
    {
        super( "scalar-function-2", "ScalarFunction2", ctx, scriptingContext, script, functionName, offset, style, view );
    }

    public ScalarFunction2( FunctionContext ctx, StorageNode node ) throws StorageException
    {
        super( "scalar-function-2", "ScalarFunction2", ctx, node );
        this.variableNames[0] = node.getChild( "independent-variable-0" ).getString( "x" );
        this.variableNames[1] = node.getChild( "independent-variable-1" ).getString( "y" );
    }

    public String getVariableName()
    {
        // The names are joined with a comma and a space, which is the form setVariableName(String)
        // splits, for example x, y.
        return this.variableNames[0] + ", " + this.variableNames[1];
    }

    public String getVariableName( int index )
    {
        // index must be 0 or 1, or the array access throws.
        return this.variableNames[index];
    }

    public int getArgumentsCount()
    {
        return 2;
    }

    public void setVariableName( String vars )
    {
        // The text is split at the first comma and both halves are trimmed: "a , b" gives a and b,
        // while "a,b,c" gives a and b,c. Text with no comma throws before anything changes.
        int ind = vars.indexOf( ',' );
        if (ind < 0)
            throw new IllegalArgumentException( "FunctionObject2 must be given two arguments." );
        // Both old names are removed from the shared context before being replaced, so neither
        // keeps a previously bound value.
        this.scriptingContext.removeVariable( this.variableNames[0] );
        this.scriptingContext.removeVariable( this.variableNames[1] );
        this.variableNames[0] = vars.substring( 0, ind ).trim();
        this.variableNames[1] = vars.substring( ind + 1 ).trim();
        dirty = true;
        invalidate( AbstractComponentObject$UpdateType.REPARSE );
    }

    public void setVariableName( int index, String value )
    {
        // index must be 0 or 1. Only the name at that index is removed from the context and
        // replaced.
        this.scriptingContext.removeVariable( this.variableNames[index] );
        this.variableNames[index] = value;
        dirty = true;
        invalidate( AbstractComponentObject$UpdateType.REPARSE );
    }

    public List getVariableNames()
    {
        // The list reads through to the array, so it shows later renames, but callers cannot
        // change it.
        return Collections.unmodifiableList( Arrays.asList( this.variableNames ) );
    }

    protected String describeSignature()
    {
        // The names are separated by a semicolon, for example f(x; y).
        return this.functionName + "(" + this.variableNames[0] + "; " + this.variableNames[1] + ")";
    }

    protected void bindArguments( double... argValues )
    {
        // Exactly two arguments are accepted, bound to the first and second names in order.
        if (argValues.length != 2)
            throw new RuntimeException( "Mismatched number of arguments to function " + this.functionName );
        this.scriptingContext.setVariable( this.variableNames[0], argValues[0] );
        this.scriptingContext.setVariable( this.variableNames[1], argValues[1] );
    }

    protected boolean isVariableName( String name )
    {
        return this.variableNames[0].equals( name ) || this.variableNames[1].equals( name );
    }

    public void save( StorageWriter writer ) throws StorageException
    {
        super.save( writer );
        // The count is written, but the storage constructor reads only the two indexed names.
        writer.child( "n-independent-variables" ).writeInt( 2 );
        writer.child( "independent-variable-0" ).writeString( this.variableNames[0] );
        writer.child( "independent-variable-1" ).writeString( this.variableNames[1] );
    }
}
