/*
 * A template for function components that holds an attribute set and an independent variable name.
 * setup copies the attributes onto the function and sets the variable name only when the function
 * is a ScalarFunction. Both values are saved as named children and restored in the storage
 * constructor.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.AttributeSet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ObjectView;
import rus.sketchpad.view.styles.ComponentStyle;
import app.model.objects.ComponentTemplate;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/functions/function-template.xml")
public class FunctionTemplateObject extends ComponentTemplate
{
  public static final String TYPE_ID = "function-template";
  private AttributeSet attributes = new AttributeSet();
  /**
   * Defaults to x, and stays x when a stored node has no variable-name child.
   */
  private String variableName = "x";

  public FunctionTemplateObject( ComponentStyle style, ObjectView view )
  {
    super( style, view );
  }

  public FunctionTemplateObject( StorageReader node ) throws StorageException
  {
    super( node );
    attributes.load( node.getChild( "attributes" ) );
    this.variableName = node.getChild( "variable-name" ).getString(this.variableName);
  }

  public void setup( ICanvasObject obj )
  {
    super.setup( obj );
    // obj must be a FunctionComponent, or the cast throws ClassCastException.
    FunctionComponent function = (FunctionComponent) obj;
    //copy function-spec attributes
    function.getAttributes().copyFrom(attributes);
    // Other function kinds, such as ScalarFunction2 with its two names, keep their own variable
    // names.
    if (function instanceof ScalarFunction)
        function.setVariableName(variableName);
  }

  /**
   * Returns the field itself, so changes made through it alter what later setup calls copy and
   * what save writes.
   */
  public AttributeSet getAttributes()
  {
    return this.attributes;
  }

  public String getTypeID()
  {
    return TYPE_ID;
  }

  public void save( StorageWriter writer ) throws StorageException
  {
    super.save( writer );
    this.attributes.save( writer.createChild( "attributes" ) );
    writer.createChild( "variable-name" ).putString( this.variableName );
  }

    public void setup(Object obj) {
         this.setup( (ICanvasObject)obj );
  }
}
