/*
 * Canvas model of a text label whose text comes from its labelable parent through the glue.
 * Setters invalidate, and getters validate first. Recalculation remeasures bounds only when marked
 * dirty, using the style font for plain modes or a lazily created, non-editable editor pane for
 * HTML mode. That pane is what getComponent returns, and the names resolver exists only between
 * attach and detach.
 */
package app.label;

import sheet.AbstractCanvasObject;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;

import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.gui.components.helpers.NullCaret;
import rus.sketchpad.model.FormatType;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.impl.decorative.components.ParentsNamesResolver;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.LabelStyle;

/**
 * Canvas model for a label object.
 */
public class LabelObject extends AbstractCanvasObject implements ILabelObject {

	/**
	 * Derived values rebuilt during validation and excluded from Java serialization.
	 */
	private transient Vector2D origin;
	private transient String label;
	private transient Rectangle2D bounds;

	// Only for HTML mode:
	private transient JTextComponent component;
	/**
	 * Set when the text or style changes and cleared after remeasuring, so unchanged labels skip
	 * layout.
	 */
	private boolean boundsDirty = true;

	private ParentsNamesResolver namesResolver = null;

	public LabelObject(LabelFactory aFactory, String aId, LabelStyle aStyle, ViewItem aViewItem) {
		super(aFactory, "label", "Label", aId, aStyle, aViewItem);

	}

	public LabelObject(LabelFactory aFactory, StorageReader aReader) throws StorageException {
		super(aFactory, "label", "Label", aReader);
	}

	public String getLabelText() {
		validate();
		return label;
	}

	public void setLabelText(String newValue) {
		// The text is written to the parent, not here; it comes back through glue validation as
		// setLabel.
		getParent().setLabel(newValue);
	}

	public ILabelable getParent() {
		return ((LabelGlue) getGlue()).getParent();
	}

	public void setLabel(String label) {
		// Equal text does nothing, so repeated validation does not force a remeasure.
		if (!label.equals(this.label)) {
			this.label = label;
			this.boundsDirty = true;
			invalidate();
		}
	}

	public Visibility getVisibility() {
		// Effective visibility is the lesser of the label's own visibility and its parent's.
		return Visibility.min(visibility, getParent().getVisibility());
	}

	public Visibility getOwnVisibility() {
		return visibility;
	}

	public void setOwnVisibility(Visibility value) {
		setVisibility(value);
	}

	public Vector2D getOrigin() {
		validate();
		return origin;
	}

	public void setOrigin(Vector2D aValue) {
		origin = aValue;
		invalidate();
	}

	public Rectangle2D getBounds() {
		validate();
		return bounds;
	}

	public void stateChanged(ChangeEvent aEvent) {
		boundsDirty = true;
		// A style change alters presentation, so dependents are notified before the superclass
		// handles the event.
		getDependencyTracker().notifyChanged(DependencyType.PRESENTATION);
		super.stateChanged(aEvent);
	}

	public void attach(IFrame frame) {
		super.attach(frame);
		namesResolver = new ParentsNamesResolver(getOwner().getSheet());
	}

	public void detach() {
		// Relies on attach having run first, since namesResolver is only created there.
		namesResolver.clear();
		namesResolver = null;
		super.detach();
	}

	protected void recalculate() {
		super.recalculate();

		if (isValid() && boundsDirty) {
			LabelStyle style = (LabelStyle) getStyle();
			TextMode tm = style.getTextMode();
			// BASIC and SIMPLE modes measure the raw string with the style font.
			if (TextMode.BASIC.equals(tm) || TextMode.SIMPLE.equals(tm)) {
				bounds = HtmlUtils.getTextBounds(label, style.getFont());
			} else if (TextMode.HTML.equals(tm)) {
				if (component == null) {
					JEditorPaneEx editor = new JEditorPaneEx();
					editor.setEditable(false);
					editor.setCaret(new NullCaret());
					editor.setBorder(null);
					component = editor;
				}
				// TextMode.HTML, set the names resolver
				HtmlUtils.setNamesResolver(component, namesResolver);
				HtmlUtils.setObjectFormatter(component.getDocument(), HtmlUtils.TEXT_FORMATTER);
				component.getDocument().putProperty("no-break", "true");
				component.setForeground(style.getColor());
				component.setFont(style.getFont());
				component.setText(HtmlUtils.wrapInHtml(label));
				component.setOpaque(false);
				component.setLocation(0, 0);
				component.setSize(0, 0);
				Dimension pref = component.getPreferredSize();
				component.setSize(pref);
				// The bounds take the pane's preferred size at 0,0, and the pane is sized to
				// match.
				bounds = new Rectangle2D.Double(0.0, 0.0, pref.width, pref.height);
			} else {
				throw new IllegalStateException("Unknown TextMode:" + tm);
			}

			boundsDirty = false;
		}
	}

	public JComponent getComponent() {
		validate();
		return component;
	}

	public static Rectangle2D getScreenLabelBounds(ILabelObject aLabel) {
		IFrame owner = aLabel.getOwner();
		if (owner == null)
			throw new IllegalArgumentException("Label should be attached, but got owner=null");
		Point2D origin = owner.getSpace().toScreen(aLabel.getOrigin());
		Rectangle2D bounds = aLabel.getBounds();
		double w = bounds.getWidth(), h = bounds.getHeight();
		// The origin marks the horizontal centre, sitting one third of the height above the bottom
		// edge. For example, origin (100,50) with w 60 and h 30 gives x 70 and y 60, so the
		// rectangle is (70,30,60,30).
		double x = origin.getX() - w / 2d, y = origin.getY() + h / 3d;
		return new Rectangle2D.Double(x, y - h, w, h);
	}

	public String toString() {
		ILabelable owner = getParent();
		// HTML form with the parent uid when a parent exists; plain fallback otherwise.
		if (owner != null)
			return String.format("<html><body>%1$s (%2$s:%3$s)</body></html>", getUid(), getName(),
					owner.getUid());
		else
			return String.format("%1$s (%2$s:...)", getUid(), getName());
	}

	public String toString(FormatType aType) {
		// STRICT_PLAIN bypasses the HTML form and uses the superclass text.
		if (aType == FormatType.STRICT_PLAIN)
			return super.toString();
		else
			return toString();
	}

}
