/*
 * Reacts to changes in a frame's space. Each callback first updates the owning FrameObjectImpl,
 * invalidating it on a resize or transformation change and updating its border on a move. It then
 * re-fires the same event to the owner's space listeners.
 */
package frame;

import rus.sketchpad.view.PaintableObject;

/**
 * Реализация слушателя изменения пространства фреймника.
 * При изменении пространства оповещаем об этом наши фреймы.
 */
final class SpaceChangeListener implements PaintableObject {

    final FrameObjectImpl owner;

    SpaceChangeListener(FrameObjectImpl owner) {
        this.owner = owner;
    }

    public void spaceResized() {
        owner.invalidate();

        // Outside listeners are told only when the owner is not validating, so space changes made
        // during validation stay inside the frame.
        if (!owner.isValidating()) {
            owner.spaceListeners.fireSpaceResized();
        }
    }

    public void transformationChanged() {
        owner.invalidate();

        if (!owner.isValidating()) {
            owner.spaceListeners.fireTransformationChanged();
        }
    }

    /**
     * A move only updates the border. It does not invalidate the owner.
     */
    public void spaceMoved() {
        owner.updateBorder();

        if (!owner.isValidating()) {
            owner.spaceListeners.fireSpaceMoved();
        }
    }
}
