/*
 * Makes the "movable" and "removable" controls follow the "selectable" checkbox, enabling them
 * only while it is checked.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.components.BaseViewController;

public class MRPanelController extends BaseViewController {

    public MRPanelController(JComponent rootComponent) {
        super(rootComponent);

        final JCheckBox chkSelectable = (JCheckBox)engine.find("selectable");

        ChangeListener listener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                boolean selected = chkSelectable.isSelected();
                setEnabled("movable", selected);
                setEnabled("removable", selected );
            }
        };

        chkSelectable.addChangeListener(listener);

        // Calling the listener once with null sets the initial enabled state; the event argument
        // is never read.
        listener.stateChanged(null);
    }

}
