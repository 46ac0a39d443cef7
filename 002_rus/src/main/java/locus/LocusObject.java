/*
 * A geometric object whose shape is a rasterized curve, installed through setCurve. Each curve
 * query except getType validates first and then delegates to the stored RasterResult. setCurve and
 * resetGlue notify dependents with HINT_CURVE, which FilledLocusAreaGlue uses to rebuild its area.
 */
package locus;

import rus.sketchpad.helpers.IVectorFunction.Type;
import rus.sketchpad.helpers.rasterizing.RasterResult;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.LineStyle;
import rus.sketchpad.gui.BundleKey;
import app.model.objects.CurveLabelGlue;
import geom.AbstractGeomObject;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/locus/LocusObject.xml")
public class LocusObject extends AbstractGeomObject implements IParametricCurveObject
{
	/**
	 * Transient, so it is not restored by Java serialization; it stays null until setCurve runs.
	 */
	private transient RasterResult curve;

	/**
	 * Hint passed with invalidate when the curve changes; receivers compare it with equals.
	 */
	public static final String HINT_CURVE = "curve";

	public LocusObject(LocusFactory factory, String name, LineStyle style, ViewItem item)
	{
		super(factory, "locus", "Locus", name, "", style, item);

	}

	public LocusObject(LocusFactory factory, StorageReader reader) throws StorageException
	{
		super(factory, "locus", "Locus", reader);
	}

	public void stickLabel(ILabelObject label, Vector2D target, double precision)
	{
		double pos;
		// Without a target, the label goes to the middle of the parameter range, so the range [-2,
		// 6] gives 2. With a target, it goes to the target's parameter from toParametric.
		if(target == null)
		{
			pos = (getRangeLower() + getRangeUpper()) / 2;
			if(Double.isInfinite(pos) || Double.isNaN(pos))
			{
				pos = (getRangeUpper() + getRangeLower()) / 2;
			}
		}
		else
			pos = toParametric(target);

		CurveLabelGlue glue = new CurveLabelGlue(this, pos, precision, true);
		label.setGlue(glue);
	}

	/**
	 * возвращает кривую для локуса
	 */
	public RasterResult getCurve()
	{
		validate();
		return curve;
	}

	/**
	 * Makes the glue compute the curve anew at the next validation.
	 */
	public void resetGlue()
	{
		((AbstractLocusGlue) getGlue()).markDirty();
		// Requires the glue to be an AbstractLocusGlue, otherwise the cast throws. Dependents are
		// then notified with HINT_CURVE.
		invalidate(HINT_CURVE);
	}

	public Type getType()
	{
		// Reads the stored curve without validating, so setCurve must have run before this is
		// called.
		return curve.getType();
	}

	public Vector2D eval(double argument)
	{
		return toCoordinate(argument);
	}

	/**
	 * устанавливает кривую для локуса
	 */
	void setCurve(RasterResult curve)
	{
		// Package-private, so only classes in this package can install a curve.
		this.curve = curve;
		invalidate(HINT_CURVE);
	}

	public Vector2D toCoordinate(double parameter)
	{
		validate();
		return curve.eval(parameter);
	}

	public double toParametric(Vector2D coordinate)
	{
		validate();
		return curve.toParametric(coordinate);
	}

	public double getRangeUpper()
	{
		validate();
		return curve.getRangeUpper();
	}

	public double getRangeLower()
	{
		validate();
		return curve.getRangeLower();
	}

	public boolean doesParameterWrap()
	{
		validate();
		return curve.doesParameterWrap();
	}

	public boolean isParameterValid(double parameter)
	{
		validate();
		return curve.isParameterValid(parameter);
	}

	public Vector2D tangent(double parameter)
	{
		validate();
		return curve.tangent(parameter);
	}

	public boolean contains(Vector2D c)
	{
		validate();
		return curve.contains(c);
	}

	public Vector2D[] roots(Vector2D x, Vector2D y)
	{
		validate();
		return curve.roots(x, y);
	}
}
