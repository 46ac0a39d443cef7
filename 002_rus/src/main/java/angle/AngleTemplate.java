/*
 * Holds the default appearance settings for new angles and copies them onto an AngleObject in
 * setup. Values come either from the constructor or from storage, where absent keys take defaults.
 * The storage keys differ from AngleObject's: "filled-inner-radius" against "filling-inner-radius"
 * and "choose-smaller" against "least-angle". getTypeID returns the id that AngleFactory.load
 * dispatches on.
 */
package angle;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.StorableCanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.AngleStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/angles/angle-template.xml")
public class AngleTemplate extends StorableCanvasObject {
  public static final String TYPE_ID = "angle-template";

  /**
   * These are plain copies of the AngleObject settings; the getters and setters do no validation
   * and no invalidation.
   */
  private boolean filled;
  private boolean simple;
  private double filledInnerRadius;
  private double filledOuterRadius;
  private double innerRadius;
  private double arcsStep;
  private int arcsCount;
  private boolean chooseSmaller;

  public AngleTemplate(AngleStyle style, ViewItem viewItem,
                       boolean filled, boolean simple,
                       double filledInnerRadius, double filledOuterRadius,
                       double innerRadius, double arcsStep, int arcsCount,
                       boolean chooseSmaller)
  {
    super(style, viewItem);
    this.filled = filled;
    this.simple = simple;
    this.filledInnerRadius = filledInnerRadius;
    this.filledOuterRadius = filledOuterRadius;
    this.innerRadius = innerRadius;
    this.arcsStep = arcsStep;
    this.arcsCount = arcsCount;
    this.chooseSmaller = chooseSmaller;
  }

  public AngleTemplate(StorageReader reader) throws StorageException {
    super(reader);
    // Absent keys fall back to filled false, simple true, radii 1 and 2, inner radius 1, step 0.3,
    // count 3 and chooseSmaller false. These differ from AngleObject's field initializers, which
    // are inner radius 2, step 0.1 and count 1.
    this.filled = reader.getChild("filled").getBooleanOr(false);
    this.simple = reader.getChild("simple").getBooleanOr(true);
    this.filledInnerRadius = reader.getChild("filled-inner-radius").getDoubleOr(1.0);
    this.filledOuterRadius = reader.getChild("filled-outer-radius").getDoubleOr(2.0);
    this.innerRadius = reader.getChild("inner-radius").getDoubleOr(1.0);
    this.arcsStep = reader.getChild("arcs-step").getDoubleOr(0.3);
    // Here the default is passed to getInt itself rather than through an ...Or variant.
    this.arcsCount = reader.getChild("arcs-count").getInt(3);
    this.chooseSmaller = reader.getChild("choose-smaller").getBooleanOr(false);
  }

  public boolean isFilled() {
    return filled;
  }

  public void setFilled(boolean filled) {
    this.filled = filled;
  }

  public boolean isSimple() {
    return simple;
  }

  public void setSimple(boolean simple) {
    this.simple = simple;
  }

  public double getFilledInnerRadius() {
    return filledInnerRadius;
  }

  public void setFilledInnerRadius(double filledInnerRadius) {
    this.filledInnerRadius = filledInnerRadius;
  }

  public double getFilledOuterRadius() {
    return filledOuterRadius;
  }

  public void setFilledOuterRadius(double filledOuterRadius) {
    this.filledOuterRadius = filledOuterRadius;
  }

  public double getInnerRadius() {
    return innerRadius;
  }

  public void setInnerRadius(double innerRadius) {
    this.innerRadius = innerRadius;
  }

  public double getArcsStep() {
    return arcsStep;
  }

  public void setArcsStep(double arcsStep) {
    this.arcsStep = arcsStep;
  }

  public int getArcsCount() {
    return arcsCount;
  }

  public void setArcsCount(int arcsCount) {
    this.arcsCount = arcsCount;
  }

  public boolean isChooseSmaller() {
    return chooseSmaller;
  }

  public void setChooseSmaller(boolean chooseSmaller) {
    this.chooseSmaller = chooseSmaller;
  }

  public String getTypeID() {
    // This id equals AngleTemplate.TYPE_ID, which the factory's id set and load both use.
    return TYPE_ID;
  }

  public void setup(ICanvasObject target) {
    // The base setup runs before the cast, and any target that is not an AngleObject fails with
    // ClassCastException. Each AngleObject setter below invalidates the angle in turn.
    super.setup(target);
    AngleObject angle = (AngleObject) target;
    angle.setFilled(filled);
    angle.setSimple(simple);
    angle.setFillingInnerRadius(filledInnerRadius);
    angle.setFillingOuterRadius(filledOuterRadius);
    angle.setInnerRadius(innerRadius);
    angle.setArcsStep(arcsStep);
    angle.setArcsCount(arcsCount);
    angle.setChooseSmaller(chooseSmaller);
  }

  public void save(StorageWriter writer) throws StorageException {
    super.save(writer);
    // Each key mirrors the reading constructor, so a saved template loads back with the same
    // values.
    writer.createChild("filled").putBoolean(filled);
    writer.createChild("simple").putBoolean(simple);
    writer.createChild("filled-inner-radius").putDouble(filledInnerRadius);
    writer.createChild("filled-outer-radius").putDouble(filledOuterRadius);
    writer.createChild("inner-radius").putDouble(innerRadius);
    writer.createChild("arcs-step").putDouble(arcsStep);
    writer.createChild("arcs-count").putInt(arcsCount);
    writer.createChild("choose-smaller").putBoolean(chooseSmaller);
  }

}
