package rus.sketchpad.gui.mathml.editorkit;

import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.CSS;

/**
 * Used for processing of font-size attribute value.
 * e.g. 1, 2 - points are 8, 10. Other numbers get the pt unit.
 */
final class FontSizeAttributeHandler
  implements AttributeHandler
{
  private final String NAME = CSS.Attribute.FONT_SIZE.toString();

  public void apply(AttributeSet source, Object attribute, Map target) {
    // The attribute argument is ignored: this handler always reads CSS.Attribute.FONT_SIZE and
    // writes under "font-size".
    if (source.isDefined(CSS.Attribute.FONT_SIZE)) {
      // Lowercasing lets "12PT" count as points.
      String size = source.getAttribute(CSS.Attribute.FONT_SIZE).toString().toLowerCase();
      if (!size.endsWith("pt")) {
        try {
          // Examples: "3" gives "12pt", "10" gives "10pt", and "1.5em" fails to parse and is
          // stored unchanged.
          int value = Integer.valueOf(size).intValue();
          if (value <= 7)
            size = (String)StyleAttributes.fontSizeNames.get(size);
          else size += "pt";
        } catch (NumberFormatException e) {
          // nothing if it is not a number
        }
      }
      target.put(NAME, size);
    }
  }  
}
