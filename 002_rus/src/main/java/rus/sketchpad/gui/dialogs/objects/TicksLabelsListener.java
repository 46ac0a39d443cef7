/*
 * Recomputes three secondary flags on each change event. The secondary grid, the secondary axis
 * ticks and the secondary border ticks are each on only when both their main check box and the
 * secondary check box are selected.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jgoodies.binding.value.ValueModel;

/**
 * The secondary grid and the secondary ticks are drawn only with their main grid or ticks, and
 * only while "secondary" is checked.
 */
final class TicksLabelsListener implements ChangeListener {
    final ValueModel drawSecondaryGridModel;
    final JCheckBox drawMainGrid;
    final JCheckBox drawSecondary;
    final ValueModel drawSecondaryAxisTicksModel;
    final JCheckBox drawAxisTicks;
    final ValueModel drawSecondaryBorderTicksModel;
    final JCheckBox drawBorderTicks;

    TicksLabelsListener(ValueModel drawSecondaryGridModel, JCheckBox drawMainGrid, JCheckBox drawSecondary,
                        ValueModel drawSecondaryAxisTicksModel, JCheckBox drawAxisTicks,
                        ValueModel drawSecondaryBorderTicksModel, JCheckBox drawBorderTicks) {
        this.drawSecondaryGridModel = drawSecondaryGridModel;
        this.drawMainGrid = drawMainGrid;
        this.drawSecondary = drawSecondary;
        this.drawSecondaryAxisTicksModel = drawSecondaryAxisTicksModel;
        this.drawAxisTicks = drawAxisTicks;
        this.drawSecondaryBorderTicksModel = drawSecondaryBorderTicksModel;
        this.drawBorderTicks = drawBorderTicks;
    }

    public void stateChanged(ChangeEvent e) {
        // The secondary box is read once and combined with each main box, so clearing one main box
        // turns off only its own secondary flag.
        boolean secondary = drawSecondary.isSelected();
        // For example, with the main grid checked and secondary cleared, the grid flag is false.
        // Checking secondary makes it true, while the tick flags stay false unless their boxes are
        // checked.
        drawSecondaryGridModel.setValue(drawMainGrid.isSelected() && secondary);
        drawSecondaryAxisTicksModel.setValue(drawAxisTicks.isSelected() && secondary);
        drawSecondaryBorderTicksModel.setValue(drawBorderTicks.isSelected() && secondary);
    }
}
