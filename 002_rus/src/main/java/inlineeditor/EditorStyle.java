package inlineeditor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.border.Border;

import rus.sketchpad.view.TextMode;

/**
 * Look of an inline editor, taken from the style of the object being edited.
 */
public interface EditorStyle {

    TextMode getTextMode();

    Font getFont();

    Color getColor();

    Color getBackgroundColor();

    Border getBorder();

    Insets getMargin();
}
