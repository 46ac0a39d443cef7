/*
 * A non-resizable dialog, laid out from the XML named in BundleKey, with its components bound by
 * id to the given bean model and sized to fit by pack.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.Dialog;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.dialogs.SwixmlDialog;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.helpers.binding.BeanModel;

@BundleKey(key = "/rus/sketchpad/gui/dialogs/objects/SizeMarginsDialog.xml")
class SizeMarginsDialog extends SwixmlDialog {

    public SizeMarginsDialog(Dialog owner, BeanModel beanModel) {
        super(owner);
        SwingFormUtils.bindComponents(swingEngine.getIdMap(), beanModel, this);
        setTitle(ResourceManager.getString("text.dialog.insets-and-margins"));
        pack();
        setResizable(false);
    }

    /**
     * Passing true disables the style.height and style.width fields and false re-enables them.
     * They stay visible and bound either way.
     */
    public void lockSizeProperties(boolean locked) {
        swingEngine.find("style.height").setEnabled(!locked);
        swingEngine.find("style.width").setEnabled(!locked);
    }

}
