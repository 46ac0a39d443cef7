/*
 * Declares a smart mode with an adjustable extent and a range worked out for a given sheet and
 * view.
 */
package rus.sketchpad.model;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.view.CanvasView;

public interface ISmartable {

    public boolean isSmart();

    public void setSmart(boolean smart);

    public double getSmartExtent();

    public void setSmartExtent(double smartExtent);

    public Interval getSmartRange(ISheet sheet, CanvasView view);

}
