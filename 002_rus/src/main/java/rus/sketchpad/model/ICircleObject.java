package rus.sketchpad.model;

/**
 * A whole circle.
 */
public interface ICircleObject extends IArcObject, ISmartable {
}
