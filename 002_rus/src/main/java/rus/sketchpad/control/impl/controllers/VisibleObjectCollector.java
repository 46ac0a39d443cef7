/*
 * Hit visitor that collects, in visit order, each object whose visibility counts as actually
 * visible under the includeHidden flag. It recurses into frame objects, so a frame's visible
 * children follow the frame in the list.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.List;

import picking.HitVisitor;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ModelHelpers;

final class VisibleObjectCollector implements HitVisitor {
    final boolean includeHidden;
    /**
     * The caller's list, filled in place.
     */
    final List collected;
    final DefaultController controller;

    VisibleObjectCollector(DefaultController controller, boolean includeHidden, List collected) {
        this.controller = controller;
        this.includeHidden = includeHidden;
        this.collected = collected;
    }

    public void visit(ICanvasObject object) {
        // A frame that fails this test is skipped together with all of its children, even visible
        // ones.
        if (object.getVisibility().isActuallyVisible(includeHidden)) {
            collected.add(object);
            if (object instanceof IFrameObject) {
                ModelHelpers.visit(((IFrameObject) object).getObjects(), this);
            }
        }
    }
}
