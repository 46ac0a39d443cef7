/*
 * Builds the property panel for a sheet template by wiring every control through the shared
 * FrameViewController helpers. It uses property paths under rootFrameTemplate where
 * SheetViewController uses rootFrame, so both panels bind their frame settings the same way.
 */
package rus.sketchpad.gui.dialogs.objects;

import sheet.SheetTemplate;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;

import rus.sketchpad.gui.components.AbstractPropertiesPanel;

public class SheetTemplateViewController extends AbstractPropertiesPanel {

    public SheetTemplateViewController(JComponent customizer) {
        super(customizer);

        final SheetTemplate sheet = (SheetTemplate) model.getBean();

        final JSpinner txtScaleX = (JSpinner) engine.find("rootFrameTemplate.scaleX");
        final JSpinner txtScaleY = (JSpinner) engine.find("rootFrameTemplate.scaleY");
        // Here the scale spinners are plain JSpinners found by model path, not IntegerSpinners.
        // They are passed with the lock toggle to attachScalesLocker.
        FrameViewController.attachScalesLocker(txtScaleX, txtScaleY, (JToggleButton) engine.find("rootFrameTemplate.lockScales"));

        FrameViewController.bindTicksLabels(
                engine, model, "$showBorderTicks", "$showBorderLabels", "$showAxisTicks", "$showAxisLabels", "rootFrameTemplate");

        FrameViewController.bindTicksFont(
                engine, model, "$rootFrameTemplate.style.labelsFontFamily", "$rootFrameTemplate.style.labelsFontSizes", "rootFrameTemplate.style.labelsFont");


        FrameViewController.bindGridColor(
                engine, model, "$rootFrameTemplate.style.gridColor",
                "rootFrameTemplate.style.mainGridColor", "rootFrameTemplate.style.secondaryGridColor");


        FrameViewController.bindSecondaryGridFactor(
                engine, model, "rootFrameTemplate.style.mainGridStep", "$secondaryGridFactor",
                "rootFrameTemplate.style.secondaryGridStep");
    }

}
