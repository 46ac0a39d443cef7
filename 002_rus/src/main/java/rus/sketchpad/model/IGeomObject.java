package rus.sketchpad.model;

/**
 * A geometric object of a construction (point, curve, area, vector).
 */
public interface IGeomObject extends ICanvasObject {
}
