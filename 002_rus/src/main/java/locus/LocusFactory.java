/*
 * Factory for locus curves and their glues. It registers the type ids it handles and rebuilds a
 * stored object from its "type" attribute. Every LocusObject gets a CurveController, which also
 * renders it. Copies are built from the locus template in ConstructionDefaults, and locus uids
 * come from the same generator as curves.
 */
package locus;

import java.util.HashSet;
import java.util.Set;

import factory.GeomObjectFactory;
import app.uid.UidGenerator;
import app.uid.UidGenerators;
import rus.sketchpad.control.ICanvasController;
import rus.sketchpad.control.impl.canvascontrollers.CurveController;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.IParentMetadata;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.WrapperRenderer;
import sheet.ParentMetadata;
import sketch.transform.ObjectTransformer;

/**
 * Creates locus on canvas
 */
public final class LocusFactory extends GeomObjectFactory {

	public static final String FACTORY_LOCUS_TYPE_ID = "component-locus";
	public static final String LOCUS_TYPE_ID = "locus";
	public static final String LOCUS_NAME = "Locus";
	public static final String LOCUS_GLUE_TYPE_ID = "locus-glue:locus";
	public static final String PLOTXY_GLUE_TYPE_ID = "locus-glue:plot";
	public static final String PLOTXYT_GLUE_TYPE_ID = "locus-glue:plot-parametric";
	public static final String IMPLICIT_CURVES_BUNDLE_GLUE_TYPE_ID = "impilicit-curves-bundle-glue";
	public static final String GRID_STYLE_TYPE_ID = "grid-style";

	/**
	 * Also holds "locus-template", which has no constant but is loaded below as a LocusTemplate.
	 */
	private static final Set typeIds = new HashSet(10);
	static {
		typeIds.add(LocusFactory.LOCUS_TYPE_ID);
		typeIds.add(FACTORY_LOCUS_TYPE_ID);
		typeIds.add(LocusFactory.LOCUS_GLUE_TYPE_ID);
		typeIds.add(LocusFactory.PLOTXY_GLUE_TYPE_ID);
		typeIds.add(LocusFactory.PLOTXYT_GLUE_TYPE_ID);
		typeIds.add(LocusFactory.IMPLICIT_CURVES_BUNDLE_GLUE_TYPE_ID);
		typeIds.add(LocusFactory.GRID_STYLE_TYPE_ID);
		typeIds.add("locus-template");
	}

	public LocusFactory() {
		super(typeIds, LOCUS_NAME, FACTORY_LOCUS_TYPE_ID, null, UidGenerators.CURVES_GEN);
	}

	@Override
	protected UidGenerator getCurveType(String geomObjectName) {
		// Whatever name is passed, the generator for "Curve" is returned, so loci and curves share
		// one uid generator.
		return super.getCurveType("Curve"); // functions and curves are of the same type!	
	}

	@Override
	public WrapperRenderer getRenderer(ICanvasObject obj) {
		// The controller made by createController is a CurveController and is reused as the
		// renderer. The cast fails for any other controller.
		return (WrapperRenderer) obj.getController();
	}

	@Override
	public ICanvasController createController(ICanvasObject obj) {
		// Only LocusObject instances get a controller; anything else is rejected with the object
		// in the message.
		if (obj instanceof LocusObject) {
			return new CurveController(this, (LocusObject) obj);
		} else {
			throw new IllegalArgumentException("Object has type that is not supported by LocusFactory: " + obj);
		}
	}

	@Override
	public Object load(StorageReader sr) throws StorageException {
		// Each known "type" value maps to exactly one class. An unknown or null value raises a
		// StorageException that names it.
		String objectTypeId = sr.getAttribute("type");
		if (LOCUS_TYPE_ID.equals(objectTypeId)) {
			return new LocusObject(this, sr);
		} else if (LOCUS_GLUE_TYPE_ID.equals(objectTypeId)) {
			return new LocusGlue(sr);
		} else if (PLOTXY_GLUE_TYPE_ID.equals(objectTypeId)) {
			return new PlotLocusGlue(sr);
		} else if (PLOTXYT_GLUE_TYPE_ID.equals(objectTypeId)) {
			return new ParametricLocusGlue(sr);
		} else if (IMPLICIT_CURVES_BUNDLE_GLUE_TYPE_ID.equals(objectTypeId)) {
			return new ImplicitCurvesBundleGlue(sr);
		} else if ("locus-template".equals(objectTypeId)) {
			return new LocusTemplate(sr);
		} else {
			throw new StorageException("Can't load object of type:" + objectTypeId);
		}
	}

	@Override
	public ObjectTransformer getObjectTransformer() {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public IGeomObject copy(IGeomObject obj, IUIDChecker canvas, ConstructionDefaults defaultsStorage) {
		// Takes a fresh uid from the canvas checker, builds a new empty LocusObject and applies
		// the locus template to it. The passed object's fields are not read.
		String objectId = createNextObjectUid(canvas);
		LocusObject locus = new LocusObject(this, objectId, null, null);
		SetupStorable defaults = findTemplate(defaultsStorage, locus);
		defaults.setup(locus);
		return locus;
	}

	@Override
	public SetupStorable findTemplate(ConstructionDefaults defaultsStorage, ICanvasObject obj) {
		return defaultsStorage.getLocusTemplate();
	}

	@Override
	public IParentMetadata getParentMetadata(ICanvasObject object, int index) {
		// Every parent slot gets the type the object declares at that index, with the two flags
		// fixed at false and true.
		return new ParentMetadata(object.getParentType(index), false, true);
	}

}
