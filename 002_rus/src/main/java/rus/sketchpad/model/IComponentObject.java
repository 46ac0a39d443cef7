/*
 * Declares a decorative, localizable object backed by a Swing component, with its border, origin
 * and text, a way to shift it, and a names resolver.
 */
package rus.sketchpad.model;

import javax.swing.JComponent;

import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.model.impl.decorative.components.Border2;

public interface IComponentObject extends IDecorativeObject, ILocalizable {

    public JComponent getComponent();

    public Border2 getComponentBorder();

    public Vector2D getOrigin();

    public String getText();

    public void shiftLocation(Vector2D displacement);

    public NamesResolver getNamesResolver();

}
