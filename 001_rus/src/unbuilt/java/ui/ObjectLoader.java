/*
 * Builds stored objects from storage nodes by matching each node's type attribute against ten
 * known IDs. The static set, filled once when the class loads, is passed to the base loader and
 * holds the same ten IDs that load tests. A new type therefore needs an entry in both places. load
 * compares the attribute with each ID in turn and calls the matching storage constructor; a type
 * that matches none ends in a StorageException.
 */
package ui;

import java.util.HashSet;
import java.util.Set;

import mr.CommonMR;
import rus.sketchpad.helpers.scripting.ExpressionSource;
import rus.sketchpad.model.PropertyExpression;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.impl.AbstractObjectLoader;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.CurveStyle;

public class ObjectLoader extends AbstractObjectLoader {

	/**
	 * A single raw set shared by all loader instances and passed to each one's superclass
	 * constructor.
	 */
	private static final Set types = new HashSet();
	public static final String CURVE_STYLE_TYPE_ID = "curve-style";
	public static final String COMPONENT_STYLE_TYPE_ID = "component-style";
	public static final String CURVE_LABEL_GLUE_TYPE_ID = "curve-label-glue";
	public static final String EMPTY_COMPONENT_GLUE_TYPE_ID = "component-glue:empty";
	/**
	 * The same literal is hard-coded in both PointOnCurveGlue constructors, so the two must stay
	 * equal.
	 */
	public static final String POINT_COMPONENT_GLUE_TYPE_ID = "component-glue:point-on-curve";
	public static final String COMMON_MR_TYPE_ID = "common-mr";
	public static final String SIMPLE_EVENT_LISTENER_TYPE_ID = "simple-event-listener";
	public static final String PROPERTY_EXPRESSION_TYPE_ID = "property-expression";
	public static final String SCRIPT_SOURCE_TYPE_ID = "script-source";
	
	static {
		types.add(COMMON_MR_TYPE_ID);
		types.add(CURVE_STYLE_TYPE_ID);
		types.add(COMPONENT_STYLE_TYPE_ID);
		types.add(CURVE_LABEL_GLUE_TYPE_ID);
		types.add(EMPTY_COMPONENT_GLUE_TYPE_ID);
		types.add(POINT_COMPONENT_GLUE_TYPE_ID);
		types.add(SIMPLE_EVENT_LISTENER_TYPE_ID);
		types.add(PROPERTY_EXPRESSION_TYPE_ID);
		types.add(SCRIPT_SOURCE_TYPE_ID);
		// ComponentTemplate's ID is defined in that class, not among the constants above.
		types.add(ComponentTemplate.TYPE_ID);
	}
	
	public ObjectLoader() {
		super(types);
	}

	public Object load(StorageNode item) throws StorageException {
		// Each comparison calls equals on the constant, so a missing (null) type raises no
		// exception here and falls through to the StorageException below.
		String type = item.getAttribute("type");
		if (CURVE_STYLE_TYPE_ID.equals(type)) {
			return new CurveStyle(item);
		}
		if (COMPONENT_STYLE_TYPE_ID.equals(type)) {
			return new ComponentStyle(item);
		}
		if (CURVE_LABEL_GLUE_TYPE_ID.equals(type)) {
			return new CurveLabelGlue(item);
		}
		if (EMPTY_COMPONENT_GLUE_TYPE_ID.equals(type)) {
			return new EmptyComponentGlue(item);
		}
		if (POINT_COMPONENT_GLUE_TYPE_ID.equals(type)) {
			return new PointOnCurveGlue(item);
		}
		if (COMMON_MR_TYPE_ID.equals(type)) {
			return new CommonMR(item);
		}
		if (SIMPLE_EVENT_LISTENER_TYPE_ID.equals(type)) {
			// The listener's getTypeID returns this same ID, so saved listeners load back through
			// this branch.
			return new ScriptEventListener(item);
		}
		if (PROPERTY_EXPRESSION_TYPE_ID.equals(type)) {
			return new PropertyExpression(item);
		}
		if (SCRIPT_SOURCE_TYPE_ID.equals(type)) {
			return new ExpressionSource(item);
		}
		if (ComponentTemplate.TYPE_ID.equals(type)) {
			return new ComponentTemplate(item);
		}
		// The message includes the unmatched type, which prints as "null" when the attribute is
		// absent.
		throw new StorageException("Can't load object of type:" + type);
	}

}
