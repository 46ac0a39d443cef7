/*
 * Contract for components that hold an AffineTransform; in AffineTransformationObject,
 * getTransform validates first, while getTransformImpl returns the field directly.
 */
package geom.transformation;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.IComponentObject;

public interface TransformationComponent extends IComponentObject {
    AffineTransform getTransform();

    AffineTransform getTransformImpl();

    void setTransform(AffineTransform transform);

    void setText(String text);

    void transformUpdated();
}
