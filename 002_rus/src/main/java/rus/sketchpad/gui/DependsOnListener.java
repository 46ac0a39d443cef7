package rus.sketchpad.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.BitSet;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import rus.sketchpad.gui.components.CheckboxTitledPanel;

/**
 * Listener for the 'depends-on' constraint of Swing components: enables or disables the target
 * component according to the selection state of the components it depends on.
 * Doesn't check any loops in the graph of dependencies.
 */
public class DependsOnListener implements ItemListener {
    private final JComponent[] components;
    private final BitSet negatedMask;
    private final JComponent target;
    private final boolean useOr;

    /**
     * Create a new DependsOn listener
     *
     * @param components dependency graph nodes, which status should be used for 'target' status deduction
     * @param negatedMask     'negation' flags, indexed like the 'components' array
     * @param target     node, status of which depends on mutual 'components' statuses
     * @param useOr      use 'OR' logic for dependency truth assessment; default is 'AND' logic
     */
    public DependsOnListener(JComponent[] components, BitSet negatedMask, JComponent target, boolean useOr) {
        this.components = components;
        this.negatedMask = negatedMask;
        this.target = target;
        this.useOr = useOr;
    }

    public void itemStateChanged(ItemEvent e) {
        updateState();
    }

    /**
     * AND starts from true and OR from false, then each dependency is folded in, inverted where
     * its mask bit is set. Example: "a, !b" with a selected and b not selected gives true AND
     * true, so the target is enabled.
     */
    final void updateState() {
        boolean depends = !useOr;
        for(int i = 0; i < components.length; i++){
            JComponent component = components[i];
            // Dependencies that are neither buttons nor CheckboxTitledPanel count as selected.
            // This includes null entries from unknown ids.
            boolean selection = true;
            if(component instanceof AbstractButton){
                selection = ((AbstractButton)component).isSelected();
            } else if(component instanceof CheckboxTitledPanel){
                selection = ((CheckboxTitledPanel)component).isSelected();
            }

            if(negatedMask.get(i)) {
                if(useOr) {
                    depends |= !selection;
                } else {
                    depends &= !selection;
                }
            } else{
                if(useOr) {
                    depends |= selection;
                } else {
                    depends &= selection;
                }
            }
        }
        target.setEnabled(depends);
    }
}
