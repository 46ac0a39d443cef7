/*
 * A two-valued enumeration of selection modes, single and plural, each carrying a cursor id, a
 * hint resource key and a single flag. The private constructor and final class limit instances to
 * the two constants, so the modes are compared by identity, and opposite switches between them.
 */
package rus.sketchpad.control.impl.controllers;

import rus.sketchpad.helpers.EnumType;

/**
 * Class for supporting current selection mode (single or plural)
 *
 */
final class SelectionMode extends EnumType
{
	// == Constant fields ==
	public static final SelectionMode SINGLE = new SelectionMode("single", true,  "SINGLESELECTION_CURSOR", "controllers.singleselection.step1");
	public static final SelectionMode PLURAL = new SelectionMode("plural", false, "PLURALSELECTION_CURSOR", "controllers.pluralselection.step1");

	// == Constructors ==
	private SelectionMode(String id, boolean singleselection, String cursorId, String hintKey)
	{
		super(id);
		this.cursorId = cursorId;
		this.hintKey = hintKey;
		this.single = singleselection;
	}

	// == Fields ==
	private final String cursorId;
	private final String hintKey;
	private final boolean single;

	// == Other Methods ==
	public String getCursorId()
	{
		return cursorId;
	}

	public String getHintKey()
	{
		return hintKey;
	}

	public boolean isSingle()
	{
		return single;
	}

	public boolean isPlural()
	{
		return !single;
	}

	/**
	 * Swaps SINGLE and PLURAL; the exception branch cannot be reached while only the two constants
	 * exist.
	 */
	public SelectionMode opposite()
	{
		if (this == SelectionMode.SINGLE)
			return SelectionMode.PLURAL;
		else if (this == SelectionMode.PLURAL)
			return SelectionMode.SINGLE;
		else
			throw new IllegalStateException("Unknown type " + this);
	}

	public String toString()
	{
		return "SelectionMode[" + getName() + "]";
	}
}
