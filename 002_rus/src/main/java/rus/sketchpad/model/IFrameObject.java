/*
 * Declares a frame that is also a canvas object, with a border and a location, able to hold
 * sub-frames.
 */
package rus.sketchpad.model;

import eventapi.EventSource;
import rus.sketchpad.model.impl.decorative.components.Border2;

public interface IFrameObject extends EventSource, ICanvasObject, IFrame {

    public Border2 getBorder();

    public Vector2D getLocation();

    public void addFrame(IFrameObject subFrame);

    public void removeFrame(IFrameObject subFrame);

}
