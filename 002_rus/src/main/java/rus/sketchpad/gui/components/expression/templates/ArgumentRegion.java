/*
 * Tracks where one template argument sits in a Swing document. It keeps two pairs of positions:
 * the area, which is the whole inserted text, and the value, which is that text without the
 * separators. Both pairs start out the same. insertArgument rewrites the area and rebuilds all
 * four positions, and getArgumentValue reads only the value range.
 */
package rus.sketchpad.gui.components.expression.templates;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

class ArgumentRegion {
  private final TemplateArgument argument;
  private Position areaStart;
  private Position areaEnd;
  /**
   * Equal to the area positions unless an optional argument was inserted with a non-empty value.
   */
  private Position valueStart;
  private Position valueEnd;

  public ArgumentRegion(TemplateArgument _argument, Position _start, Position _end) {
    argument = _argument;
    areaStart = _start;
    areaEnd = _end;
    valueStart = areaStart;
    valueEnd = areaEnd;
  }

  public String getName() {
    return argument.getId();
  }

  public TemplateArgument getArgument() {
    return argument;
  }

  public Position getAreaStart() {
    return areaStart;
  }

  public Position getAreaEnd() {
    return areaEnd;
  }

  public Position getValueStart() {
    return valueStart;
  }

  public Position getValueEnd() {
    return valueEnd;
  }

  /**
   * Extracts undecorated argument value from supplied document.
   *
   * @param document        Document containing text template.
   * @return                String containing argument value.
   * @throws BadLocationException
   */

  public String getArgumentValue(Document document) throws BadLocationException {
    // Length is valueEnd minus valueStart, so any separators outside the value range are left out.
    return document.getText(valueStart.getOffset(), valueEnd.getOffset() - valueStart.getOffset());
  }

  public void insertArgument(final Document document, final String value) throws BadLocationException {
    final int areaOffset = areaStart.getOffset();
    // Removing the area collapses the old positions onto areaOffset, so fresh positions are
    // created after the insert.
    document.remove(areaOffset, areaEnd.getOffset() - areaOffset);
    String argValue;
    // A required argument, or an optional one with an empty value, is inserted bare; an empty
    // optional value therefore leaves no separators behind.
    if (!argument.isOptional() || value.length() <= 0) {
      argValue = value;
      document.insertString(areaOffset, value, null);
      areaStart = document.createPosition(areaOffset);
      areaEnd = document.createPosition(areaOffset + argValue.length());
      valueStart = areaStart;
      valueEnd = areaEnd;
    } else {
      final String beforeSeparator = argument.getBeforeSeparator();
      final String afterSeparator = argument.getAfterSeparator();
      argValue = beforeSeparator + value + afterSeparator;
      document.insertString(areaOffset, argValue, null);
      areaStart = document.createPosition(areaOffset);
      areaEnd = document.createPosition(areaOffset + argValue.length());
      // Example: before "(" and after ")", value "x" at offset 10 gives area 10..13 and value
      // 11..12.
      valueStart = document.createPosition(areaOffset + beforeSeparator.length());
      valueEnd = document.createPosition(areaOffset + argValue.length() - afterSeparator.length());
    }
  }
}
