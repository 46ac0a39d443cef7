package rus.sketchpad.gui.mathml.editorkit;

/**
 * Used as filter for writer
 */
public interface CharFilter
{
  /**
   * Interface fields are implicitly public static final, so this is one shared instance.
   */
  CharFilter DONT_ESCAPE = new NoEscapeFilter();

  boolean accepts(char ch);
}
