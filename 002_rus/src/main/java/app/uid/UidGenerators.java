/*
 * Shared static label generators, one per kind of object. All callers share each generator's
 * sequence state, so any call to next advances it for everyone. Points and areas use uppercase
 * alphabets and other kinds use lowercase. Most formats wrap the letter in italics and the index
 * in a subscript inside an HTML body.
 */
package app.uid;

public class UidGenerators
{
  /**
   * Vector labels are also wrapped in a vec element inside the italic and subscript markup.
   */
  public static final UidGenerator VECTOR_GEN =
    new PatternUidGenerator("abcdefghijkmnpqrstuvwxyz", "<html><body><vec><i>%1$s</i><sub>%2$s</sub></vec></body></html>");

  public static final UidGenerator CURVES_GEN =
    new PatternUidGenerator("abcdefghijkmnpqrstuvwxyz", "<html><body><i>%1$s</i><sub>%2$s</sub></body></html>");

  public static final UidGenerator ANGLES_GEN =
    new PatternUidGenerator("abcdefghijkmnpqrstuvwxyz", "<html><body><i>%1$s</i><sub>%2$s</sub></body></html>");

  public static final UidGenerator POINTS_GEN =
    new PatternUidGenerator("ABCDEFGHKLMNPQRSTUVWXYZ", "<html><body><i>%1$s</i><sub>%2$s</sub></body></html>");

  public static final UidGenerator AREAS_GEN =
    new PatternUidGenerator("ABCDEFGHKLMNPQRSTUVWXYZ", "<html><body><i>%1$s</i><sub>%2$s</sub></body></html>");

  /**
   * With a one-letter alphabet each call after the first wraps, so the labels run O, O1, O2 and so
   * on.
   */
  public static final UidGenerator CIRCLE_CENTERS_GEN =
    new PatternUidGenerator("O", "<html><body><i>%1$s</i><sub>%2$s</sub></body></html>");

  /**
   * The two function formats use only %1$s, so the labels carry the letter alone and no index.
   */
  public static final UidGenerator FUNCTIONS_GEN =
    new PatternUidGenerator("fghpqrstuvw", "%1$s");

  public static final UidGenerator FUNCTIONS_GEN2 =
    new PatternUidGenerator("FGHPQRSTUVW", "%1$s");

  public static final UidGenerator PARAMETERS_GEN =
    new PatternUidGenerator("abcdefghijkmnpqrstuvwxyz", "<html><body><i>%1$s</i><sub>%2$s</sub></body></html>");

  public static UidGenerator getCurveUidGenerator() {
    return CURVES_GEN;
  }

  public static UidGenerator getPointUidGenerator() {
    return POINTS_GEN;
  }
}
