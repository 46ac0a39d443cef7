package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * The border type and colour of an area can be set only while its border is drawn.
 */
final class DrawBorderListener implements ActionListener {
    final FilledLocusAreaViewController controller;
    final JCheckBox drawBorder;

    DrawBorderListener(FilledLocusAreaViewController controller, JCheckBox drawBorder) {
        this.controller = controller;
        this.drawBorder = drawBorder;
    }

    public void actionPerformed(ActionEvent e) {
        controller.setEnabled("style.borderType", drawBorder.isSelected());
        controller.setEnabled("style.borderColor", drawBorder.isSelected());
    }
}
