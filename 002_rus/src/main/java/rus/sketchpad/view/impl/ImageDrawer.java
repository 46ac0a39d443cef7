package rus.sketchpad.view.impl;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;

/**
 * Draws images onto the canvas, possibly through a cache that clear frees.
 */
public interface ImageDrawer {

    void drawImage(Graphics2D g2d, Image image, Point2D location);

    void clear();
}
