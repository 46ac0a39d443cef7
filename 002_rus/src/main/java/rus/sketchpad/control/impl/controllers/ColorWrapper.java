package rus.sketchpad.control.impl.controllers;

import java.awt.Color;

/**
 * Wrapper class for color.
 *
 */
final class ColorWrapper
{
	// == Constructors ==
	public ColorWrapper(Color color)
	{
		// Holds one Color fixed at construction; null is not checked.
		this.color = color;
	}

	// == Fields ==
	private final Color color;

	// == Getters/Setters ==
	public Color getColor()
	{
		return color;
	}
}
