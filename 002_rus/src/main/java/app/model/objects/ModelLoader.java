/*
 * Restores persisted objects whose "type" attribute it recognises. The TYPES set, handed to
 * TypedStorageFilter, lists the same ids that load dispatches on. load compares the attribute with
 * each id in turn and calls the matching class's StorageReader constructor.
 */
package app.model.objects;

import java.util.HashSet;
import java.util.Set;

import app.mr.CommonMR;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.PropertyExpression;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.impl.TypedStorageFilter;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.LineStyle;

public class ModelLoader extends TypedStorageFilter {

	/**
	 * It holds exactly the ids accepted by load, so a type added to one must also be added to the
	 * other.
	 */
	private static final Set TYPES = new HashSet();

	static {

		TYPES.add(ModelLoader.COMMON_MR_TYPE_ID);
		TYPES.add(ModelLoader.CURVE_STYLE_TYPE_ID);
		TYPES.add(ModelLoader.COMPONENT_STYLE_TYPE_ID);
		TYPES.add(ModelLoader.CURVE_LABEL_GLUE_TYPE_ID);
		TYPES.add(ModelLoader.EMPTY_COMPONENT_GLUE_TYPE_ID);
		TYPES.add(ModelLoader.POINT_COMPONENT_GLUE_TYPE_ID);
		TYPES.add(ModelLoader.SIMPLE_EVENT_LISTENER_TYPE_ID);
		TYPES.add(ModelLoader.PROPERTY_EXPRESSION_TYPE_ID);
		TYPES.add(ModelLoader.SCRIPT_SOURCE_TYPE_ID);
		TYPES.add(ComponentTemplate.TYPE_ID);
	}

	public ModelLoader() {
		super(TYPES);
	}


	public static final String CURVE_STYLE_TYPE_ID = "curve-style";

	public static final String COMPONENT_STYLE_TYPE_ID = "component-style";

	public static final String CURVE_LABEL_GLUE_TYPE_ID = "curve-label-glue";

	public static final String EMPTY_COMPONENT_GLUE_TYPE_ID = "component-glue:empty";

	public final static String POINT_COMPONENT_GLUE_TYPE_ID = "component-glue:point-on-curve";

	public static final String COMMON_MR_TYPE_ID = "common-mr";

	public static final String SIMPLE_EVENT_LISTENER_TYPE_ID = "simple-event-listener";

	public static final String PROPERTY_EXPRESSION_TYPE_ID = "property-expression";

	public static final String SCRIPT_SOURCE_TYPE_ID = "script-source";


	public Object load(StorageReader sr) throws StorageException {

		// A missing type, or null, matches none of the equals checks below and ends in the
		// exception.
		String type = sr.getAttribute("type");

		if (CURVE_STYLE_TYPE_ID.equals(type))
			return new LineStyle(sr);

		if (COMPONENT_STYLE_TYPE_ID.equals(type))
			return new ComponentStyle(sr);

		if (CURVE_LABEL_GLUE_TYPE_ID.equals(type))
			return new CurveLabelGlue(sr);

		if (EMPTY_COMPONENT_GLUE_TYPE_ID.equals(type))
			return new EmptyComponentGlue(sr);

		if (POINT_COMPONENT_GLUE_TYPE_ID.equals(type))
			return new PointOnCurveGlue(sr);

		if(COMMON_MR_TYPE_ID.equals(type))
			return new CommonMR(sr);

		if (SIMPLE_EVENT_LISTENER_TYPE_ID.equals(type))
			return new SimpleEventListener(sr);

		if (PROPERTY_EXPRESSION_TYPE_ID.equals(type))
			return new PropertyExpression(sr);

		if (SCRIPT_SOURCE_TYPE_ID.equals(type))
			return new ScriptSource(sr);

		if (ComponentTemplate.TYPE_ID.equals(type))
			return new ComponentTemplate(sr);

		// The message includes the type that could not be loaded, which is null when the attribute
		// was absent.
		throw new StorageException("Can't load object of type:" + type);
	}
}
