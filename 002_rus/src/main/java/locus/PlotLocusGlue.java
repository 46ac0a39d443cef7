/*
 * Builds the graph of a one-variable function as a locus curve. validate clips the function's
 * definition interval to the frame's x range, rasterizes it through a PlotFunctionSampler and
 * stores the curve on the owning LocusObject. An empty frame, no visible arguments or a thrown
 * error clears the curve and invalidates the owner. A "function" change marks the glue dirty for
 * the next validate.
 */
package locus;

import java.awt.geom.Rectangle2D;

import intervals.Interval;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.helpers.rasterizing.CurveRasterizer;
import rus.sketchpad.helpers.runtime.FunctionNotMonotonousException;
import rus.sketchpad.helpers.scripting.ScriptException;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.MessageDialogs;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/locus/PlotLocusGlue.xml")
public class PlotLocusGlue extends AutoFrameLocusGlue {

	ScalarFunction1 function;

	public PlotLocusGlue(ScalarFunction1 function) {
		super(LocusFactory.PLOTXY_GLUE_TYPE_ID);
		addParent(function);
		this.function = function;
		// A new plot starts with a fixed frame from -1000 to 1000 on both axes. The storage
		// constructor leaves these bounds to the superclass.
		minX = -1000;
		minY = -1000;
		maxX = 1000;
		maxY = 1000;
	}

	public PlotLocusGlue(StorageReader sr) throws StorageException {
		super(sr, LocusFactory.PLOTXY_GLUE_TYPE_ID);
		function = (ScalarFunction1) sr.getChild("function").getObject();
		addParent(function);
	}

	@Override
	public Class getParentType(int index) {
		if (index == 0) {
			return FunctionObject.class;
		} else {
			throw new IllegalArgumentException("Index can be 0 only (FunctionObject) but got " + index);
		}
	}

	@Override
	public void validate() {
		super.validate();

		Rectangle2D frame = getActualBorders();
		LocusObject loc = (LocusObject) getOwner();

		// dirty is reset only after a successful rasterization. Every failure path leaves it set,
		// so the next validate tries again.
		if (dirty) {
			if (!frame.isEmpty()) {
				// For a definition interval of [0, 10] and a frame spanning x from -5 to 5, the
				// visible arguments are [0, 5]. That range bounds both the sampled parameter and
				// the x limits passed below.
				Interval visibleArgs = function.getDefinitionInterval().intersection(Interval.closed(frame.getMinX(), frame.getMaxX()));
				if (visibleArgs != null) {
					try {
						// The y range is clipped to the frame's vertical extent, while the
						// sampler's parameter is x itself.
						loc.setCurve(CurveRasterizer.rasterize(new PlotFunctionSampler(this), visibleArgs.getLeft(),
								visibleArgs.getRight(), frame.getMinY(), frame.getMaxY(), visibleArgs.getLeft(),
								visibleArgs.getRight(), getResolution(), getStartPoints(), 1e-05,
								10000, false, getMaxDerivation()));
						dirty = false;
					} catch (ScriptException e) {
						loc.setCurve(null);
						loc.markInvalid();
						// A non-monotonous function gets a dedicated error dialog keyed
						// "function-not-monotonous". Other script errors show their message on the
						// root frame.
						if (e.getCause() instanceof FunctionNotMonotonousException) {
							MessageDialogs.showError(SwingFormUtils.getRootFrame(), e.getMessage(), true, true, "function-not-monotonous");
						} else {
							MessageDialogs.showErrorOnRootFrame(e.getMessage(), true);
						}
					} catch (Throwable th) {
						loc.setCurve(null);
						loc.markInvalid();
						MessageDialogs.showException(th, true);
					}
				} else {
					loc.setCurve(null);
					loc.markInvalid();
				}
			} else {
				loc.setCurve(null);
				loc.markInvalid();
			}
		}
	}

	public ScalarFunction1 getFunction() {
		return function;
	}

	@Override
	public boolean isParentsValid() {
		return function.isValid();
	}

	@Override
	public boolean isDepends(ICanvasObject object) {
		return function == object || function.doesDependOn(object);
	}

	@Override
	public Vector2D transferMovement(int index, Vector2D movement) {
		// no point to move here
		return Vector2D.ZERO;
	}

	@Override
	public boolean substitute(ICanvasObject originalParent, ICanvasObject substitutedParent) throws SubstituteException {
		if (replaceParent(originalParent, substitutedParent)) {
			// replaceParent decides whether the original was a parent; the field is then reread
			// from the list.
			function = (ScalarFunction1) getMutableParents().get(0);
			((LocusObject) getOwner()).parentReplaced(originalParent, substitutedParent);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setParent(int index, ICanvasObject parent) throws SubstituteException {
		// The old parent is read before the list changes so the owner learns which object was
		// swapped out.
		ICanvasObject oldParent = (ICanvasObject) getMutableParents().get(index);
		super.replaceParentAt(index, parent);
		function = (ScalarFunction1) getMutableParents().get(0);
		((LocusObject) getOwner()).parentReplaced(oldParent, parent);
	}

	@Override
	public void save(StorageWriter sw) throws StorageException {
		super.save(sw);
		sw.createChild("function").put(function);
	}

	@Override
	public void objectChanged(ICanvasObject changed) {
	}

	@Override
	public void objectChanged(ICanvasObject changed, Object param) {
		if ("function".equals(param)) {
			markDirty();
			invalidateWith("curve");
		}
	}
}
