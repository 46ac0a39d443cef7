/*
 * Keyboard event built from an AWT KeyEvent, keeping its key code, its typed character and the
 * modifier flags packed as in ModifierEvent.
 */
package app.events;

import java.awt.event.KeyEvent;

import eventapi.EventTarget;

public class KeyboardEvent extends ModifierEvent {
	public static final String KEY_DOWN = "keyDown";
	public static final String KEY_UP = "keyUp";
	public static final String KEY_TYPE = "keyType";

	protected int keyCode;
	protected int charCode;

	public KeyboardEvent(String type, EventTarget t, int modifiers,
											 int keyCode, int charCode, boolean bubbles)
	{
		super(type, t, bubbles, modifiers);
		this.keyCode = keyCode;
		this.charCode = charCode;
	}
	@Override
	public boolean getCtrlKey() { return (modifiers & CONTROL_MASK) != 0; }
	@Override
	public boolean getShiftKey() { return (modifiers & SHIFT_MASK) != 0; }
	@Override
	public boolean getAltKey() { return (modifiers & ALT_MASK) != 0; }
	@Override
	public boolean getMetaKey() { return (modifiers & META_MASK) != 0; }

	public int getKeyCode() { return keyCode; }
	public int getCharCode() { return charCode; }

	/**
	 * Copies the AWT key code and character without translation, and the event never bubbles. Per
	 * AWT, key-typed events carry VK_UNDEFINED as their key code, and key-pressed or key-released
	 * events carry CHAR_UNDEFINED as their character, so a listener should read the field that
	 * fits the type.
	 */
	public static KeyboardEvent fromKeyEvent(String type, EventTarget target, KeyEvent ke)
	{
		int modifiers = modifiersOf(ke);
		final int keyCode = ke.getKeyCode();
		final char charCode = ke.getKeyChar();
		return new KeyboardEvent(type, target, modifiers, keyCode, charCode, false);
	}
}
