/*
 * Registers the stroke decoration kind with the shared factory base and turns stored records back
 * into stroke objects. The static set of type IDs, the display name, the factory ID and a renderer
 * go to the base constructor. load dispatches on the record's "type" attribute to build a
 * StrokeObject, StrokeGlue or StrokeTemplate. Each stroke gets a proximity controller, and it
 * takes its template from the construction defaults.
 */
package rus.sketchpad.model.impl.decorative.stroke;

import sheet.ObjectFactoryBase;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.control.impl.canvascontrollers.StrokeProximityController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.renderers.StrokeDecorationRenderer;

public class StrokeFactory extends ObjectFactoryBase
{
	public static final String FACTORY_TYPE_ID = "component-stroke";
	public static final String STROKE_NAME = "Stroke";

	public static final String STROKE_TYPE_ID = "stroke";
	public static final String STROKE_GLUE_TYPE_ID = "stroke-glue:line-segment";

	/**
	 * Filled once by the static block below, before any constructor can hand it to the base class,
	 * with the four IDs this factory answers to, its own factory ID among them.
	 */
	private static final Set STROKE_TYPE_IDS = new HashSet(10);

	static
	{
		StrokeFactory.STROKE_TYPE_IDS.add(StrokeFactory.STROKE_TYPE_ID);
		StrokeFactory.STROKE_TYPE_IDS.add(StrokeFactory.STROKE_GLUE_TYPE_ID);
		StrokeFactory.STROKE_TYPE_IDS.add(FACTORY_TYPE_ID);
		StrokeFactory.STROKE_TYPE_IDS.add(StrokeTemplate.TYPE_ID);
	}

	public StrokeFactory()
	{
		super(
			StrokeFactory.STROKE_TYPE_IDS, StrokeFactory.STROKE_NAME, StrokeFactory.FACTORY_TYPE_ID,
			new StrokeDecorationRenderer()
		);
	}

	public StrokeProximityController createController(ICanvasObject object)
	{
		// The cast requires a StrokeObject; any other canvas object fails here with
		// ClassCastException.
		return new StrokeProximityController(this, (StrokeObject) object);
	}

	public Object load(StorageReader context) throws StorageException
	{
		String typeID = context.getAttribute("type");
		// Only three of the registered IDs are loadable here: any other type value, the factory ID
		// or a missing attribute included, ends in the IllegalArgumentException below.
		if (StrokeFactory.STROKE_TYPE_ID.equals(typeID))
			return new StrokeObject(this, context);
		else if (StrokeFactory.STROKE_GLUE_TYPE_ID.equals(typeID))
			return new StrokeGlue(context);
		else if (StrokeTemplate.TYPE_ID.equals(typeID))
			return new StrokeTemplate(context);

		throw new IllegalArgumentException("Unknown type '" + typeID + "'");
	}

	public SetupStorable findTemplate(ConstructionDefaults defaults, ICanvasObject suggestedParent)
	{
		return defaults.getStrokeTemplate();
	}
}
