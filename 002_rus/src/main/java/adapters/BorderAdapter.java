package adapters;

import java.awt.Point;
import java.awt.geom.Rectangle2D;

import inlineeditor.EditorBorder;
import inlineeditor.EditorLocationListener;
import rus.sketchpad.model.impl.decorative.components.Border2;

/**
 * Places an inline editor over the inner rectangle of a component border, as laid out on screen.
 * The controller that owns the border moves the editor itself when it resizes the component.
 */
public class BorderAdapter implements EditorBorder {
    private final Border2 border;
    private EditorLocationListener locationListener;

    public BorderAdapter(Border2 border) {
        this.border = border;
    }

    public void attachToEditor(EditorLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public Rectangle2D getBounds() {
        return border.getInnerRectangle();
    }

    public boolean isInBorder(Point point) {
        return border.containsInBorder(point);
    }
}
