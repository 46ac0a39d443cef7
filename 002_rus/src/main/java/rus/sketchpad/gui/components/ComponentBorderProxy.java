package rus.sketchpad.gui.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Paints a component inside a border and forwards the container's mouse events to it; the hit area
 * is the rectangle from the last paint.
 */
public class ComponentBorderProxy implements MouseListener,
	MouseMotionListener, SwingConstants, Border {

	private static final Log log = LogFactory.getLog(ComponentBorderProxy.class);
	
	/**
	* the offset used to indent the component
	*/
	private final int offset = 5;
	private final Component comp;//this is the component in the border
	private final JComponent container;//this is the separate component containing the border
	private Rectangle rect;//this is the painting rectangle
	private final Border border;//this is the border

	/**
	 * True while the pointer is taken to be over the embedded component; it decides when synthetic
	 * enter and exit events are sent.
	 */
	private boolean inComponent = false;

  /**
  * <p>
	* This is a border that paints a component at its top.
	* </p>
  * <p>
	* This component uses the Mouse and Mouse Motion listeners on the container
	* to determine how to translate the mouse information that is deposited into the
	* Component that was given to this class.
	* </p>
	* @param comp the component to use in the border
	* @param container the component whose mouse events are forwarded to the component
	* @param border this is the border to decorate
	*/
	public ComponentBorderProxy(Component comp, JComponent container, Border border) {
		this.comp = comp;
		this.container = container;
		this.border = border;

		//hook into the mouse listeners and put our own hooks in
		container.addMouseListener(this);
		container.addMouseMotionListener(this);

	}

	public boolean isBorderOpaque() {
		return true;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		border.paintBorder(c, g, x, y, width, height);

		//set up the rect
		Dimension dim = comp.getPreferredSize();
		// Example: a 60x20 component covers x 5 to 64 and y 0 to 19 in the container's
		// coordinates.
		rect = new Rectangle(offset, 0, dim.width, dim.height);

		// The container's layout is set to null for the paint and restored in finally, even if
		// painting fails.
		LayoutManager oldLayout = ((Container) c).getLayout();
		try {
			((Container) c).setLayout(null);
			SwingUtilities.paintComponent(g, comp, (Container) c, rect);
		} catch (Throwable th) {
			log.error(th.getMessage());
		} finally {
			((Container) c).setLayout(oldLayout);
		}
	}

 /**
  * The border insets are the same as the original border, but with more top room
	* to hold the component.
  */
	public Insets getBorderInsets(Component c) {
		Dimension dim = comp.getPreferredSize();
		Insets insets = border.getBorderInsets(c);
		// Example: a border with top inset 2 and a 20-pixel-high component gives a top inset of
		// 20.
		insets.top = Math.max(insets.top, dim.height);
		return insets;
	}

	/**
	* Only dispatches an event to the component if it is within the bounds.
	* @param e the event to dispatch
	*/
	private void dispatchEvent(MouseEvent e) {
		// inComponent is set after dispatch; any event outside the rectangle clears it without
		// telling the component.
		if (inBounds(e)) {
			//make sure that the e's point matches up
			dispatchEventImpl(e);
			inComponent = true;
		} else {
			//ok it might not actually be when we have left the component
			//but it is close enough
			inComponent = false;
		}
	}

	/**
	* checks if the MouseEvent falls in the bounds of the Component
	* @param e the event to check
	* @return true if the event is in bounds
	*/
	private boolean inBounds(MouseEvent e) {
		// Before the first paint rect is null, so no event reaches the component.
		return rect != null && rect.contains(e.getX(), e.getY());
	}

	/**
	* This method will create a new MouseEvent that exists within the bounds of the
	* component
	* @param e the event to dispatch
	*/
	private void dispatchEventImpl(MouseEvent e) {
		dispatchEventImpl(e, e.getID());
	}

	/**
	* This method will create a new MouseEvent that exists within the bounds of the
	* component.
	* @param e the event to dispatch
	* @param id the id to use for the re-created event
	*/
	private void dispatchEventImpl(MouseEvent e, int id) {
		// Only x is shifted by the offset; y stays as it is because the rectangle starts at y = 0.
		Point p = e.getPoint();
		//translate to 0 its our offset only in X
		p.translate(-offset, 0);

		//make sure that the component is resized right so that it can "see"
		//the event
		comp.setSize(rect.width, rect.height);

		//create a new event in the component's coordinates
		MouseEvent e2 = new MouseEvent(comp, id, e.getWhen(), e.getModifiers(),
			p.x, p.y, e.getClickCount(), e.isPopupTrigger(), e.getButton());

		//dispatch it
		comp.dispatchEvent(e2);
		//check to see if it is valid
		if (!comp.isValid()) {
			// If the component is invalid after handling the event, the whole container is
			// repainted so the border redraws it.
			container.repaint();
		}
	}

	public void mouseClicked(MouseEvent e) {
		dispatchEvent(e);
	}

	public void mouseEntered(MouseEvent e) {
		dispatchEvent(e);
	}

	public void mouseExited(MouseEvent e) {
		// If the pointer was over the component, it gets MOUSE_EXITED at the exit point; otherwise
		// the normal bounds check applies.
		if (inComponent) {
			//probably exited from the component
			//send an exit event to the component
			dispatchEventImpl(e, MouseEvent.MOUSE_EXITED);
			inComponent = false;
		} else {
			//ok just dispatch it
			dispatchEvent(e);
		}
	}

	public void mousePressed(MouseEvent e) {
		dispatchEvent(e);
	}

	public void mouseReleased(MouseEvent e) {
		dispatchEvent(e);
	}

	public void mouseDragged(MouseEvent e) {
		// When the drag crosses the rectangle edge, only a synthetic exit or enter is sent for
		// that step, not the drag itself.
		if (inComponent && !inBounds(e)) {
			//send an exit event to the component
			dispatchEventImpl(e, MouseEvent.MOUSE_EXITED);
			inComponent = false;
		} else if (!inComponent && inBounds(e)) {
			//send an enter event to the component
			dispatchEventImpl(e, MouseEvent.MOUSE_ENTERED);
			inComponent = true;
		} else {
			//just dispatch it
			dispatchEvent(e);
		}
	}

	public void mouseMoved(MouseEvent e) {
		// As with dragging, crossing the edge sends only the synthetic exit or enter for that
		// step.
		if (inComponent && !inBounds(e)) {
			//send an exit event to the component
			dispatchEventImpl(e, MouseEvent.MOUSE_EXITED);
			inComponent = false;
		} else if (!inComponent && inBounds(e)) {
			//send an enter event to the component
			dispatchEventImpl(e, MouseEvent.MOUSE_ENTERED);
			inComponent = true;
		} else {
			//just dispatch it
			dispatchEvent(e);
		}
	}
}
