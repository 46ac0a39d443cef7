/*
 * Declares what a controller bound to one canvas object must provide. attach ties it to an object,
 * either alone or with a Transaction, and the other methods hit-test that object, react to input,
 * fill a popup menu and launch an editor. Mouse callbacks receive the SketchCanvas, while wheel
 * and key callbacks receive a CanvasInputHandler instead. Every input callback also gets a
 * consumed flag from its caller.
 */
package rus.sketchpad.control;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPopupMenu;

import transactions.Transaction;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.dialogs.DialogClosedCallback;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.view.CanvasInputHandler;
import rus.sketchpad.view.SketchCanvas;

public interface ActionController{
	void activate();

	void detach();

	ICanvasObjectFactory getFactory();

	boolean intersects(ISheet sheet, SketchCanvas sketchCanvas,
			Rectangle rect);

	/**
	 * A Distance pairs a magnitude with a proximity class, as the constants in
	 * AreaObjectController show; getProximityClass gives the class this controller reports.
	 */
	Distance proximityTo(ISheet sheet, SketchCanvas sketchCanvas, Point p);

	void mousePressed(ISheet sheet, SketchCanvas sketchCanvas, MouseEvent e,
			boolean consumed);

	void mouseReleased(ISheet sheet, SketchCanvas sketchCanvas, MouseEvent e,
			boolean consumed);

	void mouseDragged(ISheet sheet, SketchCanvas sketchCanvas, MouseEvent e,
			boolean consumed);

	void mouseMoved(ISheet sheet, SketchCanvas sketchCanvas, MouseEvent e,
			boolean consumed);

	void mouseClicked(ISheet sheet, SketchCanvas sketchCanvas, MouseEvent e,
			boolean consumed);

	void mouseWheelMoved(ISheet sheet, CanvasInputHandler handler,
			MouseWheelEvent e, boolean consumed);

	void keyPressed(ISheet sheet, CanvasInputHandler handler, KeyEvent e,
			boolean consumed);

	void keyReleased(ISheet sheet, CanvasInputHandler handler, KeyEvent e,
			boolean consumed);

	void keyTyped(ISheet sheet, CanvasInputHandler handler, KeyEvent e,
			boolean consumed);

	void attach(ISheet sheet, SketchCanvas sketchCanvas, ICanvasObject object);

	void attach(ISheet sheet, SketchCanvas sketchCanvas, ICanvasObject object,
			Transaction t);

	void populatePopupMenu(ISheet sheet, SketchCanvas sketchCanvas,
			MouseEvent e, JPopupMenu popupmenu);

	int getProximityClass();

	/**
	 * Returns a boolean, and by its parameter name the callback may be null.
	 */
	boolean edit(ISheet sheet, SketchCanvas sketchCanvas, Transaction t,
			DialogClosedCallback afterCloseOrNull);

	String getTooltip();

}
