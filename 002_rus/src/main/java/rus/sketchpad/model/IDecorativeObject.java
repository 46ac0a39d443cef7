package rus.sketchpad.model;

/**
 * A non-geometric object of a construction (text, button, formula).
 */
public interface IDecorativeObject extends ICanvasObject {
}
