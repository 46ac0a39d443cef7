package rus.sketchpad.gui.text.editor;

/**
 * Caret movements that a caret model performs.
 */
public enum MovementCommand
{
    DONT_MOVE,
    LEFT,
    RIGHT,
    WORD_LEFT,
    WORD_RIGHT,
    START_OF_LINE,
    END_OF_LINE,
    LINE_UP,
    LINE_DOWN
}
