/*
 * A request to undo or redo, holding a type code, a depth meant to be positive and a target
 * UndoEntry, built only through the undo, redo and of factories. The constructor checks type and
 * depth with assertions, which run only when assertions are enabled. With assertions off, of maps
 * type 0 to undo and any other value to redo.
 */
package rus.sketchpad.control.impl.controllers;

import command.UndoEntry;

/**
 * Value Class that carries object for undo/redo events
 */
class UndoRedoRequest
{
	// == Constructors ==
	// type 0 is undo, type 1 is redo
	private UndoRedoRequest(int type, int depth, UndoEntry target)
	{
		assert type == 0 || type == 1 : "Only UNDO/REDO types allowed, but got " + type;
		assert depth > 0 : "depth should be  > 0, but got " + depth;
		this.type = type;
		this.depth = depth;
		this.target = target;
	}

	// == Static helper-factory methods ==
	public static UndoRedoRequest undo(int depth, UndoEntry target)
	{
		return new UndoRedoRequest(0, depth, target);
	}

	public static UndoRedoRequest redo(int depth, UndoEntry target)
	{
		return new UndoRedoRequest(1, depth, target);
	}

	public static UndoRedoRequest of(int depth, int type, UndoEntry target)
	{
		assert type == 0 || type == 1 : "Can't recognize type:" + type;
		if (type == 0)
			return undo(depth, target);
		else
			return redo(depth, target);
	}

	// == Fields ==
	private final int type;
	private final UndoEntry target;
	private int depth;

	// == Getters/Setters ==
	public int getType()
	{
		return type;
	}

	public int getDepth()
	{
		return depth;
	}
}
