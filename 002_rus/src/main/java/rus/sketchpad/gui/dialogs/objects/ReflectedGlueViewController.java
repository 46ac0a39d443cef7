/*
 * Adds no controls of its own and only supplies extra parameters: an "objectFilter" entry built
 * from the current canvas object and ILineObject.class.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import rus.sketchpad.gui.components.AbstractPropertiesPanel;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;

public class ReflectedGlueViewController extends AbstractPropertiesPanel {
    public ReflectedGlueViewController(JComponent parentComponent) {
       super(parentComponent);
    }

    @Override
    public Map getAdditionalParameters() {
        // A new map is built on every call, so changes made by a caller do not carry over to the
        // next call.
        ICanvasObject cobj = getCanvasObject();
        final Map<String,Object> mFilterObjects = new HashMap<String,Object>();
        mFilterObjects.put("objectFilter", new StraitRefsObjectsFilter(cobj,ILineObject.class));
        return mFilterObjects;
    }
}
