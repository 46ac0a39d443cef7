/*
 * Factory for filled polygons: it registers five type ids with its superclass, together with an
 * area renderer and a uid generator. load picks the class to rebuild from the stored "type"
 * attribute and yields a polygon object, its points glue, an area style or a label glue; any other
 * id raises StorageException. It also supplies the controller, the shared transformer and copies
 * of polygons set up from the filled-object template.
 */
package app.polygon;

import java.util.HashSet;
import java.util.Set;

import factory.GeomObjectFactory;
import app.uid.UidGenerators;
import rus.sketchpad.control.ICanvasController;
import rus.sketchpad.control.impl.canvascontrollers.AreaObjectController;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.impl.geom.cag.AreaLabelGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.renderers.AreaRenderer;
import rus.sketchpad.view.styles.AreaStyle;
import sketch.transform.FilledPolygonTransformer;
import sketch.transform.ObjectTransformer;

public class PolygonType extends GeomObjectFactory {
    
    public static final String NAME = "Polygon";
    public static final String FACTORY_TYPE_ID = "component-filledpolygon";
    public static final String FILLEDPOLYGON_TYPE_ID = "filledpolygon";
    public static final String POINTS_GLUE_TYPE_ID = "filledpolygon-glue:points";
    public static final String FILLEDPOLYGON_STYLE_TYPE_ID = "filled-style";
    public static final String FILLEDPOLYGON_LABEL_GLUE_TYPE_ID = "filledpolygon-label-glue";
    
    /**
     * The ids this factory handles, passed to the superclass; capacity 10 for five entries.
     */
    private static final Set typeIds = new HashSet(10);    
    /**
     * One transformer instance is shared by all factories of this type.
     */
    private static final ObjectTransformer transformer = new FilledPolygonTransformer();
    static {
	typeIds.add(FACTORY_TYPE_ID);
	typeIds.add(FILLEDPOLYGON_TYPE_ID);
	typeIds.add(POINTS_GLUE_TYPE_ID);
	typeIds.add(FILLEDPOLYGON_LABEL_GLUE_TYPE_ID);
	typeIds.add(FILLEDPOLYGON_STYLE_TYPE_ID);
    }

    public PolygonType() {
	super(typeIds, PolygonType.NAME, PolygonType.FACTORY_TYPE_ID, new AreaRenderer(), 
	      UidGenerators.AREAS_GEN);
    }
    
    public ICanvasController createController(final ICanvasObject object) {
	return new AreaObjectController(this, object);
    }

    public Object load(final StorageReader childReader) 
	throws StorageException 
    {   
	// Each comparison puts the constant first, so a missing type attribute falls through to the
	// exception at the end.
	final String typeId = childReader.getAttribute("type");

	if(FILLEDPOLYGON_TYPE_ID.equals(typeId)) {
	    return new PolygonObject(this, childReader);
	}

	if(POINTS_GLUE_TYPE_ID.equals(typeId)){
	    return new PolygonGlue(childReader);
	}

	if(FILLEDPOLYGON_STYLE_TYPE_ID.equals(typeId)) {
            return new AreaStyle(childReader);
        }

	if(FILLEDPOLYGON_LABEL_GLUE_TYPE_ID.equals(typeId)) {
	    // The label glue gets its polygon from the "polygon" child and null as its second
	    // argument.
	    final StorageReader polygonChild = childReader.getChild("polygon");
	    final IFilledPolygonObject polygonObject =
		(IFilledPolygonObject) polygonChild.getObject();
	    return new AreaLabelGlue(polygonObject, null);
	}

	throw new StorageException("Can't load object of type:"+ typeId);
    }

    /**
     * returns a class instance that moves Area appropriately
     */
    public ObjectTransformer getObjectTransformer() {
	return transformer;
    }
    

    public IGeomObject copy(IGeomObject original, IUIDChecker checker,
			    ConstructionDefaults defaultValues)
    {
	// A fresh uid is drawn through the checker for the copy.
	final String id = createNextObjectUid(checker);
	// The copy is a new polygon with no points, style or view; the original is not read, and only
	// the filled template's setup is applied.
	final PolygonObject copy = new PolygonObject(this, id, null, null);
	defaultValues.getFilledTemplate().setup(copy);
	return copy;
    }

    public SetupStorable findTemplate(ConstructionDefaults defaults, ICanvasObject object) {
	// The filled template is returned whatever the object.
	return defaults.getFilledTemplate();
    }
}
