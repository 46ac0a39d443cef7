/*
 * Keeps its owner geometry a copy of a single source object: validate runs the source's
 * transformer with the identity matrix, writing the source's shape into the owner. The source is
 * the only parent, at index 0, and is saved and read back under the child name "source".
 * substitute and setParent re-read the source from the parent list after the replacement, then
 * tell the owner which parent changed.
 */
package sketch.transform;

import sheet.ParentedGlue;

import factory.GeomObjectFactory;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

public class CrossFrameGlue extends ParentedGlue {
  private IGeomObject source;
  private final static AffineTransform IDENTITY = new AffineTransform();
  /**
   * Not stored; both constructors rebuild it from the source's factory, which must be a
   * GeomObjectFactory.
   */
  private transient ObjectTransformer transformer;

  public CrossFrameGlue(IGeomObject source) {
    super("cross-frame-glue");
    this.source = source;
    addParent(source);
    transformer = ((GeomObjectFactory)source.getFactory()).getObjectTransformer();
  }

  public CrossFrameGlue(StorageReader reader) throws StorageException {
    super(reader, "cross-frame-glue");
    source = (IGeomObject)reader.getChild("source").getObject();
    addParent(source);
    transformer = ((GeomObjectFactory)source.getFactory()).getObjectTransformer();
  }

  public Class getParentType(int scenario) {
    if (scenario != 0) throw new IllegalArgumentException("index can be 0 only, but got " + scenario);
    return IGeomObject.class;
  }

  public void validate() {
    transformer.transform(source, IDENTITY, (IGeomObject)getOwner());
  }

  public boolean isDepends(ICanvasObject object) {
    // Dependence is transitive: the glue depends on the source itself and on anything the source
    // depends on.
    return source == object || source.doesDependOn(object);
  }

  public boolean isParentsValid() {
    return source.isValid();
  }

  public Vector2D transferMovement(int scenario, Vector2D delta) {
    // The delta is returned unchanged for every scenario, matching the identity mapping used in
    // validate.
    return delta;
  }

  public boolean substitute(ICanvasObject substituted, ICanvasObject substitutor) throws SubstituteException {
    if (replaceParent(substituted, substitutor)) {
      source = (IGeomObject)getMutableParents().get(0);
      ((IGeomObject)getOwner()).parentReplaced(substituted, substitutor);
      return true;
    } else
      return false;
  }

  public void setParent(int index, ICanvasObject parent) throws SubstituteException {
    ICanvasObject oldParent = (ICanvasObject)getMutableParents().get(index);
    super.replaceParentAt(index, parent);
    source = (IGeomObject)getMutableParents().get(0);
    ((IGeomObject)getOwner()).parentReplaced(oldParent, parent);
  }

  public void save(StorageWriter writer) throws StorageException {
    super.save(writer);
    writer.createChild("source").put(source);
  }

  // overload delegating to the typed variant
  public void setParent(int index, Object parent) throws SubstituteException {
    setParent(index, (ICanvasObject)parent);
  }
}
