/*
 * Declares a geometric object that can give its shape as an AWT Area.
 */
package rus.sketchpad.model;

import java.awt.geom.Area;

import rus.sketchpad.gui.BundleKey;

@BundleKey(key = "/rus/sketchpad/model/IAreaObject.xml")
public interface IAreaObject extends IGeomObject {
    Area area();
}
