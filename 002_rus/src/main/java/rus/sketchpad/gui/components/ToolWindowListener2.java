package rus.sketchpad.gui.components;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The tool window of an {@link ObjectChooserField2}: takes the field's title when it opens; on
 * closing it gives the list model back and the dialog shows again.
 */
final class ToolWindowListener2 extends WindowAdapter {
    final ObjectChooserField2ToolWindow window;

    ToolWindowListener2(ObjectChooserField2ToolWindow window) {
        this.window = window;
    }

    public void windowOpened(WindowEvent e) {
        window.setTitle(window.chooser.getTitle());
    }

    public void windowClosing(WindowEvent e) {
        window.removeWindowListener(this);
        window.btnCaptureFocus.setModel(null);
        window.label.setModel(window.oldModel);
        window.chooser.switchMode(false);
    }
}
