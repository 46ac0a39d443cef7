package rus.sketchpad.gui.mathml.editorkit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.CSS;

import rus.sketchpad.helpers.ObjectUtils;

/**
 * Represents list of style attributes of a character
 * cares NOT about order of these attributes
 */
public class StyleAttributes
{
  // map.entry: name -> value (String -> String)
  private final Map attributes = new HashMap();

  /** default handler of style attributes to be used during extraction */
  public static final AttributeHandler DEFAULT_ATTRIBUTE_HANDLER = new CopyAttributeHandler();

  /**
   * The CSS attribute's string name, used as the map key so that CSS.Attribute and String lookups
   * land on the same entry.
   */
  public static final String FONT_SIZE = CSS.Attribute.FONT_SIZE.toString();
  private static final AttributeHandler fontSizeHandler = new FontSizeAttributeHandler();

  /** list of style attributes that are propagated */
  private static final Set propagatedNames = new HashSet(16);
  static {
    propagatedNames.add(FONT_SIZE);
    propagatedNames.add(CSS.Attribute.FONT_SIZE);
    propagatedNames.add(CSS.Attribute.FONT_FAMILY);
    propagatedNames.add(CSS.Attribute.FONT_STYLE);
    propagatedNames.add(CSS.Attribute.FONT_WEIGHT);
    propagatedNames.add(CSS.Attribute.TEXT_DECORATION);
    propagatedNames.add(CSS.Attribute.VERTICAL_ALIGN);
    propagatedNames.add(CSS.Attribute.COLOR);
    propagatedNames.add(CSS.Attribute.BACKGROUND_COLOR);    
  }

  /** handlers for style attributes that have them */
  private static final Map attributeHandlers = new HashMap(16);
  static {
    // The copy handler must be set for every name first, so that the font-size put after this loop
    // replaces it for CSS.Attribute.FONT_SIZE only.
    for (Iterator it = propagatedNames.iterator(); it.hasNext();)
      attributeHandlers.put(it.next(), DEFAULT_ATTRIBUTE_HANDLER);

    // adding font-size handler
    attributeHandlers.put(CSS.Attribute.FONT_SIZE, fontSizeHandler);
  }

  /** list of vertical alignment attribute names of a character*/
  private static final Set verticalAlignNames = new HashSet(16);  
  static {
    // Only the string key is listed, because the attributes map is keyed by attribute names rather
    // than CSS.Attribute objects.
    verticalAlignNames.add("vertical-align");
  }

  /** translation of "1", ... to "8pt", ... */
  static final Map fontSizeNames = new HashMap();
  
  static {
    // Keyed by HTML size strings "1" to "7"; FontSizeAttributeHandler looks up any integer size of
    // 7 or less here.
    fontSizeNames.put("1", "8pt");
    fontSizeNames.put("2", "10pt");
    fontSizeNames.put("3", "12pt");
    fontSizeNames.put("4", "14pt");
    fontSizeNames.put("5", "18pt");
    fontSizeNames.put("6", "24pt");
    fontSizeNames.put("7", "36pt");
  }

  /** attributes without any value set */
  public static final StyleAttributes NO_ATTRIBUTES = new StyleAttributes(new HashMap());


  /** all propagated names start with null values, then the given
   name -> value pairs are put over them
  */
  private StyleAttributes(Map initializer) {
    // Every propagated name always has a key here, even when its value is null. The String and
    // CSS.Attribute font-size entries collapse to the single key "font-size".
    for (Iterator it = propagatedNames.iterator(); it.hasNext();)
      attributes.put(it.next().toString(), null);

    // A null initializer value keeps the key with no value; any extra names are kept as given.
    for (Iterator it = initializer.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry)it.next();
      attributes.put(entry.getKey(), entry.getValue());
    }
  }

  /** 
     produces string from list of attributes according to their names in HTML
   verticalAlign means whether vertical align should be in the string
   otherAttributes means whether other (excluding vertical align) should
   be in the string
   @return null if there are no attributes, or
   "style=\"attr1:value1;...;\"" */
  public String toStyleString(boolean verticalAlign, boolean otherAttributes) {
    // it's empty
    boolean empty = true;
    // The empty test looks at all values, whatever the flags say. So when only filtered-out names
    // have values, the result is "style=\"\"" and not null.
    for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) 
      empty &= null == ((Map.Entry)it.next()).getValue();
    if (empty) return null;

    StringBuffer buffer = new StringBuffer();
    buffer.append("style=\"");
    
    for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry)it.next();
      // Only the "vertical-align" key counts as vertical align; every other key counts as other.
      if ((!verticalAlign && verticalAlignNames.contains(entry.getKey()))
          || (!otherAttributes && !verticalAlignNames.contains(entry.getKey())))
        continue;
      // Example: with color=red and vertical-align=sub, the flags (false, true) give
      // style="color:red;". Pair order follows HashMap iteration and is unspecified.
      if (null != entry.getValue()) {
        buffer.append((String)entry.getKey());
        buffer.append(':');
        buffer.append((String)entry.getValue());
        buffer.append(';');
      }
    }
    buffer.append("\"");
    
    return buffer.toString();
  }

  /**
     only not null values
   name1 -> value1
   name2 -> value2
   ...
  */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry)it.next();
      if (null != entry.getValue()) {
        buffer.append((String)entry.getKey());
        buffer.append(" -> ");
        buffer.append((String)entry.getValue());
        buffer.append(' ');
      }
    }

    // With no values set, the result is "" and no newline is added.
    if (0 != buffer.length())
      buffer.append('\n');
    
    return buffer.toString();
  }

  /** @return StyleAttributes which have common for all others attributes */
  public static StyleAttributes intersect(StyleAttributes[] attrs) {
    // An empty array gives a fresh instance with every value null.
    if (0 == attrs.length) return new StyleAttributes(new HashMap());

    Map map = new HashMap();
    for (Iterator it = propagatedNames.iterator(); it.hasNext();) {
      String name = it.next().toString();
      // The first element is the reference. A name absent or null in every element counts as equal
      // and stays null.
      String value = (String)attrs[0].attributes.get(name);
      
      boolean isEqual = true;
      for (int i = 0; i < attrs.length; i++) {
        isEqual &= ObjectUtils.nullSafeEquals(attrs[i].attributes.get(name), value);
      }

      // Example: color=red with 12pt and color=red with 10pt give color=red, with font-size left
      // null by the constructor.
      if (isEqual)
        map.put(name, value);
    }

    return new StyleAttributes(map);
  }

  /** from StyleAttributes attrs of each StyleAttribute is removed common
   with StyleAttributes obj value */
  public static void removeCommon(StyleAttributes[] attrs, StyleAttributes obj) {
    // Changes the given elements in place. Matching names are set to null rather than removed, so
    // every key survives. When obj comes from intersect(attrs), each element is left with only
    // what differs.
    for (Iterator it = obj.attributes.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry)it.next();
      for (int i = 0; i < attrs.length; i++) {
        if (null != entry.getValue() &&
            ((String)entry.getValue()).equals(attrs[i].attributes.get(entry.getKey()))) {
          attrs[i].attributes.put(entry.getKey(), null);
        }
      }
    }
  }

  /** constructs by HTML attribute set from general attributes */
  public static StyleAttributes fromAttributes(AttributeSet attr) {
    return new StyleAttributes(extractAttributes(attr));
  }

  /** merges two sets of attributes to one with priority to given StyleAttribute */
  public static StyleAttributes merge(StyleAttributes attrs, AttributeSet attr) {
    // Values from attr only fill names that are null or missing in attrs.
    return new StyleAttributes(mergeMaps(attrs.attributes, extractAttributes(attr)));
  }

  /** m1 has priority to m2 */
  private static Map mergeMaps(Map m1, Map m2) {
    Map m = new HashMap(m1);
    for (Iterator it = m2.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry)it.next();
      // A null result covers both an absent key and an explicitly null value.
      if (null == m.get(entry.getKey()))
        m.put(entry.getKey(), entry.getValue());
    }
    return m;
  }

  /** Extract style attributes with known handlers.
   @return Map of
   name1=value1
   name2=value2
   ...
  */
  private static Map extractAttributes(AttributeSet attr) {
    HashMap map = new HashMap();
    for (Iterator it = propagatedNames.iterator(); it.hasNext();) {
      // Every propagated name must have a handler entry, or this call fails; the static block
      // guarantees one for each.
      Object name = it.next();
      ((AttributeHandler)attributeHandlers.get(name)).apply(attr, name, map);
    }

    return map;
  }

  /**
   * The String and CSS.Attribute font-size entries share one name and appear once. Array order is
   * unspecified.
   */
  public static String[] getPropagatedAttributeNames() {
    // the set holds CSS.Attribute objects too, so collect their names
    Set names = new HashSet();
    for (Iterator it = propagatedNames.iterator(); it.hasNext();)
      names.add(it.next().toString());
    return (String[])names.toArray(new String[0]);
  }
  
}
