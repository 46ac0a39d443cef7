/*
 * Narrows the inherited type filter so it accepts only objects of the required type whose glue
 * lists at least one parent; objects whose glue has no parents are rejected.
 */
package rus.sketchpad.control.impl.controllers;

import rus.sketchpad.model.ICanvasObject;

final class GluedObjectFilter extends app.objectfilter.TypeFilter
    {
    /**
     * Owning controller.
     */
    final UnbindPointController owner;

    GluedObjectFilter(UnbindPointController owner, Class requiredType)
        {
        super(requiredType);
        this.owner = owner;
        }

    @Override
    public boolean evaluate(ICanvasObject object)
        {
        return super.evaluate(object) && !object.getGlue().getParents().isEmpty();
        }
    }
