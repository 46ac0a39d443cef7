/*
 * Presents a ComponentStyle through the EditorStyle interface: each getter forwards to the getter
 * of the same name on the wrapped style, so the editor reads the style's values at the time of
 * each call.
 */
package adapters;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.border.Border;

import inlineeditor.EditorStyle;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * Gives an inline editor the look of the component being edited.
 */
public class StyleAdapter implements EditorStyle {
    private final ComponentStyle style;

    /**
     * The style is kept by reference, so later changes to it show up in the next call from the
     * editor.
     */
    public StyleAdapter(ComponentStyle style) {
        this.style = style;
    }

    public TextMode getTextMode() {
        return style.getTextMode();
    }

    public Font getFont() {
        return style.getFont();
    }

    public Color getColor() {
        return style.getColor();
    }

    public Color getBackgroundColor() {
        return style.getBackgroundColor();
    }

    public Border getBorder() {
        return style.getBorder();
    }

    public Insets getMargin() {
        return style.getMargin();
    }
}
