/*
 * On each action of the resize-by-content check box, it enables the width and height spinners
 * exactly when the box is cleared.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import rus.sketchpad.gui.components.IntegerSpinner;

/**
 * While the component is sized by its content, its width and height can't be typed.
 */
final class ResizeByContentListener implements ActionListener {
    final BaseComponentViewController controller;
    final JCheckBox resizeByContent;
    final IntegerSpinner width;
    final IntegerSpinner height;

    ResizeByContentListener(BaseComponentViewController controller, JCheckBox resizeByContent, IntegerSpinner width, IntegerSpinner height) {
        this.controller = controller;
        this.resizeByContent = resizeByContent;
        this.width = width;
        this.height = height;
    }

    public void actionPerformed(ActionEvent e) {
        // Only the spinners' enabled state changes. Their values are not touched, so sizes typed
        // earlier are still there when the box is cleared.
        boolean editable = !resizeByContent.isSelected();
        width.setEnabled(editable);
        height.setEnabled(editable);
    }
}
