/*
 * Factory for the label component. It registers three storable type ids and restores a label,
 * label style or label template from storage according to the type attribute. It also builds label
 * controllers and takes templates from the construction defaults.
 */
package app.label;

import sheet.ObjectFactoryBase;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.control.impl.canvascontrollers.LabelController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.renderers.LabelRenderer;
import rus.sketchpad.view.styles.LabelStyle;

public final class LabelFactory extends ObjectFactoryBase {

	public static final String FACTORY_TYPE_ID = "component-label";
	public static final String LABEL_TYPE_ID = "label";
	public static final String LABEL_STYLE_TYPE_ID = "label-style";

	/**
	 * Static and shared by every instance, filled once by the static block before any constructor
	 * can run.
	 */
	private static final Set supportedTypeIds = new HashSet(10);
	public static final String LABEL_NAME = "Label";

	static {
		supportedTypeIds.add(LABEL_TYPE_ID);
		supportedTypeIds.add(LABEL_STYLE_TYPE_ID);
		supportedTypeIds.add(LabelTemplate.TYPE_ID);
	}

	public LabelFactory() {
		super(supportedTypeIds, LABEL_NAME, FACTORY_TYPE_ID, new LabelRenderer());
	}

	public LabelController createController(ICanvasObject aObject) {
		return new LabelController(this, (LabelObject) aObject);
	}

	public Object load(StorageReader aIn) throws StorageException {
		String type = aIn.getAttribute("type");
		if (LABEL_TYPE_ID.equals(type)) {
			return new LabelObject(this, aIn);
		} else if (LABEL_STYLE_TYPE_ID.equals(type)) {
			return new LabelStyle(aIn);
		} else if (LabelTemplate.TYPE_ID.equals(type)) {
			return new LabelTemplate(aIn);
		} else {
			// Any other type attribute, including null, fails the load.
			throw new StorageException("Can't load object of type:" + type);
		}
	}

	public SetupStorable findTemplate(ConstructionDefaults aConfig, ICanvasObject aObject) {
		// The object is ignored, so every label gets the same configured template.
		return aConfig.getLabelTemplate();
	}

}
