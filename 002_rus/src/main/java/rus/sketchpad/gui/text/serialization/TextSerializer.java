package rus.sketchpad.gui.text.serialization;

/**
 * Source of formatted text that a caret model reads into its document.
 */
public interface TextSerializer
{
}
