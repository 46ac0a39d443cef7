/*
 * Collects repaint requests as dirty canvas objects plus one dirty rectangle, and posts a single
 * RepaintTask to the event thread that turns them into one paintImmediately call. paintInfos holds
 * each object's last PaintInfo, and repaint compares it with a fresh one to find the area the
 * object left and the area it now covers. After painting, clearRepaintRequest recomputes the
 * stored info for the whole sheet and empties the dirty state. markDirty, requestRepaint and
 * addDirtyRegion record nothing while no canvas is attached.
 */
package rus.sketchpad.view.impl;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import iterators.IteratorChain;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.impl.OptimizingRepaintManager.PaintStatus;

/**
 * <p class="simple">
 * Handles operations, queries repaint, and performs it on-demand. Note,
 * that each painting is immediate, so no repaint cascading in sense of
 * RepaintManager can take place, but paint, and repaint, are done at especial
 * time, when container becomes idle.
 * </p>
 * <p class="simple">
 * This class is thread safe.
 * </p>
 * 
 */
public class DeferredRepainter implements RepaintStrategy {

	static final Log log = LogFactory.getLog(DeferredRepainter.class);
	/**
	 * The "before" state used by repaint; clearRepaintRequest fills it for every sheet object.
	 */
	private final Map /*ICanvasObject -> PaintInfo*/ paintInfos = new THashMap();
	private final Collection /*ICanvasObject*/ dirtyObjects = new THashSet();
	private final ISheet sheet;
	private final InteractiveCanvasView parent;
	private JComponent canvas;
	private final Rectangle2D dirtyRegion = new Rectangle2D.Double(0, 0, 0, 0);
	/**
	 * Set when a task is posted and reset only at the end of repaint, so many requests between two
	 * event-thread turns share one task.
	 */
	private boolean repaintQueued = false;
	/**
	 * True only inside repaint; clearRepaintRequest does nothing without it, and markDirty and
	 * detach throw while it is set.
	 */
	private boolean repaintInProgress = false;
	private final transient Runnable repaintTask = new RepaintTask(this);
	/**
	 * Shared by all instances; collectDependencies points it at a fresh list on each call.
	 */
	private static transient DependencyCollector dependencyCollector = new DependencyCollector();

	final synchronized void repaint() {
		log.debug("repaint started");
		try {
			if (isAttached()) {
				this.repaintInProgress = true;
				try {

					markDependentsDirty();

					for (Iterator iter = dirtyObjects.iterator(); iter.hasNext();) {
						ICanvasObject object = (ICanvasObject) iter.next();

						PaintInfo newPI = PaintInfo.computeInfo(object, sheet, parent);

						PaintInfo swingPI = getPaintInfo(object);
						// if anything is unknown, handle dirty region as full canvas
						// to simplify logic
						//
						if (swingPI == null || swingPI.getStatus() == PaintStatus.UNKNOWN || newPI.getStatus() == PaintStatus.UNKNOWN) {
							log.warn("No repaint info:" + object);
							dirtyRegion.setFrame(0, 0, canvas.getWidth(), canvas.getHeight());
							// The objects left in the loop get no new info here, but
							// clearRepaintRequest below recomputes info for the whole sheet.
							break;
						}

						PaintStatus swingStatus = swingPI.getStatus();
						PaintStatus g2dStatus = newPI.getStatus();
						// The status change picks the area: painted to hidden needs the old
						// bounds, hidden to painted the new ones, painted to painted both (for
						// example a move), and hidden to hidden nothing.
						if (swingStatus == PaintStatus.PAINTED && g2dStatus == PaintStatus.NOT_PAINTED) {
							GeometryHelper.union(swingPI.getBoundingRect2D(), dirtyRegion, dirtyRegion);
						} else if (swingStatus == PaintStatus.NOT_PAINTED && g2dStatus == PaintStatus.PAINTED) {
							GeometryHelper.union(newPI.getBoundingRect2D(), dirtyRegion, dirtyRegion);
						} else if (swingStatus == PaintStatus.PAINTED && g2dStatus == PaintStatus.PAINTED) {
							GeometryHelper.union(newPI.getBoundingRect2D(), dirtyRegion, dirtyRegion);
							GeometryHelper.union(swingPI.getBoundingRect2D(), dirtyRegion, dirtyRegion);
						}

						paintInfos.put(object, newPI);
					}

					// Example: a dirty area of (-5,10,30.5,20) on an 800x600 canvas is clipped to
					// (0,10,25.5,20) and rounded outward to the integer rectangle (0,10,26,20).
					final Rectangle dirty = dirtyRegion.createIntersection(new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight()))
							.getBounds();

					log.debug(ExceptionHelper.describe(dirty));
					if (!dirty.isEmpty()) {
						// This paints synchronously while the lock is held, so the canvas paint
						// code runs with repaintInProgress still true.
						canvas.paintImmediately(dirty);
					}

					if (!dirtyObjects.isEmpty() || !dirtyRegion.isEmpty()) {
						// Refreshes stored paint info for all objects and clears the dirty state.
						// Reached when objects were marked or a region was added.
						clearRepaintRequest();
					}
				} finally {
					this.repaintInProgress = false;
				}
			}

			// markDirty records nothing without a canvas and detach empties the set, so the set
			// should be empty here too.
			assert dirtyObjects.isEmpty() : "Dirty objects was not cleared:" + dirtyObjects.size();
		} finally {
			this.repaintQueued = false;
		}
		log.debug("repaint finished");

	}

	private PaintInfo getPaintInfo(ICanvasObject object) {
		return (PaintInfo) paintInfos.get(object);
	}

	/**
	 * Main constructor. Canvas is not provided, because you can change it.
	 * "Global" information is upcalled via parent
	 */
	public DeferredRepainter(ISheet sheet, InteractiveCanvasView parent) {
		this.sheet = sheet;
		this.parent = parent;

	}

	public synchronized void attach(JComponent canvas) {
		this.canvas = canvas;
		// This queues a full-canvas region, and the repaint that follows ends in
		// clearRepaintRequest, which fills paintInfos. A canvas with zero width or height gives an
		// empty region and queues nothing.
		requestRepaint();// init definitions
	}

	public synchronized void detach() {
		// A task that was already posted still runs; it finds no canvas and only resets
		// repaintQueued.
		checkNotRepainting();
		this.canvas = null;
		paintInfos.clear();
		dirtyObjects.clear();
		repaintQueued = false;
		dirtyRegion.setFrame(0, 0, 0, 0);
	}

	public synchronized void requestRepaint() {
		if (isAttached()) {
			addDirtyRegion(new Rectangle2D.Double(0, 0, canvas.getWidth(), canvas.getHeight()));
		}
	}

	public synchronized void markDirty(ICanvasObject object) {
		if (!isAttached()) {
			return;
		}
		// Marking an object that is already dirty does nothing, even during a repaint; only a new
		// object during a repaint throws.
		if (!dirtyObjects.contains(object)) {
			checkNotRepainting();
			dirtyObjects.add(object);
			queueRepaint();
		}
	}

	/**
	 * The spread is one level deep: an object is added when its current or last recorded
	 * dependencies include a dirty object. Additions go into a separate set and are merged after
	 * the walk, so they do not pull in their own dependents in this pass. Invalid objects and
	 * objects with no recorded info are skipped.
	 */
	private void markDependentsDirty() {
		Set /*<ICanvasObject>*/ extraDirty = new THashSet();
		for (Iterator iter = ModelHelpers.descendants(sheet.getRootFrame()).iterator(); iter.hasNext();) {
			ICanvasObject object = (ICanvasObject) iter.next();
			if (!object.isValid()) {
				continue;
			}
			PaintInfo pi = getPaintInfo(object);
			if (null == pi) {
				continue;
			}

			Collection newDeps = collectDependencies(object);
			Collection oldDeps = pi.getVisualDependencies();
			// Old dependencies count too, so an object that just stopped depending on a dirty one
			// is still refreshed.
			for (Iterator iterator = new IteratorChain(newDeps.iterator(), oldDeps.iterator()); iterator.hasNext();) {
				ICanvasObject depOb = (ICanvasObject) iterator.next();
				if (dirtyObjects.contains(depOb)) {
					extraDirty.add(object);
					break;
				}
			}
		}
		dirtyObjects.addAll(extraDirty);
	}

	/**
	 * Keeps the SMART dependencies that stand for canvas objects. The finally resets the shared
	 * collector, so it never keeps the list after the call.
	 */
	static Collection collectDependencies(ICanvasObject object) {
		ArrayList collected = new ArrayList();
		dependencyCollector.setTarget(collected);
		try {
			object.getDependencyTracker().visitDependencies(DependencyType.SMART, dependencyCollector);
		} finally {
			dependencyCollector.setTarget(null);
		}
		return collected;
	}

	private void queueRepaint() {
		if (!repaintQueued) {
			if (!SwingUtilities.isEventDispatchThread()) {
				log.warn("Repaint shouldn't be called from outside of EDT:" + Thread.currentThread());
			}
			SwingUtilities.invokeLater(repaintTask);
			repaintQueued = true;
			log.debug("repaint queued");
		}
	}

	/**
	 * This returns at once unless called while repaint runs. computeInfoWithPrevious updates the
	 * stored PaintInfo object in place instead of making a new one.
	 */
	public void clearRepaintRequest() {
		if (!repaintInProgress) {
			return;
		}
		for (Iterator iter = ModelHelpers.descendants(sheet.getRootFrame()).iterator(); iter.hasNext();) {
			ICanvasObject object = (ICanvasObject) iter.next();
			PaintInfo previous = getPaintInfo(object);
			PaintInfo swingPI;
			if (previous != null) {
				swingPI = PaintInfo.computeInfoWithPrevious(object, sheet, parent, previous);
			} else {
				swingPI = PaintInfo.computeInfo(object, sheet, parent);
			}
			paintInfos.put(object, swingPI);
		}

		IFrameObject rootFrame = sheet.getRootFrame();
		PaintInfo previous = getPaintInfo(rootFrame);
		PaintInfo swingPI;
		if (previous != null) {
			swingPI = PaintInfo.computeInfoWithPrevious(rootFrame, sheet, parent, previous);
		} else {
			swingPI = PaintInfo.computeInfo(rootFrame, sheet, parent);
		}
		paintInfos.put(rootFrame, swingPI);
		//
		// Finally clean up now incorrect arrays
		dirtyRegion.setFrame(0, 0, 0, 0);
		dirtyObjects.clear();
	}

	public synchronized void addDirtyRegion(Rectangle2D dirty) {
		if (isAttached()) {
			// A region that is already covered changes nothing. For example, a current region
			// (0,0,100,100) plus (50,50,100,20) becomes (0,0,150,100) and queues one repaint.
			if (!dirtyRegion.contains(dirty)) {
				if (dirtyRegion.isEmpty()) {
					this.dirtyRegion.setFrame(dirty);
				} else {
					Rectangle2D.union(dirtyRegion, dirty, dirtyRegion);
				}
				if (!dirtyRegion.isEmpty()) {
					queueRepaint();
				}
			}
		}
	}

	public boolean isAttached() {
		return this.canvas != null;
	}

	private void checkNotRepainting() {
		if (this.repaintInProgress) {
			throw new IllegalStateException("Can't modify dirty regions during repaint in progress");
		}
	}
}
