/*
 * Accepts a canvas object only when ModelHelpers.isRemovable says it can be removed from the sheet
 * passed to the constructor.
 */
package rus.sketchpad.control.impl.controllers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;

final class RemovableObjectFilter implements ObjectFilter {
    final ISheet sheet;
    final DeleteAction action;

    RemovableObjectFilter(DeleteAction controller, ISheet sheet) {
        this.action = controller;
        this.sheet = sheet;
    }

    public boolean evaluate(ICanvasObject object) {
        return ModelHelpers.isRemovable(object, sheet);
    }
}
