/*
 * Standalone demo. It sets the system look and feel, registers Swixml components, loads message
 * and icon resources, then shows a rich editor dialog on sample HTML whose names resolve through a
 * map. Any exception is rethrown wrapped in a RuntimeException.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.helpers.expressions.editorkit.MapNamesResolver;

final class RichEditorDemo implements Runnable {
    public void run() {
        try {
            SwingFormUtils.setSystemLookAndFeel();
            SwingFormUtils.registerSwixmlComponents();
            ResourceManager.init("resources/message_resources", "resources/icon_resources");
            RichEditorDialog dialog = new RichEditorDialog();
            MapNamesResolver namesResolver = new MapNamesResolver();
            // Each key is an id used in the sample text. Each value is its display form; some are
            // HTML, such as a table or MathML, to show non-plain names.
            namesResolver.put("_A" , "A(point)");
            namesResolver.put("_B" , "B(point)");
            namesResolver.put("_c" , "<html><table><tr><td>x</td></tr><tr><td>y</td></tr></table></html>");
            namesResolver.put("_Z" , "<html><math><mi>Z</mi><mo>(</mo><mi>x</mi><mo>)=<mfrac><mi>x</mi><mi>y</mi></mfrac></math></html>");

            dialog.setNamesResolver(namesResolver);
            // The sample holds a formula whose expression uses _A and _B, and an object-ref to _Z;
            // all of these are keys in the resolver above.
            dialog.setText("<html>\n" +
                    "  <head>\n" +
                    "  </head>\n" +
                    "  <body>\n" +
                    "    <p>\n" +
                    "      \t<font id=\"formula\"><formula formula=\"dist(_A;_B)\" >\n" +
                    "\t\t= &#160; </font><font id='result'><object-ref ref-id=\"_Z\" ></font>\n" +
                    "\t\n" +
                    "\t\t<font id=\"suffix\">&#160;&#1084;&#1084;</font>\n" +
                    "\t\n" +
                    "    </p>\n" +
                    "  </body>\n" +
                    "</html>");
            dialog.setVisible(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
