/*
 * A CharFilter whose accepts returns false for every character.
 */
package rus.sketchpad.gui.mathml.editorkit;

final class NoEscapeFilter implements CharFilter
    {
        public boolean accepts(char ch)
        {
            return false;
        }

    }
