/*
 * Opens the panel's function popup menu when the function-list button is pressed.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FunctionListButtonListener implements ActionListener {

    final JSEditorPanel panel;

    FunctionListButtonListener(JSEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Using the button height as the y offset places the menu's top-left at the button's
        // bottom-left corner.
        panel.popup.show(panel.btnFunctionList, 0, panel.btnFunctionList.getHeight());
    }

}
