/*
 * Base for input events that record which of shift, control, alt and meta were held, packed as one
 * bit set that the four getters read.
 */
package app.events;

import java.awt.event.InputEvent;

import eventapi.EventTarget;

/**
 * base for mouse and keyboard events which have context modifier flags (alt, ctrl, shift, meta)
 */
public abstract class ModifierEvent extends BaseEvent {
	// modifiers
	public static final int SHIFT_MASK = 1;
	/**
	 * Each mask is its own bit, so masks combine by OR; control plus shift gives 2 | 1 = 3, for
	 * which getCtrlKey and getShiftKey are true and getAltKey is false.
	 */
	public static final int CONTROL_MASK = 2;
	public static final int ALT_MASK = 4;
	public static final int META_MASK = 8;
	protected int modifiers;

	protected ModifierEvent(String type, EventTarget t, boolean bubbles, int modifiers)
	{
		super(type, t, bubbles);
		this.modifiers = modifiers;
	}
	public boolean getCtrlKey() { return (modifiers & CONTROL_MASK) != 0; }
	public boolean getShiftKey() { return (modifiers & SHIFT_MASK) != 0; }
	public boolean getAltKey() { return (modifiers & ALT_MASK) != 0; }
	public boolean getMetaKey() { return (modifiers & META_MASK) != 0; }

	/**
	 * Builds the bit set from the AWT state flags, so the result runs from 0 with no key held to
	 * 15 with all four held.
	 */
	public static int modifiersOf(InputEvent me)
	{
		int modifiers = 0;
		if (me.isControlDown()) modifiers |= ModifierEvent.CONTROL_MASK;
		if (me.isAltDown()) modifiers |= ModifierEvent.ALT_MASK;
		if (me.isShiftDown()) modifiers |= ModifierEvent.SHIFT_MASK;
		if (me.isMetaDown()) modifiers |= ModifierEvent.META_MASK;
		return modifiers;
	}
}
