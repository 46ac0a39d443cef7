/*
 * Accepts a character only when its Unicode block is not Cyrillic.
 */
package rus.sketchpad.gui.mathml.editorkit;

final class NonCyrillicCharFilter
  implements CharFilter
{
  public boolean accepts(char ch) {
    return (Character.UnicodeBlock.of(ch) != Character.UnicodeBlock.CYRILLIC);
  }
}
