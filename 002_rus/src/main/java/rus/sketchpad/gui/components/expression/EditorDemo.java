/*
 * Builds and shows a demo dialog around a CalculatorPanel loaded from an XML form. It fills a
 * MapNamesResolver with display markup for several names, gives the resolver to the panel, and
 * seeds the panel with a small expression before packing the dialog.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.BorderLayout;

import javax.swing.JDialog;

import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.helpers.expressions.editorkit.MapNamesResolver;
import rus.sketchpad.helpers.scripting.ScriptSource;

final class EditorDemo implements Runnable
{
    public void run()
    {
        // Registration runs before the panel is built, so the form the CalculatorPanel constructor
        // loads can use the registered components.
        SwingFormUtils.registerSwixmlComponents();
        // Each key maps to the markup shown for that name: plain text, HTML sub and superscripts,
        // an HTML table, and embedded MathML.
        MapNamesResolver resolver = new MapNamesResolver();
        resolver.put("_A", "A(point)");
        resolver.put("_B", "B(point)");
        resolver.put("_D",
    		"<i>D</i><sub>1</sub><sup>2</sup>");
        resolver.put("_c",
            "<html><table><tr><td>x</td></tr><tr><td>y</td></tr></table></html>");
        // mathml test
        resolver.put("_Z",
            "<html>Z(x)=<math><mfrac><mi>x</mi><mi>y</mi></mfrac></math></html>");

        CalculatorPanel panel = 
        	new CalculatorPanel("/rus/sketchpad/gui/components/expression/EditFunctionShort.xml");
        panel.setNamesResolver(resolver);
        panel.setSource(ScriptSource.expressionOf("(512)"));

        JDialog dialog = new JDialog();
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.pack();
        dialog.setVisible(true);
    }
}
