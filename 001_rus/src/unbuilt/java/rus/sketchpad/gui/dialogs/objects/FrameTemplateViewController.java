/*
 * Sets up the frame template dialog entirely through FrameViewController's static helpers. It
 * locks the X and Y scale spinners together with a toggle, then binds the tick and label toggles,
 * label font, grid colors and secondary grid factor to the shared engine and model.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

import rus.sketchpad.gui.components.DoubleSpinner;

public class FrameTemplateViewController extends BaseObjectViewController {
  public FrameTemplateViewController(JComponent panel) {
    super(panel);
    FrameViewController.attachScalesLocker(
        (DoubleSpinner) engine.findComponent("scaleX"),
        (DoubleSpinner) engine.findComponent("scaleY"),
        (JToggleButton) engine.findComponent("lockScales")
    );
    FrameViewController.bindTicksLabels(engine, model, "$showBorderTicks", "$showBorderLabels", "$showAxisTicks", "$showAxisLabels", null);
    FrameViewController.bindTicksFont(engine, model, "$style.labelsFontFamily", "$style.labelsFontSizes", "style.labelsFont");
    FrameViewController.bindGridColor(engine, model, "$style.gridColor", "style.mainGridColor", "style.secondaryGridColor");
    FrameViewController.bindSecondaryGridFactor(engine, model, "style.mainGridStep", "$secondaryGridFactor", "style.secondaryGridStep");
  }
}
