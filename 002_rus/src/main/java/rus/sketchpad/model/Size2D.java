/*
 * Mutable width and height pair that can be passed wherever a Dimension2D is expected; both fields
 * are public, and setSize overwrites them together.
 */
package rus.sketchpad.model;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

/**
 * Width and height; a Dimension2D, so it can be handed to the sheet's setScreenSize.
 */
public final class Size2D extends Dimension2D implements Serializable {
    private static final long serialVersionUID = 1L;

    public double width;
    public double height;

    public Size2D(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Only another Size2D can be equal. Double.compare counts NaN as equal to NaN and 0.0 as
     * different from -0.0, which matches the bits Double.hashCode uses.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Size2D)) return false;
        Size2D s = (Size2D) o;
        return Double.compare(width, s.width) == 0 && Double.compare(height, s.height) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(width) * 31 + Double.hashCode(height);
    }

    /**
     * For example, a size of 640 by 480 prints as 640.0x480.0.
     */
    @Override
    public String toString() {
        return width + "x" + height;
    }
}
