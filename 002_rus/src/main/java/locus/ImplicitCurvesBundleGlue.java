/*
 * Derives a locus curve from the formula of its single ScalarFunction2 parent. A "function" change
 * marks the glue dirty. The next validate parses the formula and traces it over the current frame
 * with a PolylineChainer. It then stores the built curve on the owning LocusObject, or clears it
 * and invalidates the owner on failure.
 */
package locus;

import java.awt.geom.Rectangle2D;
import java.util.List;

import expr.tree.RootNode;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.helpers.expressions.parser.ExpressionAnalyzer;
import rus.sketchpad.helpers.rasterizing.CurveBuilder;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction2;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import solver.PolylineChainer;

public class ImplicitCurvesBundleGlue extends AutoFrameLocusGlue {
	
	private final ExpressionAnalyzer analyzer = new ExpressionAnalyzer();
	/**
	 * Cached copy of parent 0. setParent rereads it from the parents list so the field and the
	 * list agree.
	 */
	private ScalarFunction2      function;
	
	public ImplicitCurvesBundleGlue(ScalarFunction2 f) {
		super(LocusFactory.IMPLICIT_CURVES_BUNDLE_GLUE_TYPE_ID);
		function = f;
		addParent(f);
	}
	
	public ImplicitCurvesBundleGlue(StorageReader sr) throws StorageException {
		super(sr, LocusFactory.IMPLICIT_CURVES_BUNDLE_GLUE_TYPE_ID);
		// The function is read from the "function" child that save writes, then registered as the
		// only parent.
		function = (ScalarFunction2) sr.getChild("function").getObject();
        addParent(function);
	}
	
	public Class getParentType(int index) {
		if (0 == index) {
			return ScalarFunction2.class;
		}
		throw new IllegalArgumentException("Implicit curves bundle has only one parent, "+
				                           "but asked "+index);
	}

	@Override
	public void validate() {
        // The flag is cleared before any work. A parse failure or an empty trace is therefore not
        // retried until a later change marks the glue dirty again.
        if (dirty) {
        	final LocusObject lo = (LocusObject) getOwner();        	
			dirty = false;
			final RootNode n;			
			try {
				// Any exception from parsing clears the curve and invalidates the owner before
				// returning.
				n = analyzer.analyze(function.getFormula());
			} catch (Exception e) {
				lo.setCurve(null);
				lo.markInvalid();
				return;
			}
			final Rectangle2D frame = getActualBorders();
			final ScriptingContext ctx = function.getScriptingContext();
			// Two intervals bound the search: x from the frame first, then y. The function's
			// variable names and scripting runtime are passed along with them.
			final PolylineChainer chainer = new PolylineChainer(n, ctx.getRuntime(), function.getVariableNames(),
					new Interval[]{new Interval(frame.getMinX(), frame.getMaxX()),
					               new Interval(frame.getMinY(), frame.getMaxY())}, 2, 0.0001,
					getResolution(), 0.05);
			final List list = chainer.trace(0.1);
			// An empty trace invalidates the owner instead of storing an empty curve.
			if (!list.isEmpty()) {
				lo.setCurve(CurveBuilder.build(list));
			} else {
				lo.setCurve(null);
				lo.markInvalid();
			}
		}
	}	
		
	@Override
	public boolean isDepends(ICanvasObject co) {
		return function == co || function.doesDependOn(co);
	}
	

	@Override
	public boolean isParentsValid() {
		return function.isValid();
	}
	
	@Override
	public Vector2D transferMovement(int index, Vector2D m) {
		return Vector2D.ZERO;
	}
	
	@Override
    public void setParent(int index, ICanvasObject parent) throws SubstituteException {
        // The formula is fetched once before anything is replaced. A parent whose source can't
        // become an expression is rejected, and the parents list stays unchanged.
        if (0 == index && parent instanceof ScalarFunction2) {
        	try {
				((ScalarFunction2) parent).getFormula();
			} catch (CantTransformSource e) {
				throw new SubstituteException("Formula can not be converted into mathematical expression: "+((ScalarFunction2) parent).getScriptingContext().getScriptSource());
			}
        	final ICanvasObject oldParent = (ICanvasObject) getMutableParents().get(index);
            super.replaceParentAt(index,parent);
            function = (ScalarFunction2) getMutableParents().get(0);            
            ((LocusObject) getOwner()).parentReplaced(oldParent,parent);
        } else {
        	throw new SubstituteException("ImplicitCurvesBundle can have only one parent and it must be a FunctionObject2!");
        }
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
        // Only a change tagged "function" triggers recomputing; the one-argument overload ignores
        // changes.
        if ("function".equals(param)) {
            markDirty();
            invalidateWith("curve");
        }
	}

}
