/*
 * On each change event from a size field, it clears the resize-by-content flag if the flag is set.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jgoodies.binding.value.ValueModel;

/**
 * Typing a width or height turns off sizing by content.
 */
final class ContentSizeListener implements ChangeListener {
    final BaseComponentViewController controller;
    final ValueModel resizeByContentModel;

    ContentSizeListener(BaseComponentViewController controller, ValueModel resizeByContentModel) {
        this.controller = controller;
        this.resizeByContentModel = resizeByContentModel;
    }

    public void stateChanged(ChangeEvent e) {
        // Writing only when the flag is true avoids a redundant model update on every later
        // change.
        if (Boolean.TRUE.equals(resizeByContentModel.getValue())) {
            resizeByContentModel.setValue(false);
        }
    }
}
