/*
 * Declares the per-object controller that the canvas calls for hit testing and for input.
 * Intersection with a rectangle and proximity to a point pick the object. The controller gets one
 * callback per AWT mouse, wheel and key event, each with the sheet, the view and a
 * transient-construction flag. It also receives selection and action notices, fills popup menus
 * and edits properties through a transaction.
 */
package rus.sketchpad.control;

import command.Transaction;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPopupMenu;

import rus.sketchpad.gui.dialogs.DialogClosedCallback;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.InteractiveCanvasView;

public interface ICanvasController {

    void initialize();

    void detach();

    ICanvasObjectFactory getFactory();

    boolean intersects2(ISheet sheet, InteractiveCanvasView canvas, Rectangle rectangle);

    /**
     * ProximityKey pairs a distance with a proximity class number, such as 2 for
     * LineObjectController and 3 for AreaObjectController, so hits from different kinds of object
     * can be told apart.
     */
    ProximityKey getDistance(ISheet sheet, InteractiveCanvasView canvas, Point point);

    void mousePressed(ISheet sheet, InteractiveCanvasView canvas, MouseEvent event, boolean transientConstructionMode);

    void mouseReleased(ISheet sheet, InteractiveCanvasView canvas, MouseEvent event, boolean transientConstructionMode);

    void mouseDragged(ISheet sheet, InteractiveCanvasView canvas, MouseEvent event, boolean transientConstructionMode);

    void mouseMoved(ISheet sheet, InteractiveCanvasView canvas, MouseEvent event, boolean transientConstructionMode);

    void mouseClicked(ISheet sheet, InteractiveCanvasView canvas, MouseEvent event, boolean transientConstructionMode);

    void mouseWheelMoved(ISheet sheet, CanvasView canvas, MouseWheelEvent event, boolean transientConstructionMode);

    void keyPressed(ISheet sheet, CanvasView canvas, KeyEvent event, boolean transientConstructionMode);

    void keyReleased(ISheet sheet, CanvasView canvas, KeyEvent event, boolean transientConstructionMode);

    void keyTyped(ISheet sheet, CanvasView canvas, KeyEvent event, boolean transientConstructionMode);

    void onObjectSelected(ISheet sheet, InteractiveCanvasView canvas, ICanvasObject object);

    void onObjectAction(ISheet sheet, InteractiveCanvasView canvas, ICanvasObject object, Transaction transaction);

    void fillPopupMenu(ISheet sheet, InteractiveCanvasView canvas, MouseEvent event, JPopupMenu menu);

    int getProximityClass();

    String getTooltip();

    /**
     * The DialogClosedCallback is the same type that PropertiesEditors.showPropertiesEditor passes
     * to setAfterCloseTask on its dialog.
     */
    boolean editObject(ISheet sheet, InteractiveCanvasView canvas, Transaction transaction, DialogClosedCallback afterCloseTask);

}
