/*
 * Factory for text components. It registers five storage type ids, and load maps the "type"
 * attribute to TextObject, ExpressionGlue, ExpressionDelegateGlue, TextInputFieldObject or
 * ExpressionTemplate. Controllers, templates and parent metadata are chosen by the object's class.
 * castAs converts a TextObject's value, or a TextGlue's text, to the requested class.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.control.impl.canvascontrollers.ComponentResizeController;
import rus.sketchpad.control.impl.canvascontrollers.RichTextController;
import rus.sketchpad.control.impl.canvascontrollers.TextController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParentMetadata;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import sheet.ParentMetadata;

/**
 * Фабрика для текстового компонента, используемого
 * для отображения описаний объектов
 */
public class TextComponentType extends DecorativeComponentType {
	/** имя факотрии */
	public static final String TEXT_NAME = "Text";

	/** имя фабрики для текстовых полей ввода */
	public static final String TEXT_INPUT_FIELD_NAME = "TextInputField";

	/** тип фабрики */
	public static final String FACTORY_TYPE_ID = "component-text";

	/** тип фабрики для текстовых полей ввода */
	public static final String TEXT_INPUT_FIELD_FACTORY_TYPE_ID = "component-text-input-field";

	/**
	 * "text"
	 */
	public static final String TEXT_TYPE_ID = "text";

	/**
	 * "expression-glue"
	 */
	public static final String EXPRESSION_GLUE_TYPE_ID = "expression-glue";

	/**
	 * "expression-delegate-glue"
	 */
	@Deprecated
	public static final String EXPRESSION_DELEGATE_GLUE_TYPE_ID = "expression-delegate-glue";

	/**
	 * "text-input-field"
	 */
	public static final String TEXT_INPUT_FIELD_TYPE_ID = "text-input-field";

	/**
	 * The set is handed to the superclass and lists each type that load accepts, including the
	 * deprecated delegate glue id.
	 */
	private static final Set textTypeIds = new HashSet(10);
	static {
		textTypeIds.add(TEXT_TYPE_ID);
		textTypeIds.add(EXPRESSION_GLUE_TYPE_ID);
		textTypeIds.add(EXPRESSION_DELEGATE_GLUE_TYPE_ID);
		textTypeIds.add(TEXT_INPUT_FIELD_TYPE_ID);
		textTypeIds.add("expression-template");
	}

	public TextComponentType() {
		super(TEXT_NAME, FACTORY_TYPE_ID, textTypeIds);
	}

	@Override
	public ComponentResizeController createController(ICanvasObject object) {
		// A TextObject gets a RichTextController and a TextInputFieldObject a TextController; any
		// other object throws instead of using the inherited controller.
		if (object instanceof TextObject) {
			return new RichTextController(this, object);
		} else if (object instanceof TextInputFieldObject) {
			return new TextController(this, object);
		} else {
			throw new UnsupportedOperationException(
					"Can't create controller for text component object "
							+ object.toString());
		}
	}

	public Object load(StorageReader reader) throws StorageException {
		// A missing or unknown attribute throws, and a missing one prints as 'null' in the
		// message.
		String type = reader.getAttribute("type");
		if (TEXT_TYPE_ID.equals(type)) {
			return new TextObject(this, reader);
		} else if (EXPRESSION_GLUE_TYPE_ID.equals(type)) {
			return new ExpressionGlue(reader);
		} else if (EXPRESSION_DELEGATE_GLUE_TYPE_ID.equals(type)) {
			return new ExpressionDelegateGlue(reader);
		} else if (TEXT_INPUT_FIELD_TYPE_ID.equals(type)) {
			return new TextInputFieldObject(this, reader);
		} else if ("expression-template".equals(type)) {
			return new ExpressionTemplate(reader);
		} else {
			throw new IllegalArgumentException("Unknown type '" + type + "'");
		}
	}

	public SetupStorable findTemplate(ConstructionDefaults boundle,
			ICanvasObject type) {
		// Any object that is not a TextObject, including null, gets the text input template.
		if (type instanceof TextObject) {
			return boundle.getTextTemplate();
		} else {
			return boundle.getTextInputTemplate();
		}
	}

	@Override
	public IParentMetadata getParentMetadata(ICanvasObject context, int parent) {
		if (context instanceof TextObject) {
			// Only TextObject parents get this fixed metadata; other objects use the superclass
			// rule.
			return new ParentMetadata(context.getParentType(parent), false,
					true);
		} else {
			return super.getParentMetadata(context, parent);
		}
	}

	@Override
	public Object castAs(ICanvasObject objectValue, Class c) {
		if (objectValue instanceof TextObject) {
			TextObject thisObject = (TextObject) objectValue;
			// The value must be an Object[], and only its first element is used.
			Object objectFields[] = (Object[]) (thisObject).getValue();
			// A null class returns the raw first element. Number succeeds only if that element is
			// a Number. String returns formatted text or the raw element unconverted. Anything
			// else falls to the superclass.
			if (c == null) {
				return objectFields[0];
			} else if (c == Number.class && objectFields[0] instanceof Number) {
				return objectFields[0];
			} else if (c == String.class) {
				if (thisObject.isFormatted()) {
					return thisObject.getText();
				} else {
					return objectFields[0];
				}
			}
		} else {
			// Every other object is cast to TextGlue, so a different type throws
			// ClassCastException.
			TextGlue glue = (TextGlue) objectValue;

			if (c == String.class) {
				return glue.getText();
			}
		}
		// Reached when no branch above returned, for example when a TextObject is cast to Number
		// but holds no number.
		return super.castAs(objectValue, c);
	}
}
