/*
 * Makes the selectable checkbox govern its siblings. On every state change, each other child of
 * the checkbox's parent container is enabled exactly when the box is checked.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.components.AbstractPropertiesPanel;

public class MRPanelController extends AbstractPropertiesPanel {

    public MRPanelController(JComponent root) {
        super(root);
        final JCheckBox chkSelectable = (JCheckBox) engine.find("selectable");
        final ChangeListener listener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // the other controls of the panel follow the checkbox state
                final Container parent = chkSelectable.getParent();
                if (parent == null) {
                    return;
                }
                for (Component component : parent.getComponents()) {
                    if (component != chkSelectable) {
                        component.setEnabled(chkSelectable.isSelected());
                    }
                }
            }
        };
        chkSelectable.addChangeListener(listener);
        // Called once with a null event to apply the initial checkbox state; the listener ignores
        // the event and returns early while the checkbox has no parent.
        listener.stateChanged(null);
    }
}
