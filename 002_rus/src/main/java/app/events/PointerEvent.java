/*
 * Pointer event made from an AWT MouseEvent. It holds the position both in logical model
 * coordinates and as the pixel point AWT reports, the pressed button numbered from zero, the
 * modifier flags and a related target.
 */
package app.events;

import java.awt.Point;
import java.awt.event.MouseEvent;

import eventapi.EventTarget;
import rus.sketchpad.model.Vector2D;

public class PointerEvent extends ModifierEvent {
	public static final short BUTTON_NONE   = -1;
	public static final short BUTTON_LEFT   = 0;
	public static final short BUTTON_MIDDLE = 1;
	public static final short BUTTON_RIGHT  = 2;


	/**
	 * Neither position is checked for null, and the coordinate getters dereference them, so both
	 * must be set before those getters are called.
	 */
	protected Vector2D logicalPosition;
	protected Point physicalPosition;

	protected short button;
	protected EventTarget relatedTarget;

	public PointerEvent(String type, EventTarget t, EventTarget relatedTarget,
											int modifiers, short button, Vector2D logicalPosition, Point physicalPosition,
											boolean bubbles)
	{
		super(type, t, bubbles, modifiers);
		this.relatedTarget = relatedTarget;
		this.logicalPosition = logicalPosition;
		this.physicalPosition = physicalPosition;
		this.button = button;
	}

	public EventTarget getRelatedTarget() { return this.relatedTarget; }
	public double getLogicalX() { return this.logicalPosition.x; }
	public double getLogicalY() { return this.logicalPosition.y; }
	public int getPhysicalX() { return this.physicalPosition.x; }
	public int getPhysicalY() { return this.physicalPosition.y; }
	public short getButton() { return button; }

	public static final String MOUSE_DRAG = "mouseDrag";

	public static PointerEvent fromMouseEvent(String type, EventTarget target, EventTarget relTarget, Vector2D logPoint, MouseEvent me)
	{
		int modifiers = modifiersOf(me);
		// AWT buttons are 1-based, ours are 0-based
		short mebutton = (short) (me.getButton()-1);
		// For AWT NOBUTTON, BUTTON1, BUTTON2 and BUTTON3 (0 to 3), the button becomes -1 to 2,
		// matching BUTTON_NONE through BUTTON_RIGHT. The physical point is the AWT point in the
		// source component's pixels, and the event never bubbles.
		return new PointerEvent(type, target, relTarget, modifiers, mebutton, logPoint, me.getPoint(), false);
	}

	public static final String MOUSE_OUT = "mouseOut";
	public static final String MOUSE_OVER = "mouseOver";
	public static final String MOUSE_MOVE = "mouseMove";

	public static final String MOUSE_UP = "mouseUp";
	public static final String MOUSE_DOWN = "mouseDown";
	public static final String MOUSE_CLICK = "click";

}
