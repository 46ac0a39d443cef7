/*
 * Accepts instances of the given class that do not depend on the root object.
 */
package rus.sketchpad.gui.dialogs.objects;

import rus.sketchpad.model.ICanvasObject;

import app.objectfilter.ObjectFilter;

public class StraitRefsObjectsFilter implements ObjectFilter {

	public StraitRefsObjectsFilter(final ICanvasObject root,
			final Class classRef) {
		this.root = root;
		this.classRef = classRef;
	}

	public boolean evaluate(final ICanvasObject object) {
		// The class test runs first, so doesDependOn is only called on matching objects.
		return classRef.isInstance(object) && !object.doesDependOn(root);
	}

	private final ICanvasObject root;

	private final Class classRef;
}
