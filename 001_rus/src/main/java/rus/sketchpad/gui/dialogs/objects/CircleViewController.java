/*
 * Dialog controller for circle objects whose visibility, parent and child menus, tab memory, name
 * resolvers and label binding all come from the BaseObjectViewController constructor.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

public class CircleViewController extends BaseObjectViewController implements ActionListener {

    public CircleViewController(JComponent uiRoot) {
        super(uiRoot);
    }

    public void actionPerformed(ActionEvent e) {
        // not implemented
    }

}
