package rus.sketchpad.view.impl;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.impl.OptimizingRepaintManager.PaintStatus;

/**
 * <p class="simple">
 * Class, that maintains information about currently displayed objects.
 * There are three possible states of component paint
 * info: <ul>
 * <li>{@link PaintStatus#NOT_PAINTED} component was not painted on canvas
 * last time. Component may be invalid or invisible and consequtively not painted
 * <li>{@link PaintStatus#PAINTED} component was painted on canvas. Invalid component
 * may never get into this state.
 * <li>{@link PaintStatus#UNKNOWN} means that component has no information yet.
 * </ul>
 * </p>
 * 
 */
public final class PaintInfo {

	/**
	 * Mutable: withStatus and withPainted change this instance and return it.
	 */
	private PaintStatus status;
	private Rectangle2D boundingRect;
	/**
	 * withStatus keeps the dependencies. An object that stops being painted still reports its last
	 * dependencies to markDependentsDirty.
	 */
	private Collection visualDependencies = Collections.EMPTY_LIST;

	private PaintInfo(PaintStatus status) {
		this.status = status;
		this.boundingRect = null;
	}

	private PaintInfo withPainted(PaintStatus status, Rectangle2D boundingRect, Collection visualDependencies) {
		this.status = status;
		this.boundingRect = boundingRect;
		this.visualDependencies = visualDependencies;
		return this;
	}

	private PaintInfo withStatus(PaintStatus status) {
		this.status = status;
		this.boundingRect = null;
		return this;
	}

	/**
	 * Status of this component
	 */
	public PaintStatus getStatus() {
		return status;
	}

	/**
	 * Area of component
	 */
	public Rectangle2D getBoundingRect2D() {
		return boundingRect;
	}

	public Collection getVisualDependencies() {
		return visualDependencies;
	}

	/**
	 * Compute information for this canvas object. When object is not properly
	 * displayed for some reason (it's not visible, it's not valid) then paint
	 * info will get status NOT_PAINTED. Otherwise it will get PAINTED status
	 * and occupied area is computed.
	 * 
	 * @param object object for information
	 * @param sheet master interface
	 * @param parent container used by sheet
	 * @return actual paint info for this object. Note, on error case this class
	 *         always returns UNKNOWN state, and it should be processed on
	 *         receiver side
	 */
	public static PaintInfo computeInfo(ICanvasObject object, ISheet sheet, InteractiveCanvasView parent) {
		final PaintInfo g2dPI;
		// A fresh UNKNOWN instance, so no stored paint info is modified.
		PaintInfo emptyPI = new PaintInfo(PaintStatus.UNKNOWN);
		g2dPI = computeInfoWithPrevious(object, sheet, parent, emptyPI);
		return g2dPI;
	}

	public static PaintInfo computeInfoWithPrevious(ICanvasObject object, ISheet sheet, InteractiveCanvasView parent,
			PaintInfo previous) {
		final PaintInfo g2dPI;
		ISheetSettings settings = sheet.getSettings();
		// Detached, invalid or hidden objects count as not painted and have no bounds.
		if (!object.isAttached() || !object.isValid() || !object.getVisibility().isActuallyVisible(settings.isShowHidden())) {
			g2dPI = previous.withStatus(PaintStatus.NOT_PAINTED);
		} else {
			Rectangle2D rect = object.getFactory().getRenderer(object).wrapperBounds(object, sheet, parent);
			if (rect == null) {
				// Missing bounds give UNKNOWN, which makes DeferredRepainter repaint the whole
				// canvas.
				g2dPI = previous.withStatus(PaintStatus.UNKNOWN);
			} else {
				if (rect.isEmpty()) {
					// Empty bounds leave nothing to repaint.
					g2dPI = previous.withStatus(PaintStatus.NOT_PAINTED);
				} else {
					if (GeometryHelper.isInfinite(rect)) {
						DeferredRepainter.log.warn("Borders are infinite:" + rect + ", ob=" + object);
						// Infinite bounds are treated as not painted, so they never enter the
						// dirty region.
						g2dPI = previous.withStatus(PaintStatus.NOT_PAINTED);
					} else {
						// Dependencies are recorded only for painted objects.
						Collection deps = DeferredRepainter.collectDependencies(object);
						g2dPI = previous.withPainted(PaintStatus.PAINTED, rect, deps);
					}
				}
			}

		}
		//
		// For painted object we need additionally to keep bounding info
		return g2dPI;
	}

}
