/*
 * Factory for filled locus areas. It registers the type ids it handles and rebuilds a stored area
 * or its glue from the "type" attribute. Each area is paired with a FilledLocusAreaController,
 * which also serves as its renderer. Default setup comes from the filled template in
 * ConstructionDefaults.
 */
package locus;

import java.util.HashSet;
import java.util.Set;

import factory.GeomObjectFactory;
import app.uid.UidGenerators;
import rus.sketchpad.control.ICanvasController;
import rus.sketchpad.control.impl.canvascontrollers.FilledLocusAreaController;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.WrapperRenderer;
import sketch.transform.ObjectTransformer;

/**
 * Creates filled locus areas on canvas.
 */
public final class FilledLocusAreaFactory extends GeomObjectFactory {

	public static final String FACTORY_TYPE_ID = "component-filled-locus-area";
	public static final String FLA_TYPE_ID = "filled-locus-area";

	public static final String FLA_NAME = "FilledLocusArea";
	public static final String FLA_GLUE_TYPE_ID = "filled-locus-area:locus-glue";

	/**
	 * Every type id this factory answers for. The static block fills it once, and it is then
	 * handed to the superclass constructor.
	 */
	private static final Set typeIds = new HashSet(10);
	static {
		typeIds.add(FLA_TYPE_ID);
		typeIds.add(FACTORY_TYPE_ID);
		typeIds.add(FLA_GLUE_TYPE_ID);
	}

	public FilledLocusAreaFactory() {
		super(typeIds, FLA_NAME, FACTORY_TYPE_ID, null, UidGenerators.AREAS_GEN);
	}

	@Override
	public ICanvasController createController(ICanvasObject obj) {
		return new FilledLocusAreaController(this, (FilledLocusArea) obj);
	}

	@Override
	public WrapperRenderer getRenderer(ICanvasObject obj) {
		// Works only for objects whose controller was built by createController, because the
		// controller is cast to FilledLocusAreaController so it can act as the renderer.
		return (FilledLocusAreaController) obj.getController();
	}

	@Override
	public Object load(StorageReader sr) throws StorageException {
		// The "type" attribute picks the class to build. Any other value, null included, ends in a
		// StorageException that names it.
		String objectTypeId = sr.getAttribute("type");
		if (FLA_TYPE_ID.equals(objectTypeId)) {
			return new FilledLocusArea(this, sr);
		} else if (FLA_GLUE_TYPE_ID.equals(objectTypeId)) {
			return new FilledLocusAreaGlue(sr);
		} else {
			throw new StorageException("Can't load object of type:" + objectTypeId);
		}
	}

	@Override
	public IGeomObject copy(IGeomObject obj, IUIDChecker canvas, ConstructionDefaults defaults) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public ObjectTransformer getObjectTransformer() {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public SetupStorable findTemplate(ConstructionDefaults defaultsStorage, ICanvasObject obj) {
		return defaultsStorage.getFilledTemplate();
	}

}
