/*
 * Wraps a filter so that the owner controller's current step preview and construction preview are
 * rejected before the delegate is asked; other objects get the delegate's answer.
 */
package rus.sketchpad.control.impl.fsm.impl;

import app.objectfilter.ObjectFilter;

import rus.sketchpad.model.ICanvasObject;

final class ExcludingPreviewFilter implements ObjectFilter {
    final ObjectFilter delegate;
    final TangentPointStep owner;

    ExcludingPreviewFilter(TangentPointStep owner, ObjectFilter delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    public boolean evaluate(ICanvasObject object) {
        return object != owner.controller.currentStepPreview &&
                object != owner.controller.constructionPreview &&
                delegate.evaluate(object);
    }
}
