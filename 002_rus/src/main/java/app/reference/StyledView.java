package app.reference;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.mathml.MathBoxView;

/**
 * A box view that takes its font and colours
 * from the style sheet of its HTML document.
 */
@Deprecated
public class StyledView
extends MathBoxView
{
  private final static Log LOG =
    LogFactory.getLog (StyledView.class);

  private AttributeSet      attributes;
	private Font            font;
	private Color            foreground;
	private Color            background;

	/**
	 * Constructor for a box tiling along the given axis.
	 */
	public StyledView(Element elem, int axis) {
		super(elem, axis);
	}

  /**
   * Retrieves the background color to use
   * rendering.
   *
   * @return the bg color
   */
  public Color getBackground() {
    sync();
    return background;
  }

  /**
   * Retrieves the foreground color to use
   * rendering.
   *
   * @return the fg color
   */
  public Color getForeground() {
    sync();
    return foreground;
  }

  /**
   * Retrieves the font to use for rendering.
   *
   * @return the font
   */
  public Font getFont() {
    sync();
    return font;
  }

  /**
   * After the first load this costs only a null check.
   */
  final void sync() {
    loadAttributes();
  }

  /**
   * Loads the view attributes, font and colours
   * from the style sheet if they are not loaded yet.
   */
  protected void loadAttributes()
  {
    // Loads nothing again until attributes is cleared. The document is assumed to be an
    // HTMLDocument.
    if (attributes == null)
    {
      attributes = getStyleSheet().getViewAttributes (this);
      if (attributes != null)
      {
        HTMLDocument document = (HTMLDocument) getDocument();
        font = document.getFont (attributes);
        foreground = document.getForeground (attributes);
        if (foreground == null)
        {
          foreground = getContainer().getForeground();
        }
        if (attributes.isDefined (StyleConstants.Background))
        {
          background = document.getBackground (attributes);
        }
        else
        {
          // Stays null when the style sets no background, unlike the foreground, which falls back
          // to the container.
          background = null;
        }
      }
    }
  }

	/**
	 * Fetch the style sheet.
	 */
	protected StyleSheet getStyleSheet() {
		HTMLDocument doc = (HTMLDocument) getDocument();
		return doc.getStyleSheet();
	}

	/**
	 * Reloads the attributes when the view
	 * gets a parent.
	 */
	public void setParent(View parent) {
		super.setParent(parent);
		if (parent != null) {
			// clear the attributes so they will be reloaded
			attributes = null;
			loadAttributes();
		}
	}

	/**
	 * Ensures that attributes are loaded before
	 * returning them.
	 */
	public AttributeSet getAttributes() {
		if (attributes == null) {
			loadAttributes();
		}
		return attributes;
	}

	/**
	 * Changes to the document are forwarded.
	 * Maintains attributes correctly in light
	 * of changes at this level.
	 */
	public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
		// clear attributes so they will be reloaded
		attributes = null;
		// Reloaded before forwarding, so the box handles the change with the current font and
		// colours.
		loadAttributes();
		super.changedUpdate(e, a, f);
	}
}
