/*
 * Loads default decorator parameters once, at class initialization, from a bundled defaults.xml
 * resource and serves them by decorator name and parameter name. Each for-decorator element
 * becomes a map from parameter name to a typed value, which the format prototypes read in their
 * own static initializers. Any read or parse failure is wrapped in a RuntimeException, so the
 * class fails to initialize instead of serving partial data.
 */
package radical;

import java.awt.Font;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;

import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.format.FormatParameter;

public class DecoratorDefaults {
  private static final Log log = LogFactory.getLog(DecoratorDefaults.class);
  /**
   * Maps a decorator name to its parameter map. A repeated decorator name replaces the earlier
   * map, and a repeated parameter name keeps its last value.
   */
  private static Map parameters = new HashMap();
  static {
    try {
      // Load file
      InputStream is = DecoratorDefaults.class.
        getResourceAsStream
          ("/rus/sketchpad/gui/text/flavours/text/structure/decorators/defaults.xml");
      org.jdom.Document document;
      try {
        // The stream is closed in the finally block whether parsing succeeds or throws.
        document = new org.jdom.input.SAXBuilder().build(is);
      }
      finally {
        if (is != null) is.close();
      }
      // Parse 'for-decorator' elements
      Element rootXmlElem = document.getRootElement();
      for (Iterator i = rootXmlElem.getChildren("for-decorator").iterator(); i.hasNext();) {
        Element forDecorator = (Element) i.next();
        String name = forDecorator.getAttributeValue("name");
        // Create parameter map
        Map p = new HashMap();
        // Parse parameters
        for (Iterator j = forDecorator.getChildren("parameter").iterator(); j.hasNext();) {
          Element parameter = (Element) j.next();
          String pname = parameter.getAttributeValue("name");
          // double is stored as Double and string as is. int goes through Long.decode, which also
          // accepts a 0x prefix. size is a pixel value multiplied by pixelToScaledPoints(null) and
          // truncated to a Long; for example, "2.5" with a factor of 1000 gives 2500.
          String type = parameter.getAttributeValue("type");
          String value = parameter.getAttributeValue("value");
          // Put parameter to map
          if ("double".equals(type))
            p.put(pname, Double.parseDouble(value));
          else if ("size".equals(type))
            p.put(pname, (long) (Double.parseDouble(value) * ScaleUtils.pixelToScaledPoints(null)));
          else if ("int".equals(type))
            p.put(pname, Long.decode(value));
          else if ("string".equals(type))
            p.put(pname, value);
          else {
            throw new RuntimeException("Unknown parameter type: " + type);
          }
        }
        // Put parameter map to parameters
        parameters.put(name, p);
      }
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * The stored value is cast to Double, so a parameter of type size, int or string throws
   * ClassCastException here.
   */
  public static double getDoubleParameter(String decorator, FormatParameter parameter) {
    checkParameter(decorator, parameter);
    return ((Double) ((Map) parameters.get(decorator)).get(parameter.name())).doubleValue();
  }

  /**
   * Suits size and int parameters, which are the ones stored as Long.
   */
  public static long getLongParameter(String decorator, FormatParameter parameter) {
    checkParameter(decorator, parameter);
    return ((Long) ((Map) parameters.get(decorator)).get(parameter.name())).longValue();
  }

  public static String getStringParameter(String decorator, FormatParameter parameter) {
    checkParameter(decorator, parameter);
    return (String) ((Map) parameters.get(decorator)).get(parameter.name());
  }

  /**
   * A missing decorator and a missing parameter raise the same IllegalArgumentException, with the
   * message "decorator -> parameter".
   */
  private static void checkParameter(String decorator, FormatParameter parameter) {
    Map p = (Map) parameters.get(decorator);
    if (p == null) throw new IllegalArgumentException("" + decorator + " -> " + parameter);
    if (!p.containsKey(parameter.name()))
      throw new IllegalArgumentException("" + decorator + " -> " + parameter);
  }

  public static long getScaledFontSize(Font font, double factor) {
    // Multiplies the font size by the scaled-point factor and by the given multiplier, then
    // truncates. A 12-point font with multiplier 0.5 and a factor of 1000 gives 6000.
    return (long) (ScaleUtils.pixelToScaledPoints(null) * font.getSize() * factor);
  }
}
