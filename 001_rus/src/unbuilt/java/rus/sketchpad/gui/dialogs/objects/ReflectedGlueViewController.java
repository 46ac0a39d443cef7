/*
 * Gives the reflected glue dialog one extra parameter, "objectFilter". It is built from the
 * current canvas object and the line object type, which limits which objects can be chosen.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import rus.sketchpad.gui.components.BaseViewController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;

public class ReflectedGlueViewController extends BaseViewController{
    public ReflectedGlueViewController(JComponent jComponent){
        super(jComponent);
    }

    @Override
    public Map getAdditionalParameters(){
        ICanvasObject canvasObject = getCanvasObject();

        Map userInfo = new HashMap();

        userInfo.put("objectFilter", new StraitRefsObjectsFilter(canvasObject, ILineObject.class));
        return userInfo;
    }
}
