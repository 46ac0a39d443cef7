/*
 * Sets up the object dialog for a line object: after the base controller has initialised, it hides
 * the "$panelBehavior" panel when the line variant is SEGMENT.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JComponent;

import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

public class LineViewController extends BaseObjectViewController {

    public LineViewController(JComponent rootComponent) {
        super(rootComponent);
        ILineObject object = (ILineObject)getCanvasObject();
        if(LineVariant.SEGMENT.equals(object.getLineVariant())) {
            setVisible("$panelBehavior", false);
        }
    }

}
