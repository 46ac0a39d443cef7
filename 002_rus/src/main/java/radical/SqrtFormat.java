/*
 * Holds square-root layout settings as font-relative factors on top of the default font format.
 * The static prototype is filled from the "Sqrt" section of DecoratorDefaults, and copyPrototype
 * returns a new format filled from it. Each getter turns its stored factor into scaled points
 * using the current font size, so the same factors grow and shrink with the font.
 */
package radical;

import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.format.FontFormat;
import rus.sketchpad.gui.text.format.FormatParameter;

public class SqrtFormat extends FontFormat {
  public static final FormatParameter MINIMUM_SIZE_FACTOR
    = new FormatParameter("sq-minimum-size-factor", Double.class);
  public static final FormatParameter MAXIMUM_SIZE_FACTOR
    = new FormatParameter("sq-maximum-size-factor", Double.class);
  public static final FormatParameter HSPACE
    = new FormatParameter("sq-hspace", Double.class);
  public static final FormatParameter VSPACE
    = new FormatParameter("sq-vspace", Double.class);
  public static final FormatParameter HAT_HEIGHT
    = new FormatParameter("sq-hat-height", Double.class);

  private static final SqrtFormat PROTOTYPE = new SqrtFormat();
  static {
    PROTOTYPE.putAll(FontFormat.DEFAULT_FORMAT);
    PROTOTYPE.setMinimumSizeFactor
      (DecoratorDefaults.getDoubleParameter("Sqrt", MINIMUM_SIZE_FACTOR));
    PROTOTYPE.setMaximumSizeFactor
      (DecoratorDefaults.getDoubleParameter("Sqrt", MAXIMUM_SIZE_FACTOR));
    PROTOTYPE.setHSpace
      (DecoratorDefaults.getDoubleParameter("Sqrt", HSPACE));
    PROTOTYPE.setVSpace
      (DecoratorDefaults.getDoubleParameter("Sqrt", VSPACE));
    PROTOTYPE.setHatHeight
      (DecoratorDefaults.getDoubleParameter("Sqrt", HAT_HEIGHT));
  }

  /**
   * Comes straight from ScaleUtils for the current font, not from a stored factor.
   */
  public long getMinusThickness() {
    return ScaleUtils.minusThickness(getFont());
  }

  /**
   * Despite the name, this returns a length: factor × font size × scaled points per pixel. For
   * example, a 10-point font with factor 0.3 gives 3 times the scale factor.
   */
  public long getMinimumSizeFactor() {
    return DecoratorDefaults.getScaledFontSize(getFont(), ((Double) get(MINIMUM_SIZE_FACTOR)).doubleValue());
  }

  public long getMaximumSizeFactor() {
    return DecoratorDefaults.getScaledFontSize(getFont(), ((Double) get(MAXIMUM_SIZE_FACTOR)).doubleValue());
  }

  /**
   * Same conversion as the other getters, applied to the horizontal spacing factor.
   */
  public long getHSpace() {
    return DecoratorDefaults.getScaledFontSize(getFont(), ((Double) get(HSPACE)).doubleValue());
  }

  public long getVSpace() {
    return DecoratorDefaults.getScaledFontSize(getFont(), ((Double) get(VSPACE)).doubleValue());
  }

  public long getHatHeight() {
    return DecoratorDefaults.getScaledFontSize(getFont(), ((Double) get(HAT_HEIGHT)).doubleValue());
  }

  /**
   * Setters store the raw factor, and the length is computed only when a getter is called.
   */
  public void setMinimumSizeFactor(double value) {
    put(MINIMUM_SIZE_FACTOR, Double.valueOf(value));
  }

  public void setMaximumSizeFactor(double value) {
    put(MAXIMUM_SIZE_FACTOR, Double.valueOf(value));
  }

  public void setHSpace(double value) {
    put(HSPACE, Double.valueOf(value));
  }

  public void setVSpace(double value) {
    put(VSPACE, Double.valueOf(value));
  }

  public void setHatHeight(double value) {
    put(HAT_HEIGHT, Double.valueOf(value));
  }

  public static SqrtFormat copyPrototype() {
    SqrtFormat format = new SqrtFormat();
    format.putAll(PROTOTYPE);
    return format;
  }
}
