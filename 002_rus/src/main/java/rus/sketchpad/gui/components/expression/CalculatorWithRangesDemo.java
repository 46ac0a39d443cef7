/*
 * Opens a standalone dialog holding a CalculatorWithRangesPanel with a sample piecewise
 * expression. Swixml components are registered before the panel is built, and a map-based names
 * resolver is attached before the source is set.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.BorderLayout;

import javax.swing.JDialog;

import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.helpers.expressions.editorkit.MapNamesResolver;
import rus.sketchpad.helpers.scripting.ScriptSource;

final class CalculatorWithRangesDemo implements Runnable {

    public void run() {
        SwingFormUtils.registerSwixmlComponents();

        MapNamesResolver resolver = new MapNamesResolver();
        CalculatorPanel panel = new CalculatorWithRangesPanel();
        panel.setNamesResolver(resolver);

        // The sample's conditions split x into three ranges at 10 and 20.
        panel.setSource(ScriptSource.expressionOf("piecewise(x;x<10;x*x;x>=10&x<20;x*x*x;x>=20)"));

        panel.setValidatingMode(false);

        JDialog dialog = new JDialog();
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        // pack sizes the dialog to the panel's preferred size before it is shown.
        dialog.pack();
        dialog.setVisible(true);
    }

}
