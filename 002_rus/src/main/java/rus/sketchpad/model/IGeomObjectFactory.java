/*
 * Declares a labelling factory for geometric objects that supplies a transformer and copies an
 * object using a uid checker and construction defaults.
 */
package rus.sketchpad.model;

import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.storage.ConstructionDefaults;
import sketch.transform.ObjectTransformer;

public interface IGeomObjectFactory extends ICanvasObjectFactory, ILabelableFactory {

    public ObjectTransformer getObjectTransformer();

    public IGeomObject copy(IGeomObject source, IUIDChecker uidChecker, ConstructionDefaults defaults);
    
}
