/*
 * A closed set of two stroke shapes, each with a maximum repeat count, that builds the pieces
 * drawn along a curve. generateStroke picks the builder by identity. Straight strokes are one
 * shared horizontal segment placed at several curve parameters, each turned perpendicular to the
 * curve. A curly stroke is a single zigzag path placed once at the origin location. Straight
 * positions come from stepping along the curve from the origin in both directions, and any failed
 * step yields an empty result.
 */
package rus.sketchpad.model.impl.decorative.stroke;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.List;

import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.view.ISpace;

public class StrokeVariant extends EnumType
{
	/**
	 * Both variants allow at most 5 strokes, the bound used by StrokeObject.setStrokesCount and
	 * nextStrokesCount.
	 */
	public static final StrokeVariant STRAIGHT = new StrokeVariant("stroke-variant.straight", 5);
	public static final StrokeVariant CURLY = new StrokeVariant("stroke-variant.curly", 5);

	/**
	 * Shared empty results; buildStraightStrokes detects failure by comparing against
	 * EMPTY_POSITIONS by reference.
	 */
	private static final StrokePart[] EMPTY_STROKES = new StrokePart[0];
	private static final double[] EMPTY_POSITIONS = new double[0];

	private final int maxStrokes;

	private StrokeVariant(String name, int maxStrokes)
	{
		super(name);
		this.maxStrokes = maxStrokes;
	}

	public static List getStrokeVariants()
	{
		return getEnumList(StrokeVariant.class);
	}


	public static StrokeVariant byName(String name)
	{
		return (StrokeVariant) getEnum(StrokeVariant.class, name);
	}


	public int getMaxStrokes()
	{
		return maxStrokes;
	}

	public StrokePart[] generateStroke(
		IParametricCurveObject curveObject,
		ISpace space,
		double originLocation, int strokesWidth, int strokesLength, int strokesCount)
	{
		if (StrokeVariant.STRAIGHT == this)
			return buildStraightStrokes(curveObject, space, originLocation, strokesWidth, strokesLength, strokesCount);
		else if (StrokeVariant.CURLY == this)
			return buildCurlyStrokes(curveObject, originLocation, strokesWidth, strokesLength, strokesCount);

		throw new IllegalStateException("Something went horribly wrong, self-destruct in 5 seconds. Have a nice day...");
	}

	private StrokePart[] buildStraightStrokes(
		IParametricCurveObject curveObject,
		ISpace space,
		double originLocation,
		int strokesWidth, int strokesLength, int strokesCount)
	{
		double[] t = computeStrokePositions(curveObject, originLocation, strokesCount, strokesLength, space);
		// The identity check holds because every failure path returns this exact array; a count of
		// 0 also lands here.
		if (StrokeVariant.EMPTY_POSITIONS == t)
			return StrokeVariant.EMPTY_STROKES;

		// One segment of length 2 × strokesWidth, centred on the origin and shared by every part;
		// each part's angle rotates it across the curve.
		Line2D.Double r = new Line2D.Double(-strokesWidth, 0, strokesWidth, 0);

		StrokePart[] strokes = new StrokePart[strokesCount];
		for (int i = 0; i < strokesCount; i++)
		{
			// The angle of the tangent's perpendicular sets each stroke's rotation, and
			// strokesLength is passed on as the part's adjacent area width.
			double a = curveObject.tangent(t[i]).perpend().phi();
			strokes[i] = new StrokePart(r, t[i], a, strokesLength);
		}

		return strokes;
	}

	private StrokePart[] buildCurlyStrokes(
		IParametricCurveObject curveObject,
		double originLocation,
		int strokesWidth, int strokesLength, int strokesCount)
	{
		GeneralPath r = new GeneralPath();

		// The start is chosen so the path's total height of (2 + count) lengths is centred. With
		// length 8 and count 3, y starts at 20, the lead-in ends at 12, the three zigzags end at
		// 4, -4 and -12, and the tail ends at -20. Integer division truncates odd products.
		int y = (2 + strokesCount) * strokesLength / 2;

		r.moveTo(strokesWidth / 2, y);
		r.curveTo(0, y - strokesLength / 8, -strokesWidth, y - strokesLength / 2, -strokesWidth, y - strokesLength);

		y -= strokesLength;
		for (int i = 0; i < strokesCount; i++)
		{
			// Alternates the side each zigzag ends on: an even i ends at +width, an odd i at
			// -width.
			int strokeWidth = (0 == i % 2) ? strokesWidth : -strokesWidth;
			r.curveTo(
				-strokeWidth, y - strokesLength / 4,
				-strokeWidth / 8, y - strokesLength / 2,
				0, y - strokesLength / 2
			);

			r.curveTo(
				strokeWidth / 8, y - strokesLength / 2,
				strokeWidth, y - 3 * strokesLength / 4,
				strokeWidth, y - strokesLength
			);

			y -= strokesLength;
		}

		// The tail ends half a width out on the side opposite the last zigzag. With count 3 the
		// last zigzag ends at +width and the tail at -width/2; with count 0 the lead-in ends at
		// -width and the tail at +width/2.
		int halfWidth = ((0 == strokesCount % 2) ? strokesWidth : -strokesWidth) / 2;

		r.curveTo(
			-halfWidth * 2, y - strokesLength / 2,
			0, y - 7 * strokesLength / 8,
			halfWidth, y - strokesLength
		);

		double a = curveObject.tangent(originLocation).perpend().phi();
		// One part covers the whole path, placed at the origin with a fixed adjacent area width of
		// 2.
		return new StrokePart[]{ new StrokePart(r, originLocation, a, 2) };
	}

	private double[] computeStrokePositions(
		IParametricCurveObject curveObject,
		double originLocation,
		int strokesCount,
		int strokesLength,
		ISpace space)
	{
		if (0 == strokesCount)
			return StrokeVariant.EMPTY_POSITIONS;

		double[] stroke = new double[strokesCount];
		int positivePart, negativePart;

		if (0 != strokesCount % 2)
		{
			// нечётное число штрихов: средний штрих стоит в исходной точке
			stroke[0] = originLocation;
			// Count 5, for example, gives the middle stroke plus 2 forward and 2 backward.
			positivePart = negativePart = strokesCount / 2;
		}
		else
		{
			// чётное число штрихов: первый штрих сдвинут на половину шага
			stroke[0] = GeometryHelper.shiftAlongCurve(curveObject, originLocation, true, strokesLength / 2, space);
			// A NaN shift marks a step the helper could not make, and the whole set is discarded.
			if (Double.isNaN(stroke[0]))
				return StrokeVariant.EMPTY_POSITIONS;

			// Count 4: stroke[0] sits at origin + L/2, one more goes forward to origin + 3L/2, and
			// two go backward to origin - L/2 and origin - 3L/2, so the set is symmetric around
			// the origin, give or take the truncation of L/2.
			positivePart = (strokesCount - 2) / 2;
			negativePart = positivePart + 1;
		}

		// Forward positions fill indexes 1 to positivePart, and backward ones follow them; both
		// runs start from stroke[0].
		if (!fillStrokePositions(curveObject, stroke, true, stroke[0], 1, positivePart, strokesLength, space))
			return StrokeVariant.EMPTY_POSITIONS;

		if (!fillStrokePositions(
			curveObject, stroke, false, stroke[0], 1 + positivePart, negativePart, strokesLength, space)
		)
		{
			return StrokeVariant.EMPTY_POSITIONS;
		}

		return stroke;
	}

	private boolean fillStrokePositions(
		IParametricCurveObject curveObject,
		double[] t, boolean forward, double originLocation, int offset, int count, int strokesLength,
		ISpace space)
	{
		// A count of 0 writes nothing and returns true, as happens for a single stroke.
		for (int i = 0; i < count; i++)
		{
			// Each shift starts from the previous result, so neighbouring strokes are one
			// strokesLength step apart along the curve.
			t[offset] = GeometryHelper.shiftAlongCurve(curveObject, originLocation, forward, strokesLength, space);
			if (Double.isNaN(t[offset]))
				return false;

			originLocation = t[offset];
			offset++;
		}

		return true;
	}
}
