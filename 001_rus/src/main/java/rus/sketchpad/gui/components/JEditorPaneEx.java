/*
 * Editor pane that renders through MathMLEditorKit and keeps the document's style sheet in step
 * with the pane's font, foreground and background. Each setter override compares the old and new
 * values. Only on a change does it push all three into a MathHTMLDocument; other document types
 * are left alone.
 */
package rus.sketchpad.gui.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.border.Border;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.mathml.editorkit.MathHTMLDocument;
import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit;
import rus.sketchpad.helpers.ObjectUtils;

public class JEditorPaneEx extends JEditorPane
{	
	public JEditorPaneEx()
	{
		setEditorKit(new MathMLEditorKit());
	}
	
	@Override
	public void setText(String text)
	{		
		// a plain HTML kit is replaced with the MathML one before setting text
		EditorKit editorKit = getEditorKit();
		if (editorKit instanceof HTMLEditorKit && !(editorKit instanceof MathMLEditorKit))
		{			
			// setEditorKit also installs a new empty document from the kit, so this must happen
			// before super.setText reads the text into the current document.
			setEditorKit(new MathMLEditorKit());
		}
		super.setText(text);
		// Runs after reading, so the freshly filled document picks up the pane's current font and
		// colors.
		setupFontColors();
	}

	protected void setupFontColors()
	{
		updateFontAndColors(this);
	}
	
	@Override
	public void setForeground(Color fg)
	{
		Color old = getForeground();
		super.setForeground(fg);
		if (!ObjectUtils.nullSafeEquals(old, fg))
		{
			setupFontColors();
		}
	}
	
	@Override
	public void setBackground(Color bg)
	{
		Color old = getBackground();
		super.setBackground(bg);
		if (!ObjectUtils.nullSafeEquals(old, bg))
		{
			setupFontColors();
		}
	}
	
	@Override
	public void setFont(Font font)
	{
		Font old = getFont();
		super.setFont(font);
		if (!ObjectUtils.nullSafeEquals(old, font))
		{
			setupFontColors();
		}
	}

	public static void updateFontAndColors(JEditorPane editorPane)
	{
		final Document document = editorPane.getDocument();
		if (document instanceof MathHTMLDocument)
		{
			((MathHTMLDocument) document).updateStyleSheet(editorPane.getFont(), editorPane.getForeground(), editorPane.getBackground());
		}
	}
	
	@Override
	public Insets getInsets()
	{
		// Cloned so the additions below don't change the stored margin. The result is margin plus
		// border insets: a margin of 2 with a 1-pixel border gives 3 on each side.
		Insets margins = (Insets) getMargin().clone();	
		
		Border border = getBorder();
		if (border != null)
		{
			Insets borderInsets = border.getBorderInsets(this);
			margins.bottom += borderInsets.bottom;
			margins.top += borderInsets.top;
			margins.left += borderInsets.left;
			margins.right += borderInsets.right;
		}
		
		return margins;
	}
	
	@Override
	public void paint(Graphics g)
	{
		// Paints through the UI delegate's update, which fills the background when the pane is
		// opaque, then draws the border; paintChildren is not called here.
		ui.update(g, this);
		paintBorder(g);
	}

	private static void printElements(Element e, int ident)
	{		
		int elementCount = e.getElementCount();
		
		for (int i = 0; i < ident; i++)
		{
			System.out.print(" ");
		}
		
		System.out.print(e.getName() + "; " + e.toString());
		
		for (int i = 0; i < elementCount; i++)
		{
			printElements(e.getElement(i), ident + 1);
		}
	}
}
