/*
 * Declares a canvas object factory that also supplies a label generator.
 */
package rus.sketchpad.model;

import app.uid.UidGenerator;

public interface ILabelableFactory extends ICanvasObjectFactory {

    public UidGenerator getLabelGenerator();
    
}
