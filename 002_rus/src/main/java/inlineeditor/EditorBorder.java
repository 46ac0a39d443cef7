package inlineeditor;

import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * Where an inline editor stands on the canvas. The editor registers a listener to be told when that
 * place changes.
 */
public interface EditorBorder {

    void attachToEditor(EditorLocationListener locationListener);

    Rectangle2D getBounds();

    boolean isInBorder(Point point);
}
