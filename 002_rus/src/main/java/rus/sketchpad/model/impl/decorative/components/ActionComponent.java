/*
 * Declares a canvas component whose action name can be read and replaced.
 */
package rus.sketchpad.model.impl.decorative.components;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;

public interface ActionComponent extends ICanvasObject, IComponentObject {

    void setActionName(String title);
    String getActionName();

}
