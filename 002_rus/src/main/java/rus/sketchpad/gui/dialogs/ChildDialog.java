/*
 * Callback dialog that attaches a focus listener to its owner and removes it on dispose. Gatherer
 * capture requests go to the owner only when it is a PropertiesEditorDialog.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusAdapter;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.gui.components.expression.InputCaptureCallback;

public class ChildDialog extends AbstractCallbackDialog {

	private final FocusAdapter focusListener = new ChildDialogFocusGainedListener(this);

	/**
	 * No focus listener is attached here, because no owner is passed in.
	 */
	public ChildDialog() {
		super();
	}

	public ChildDialog(Frame owner) {
		super(owner);
		// The owner must be non-null; super accepts null, but this line would throw.
		owner.addFocusListener(focusListener);
	}

	public ChildDialog(Dialog owner) {
		super(owner);
		owner.addFocusListener(focusListener);
	}

	@Override
	public void dispose() {
		// Removing a listener that was never added, as after the no-argument constructor, does
		// nothing in AWT.
		Window owner = getOwner();
		if (owner != null) {
			owner.removeFocusListener(focusListener);
		}
		super.dispose();
	}

	public void captureGathererInput(InputCaptureCallback callback, ObjectFilter filter) {
		Window owner = getOwner();
		// For any other kind of owner the request is silently ignored.
		if (owner instanceof PropertiesEditorDialog) {
			((PropertiesEditorDialog) owner).captureGathererInput(callback, filter);
		}
	}

	public void releaseGathererCapture(InputCaptureCallback callback) {
		Window owner = getOwner();
		if (owner instanceof PropertiesEditorDialog) {
			((PropertiesEditorDialog) owner).releaseGathererCapture(callback);
		}
	}

}
