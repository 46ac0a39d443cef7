/*
 * Repaints an object through the view whenever it becomes selected or unselected, so its selection
 * look is redrawn.
 */
package rus.sketchpad.view.impl;

import rus.sketchpad.global.IDetailedSelectionListener;
import rus.sketchpad.model.ICanvasObject;

/**
 * Invalidates space when objects are selected/unselected. 
 */
class SelectionRepaintListener implements IDetailedSelectionListener {

	final SheetCanvasView view;

	SelectionRepaintListener(SheetCanvasView view) {
		this.view = view;
	}

	public void objectSelected(ICanvasObject object) {
		view.repaintObject(object);
	}

	public void objectUnselected(ICanvasObject object) {
		view.repaintObject(object);
	}

}
