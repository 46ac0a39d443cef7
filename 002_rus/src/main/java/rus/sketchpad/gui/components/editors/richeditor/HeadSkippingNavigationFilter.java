/*
 * Keeps the caret of an HTML pane out of the document's head section. setDot and moveDot look up
 * the paragraph element at the requested offset and climb its ancestors. If one is named "head"
 * (case ignored), the dot goes to that element's end offset with forward bias instead. With no
 * document, or no head ancestor, the request passes through unchanged; setDocument must follow any
 * document swap, or the old document keeps being tested.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;
import javax.swing.text.html.HTMLDocument;

class HeadSkippingNavigationFilter extends NavigationFilter
{
	private HTMLDocument doc;
	final RichTextPane pane;

	public HeadSkippingNavigationFilter(RichTextPane owner, HTMLDocument doc)
	{
		super();
		pane = owner;
		this.doc = doc;
	}

	public void setDocument(HTMLDocument doc)
	{
		this.doc = doc;
	}

	public void setDot(NavigationFilter.FilterBypass bypass, int dot, Position.Bias bias)
	{
		if (doc != null)
		{
			int pos = dot;
			Element currentElement = doc.getParagraphElement(pos);
			// Only the ancestors are tested, not the paragraph element itself. For example, with a
			// head ending at offset 5, a request for offset 2 places the caret at 5.
			do
			{
				if (currentElement.getParentElement() == null)
				{
					break;
				}
				Element parentElement = currentElement.getParentElement();
				currentElement = parentElement;
				if ("head".equalsIgnoreCase(parentElement.getName()))
				{
					dot = currentElement.getEndOffset();
					bias = Position.Bias.Forward;
					bypass.setDot(dot, bias);
					return;
				}
			}
			while (true);
		}
		super.setDot(bypass, dot, bias);
	}

	/**
	 * Uses the same climb as setDot but extends the selection, so dragging into the head stops at
	 * its end.
	 */
	public void moveDot(NavigationFilter.FilterBypass bypass, int dot, Position.Bias bias)
	{
		if (doc != null)
		{
			int pos = dot;
			Element currentElement = doc.getParagraphElement(pos);
			do
			{
				if (currentElement.getParentElement() == null)
				{
					break;
				}
				Element parentElement = currentElement.getParentElement();
				currentElement = parentElement;
				if ("head".equalsIgnoreCase(parentElement.getName()))
				{
					dot = currentElement.getEndOffset();
					bias = Position.Bias.Forward;
					bypass.moveDot(dot, bias);
					return;
				}
			}
			while (true);
		}
		super.moveDot(bypass, dot, bias);
	}

	public int getNextVisualPositionFrom(JTextComponent textcomponent, int i1, Position.Bias bias, int j1, Position.Bias abias[])
		throws BadLocationException
	{
		return super.getNextVisualPositionFrom(textcomponent, i1, bias, j1, abias);
	}

}
