/*
 * Computes an angle's geometry from three points: the vertex and one point on each arm. validate
 * reads the points' vectors, chooses which arm comes first, and pushes start, end and center into
 * the owning AngleObject. The points are the glue's parents in the order first, center, second.
 * The fields mirror parent indices 0 to 2 and are re-read from the parent list after every
 * replacement. Moving the angle passes the same movement to each point.
 */
package angle;

import sheet.ParentedGlue;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

/**
 * Understands position of angle.
 */
public class ThreePointsGlue extends ParentedGlue
{
  private IPointObject firstPoint;
  private IPointObject centerPoint;
  private IPointObject secondPoint;

  public ThreePointsGlue(IPointObject firstPoint, IPointObject centerPoint,
                         IPointObject secondPoint)
  {
    super(AngleFactory.THREE_POINTS_GLUE_TYPE_ID);

    this.firstPoint = firstPoint;
    this.centerPoint = centerPoint;
    this.secondPoint = secondPoint;

    // The order is fixed at index 0 for first, 1 for center and 2 for second; substitute,
    // setParent and getParentType rely on it.
    addParent(firstPoint);
    addParent(centerPoint);
    addParent(secondPoint);
  }

  public ThreePointsGlue(StorageReader reader)
      throws StorageException
  {
    super(reader, AngleFactory.THREE_POINTS_GLUE_TYPE_ID);

    firstPoint = (IPointObject) reader.getChild("first-point").getObject();
    centerPoint = (IPointObject) reader.getChild("center-point").getObject();
    secondPoint = (IPointObject) reader.getChild("second-point").getObject();

    addParent(firstPoint);
    addParent(centerPoint);
    addParent(secondPoint);
  }

  public Class getParentType (int i) {

    if (i < 3) {
      return IPointObject.class;
    } else {
      throw new IllegalArgumentException("Index should be < 3 but got " + i);
    }
  }

  public void validate () {

    AngleObject angle = (AngleObject) getOwner();
    Vector2D first = firstPoint.getVector();
    Vector2D center = centerPoint.getVector();
    Vector2D second = secondPoint.getVector();

    Vector2D diff1 = first.diff(center);
    Vector2D diff2 = second.diff(center);
    double phi1, phi2;

    if (angle.isChooseSmaller()) {
      // The sign of the cross product chooses the counterclockwise order that spans at most π. For
      // arms (1,0) and (0,1) the sign is 1, giving 0 to π/2. For (1,0) and (0,−1) the sign is −1,
      // so the arms swap and the sweep runs from (0,−1) to (1,0), which is again π/2.
      double sign = diff1.x * diff2.y - diff1.y * diff2.x;
      if (sign >= 0) {
        phi1 = diff1.phi();
        phi2 = diff2.phi();
      } else {
        phi1 = diff2.phi();
        phi2 = diff1.phi();
      }
    } else {
      phi1 = diff1.phi();
      phi2 = diff2.phi();
    }

    // Moving phi1 back by 2π keeps start ≤ end. For example, 3π/2 and π/2 become −π/2 and π/2, a
    // sweep of π.
    if (phi1 > phi2)
      phi1 -= 2 * Math.PI;

    angle.setStart(phi1);
    angle.setEnd(phi2);
    angle.setCenter(center);
  }

  public boolean isDepends (ICanvasObject object) {

    // This is true when the object is one of the three points or something any of them depends on.
    return centerPoint == object ||
           centerPoint.doesDependOn(object) ||
           firstPoint == object ||
           firstPoint.doesDependOn(object) ||
           secondPoint == object ||
           secondPoint.doesDependOn(object);
  }

  public boolean isParentsValid () {

    return centerPoint.isValid() &&
           firstPoint.isValid() &&
           secondPoint.isValid();
  }

  public Vector2D transferMovement (int i, Vector2D movement) {

    // Dragging the angle moves each point by the same amount.
    return movement;
  }

  public boolean substitute (ICanvasObject from, ICanvasObject to)
    throws SubstituteException {

    // In each listed case every parent would become the same object after from is replaced by to,
    // so the call throws instead of replacing.
    if ((firstPoint == from && centerPoint == to && secondPoint == to) ||
        (firstPoint == from && centerPoint == from && secondPoint == to) ||
        (firstPoint == from && centerPoint == to && secondPoint == from) ||
        (firstPoint == to && centerPoint == from && secondPoint == to) ||
        (firstPoint == to && centerPoint == to && secondPoint == from)) {

      throw new SubstituteException(ResourceManager.getString("error.substitute.angle-same-points"));
    }

    // This returns false, with no change, when from is not one of the parents.
    if (!replaceParent(from, to))
      return false;

    try {

      // The fields are re-read in parent order. A replacement that is not a point fails the cast,
      // and the failure is rethrown as SubstituteException.
      firstPoint = (IPointObject) getMutableParents().get(0);
      centerPoint = (IPointObject) getMutableParents().get(1);
      secondPoint = (IPointObject) getMutableParents().get(2);
      AngleObject angle = (AngleObject) getOwner();
      angle.parentReplaced(from, to);
      return true;

    } catch (ClassCastException e) {

      throw new SubstituteException((ICanvasObject) this, from, to, e);
    }
  }

  public void setParent (int i, ICanvasObject value) throws SubstituteException {

    // The old parent is captured before replacement so that the owner's parentReplaced receives
    // both the old and the new object.
    ICanvasObject replaced = (ICanvasObject) getMutableParents().get(i);
    super.replaceParentAt(i, value);
    firstPoint = (IPointObject) getMutableParents().get(0);
    centerPoint = (IPointObject) getMutableParents().get(1);
    secondPoint = (IPointObject) getMutableParents().get(2);
    AngleObject angle = (AngleObject) getOwner();
    angle.parentReplaced(replaced, value);
  }

  public Vector2D getCenterCoordinates () {

    // This reads the vertex point directly rather than the AngleObject's center.
    return centerPoint.getVector();
  }

  public void save (StorageWriter writer) throws StorageException {

    super.save(writer);

    writer.createChild("first-point").put(firstPoint);
    writer.createChild("center-point").put(centerPoint);
    writer.createChild("second-point").put(secondPoint);
  }
}
