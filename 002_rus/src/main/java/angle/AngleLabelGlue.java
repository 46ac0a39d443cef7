/*
 * Places an angle's label beside its arc. The spot is held as a fraction t across the angle (0 at
 * the start side, 1 at the end side) plus a distance, and getLocation turns these into coordinates
 * through the angle's toCoordinate. Dragging runs the other way: move turns the pointer's
 * direction from the angle's center back into t. The angle is the glue's only parent. While the
 * glue is attached, the owning LabelObject holds a PRESENTATION dependency on the angle's tracker,
 * so attach and detach, substitute and setParent each add or remove that dependency in matching
 * pairs.
 */
package angle;

import app.label.AbstractLabel;
import app.label.LabelObject;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

/**
 * Understands position of angle label: it is attached to an angle.
 */
public class AngleLabelGlue extends AbstractLabel
{

  private IAngleObject angle;
  /**
   * A fraction along the angle; 0.5 puts the label on the bisector and is kept when no other value
   * is supplied.
   */
  private double parameter = .5;
  /**
   * This is stored unconverted, because toCoordinate scales it through the space before adding the
   * arc radius.
   */
  private double distance;

  /**
   * Create AngleLabelGlue attached to an angle.
   *
   * @param angle the angle the label is attached to.
   * @param point position the label is placed near, or null for the middle of the angle.
   * @param distance length of the vector from angle to the label.
   */
  public AngleLabelGlue (IAngleObject angle, Vector2D point, double distance) {

    super(AngleFactory.ANGLE_LABEL_GLUE_TYPE_ID);

    this.angle = angle;
    if (point != null)
      parameter = angle.toParametric(point);
    else
      parameter = .5;
    this.distance = distance;

    addParent(this.angle);
  }

  public AngleLabelGlue (StorageReader reader) throws StorageException {

    super(reader, AngleFactory.ANGLE_LABEL_GLUE_TYPE_ID);

    angle = (AngleObject) reader.getChild("angle").getObject();
    // "angle-param" takes precedence whenever it holds a value; the other key is read only when it
    // is absent.
    if (reader.getChild("angle-param").hasValue())
      parameter = reader.getChild("angle-param").getDoubleOr(parameter);
    else
      // fall back to the alternative key
      parameter = reader.getChild("angleProportion").getDouble();
    distance = reader.getChild("distance").getDouble();

    // addParent runs after the fields are set, in the same order as the other constructor, so the
    // parent list and the angle field agree.
    addParent(angle);
  }

  public void attach (LabelObject owner) {

    super.attach(owner);

    DependencyTracker dependencies = owner.getDependencyTracker();
    DependencyTracker angleDep = angle.getDependencyTracker();
    // This links the label to the angle through the owner's tracker, so changes to the angle reach
    // the label. detach removes exactly this entry.
    dependencies.addDependency(DependencyType.PRESENTATION, angleDep);
  }

  public void detach () {

    // The dependency is removed before super.detach, the reverse of attach, which adds it after
    // super.attach.
    LabelObject owner = (LabelObject) getOwner();
    DependencyTracker dependencies = owner.getDependencyTracker();
    DependencyTracker angleDep = angle.getDependencyTracker();
    dependencies.removeDependency(DependencyType.PRESENTATION, angleDep);

    super.detach();
  }

  /**
   * The label stays at its fixed distance and only slides along the arc, so the returned delta can
   * differ from movement. For example, with start 0, end π/2 and extent π/2, a destination in
   * direction π/4 gives t = 0.5, and a direction of -0.1 clamps to 0. Clamping applies only when
   * start < end; otherwise the raw ratio is stored.
   */
  public Vector2D move (Vector2D movement) {

    Vector2D position = getLocation();
    Vector2D dest = position.translate(movement);
    double angleStart = angle.getStart();
    double angleExtent = angle.getExtent();
    double angleEnd = angle.getEnd();
    double phi = dest.diff(angle.getCenter()).phi();
    
    if (angleStart < angleEnd) {
      if (phi - angleStart < 0) {
        setParameter(0d);
      } else if (phi - angleStart > angleExtent) {
        setParameter(1d);
      } else {
        setParameter((phi - angleStart) / angleExtent);
      }
    } else {
      setParameter((phi - angleStart) / angleExtent);
    }

    invalidateOwner();

    return getLocation().diff(position);
  }

  void setParameter (double parameterValue) {

    this.parameter = parameterValue;
    invalidateOwner();
  }

  public double getDistance () {

    return distance;
  }

  public void setDistance (double distance) {

    this.distance = distance;
    invalidateOwner();
  }

  public Class getParentType (int i) {

    // The glue has a single parent, the angle, at index 0.
    if (i == 0) {
      return AngleObject.class;
    } else {
      throw new IllegalArgumentException("Index can be 0 only");
    }
  }

  public void validate () {

    super.validate();

    LabelObject labelObject = (LabelObject) getOwner();
    labelObject.setOrigin(getLocation());
  }

  public Vector2D getLocation () {

    return angle.toCoordinate(parameter, distance);
  }

  public boolean isDepends (ICanvasObject object) {

    return object == angle || angle.doesDependOn(object);
  }

  public boolean isParentsValid () {

    return angle.isValid();
  }

  public Vector2D transferMovement (int i, Vector2D movement) {

    // Returning zero means that dragging the label never moves the angle.
    return Vector2D.ZERO;
  }

  public boolean substitute (ICanvasObject from, ICanvasObject to)
    throws SubstituteException {

    if (!replaceParent(from, to))
      return false;

    // The field must follow the parent list. When replaceParent returns false, from was not a
    // parent and nothing changed.
    angle = (IAngleObject) to;
    // The owner's PRESENTATION dependency moves from the old angle to the new one before the owner
    // is told of the swap.
    LabelObject labelObject = (LabelObject) getOwner();
    labelObject.getDependencyTracker().removeDependency(DependencyType.PRESENTATION, from.getDependencyTracker());
    labelObject.getDependencyTracker().addDependency(DependencyType.PRESENTATION, angle.getDependencyTracker());
    labelObject.parentReplaced(from, to);
    return true;
  }

  public void setParent (int i, ICanvasObject value) throws SubstituteException {

    // The old parent is read before replacement so that its dependency can be removed. The field
    // is then refreshed from index 0 of the parent list.
    ICanvasObject replaced = (ICanvasObject) getMutableParents().get(i);
    super.replaceParentAt(i, value);
    angle = (IAngleObject) getMutableParents().get(0);
    LabelObject labelObject = (LabelObject) getOwner();
    labelObject.getDependencyTracker().removeDependency(DependencyType.PRESENTATION, replaced.getDependencyTracker());
    labelObject.getDependencyTracker().addDependency(DependencyType.PRESENTATION, angle.getDependencyTracker());
    labelObject.parentReplaced(replaced, value);
  }

  public ILabelable getParent () {

    return angle;
  }

  public void save (StorageWriter writer) throws StorageException {

    super.save(writer);

    writer.createChild("angle").put(angle);
    writer.createChild("distance").putDouble(distance);
    // These keys match the reading constructor; the parameter is always written under
    // "angle-param".
    writer.createChild("angle-param").putDouble(parameter);
  }

}
