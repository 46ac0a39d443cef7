/*
 * Represents one drawn angle. Appearance settings are stored: the smaller-angle choice, the filled
 * or arc form with its radii, the arc count and step, and the label. The geometry is not stored:
 * start, end (in radians) and center are pushed in by a glue through the package-private setters.
 * Public getters call validate before reading a field, and setters call invalidate. toParametric
 * and toCoordinate convert between a point and a fraction t across the angle, and AngleLabelGlue
 * uses them to place labels. Loading accepts both the flat keys that save writes and an older
 * layout nested under "style".
 */
package angle;

import sheet.AbstractCanvasObject;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.PaintableObject;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.AngleStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/angles/AngleObject.xml")
public class AngleObject extends AbstractCanvasObject
    implements IAngleObject, PaintableObject {

  //fields
  private boolean chooseSmaller = false;
  /**
   * When no "label" child is stored, the uid is used instead.
   */
  protected String label;

  /** Angle type (filled) */
  private boolean filled = false;

  /**
   * These radii are used for the filled form; they default to 1 and 2.
   */
  private double fillingInnerRadius = 1;
  private double fillingOuterRadius = 2;

  /** Angle type(arc) */
  private boolean simple = true;

  /**
   * These drive the arc form: toCoordinate places a label beyond the last of arcsCount arcs spaced
   * arcsStep apart.
   */
  private double innerRadius = 2;
  private double arcsStep = .1;
  private int arcsCount = 1;
  
  //Transient fields. Maintained by Glues.
  private transient double start, end; // in radians

  private transient Vector2D center;

  public AngleObject (AngleFactory factory, String uid, String label,
                      AngleStyle style, ViewItem viewItem) {

    super(factory, AngleFactory.ANGLE_TYPE_ID, AngleFactory.ANGLE_NAME, uid, style, viewItem);
    this.label = label;
  }

  public AngleObject(AngleFactory factory, StorageReader reader)
        throws StorageException {

    super(factory, AngleFactory.ANGLE_TYPE_ID, AngleFactory.ANGLE_NAME, reader);

    label = reader.getChild("label").getString(getUid());

    StorageReader styleReader = reader.getChild("style");
    // "least-angle" wins when present; otherwise the older style flag "arc-choose" is read.
    StorageReader leastReader = reader.getChild("least-angle");
    if (leastReader.hasValue())
      chooseSmaller = leastReader.getBooleanOr(false);
    else
      chooseSmaller = styleReader.getChild("arc-choose").getBooleanOr(false);

    StorageReader filledReader = reader.getChild("filled");
    // The flat keys are read only when "filled" exists. Otherwise filled is derived from the
    // style's angle-type, and the style's "arc-radius" feeds both fillingOuterRadius and, below,
    // innerRadius.
    if (filledReader.hasValue()) {
      filled = filledReader.getBooleanOr(false);
      fillingInnerRadius = reader.getChild("filling-inner-radius").getDouble();
      fillingOuterRadius = reader.getChild("filling-outer-radius").getDouble();
    } else {
      filled = styleReader.getChild("angle-type").getObjectOr(null)
          == AngleType.FILLED;
      fillingInnerRadius = styleReader.getChild("arc-inner-radius").getDouble();
      fillingOuterRadius = styleReader.getChild("arc-radius").getDouble();
    }

    StorageReader simpleReader = reader.getChild("simple");
    if (simpleReader.hasValue()) {
      simple = simpleReader.getBooleanOr(true);
      innerRadius = reader.getChild("inner-radius").getDouble();
      arcsCount = reader.getChild("arcs-count").getInt();
      arcsStep = reader.getChild("arcs-step").getDouble();
    } else {
      // In the older layout simple is the negation of filled, so exactly one of the two is true
      // after loading.
      simple = styleReader.getChild("angle-type").getObjectOr(null)
          != AngleType.FILLED;
      innerRadius = styleReader.getChild("arc-radius").getDouble();
      arcsCount = styleReader.getChild("arcs-quantity").getInt();
      arcsStep = styleReader.getChild("arc-step").getDouble();
    }
  }

  /**
   * Only the flat keys are written, so an angle loaded from the older style layout is saved in the
   * newer form.
   */
  public void save (StorageWriter writer) throws StorageException {

    super.save(writer);

    writer.createChild("label").putString(label);
    writer.createChild("least-angle").putBoolean(chooseSmaller);

    writer.createChild("filled").putBoolean(filled);
    writer.createChild("filling-inner-radius").putDouble(fillingInnerRadius);
    writer.createChild("filling-outer-radius").putDouble(fillingOuterRadius);

    writer.createChild("simple").putBoolean(simple);
    writer.createChild("inner-radius").putDouble(innerRadius);
    writer.createChild("arcs-count").putInt(arcsCount);
    writer.createChild("arcs-step").putDouble(arcsStep);
  }


  public void stickLabel(ILabelObject labelObject, Vector2D position,
                         double distance)
  {

    // Any glue already on labelObject is replaced; the new glue starts at the bisector when
    // position is null.
    labelObject.setGlue(new AngleLabelGlue(this, position, distance));
  }

  // get point coordinates to parametric t
  public double toParametric (Vector2D coords) {

    double start = GeometryHelper.normalizeAngle(getStart());
    double extent = GeometryHelper.normalizeAngle(getExtent());

    Vector2D center = getCenter();

    double phi = Vector2D.phi(coords.x - center.x, coords.y - center.y);
    // shifts phi by a multiple of 2PI to within PI of the angle's bisector
    phi = phi - Math.floor((Math.PI + phi - start - extent / 2) / (2 * Math.PI))
        * 2 * Math.PI;

    // A zero-width angle returns the middle, which also avoids dividing by zero.
    if (Math.abs(extent) <= 1e-10) {
      return .5;
    }

    double t = (phi - start) / extent;
    
    if (t < 0)
      t = 0;
    else if (t > 1)
      t = 1;
    return t;
  }

  // get coordinates from parametric t
  public Vector2D toCoordinate (double t, double distance) {

    ISpace space = getOwner().getSpace();
    AngleStyle style = (AngleStyle) getStyle();
    // The radius depends on the style's angle type, not on the filled or simple fields.
    AngleType type = style.getAngleType();

    double distanceMax = ModelHelpers.maxToLogical(space, distance);
    double start = GeometryHelper.normalizeAngle(getStart());
    double extent = getExtent();
    double innerRadiusMax = ModelHelpers.maxToLogical(space, innerRadius);
    double innerRadiusLogical;

    if (type == AngleType.ARC) {
      double arcStepLog = ModelHelpers.maxToLogical(space, arcsStep);
      // This places the label beyond the outermost arc. For example, 3 arcs with a step of 0.1 add
      // 0.2 to distance plus innerRadius, after each term is converted through the space.
      innerRadiusLogical =
          distanceMax + innerRadiusMax + (arcsCount - 1) * arcStepLog;
    } else if (type == AngleType.RIGHT) {
      // The multiplier on innerRadius rises linearly from 1 at t = 0 or 1 to √2 at t = 0.5.
      innerRadiusLogical =
          distanceMax + innerRadiusMax * (
              1 + 2 * (Math.sqrt(2) - 1) * (.5 - Math.abs(t - .5)));
    } else {
      innerRadiusLogical = distanceMax + innerRadiusMax;
    }

    Vector2D center = getCenter();
    // For a right-angle marker wider than π, the point is rotated by π to the opposite side of the
    // center.
    if (type == AngleType.RIGHT && extent > Math.PI) {
      return new Vector2D(
          center.x + innerRadiusLogical *
              Math.cos(t * extent + start + Math.PI),
          center.y + innerRadiusLogical *
              Math.sin(t * extent + start + Math.PI));
    } else {
      return new Vector2D(
          center.x + innerRadiusLogical * Math.cos(t * extent + start),
          center.y + innerRadiusLogical * Math.sin(t * extent + start));
    }
  }


  //getters/setters
  public Vector2D getCenter() {
    // This validates first, so the center reflects the glue's latest computation when validation
    // recomputes it.
    validate();
    return center;
  }

  void setCenter(Vector2D center) {
    this.center = center;
    invalidate();
  }

  public String getLabel () {

    validate();
    return label;
  }

  public void setLabel (String label) {

    this.label = label;
    invalidate();
    // Unlike the other setters, this also notifies PRESENTATION dependents, such as the label
    // owners of attached label glues.
    getDependencyTracker().notifyChanged(DependencyType.PRESENTATION);
  }

  public double getEnd () {

    validate();
    return end;
  }

  void setEnd (double end) {

    this.end = end;
    invalidate();
  }

  void setStart (double start) {

    this.start = start;
    invalidate();
  }

  public double getStart () {

    validate();
    return start;
  }

  public double getExtent () {

    // ThreePointsGlue sets start ≤ end, so end − start is the swept angle before normalization.
    return GeometryHelper.normalizeAngle(end - start);
  }

  public boolean isChooseSmaller () {

    validate();
    return chooseSmaller;
  }

  public void setChooseSmaller (boolean chooseSmaller) {

    this.chooseSmaller = chooseSmaller;
    invalidate();
  }

  public boolean isFilled() {
    validate();
    return filled;
  }

  public void setFilled(boolean filled) {
    this.filled = filled;
    invalidate();
  }

  public double getFillingInnerRadius() {
    validate();
    return fillingInnerRadius;
  }

  public void setFillingInnerRadius(double fillingInnerRadius) {
    this.fillingInnerRadius = fillingInnerRadius;
    invalidate();
  }

  public double getFillingOuterRadius() {
    validate();
    return fillingOuterRadius;
  }

  public void setFillingOuterRadius(double fillingOuterRadius) {
    this.fillingOuterRadius = fillingOuterRadius;
    invalidate();
  }

  public boolean isSimple() {
    validate();
    return simple;
  }

  public void setSimple(boolean simple) {
    this.simple = simple;
    invalidate();
  }

  public double getInnerRadius() {
    validate();
    return innerRadius;
  }

  public void setInnerRadius(double innerRadius) {
    this.innerRadius = innerRadius;
    invalidate();
  }

  public double getArcsStep() {
    validate();
    return arcsStep;
  }

  public void setArcsStep(double arcsStep) {
    this.arcsStep = arcsStep;
    invalidate();
  }

  public int getArcsCount() {
    validate();
    return arcsCount;
  }

  public void setArcsCount(int arcsCount) {
    this.arcsCount = arcsCount;
    invalidate();
  }

  public void attach (IFrame owner) {

    super.attach(owner);
    // The angle listens to its owner's space; only transformationChanged acts, because
    // toCoordinate converts radii through the space.
    getOwner().addSpaceListener(this);
  }

  public void detach () {

    // The listener is removed while getOwner still returns the frame, before super.detach runs.
    getOwner().removeSpaceListener(this);
    super.detach();
  }

  public void spaceMoved () {
    // not used
  }

  public void spaceResized () {
    // not used
  }

  public void transformationChanged () {

    invalidate();
  }

}
