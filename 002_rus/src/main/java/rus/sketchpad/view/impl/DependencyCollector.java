/*
 * Serves as the procedure a dependency tracker calls for each tracker it visits. It adds the
 * tracker's impersonated object to the list from setTarget when that object is a canvas object,
 * and it always returns true so visiting continues. setTarget must be called before a visit.
 */
package rus.sketchpad.view.impl;

import gnu.trove.TObjectProcedure;

import java.util.ArrayList;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.dependencies.DependencyAware;
import rus.sketchpad.model.dependencies.DependencyTracker;

/**
 * Used for visiting dependencies, collects the canvas objects they stand for.
 * 
 */
class DependencyCollector implements TObjectProcedure {
    
    private ArrayList collected;

	public DependencyCollector() {
    }

    public void setTarget(ArrayList collected) {
        this.collected = collected;
    }

    public boolean visit(DependencyTracker trackerToVisit) {
        DependencyAware obj = trackerToVisit.getImpersonatedObject();
        if (obj instanceof ICanvasObject) {
            collected.add(obj);
        }
        return true;
    }

    public boolean execute(Object object) {
        return visit((DependencyTracker) object);
    }
}
