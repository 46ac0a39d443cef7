package rus.sketchpad.model;

import rus.sketchpad.model.impl.geom.lines.LineVariant;

/**
 * A straight line, ray or segment: origin + t * tangent.
 */
public interface ILineObject extends IParametricCurveObject, ISmartable {

    public Vector2D tangent();

    public Vector2D getOrigin();

    public LineVariant getLineVariant();

    public void setLineVariant(LineVariant variant);
}
