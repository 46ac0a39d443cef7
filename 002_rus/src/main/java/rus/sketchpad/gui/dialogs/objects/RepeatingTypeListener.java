package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A new repeating type of the animation rebuilds the script preview.
 */
final class RepeatingTypeListener implements ActionListener {
    final AnimateButtonViewController controller;

    RepeatingTypeListener(AnimateButtonViewController controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        controller.updateScriptPreview();
    }
}
