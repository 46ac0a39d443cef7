package rus.sketchpad.gui.dialogs.objects;

import java.awt.geom.Rectangle2D;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.view.ISpace;

/**
 * The frame's width and height spinners, in the parent's screen units: the frame keeps its origin
 * and takes the typed size.
 */
final class SizeChangeListener implements ChangeListener {
    final FrameViewController controller;
    final ISpace space;

    SizeChangeListener(FrameViewController controller, ISpace space) {
        this.controller = controller;
        this.space = space;
    }

    public void stateChanged(ChangeEvent e) {
        Rectangle2D rect = (Rectangle2D) controller.sizeModel.getValue();
        Rectangle2D screen = space.getParent().toScreen(rect);
        screen.setFrame(screen.getX(), screen.getY(), controller.txtWidth.value(), controller.txtHeight.value());
        controller.sizeModel.setValue(space.getParent().toLogical(screen));
    }
}
