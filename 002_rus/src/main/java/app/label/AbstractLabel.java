/*
 * Base for label glue that ties a label object to a labelable parent. While attached, it listens
 * to the label owner's space. On validation it copies the parent's label text and z-order into the
 * label, and a transformation change invalidates the owner.
 */
package app.label;

import sheet.ParentedGlue;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.PaintableObject;

/**
 * Base class for <code>LabelGlue</code> implementations.<p>
 */
public abstract class AbstractLabel extends ParentedGlue implements LabelGlue, PaintableObject {

	protected AbstractLabel(String aUid) {
		super(aUid);
	}

	protected AbstractLabel(StorageReader aReader, String aUid) throws StorageException {
		super(aReader, aUid);
	}

	public void attach(LabelObject aOwner) {
		super.attach(aOwner);

		((LabelObject) getOwner()).getOwner().addSpaceListener(this);
	}

	public void detach() {
		((LabelObject) getOwner()).getOwner().removeSpaceListener(this);
		super.detach();
	}

	public void validate() {
		LabelObject owner = (LabelObject) getOwner();
		ILabelable parent = getParent();
		owner.setLabel(parent.getLabel());
		owner.setZOrder(parent.getZOrder());
	}

	public void spaceMoved() {
	}

	public void spaceResized() {
	}

	public void transformationChanged() {
		invalidateOwner();
	}

	public void attach(ICanvasObject aObject) {
		attach((LabelObject) aObject);
	}

	/**
	 * The untyped attach overloads funnel into the typed one, so a non-label argument fails the
	 * cast.
	 */
	public void attach(Object aObject) {
		attach((LabelObject) aObject);
	}

}
