package rus.sketchpad.model.impl.decorative.components;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * The size of a Swing component, for laying out a border around it.
 */
public final class ComponentSizeWrapper implements Sized {
    private final JComponent component;

    public ComponentSizeWrapper(JComponent component) {
        this.component = component;
    }

    public Dimension getSize() {
        return component.getSize();
    }
}
