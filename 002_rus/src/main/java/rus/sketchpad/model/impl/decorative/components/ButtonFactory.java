/*
 * Creates, restores and edits button, checkbox and parameter components, and turns their state
 * into plain values for other code. load reads the stored "type" attribute and calls the matching
 * constructor, passing this factory to each object except the parameter template. createController
 * gives ActionComponent objects a ButtonController and treats any other object as a
 * ParameterComponent with a SpinnerEditController. castAs turns a checkbox into a Boolean or a
 * 1.0/0.0 Number and a parameter into its numeric value, leaving every other case to the
 * superclass.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.control.impl.canvascontrollers.ButtonController;
import rus.sketchpad.control.impl.canvascontrollers.ComponentResizeController;
import rus.sketchpad.control.impl.canvascontrollers.SpinnerEditController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;

public class ButtonFactory extends DecorativeComponentType {
	public static final String FACTORY_TYPE_ID = "component-button";
	public static final String BUTTON_NAME = "Button";
	public static final String CHECKBOX_NAME = "Checkbox";
	public static final String PARAMETER_NAME = "Parameter";
	public static final String BUTTON_TYPE_ID = "button";
	public static final String CHECKBOX_TYPE_ID = "checkbox";
	public static final String PARAMETER_TYPE_ID = "parameter";
	public static final String SIMPLE_BUTTON_TYPE_ID = "simple-button";
	public static final String ANIMATE_BUTTON_TYPE_ID = "animate-button";
	/**
	 * Type ids handed to the superclass: the five id constants plus "parameter-template", one for
	 * each branch of load.
	 */
	private static final Set TYPE_IDS;
	static {
		TYPE_IDS = new HashSet(10);
		TYPE_IDS.add(BUTTON_TYPE_ID);
		TYPE_IDS.add(CHECKBOX_TYPE_ID);
		TYPE_IDS.add(PARAMETER_TYPE_ID);
		TYPE_IDS.add(SIMPLE_BUTTON_TYPE_ID);
		TYPE_IDS.add(ANIMATE_BUTTON_TYPE_ID);
		TYPE_IDS.add("parameter-template");
	}

	/**
	 * Boxed results castAs returns when a checkbox is asked for a Number.
	 */
	public static final Double ONE = new Double(1.0);
	public static final Double ZERO = new Double(0.0);

	public ButtonFactory() {
		super(BUTTON_NAME, FACTORY_TYPE_ID, TYPE_IDS);
	}

	@Override
	public ComponentResizeController createController(final ICanvasObject tgt) {
		// Every non-action object reaching here is cast to ParameterComponent, so any other class
		// would fail the cast.
		if (tgt instanceof ActionComponent) {
			final ActionComponent component = (ActionComponent) tgt;
			return new ButtonController(this, component);

		} else {
			final ParameterComponent component = (ParameterComponent) tgt;
			return new SpinnerEditController(this, component);
		}
	}

	/**
	 * The "type" attribute picks the class; any id outside these six, including a missing one,
	 * raises IllegalArgumentException naming it.
	 */
	public Object load(StorageReader reader) throws StorageException {
		String typeID = reader.getAttribute("type");
		if (BUTTON_TYPE_ID.equals(typeID)) {
			return new ToggleButtonObject(this, reader);
		} else if (CHECKBOX_TYPE_ID.equals(typeID)) {
			return new CheckboxGlue(this, reader);
		} else if (SIMPLE_BUTTON_TYPE_ID.equals(typeID)) {
			return new SimpleButtonObject(this, reader);
		} else if (PARAMETER_TYPE_ID.equals(typeID)) {
			return new ParameterComponent(this, reader);
		} else if (ANIMATE_BUTTON_TYPE_ID.equals(typeID)) {
			return new AnimateButton(this, reader);
		} else if ("parameter-template".equals(typeID)) {
			return new ParameterComponentTemplate(reader);
		} else
			throw new IllegalArgumentException("Unknown type '" + typeID + "'");
	}

	/**
	 * A ParameterComponent gets the parameter template from the defaults; any other object gets
	 * the button template.
	 */
	public SetupStorable findTemplate(ConstructionDefaults defaults, ICanvasObject obj) {
		if (obj instanceof ParameterComponent) {
			return defaults.getParameterTemplate();
		} else
			return defaults.getButtonTemplate();
	}

	@Override
	public Object castAs(ICanvasObject obj, Class cls) {
		if (obj instanceof CheckboxGlue) {
			final CheckboxGlue glue = (CheckboxGlue) obj;
			// A null class means no preferred type, so a checkbox falls back to Boolean; e.g. a
			// selected checkbox asked for Number gives ONE (1.0). Other classes fall through to
			// super.castAs.
			if (cls == null || cls == Boolean.class) {
				return glue.isSelected();
			} else if (cls == Number.class) {
				return glue.isSelected() ? ONE : ZERO;
			}
		} else if (obj instanceof ParameterComponent) {
			final ParameterComponent c = (ParameterComponent) obj;
			// A parameter answers only null or Number, with getValue autoboxed; a Boolean request
			// goes to the superclass.
			if (cls == null || cls == Number.class) {
				return c.getValue();
			}
		}
		return super.castAs(obj, cls);
	}
}
