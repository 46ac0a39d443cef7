/*
 * Makes its owner geometry the image of a source object under a transformation component; both are
 * held as parents at indices 0 and 1. validate runs the source's transformer with the component's
 * current matrix into the owner. While attached, it registers entries in the sheet's
 * transformed-object cache: T0 and T2 for the owner, and T1 for the source. It links their
 * dependency trackers from T0 to T1 to T2. Detaching, substituting or resetting a parent tears
 * that chain down for the old parents, and all but detach rebuild it for the new ones.
 */
package sketch.transform;

import sheet.ParentedGlue;

import factory.GeomObjectFactory;

import geom.transformation.TransformationComponent;

import java.util.Collection;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.impl.equippedCanvasObjects.CacheEntry;
import rus.sketchpad.model.impl.equippedCanvasObjects.ObjectAndTransform;
import rus.sketchpad.model.impl.equippedCanvasObjects.TransformedObjectCache;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

public class TransformedObjectGlue extends ParentedGlue {

  protected IGeomObject source;
  protected TransformationComponent transformation;
  /**
   * Final: taken from the first source's factory and not re-chosen when setParent or substitute
   * replaces the source.
   */
  protected final ObjectTransformer transformer;

  public TransformedObjectGlue(StorageReader reader) throws StorageException {
    super(reader, "transformed-object-glue");
    source = (IGeomObject)reader.getChild("source").getObject();
    transformation = (TransformationComponent)reader.getChild("transformation").getObject();
    addParent(source);
    addParent(transformation);
    transformer = ((GeomObjectFactory)source.getFactory()).getObjectTransformer();
  }

  public TransformedObjectGlue(IGeomObject source, TransformationComponent transformation) {
    super("transformed-object-glue");
    this.source = source;
    this.transformation = transformation;
    transformer = ((GeomObjectFactory)source.getFactory()).getObjectTransformer();
    addParent(source);
    addParent(transformation);
  }

  public void attach(IGeomObject owner) {
    // super.attach must run first, since attachFinished reads the owner through getOwner to reach
    // the sheet's cache.
    super.attach(owner);
    attachFinished(transformation);
  }

  public void detach() {
    // Entries are removed while the owner is still set, because detachInit reaches the cache
    // through getOwner.
    detachInit(source, transformation);
    super.detach();
  }

  private void attachFinished(TransformationComponent transformation) {
    IGeomObject base = (IGeomObject)getOwner();
    TransformedObjectCache cache = base.getOwner().getSheet().getTransformDictionary();
    DependencyTracker t0depTracker = cache.getOrCreate(base, transformation, ObjectAndTransform.Type.T0).getDependencyTracker();
    DependencyTracker t2depTracker = cache.getOrCreate(base, transformation, ObjectAndTransform.Type.T2).getDependencyTracker();

    // Only SMART links of the source's tracker are followed, and only trackers that impersonate a
    // canvas object get a T1 entry.
    Collection<DependencyTracker> sourceTrackers = source.getDependencyTracker().getLinked(DependencyType.SMART);
    // создадим промежуточный t1 cache для всех smart зависимостей source
    for (DependencyTracker tracker : sourceTrackers) {
      if (tracker.getImpersonatedObject() instanceof ICanvasObject) {
        cache.getOrCreate((ICanvasObject)tracker.getImpersonatedObject(), transformation, ObjectAndTransform.Type.T1);
      }
    }

    DependencyTracker t1depTracker = cache.getOrCreate(source, transformation, ObjectAndTransform.Type.T1).getDependencyTracker();
    // зависимость t0-t1
    t0depTracker.addDependent(DependencyType.TSMART, t1depTracker);
    // зависимость t1-t2
    t1depTracker.addDependent(DependencyType.TSMART, t2depTracker);
  }

  /**
   * Looks up the three entries with getOrCreate, so a missing entry is created just before it is
   * removed. Links are cut before the entries leave the cache. The parameters name the parents the
   * chain was built for, which may differ from the current fields.
   */
  private void detachInit(IGeomObject source, TransformationComponent transformation) {
    TransformedObjectCache cache = ((IGeomObject)getOwner()).getOwner().getSheet().getTransformDictionary();
    CacheEntry e0 = cache.getOrCreate(getOwner(), transformation, ObjectAndTransform.Type.T0);
    DependencyTracker t0 = e0.getDependencyTracker();
    CacheEntry e2 = cache.getOrCreate(getOwner(), transformation, ObjectAndTransform.Type.T2);
    DependencyTracker t2 = e2.getDependencyTracker();
    CacheEntry e1 = cache.getOrCreate(source, transformation, ObjectAndTransform.Type.T1);
    DependencyTracker t1 = e1.getDependencyTracker();

    t0.removeDependent(DependencyType.TSMART, t1);
    t1.removeDependent(DependencyType.TSMART, t2);
    cache.remove(e0);
    cache.remove(e1);
    cache.remove(e2);
  }

  public boolean isDepends(ICanvasObject object) {
    return object == source || this.transformation == object
            || source.doesDependOn(object) || transformation.doesDependOn(object);
  }

  public boolean isParentsValid() {
    return source.isValid() && this.transformation.isValid();
  }

  public void validate() {
    // The matrix is read at validation time, so changes to the transformation show up on the next
    // validate.
    transformer.transform(this.source, this.transformation.getTransform(), (IGeomObject)getOwner());
  }

  public Vector2D transferMovement(int scenario, Vector2D delta) {
    double[] movements;
    switch (scenario) {
      case 0:
        movements = new double[2];
        movements[0] = delta.x;
        movements[1] = delta.y;
        try {
          // deltaTransform ignores the translation part, so only the linear map is undone: with a
          // scale of 2, a delta (4,6) becomes (2,3). A non-invertible matrix makes createInverse
          // throw, and the movement becomes zero.
          transformation.getTransform().createInverse().deltaTransform(movements, 0, movements, 0, 1);
        } catch (Exception e) {
          return Vector2D.ZERO;
        }
        return new Vector2D(movements[0], movements[1]);
      // Index 1, the transformation, and any other scenario take no movement.
      default:
        return Vector2D.ZERO;
    }
  }

  public Class getParentType(int index) {
    // The source slot accepts whatever type the transformer was built for, so a replacement source
    // must match that type.
    if (index > 1) throw new IllegalArgumentException("Only indices 0,1 are valid, but got " + index);
    return index == 0 ? transformer.getOperableType() : TransformationComponent.class;
  }

  public boolean substitute(ICanvasObject substituted, ICanvasObject substitutor) throws SubstituteException {
    // The old source and transformation are kept so their cache entries can be removed after the
    // parents change.
    IGeomObject oldSource = source;
    TransformationComponent oldTransformation = transformation;
    if (replaceParent(substituted, substitutor)) {
      source = (IGeomObject)getMutableParents().get(0);
      transformation = (TransformationComponent)getMutableParents().get(1);
      // Teardown uses the old pair, whose entries still hold the T0-T1-T2 links, before the chain
      // is rebuilt for the new transformation.
      detachInit(oldSource, oldTransformation);
      attachFinished(transformation);
      ((IGeomObject)getOwner()).parentReplaced(substituted, substitutor);
      return true;
    } else
      return false;
  }

  public void setParent(int index, ICanvasObject parent) throws SubstituteException {
    // Same sequence as substitute, but the replaced parent is found by index and read before the
    // replacement.
    ICanvasObject oldParent = (ICanvasObject)getMutableParents().get(index);
    IGeomObject oldSource = source;
    TransformationComponent oldTransformation = transformation;
    super.replaceParentAt(index, parent);
    source = (IGeomObject)getMutableParents().get(0);
    transformation = (TransformationComponent)getMutableParents().get(1);
    detachInit(oldSource, oldTransformation);
    attachFinished(transformation);
    ((IGeomObject)getOwner()).parentReplaced(oldParent, parent);
  }

  public TransformationComponent getTransformation() {
    return transformation;
  }

  public void save(StorageWriter writer) throws StorageException {
    super.save(writer);
    writer.createChild("source").put(source);
    writer.createChild("transformation").put(transformation);
  }

  // overloads delegating to the typed variants

  public void attach(ICanvasObject owner) {
    attach((IGeomObject)owner);
  }
  public void setParent(int index, Object parent) throws SubstituteException {
    setParent(index, (ICanvasObject)parent);
  }

  public void attach(Object owner) {
    attach((IGeomObject)owner);
  }
}
