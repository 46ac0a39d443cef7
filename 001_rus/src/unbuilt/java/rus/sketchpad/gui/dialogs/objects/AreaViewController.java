/*
 * Enables or disables the fill and border groups of an area dialog to follow their panel
 * checkboxes; both checkboxes call actionPerformed, which recomputes both groups whatever the
 * event.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import rus.sketchpad.gui.components.CheckboxTitledPanel;

public class AreaViewController extends BaseObjectViewController implements ActionListener {

    private final CheckboxTitledPanel panelFill;
    private final CheckboxTitledPanel panelBorder;

    public AreaViewController(JComponent dialogComponent) {
        super(dialogComponent);

        this.panelFill = (CheckboxTitledPanel) engine.findComponent("style.fill");
        this.panelBorder = (CheckboxTitledPanel) engine.findComponent("style.drawBorder");

        panelFill.getCheckbox().addActionListener(this);
        panelBorder.getCheckbox().addActionListener(this);

        // A null event is fine since it is unused; this call aligns the groups with the loaded
        // state before any click.
        actionPerformed(null);
    }

    public void actionPerformed(ActionEvent e) {
        setContainerEnabled("style.fill", panelFill.getCheckbox().isSelected());
        setContainerEnabled("style.drawBorder", panelBorder.getCheckbox().isSelected());
    }
}
