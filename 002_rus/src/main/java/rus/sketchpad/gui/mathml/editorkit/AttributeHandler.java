package rus.sketchpad.gui.mathml.editorkit;

import java.util.Map;

import javax.swing.text.AttributeSet;

/**
 * Is used to extract an attribute from given AttributeSet and put it to the given Map
 */
interface AttributeHandler
{
  /**
   * Adds at most one entry to target; it adds none when source lacks the attribute.
   */
  void apply(AttributeSet source, Object attribute, Map target);
}
