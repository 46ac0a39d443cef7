/*
 * Declares a labelable geometric curve given by a parameter t, mapping t to points and points back
 * to t, within a lower and upper range.
 */
package rus.sketchpad.model;

import rus.sketchpad.helpers.rasterizing.ParametricCurve;

public interface IParametricCurveObject extends ParametricCurve, IGeomObject, ILabelable {

    public Vector2D toCoordinate(double t);

    public double toParametric(Vector2D anPoint);

    public double getRangeUpper();

    public double getRangeLower();

    public boolean isParameterValid(double t); // Значение t лежит в области определения.

    public Vector2D tangent(double at);

    public boolean contains(Vector2D point);

    public boolean doesParameterWrap();

}
