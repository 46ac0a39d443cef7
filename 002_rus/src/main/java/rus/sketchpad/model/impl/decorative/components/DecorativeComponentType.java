/*
 * Base factory for decorative components. It passes its name, type id and type id set to
 * ObjectFactoryBase together with a new ComponentRenderer.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.Set;

import rus.sketchpad.control.impl.canvascontrollers.ComponentResizeController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.renderers.ComponentRenderer;
import sheet.ObjectFactoryBase;

public abstract class DecorativeComponentType extends ObjectFactoryBase {
	public DecorativeComponentType(String name, String typeID, Set typeIDs) {
		super(typeIDs, name, typeID, new ComponentRenderer());
	}

	public ComponentResizeController createController(ICanvasObject object) {
		// The cast requires a TextComponentObject; any other object throws ClassCastException
		// unless a subclass overrides this method.
		return new ComponentResizeController(this, (TextComponentObject) object);
	}
}
