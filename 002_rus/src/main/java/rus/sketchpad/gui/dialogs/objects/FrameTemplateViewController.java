/*
 * Configures a frame template dialog by reusing FrameViewController's static binders with the same
 * component and model names. These cover linked scale spinners, tick and label checkboxes, the
 * labels font, grid colour and secondary grid factor. Unlike FrameViewController it sets no size
 * or cumulative scales; scaleX and scaleY are plain DoubleSpinners.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

import rus.sketchpad.gui.components.DoubleSpinner;

public class FrameTemplateViewController extends BaseObjectViewController {

  public FrameTemplateViewController(JComponent view) {
    super(view);

    DoubleSpinner txtScaleX = (DoubleSpinner) engine.find("scaleX");
    DoubleSpinner txtScaleY = (DoubleSpinner) engine.find("scaleY");
    JToggleButton btnLockScales = (JToggleButton) engine.find("lockScales");

    FrameViewController.attachScalesLocker(txtScaleX, txtScaleY, btnLockScales);

    // A null prefix makes the binder use the unprefixed "style.*" model paths.
    FrameViewController.bindTicksLabels(engine, model,
            "$showBorderTicks", "$showBorderLabels", "$showAxisTicks", "$showAxisLabels",
            null
    );

    FrameViewController.bindTicksFont(engine, model,
            "$style.labelsFontFamily", "$style.labelsFontSizes", "style.labelsFont");

    FrameViewController.bindGridColor(engine, model, "$style.gridColor", "style.mainGridColor", "style.secondaryGridColor");

    FrameViewController.bindSecondaryGridFactor(engine, model, "style.mainGridStep", "$secondaryGridFactor", "style.secondaryGridStep");
  }
}
