/*
 * Runnable that builds a formula preview dialog with its no-argument constructor, gives it the
 * supplied names resolver, then a fixed sample expression, and shows it.
 */
package rus.sketchpad.gui.components.editors;

import rus.sketchpad.helpers.expressions.editorkit.MapNamesResolver;

final class FormulaPreviewLauncher implements Runnable {
    final MapNamesResolver namesResolver;

    FormulaPreviewLauncher(MapNamesResolver namesResolver) {
        this.namesResolver = namesResolver;
    }

    public void run() {
            final FormulaPreviewDialog preview = new FormulaPreviewDialog();
            preview.setNamesResolver(namesResolver);
            preview.setText("_A * dist( _B; _Z )/_c");
            preview.setVisible(true);
    }
}
