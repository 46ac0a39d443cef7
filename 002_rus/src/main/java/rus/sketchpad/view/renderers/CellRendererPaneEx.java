package rus.sketchpad.view.renderers;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.CellRendererPane;

/**
 * Renderer pane that can also paint a component double buffered: the whole component tree is
 * printed into an offscreen image, which is then drawn at the given place. Its accessible context
 * is the panel-role AccessibleCellRendererPane of CellRendererPane.
 */
public class CellRendererPaneEx extends CellRendererPane {

    /**
     * Paints c in the rectangle (x, y, w, h) of g. Double buffered, children included, when
     * doubleBuffered is set; otherwise as paintComponent does, validating c first.
     */
    public void renderComponent(Graphics g, Component c, Container p, int x, int y, int w, int h,
                                boolean doubleBuffered) {
        if (!doubleBuffered) {
            paintComponent(g, c, p, x, y, w, h, true);
            return;
        }
        if (w <= 0 || h <= 0) return;
        if (c.getParent() != this) {
            add(c);
        }
        c.setBounds(0, 0, w, h);
        // This pane is in no shown hierarchy, so validate() would lay out nothing: the nested
        // containers (a spinner's editor and arrows) are laid out here.
        layoutTree(c);
        BufferedImage buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D bufferGraphics = buffer.createGraphics();
        try {
            c.printAll(bufferGraphics);
        } finally {
            bufferGraphics.dispose();
        }
        g.drawImage(buffer, x, y, null);
        // Moved out of sight, as paintComponent leaves it.
        c.setBounds(-w, -h, w, h);
    }

    private static void layoutTree(Component c) {
        if (c instanceof Container) {
            ((Container) c).doLayout();
            for (Component child : ((Container) c).getComponents()) layoutTree(child);
        }
    }

    /**
     * Paints as CellRendererPane does, but the component keeps its size afterwards (only moved out
     * of sight): the text objects and their renderers read the laid-out size back from it.
     */
    @Override
    public void paintComponent(Graphics g, Component c, Container p, int x, int y, int w, int h,
                               boolean shouldValidate) {
        super.paintComponent(g, c, p, x, y, w, h, shouldValidate);
        if (c != null) {
            c.setBounds(-w, -h, w, h);
        }
    }
}
