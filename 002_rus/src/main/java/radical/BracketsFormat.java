/*
 * Holds bracket drawing settings as format parameters on top of the default font format: a size
 * factor, a minimum stroke thickness and the left and right symbols. A static prototype is filled
 * once from the "Brackets" section of DecoratorDefaults, and copyPrototype gives each block a new
 * instance filled from it with putAll. Blocks then change their own instance without touching the
 * prototype.
 */
package radical;

import java.awt.BasicStroke;
import java.awt.Stroke;

import rus.sketchpad.gui.text.format.FontFormat;
import rus.sketchpad.gui.text.format.FormatParameter;

public class BracketsFormat extends FontFormat {
  public static final FormatParameter SIZE_FACTOR
    = new FormatParameter("br-size-factor", Double.class);
  public static final FormatParameter MINIMUM_THICKNESS
    = new FormatParameter("br-minimum-thickness", Double.class);
  public static final FormatParameter LEFT_SYMBOL
    = new FormatParameter("br-left-symbol", String.class);
  public static final FormatParameter RIGHT_SYMBOL
    = new FormatParameter("br-right-symbol", String.class);

  /**
   * Filled during class initialization; if DecoratorDefaults lacks any Brackets parameter,
   * checkParameter throws and this class fails to initialize.
   */
  private static final BracketsFormat PROTOTYPE = new BracketsFormat();
  static {
    PROTOTYPE.putAll(FontFormat.DEFAULT_FORMAT);
    PROTOTYPE.setSizeFactor
      (DecoratorDefaults.getDoubleParameter("Brackets", SIZE_FACTOR));
    PROTOTYPE.setMinimumThickness
      (DecoratorDefaults.getDoubleParameter("Brackets", MINIMUM_THICKNESS));
    PROTOTYPE.setLeftSymbol
      (DecoratorDefaults.getStringParameter("Brackets", LEFT_SYMBOL));
    PROTOTYPE.setRightSymbol
      (DecoratorDefaults.getStringParameter("Brackets", RIGHT_SYMBOL));
  }

  public long scale(long size) {
    // Multiplies a scaled-point length by the size factor and truncates toward zero, e.g. 1000
    // with factor 1.2 gives 1200.
    return (long) (size * ((Double) get(SIZE_FACTOR)).doubleValue());
  }

  public String getLeftSymbol() {
    return (String) get(LEFT_SYMBOL);
  }

  public String getRightSymbol() {
    return (String) get(RIGHT_SYMBOL);
  }

  public Stroke createStroke(long size, long hEm) {
    // Converts the content size to pixels by dividing by hEm, takes 1/48 of it and floors it at
    // the minimum thickness. For example, 48000 with hEm 1000 gives 48 px and a stroke of 1.0, or
    // 1.5 if the minimum is 1.5.
    double d = Math.max((double) size / (double) hEm / 48.0, ((Double) get(MINIMUM_THICKNESS)).doubleValue());
    return new BasicStroke((float) d);
  }

  public void setSizeFactor(double value) {
    put(SIZE_FACTOR, Double.valueOf(value));
  }

  public void setMinimumThickness(double value) {
    put(MINIMUM_THICKNESS, Double.valueOf(value));
  }

  public void setLeftSymbol(String value) {
    put(LEFT_SYMBOL, (Object) value);
  }

  public void setRightSymbol(String value) {
    put(RIGHT_SYMBOL, (Object) value);
  }

  public static BracketsFormat copyPrototype() {
    BracketsFormat format = new BracketsFormat();
    format.putAll(PROTOTYPE);
    return format;
  }
}
