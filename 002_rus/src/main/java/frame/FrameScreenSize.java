package frame;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.model.impl.decorative.components.Sized;
import rus.sketchpad.view.ISpace;

/**
 * The size of a frame on screen, for laying out its border.
 */
final class FrameScreenSize implements Sized {

    final FrameObjectImpl owner;

    FrameScreenSize(FrameObjectImpl owner) {
        this.owner = owner;
    }

    public Dimension getSize() {
        ISpace space = owner.getSpace();
        Rectangle2D screen = space.toScreen(space.getFrame());
        return new Dimension((int) Math.round(screen.getWidth()), (int) Math.round(screen.getHeight()));
    }
}
