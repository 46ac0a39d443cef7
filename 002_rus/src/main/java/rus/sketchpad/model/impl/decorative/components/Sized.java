package rus.sketchpad.model.impl.decorative.components;

import java.awt.Dimension;

/**
 * Something a border is laid out around: it has a size in screen pixels.
 */
public interface Sized {

    public Dimension getSize();
}
