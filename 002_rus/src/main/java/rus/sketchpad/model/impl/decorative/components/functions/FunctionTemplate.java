/*
 * Component template for functions that carries style attributes and a default
 * independent-variable name, read from and written to the "attributes" and "variable-name" storage
 * children. When a canvas object is set up from it, the template copies its attributes into the
 * function and, for single-variable functions only, sets the variable name.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import app.model.objects.ComponentTemplate;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.StyleAttributes;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/functions/function-template.xml")
public class FunctionTemplate extends ComponentTemplate {
    public static final String TYPE_ID = "function-template";

    private StyleAttributes attributes = new StyleAttributes();
    private String variableName = "x";

    public FunctionTemplate(ComponentStyle style, ViewItem viewItem) {
        super(style, viewItem);
    }

    public FunctionTemplate(StorageReader xml) throws StorageException {
        super(xml);
        attributes.load(xml.getChild("attributes"));
        // The current value "x" is passed as the fallback when the node holds no string.
        variableName = xml.getChild("variable-name").getString(variableName);
    }

    @Override
    public void setup(ICanvasObject object) {
        super.setup(object);
        // The cast assumes this template is applied only to function objects; any other object
        // raises ClassCastException.
        FunctionObject function = (FunctionObject) object;
        function.getAttributes().copyFrom(attributes);
        // Two-variable functions keep their own names, because their setVariableName needs a
        // comma-separated pair.
        if (function instanceof ScalarFunction1) {
            function.setVariableName(variableName);
        }
    }

    public StyleAttributes getAttributes() {
        return attributes;
    }

    @Override
    public String getTypeID() {
        return TYPE_ID;
    }

    @Override
    public void save(StorageWriter xml) throws StorageException {
        super.save(xml);
        attributes.save(xml.createChild("attributes"));
        xml.createChild("variable-name").putString(variableName);
    }
}
