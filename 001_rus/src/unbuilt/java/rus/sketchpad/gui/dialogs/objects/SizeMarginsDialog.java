/*
 * Edits margin and inset values through a dialog whose layout comes from an XML resource; the
 * constructor binds its components to the given BindingModel, sets a localized title, packs and
 * fixes the size, and a caller can later disable the width and height fields.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.Dialog;

import rus.sketchpad.global.GlobalResources;
import rus.sketchpad.gui.dialogs.SwixmlDialog;
import rus.sketchpad.gui.DialogLayout;
import rus.sketchpad.gui.GuiConstants;
import rus.sketchpad.helpers.binding.BindingModel;

@DialogLayout(
		path = "/rus/sketchpad/gui/dialogs/objects/SizeMarginsDialog.xml"
)
class SizeMarginsDialog extends SwixmlDialog {

	public SizeMarginsDialog(final Dialog parent,
			final BindingModel bindingModel) {
		super(parent);
		GuiConstants.bind(swingEngine.getIdMap(), bindingModel, this);
		setTitle(GlobalResources.getString("text.dialog.insets-and-margins"));
		// Packing after binding and titling sizes the window to its filled-in contents; resizing
		// is turned off afterwards, so that size is kept.
		pack();
		setResizable(false);
	}

	/**
	 * Passing true disables the width and height fields, and false enables them again.
	 */
	public void lockSizeProperties(final boolean b) {
		swingEngine.bJ("style.height").setEnabled(!b);
		swingEngine.bJ("style.width").setEnabled(!b);
	}
}
