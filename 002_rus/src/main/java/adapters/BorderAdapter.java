package adapters;

import java.awt.Dimension;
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
    private final Dimension minimumSize;
    private EditorLocationListener locationListener;

    public BorderAdapter(Border2 border) {
        this(border, new Dimension(0, 0));
    }

    /**
     * A text that sizes itself by its content has no size while it is still empty: its editor
     * then takes at least minimumSize.
     */
    public BorderAdapter(Border2 border, Dimension minimumSize) {
        this.border = border;
        this.minimumSize = minimumSize;
    }

    public void attachToEditor(EditorLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public Rectangle2D getBounds() {
        Rectangle2D inner = border.getInnerRectangle();
        return new Rectangle2D.Double(inner.getX(), inner.getY(),
                Math.max(inner.getWidth(), minimumSize.width), Math.max(inner.getHeight(), minimumSize.height));
    }

    public boolean isInBorder(Point point) {
        return border.containsInBorder(point);
    }
}
