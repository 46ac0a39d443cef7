/*
 * Enables the fill and border sections of an area's properties dialog according to each section's
 * own title checkbox.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import rus.sketchpad.gui.components.CheckboxTitledPanel;

public class AreaViewController extends BaseObjectViewController implements ActionListener {
    private final CheckboxTitledPanel panelFill;
    private final CheckboxTitledPanel panelBorder;

    public AreaViewController(JComponent view) {
        super(view);

        panelFill = (CheckboxTitledPanel) engine.find("style.fill");
        panelBorder = (CheckboxTitledPanel) engine.find("style.drawBorder");

        panelFill.getCheckbox().addActionListener(this);
        panelBorder.getCheckbox().addActionListener(this);

        // Applies the initial checkbox states at once; the handler ignores its event, so null is
        // accepted.
        actionPerformed(null);
    }

    /**
     * Either checkbox click re-evaluates both sections.
     */
    public void actionPerformed(ActionEvent e) {
        setContainerEnabled("style.fill", panelFill.getCheckbox().isSelected());
        setContainerEnabled("style.drawBorder", panelBorder.getCheckbox().isSelected());
    }
}
