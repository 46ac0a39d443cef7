package app.reference;

import java.awt.Insets;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * Box view that surrounds its children with insets
 * computed by subclasses from the current spans.
 */
@Deprecated
public abstract class InsetBoxView
extends StyledView
{
  /**
   * The insets, recomputed whenever the spans change.
   */
  protected Insets insets;
  /**
   * The insets stay valid only while both spans equal the last spans passed to computeInsets.
   */
  protected boolean insetsValid = false;
  protected float          lastMajorSpan;
  protected float          lastMinorSpan;

	/**
	 * Constructor for a box.
	 *
	 * @param element the element this view represents
	 * @param axis the axis for the box to flex against
	 */
	public InsetBoxView(Element element, int axis) {
		super(element, axis);
	}

	// --- View methods ---------------------------------------------

  public float getMinimumSpan (final int axis)
  {
    // Minimum and maximum follow the preferred span, so the box never stretches or shrinks.
    return getPreferredSpan (axis);
  }

  public float getMaximumSpan (final int axis)
  {
    return getPreferredSpan (axis);
  }

	// ---- layout methods ----------------------------------------------

  /**
   * compute insets
   */
  protected abstract Insets computeInsets (final float majorSpan,
                                           final float minorSpan);

	/**
	 * Lays out the children along the major axis
	 * and shifts them by the left inset.
	 */
	protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
		if (axis == X_AXIS) {
			super.layoutMajorAxis(targetSpan, axis, offsets, spans);
		} else {
			super.layoutMajorAxis(targetSpan, axis, offsets, spans);
		}
		// Done after the parent layout, so children on the X axis start right of the left inset.
		shiftForLeftInset(axis, offsets);
	}

  /**
   * Perform baseline layout of the children.
   *
   * @param targetSpan the allocated region to fit the children into
   * @param axis the axis being layed out
   * @param offsets the offsets from the origin of the view for
   * each of the child views that get used.  This is a return
   * value and should be filled in.
   * @param spans the span of each child view that gets used.
   * This is a return value and should be filled in.
   */
  protected void baselineLayout (final int   targetSpan,
                                 final int   axis,
                                 final int[] offsets,
                                 final int[] spans)
  {
    // insets is null until checkRequests has run updateInsets. X uses left and right insets, Y
    // uses top and bottom.
    float         leftInset = ((axis == X_AXIS) ? insets.left : insets.top);
    float         rightInset= ((axis == X_AXIS) ? insets.right : insets.bottom);
    float         span      = targetSpan - leftInset - rightInset;
    // This is the baseline position measured from the inner start. For example, targetSpan 100,
    // alignment 0.5 and insets 4 and 4 give span 92, alignment 46 and reverseAlignment 46.
    float         alignment = ((targetSpan * getAlignment (axis)) - leftInset);
    float         reverseAlignment = span - alignment;
    int           n         = getViewCount();
    for (int index = 0; index < n; ++index)
    {
      View     v    = getView (index);
      float    a    = v.getAlignment (axis);
      // Children with resize weight fill as far as their alignment allows on both sides of the
      // baseline, clamped to their minimum and maximum. Alignments 0 and 1 are handled apart
      // because alignment / a and reverseAlignment / (1 - a) would divide by zero. Other children
      // use their preferred span.
      float    size = v.getResizeWeight (axis) > 0? Math.max (Math.min (v.getMaximumSpan (axis),
                                                                   ((a == 0)?reverseAlignment:
                                                                   (a == 1)?alignment:
                                                                   Math.min (alignment / a,
                                                                             reverseAlignment / (1.0f - a)))),
                                                         v.getMinimumSpan (axis)):
                                                         v.getPreferredSpan (axis);
      // This puts the child's alignment point on the baseline, then adds the leading inset. For
      // example, a = 0.5 and size 92 give round(46 - 46 + 4) = 4.
      offsets[index] = Math.round (alignment - (a * size) + leftInset);
      if ((offsets[index] < 0)
          && (targetSpan > 0))
      {
      }
      spans[index] = Math.round (size);
    }
  }

	/**
	 * Recomputes the size requirements and
	 * adds the insets to them.
	 */
  protected void checkRequests (final int axis)
  {
    // Only X_AXIS and Y_AXIS are accepted.
    if ((axis != X_AXIS)
        && (axis != Y_AXIS))
    {
      throw new IllegalArgumentException ("Invalid axis: "+axis);
    }
    if (!majorReqValid)
    {
      majorRequest  = calculateMajorAxisRequirements (getAxis(), majorRequest);
    }
    if (!minorReqValid)
    {
      minorRequest  = calculateMinorAxisRequirements ((X_AXIS == getAxis())? Y_AXIS : X_AXIS, minorRequest);
    }
    // major always means the X requirement and minor the Y requirement here, whatever the box axis
    // is.
    SizeRequirements major = ((X_AXIS == getAxis())? majorRequest : minorRequest);
    SizeRequirements minor = ((X_AXIS == getAxis())? minorRequest : majorRequest);
    updateInsets (major.preferred, minor.preferred);
    // Insets are added only to a requirement that was just recomputed. The validity flags are
    // still false here, which keeps the insets from being added twice.
    if ((!minorReqValid && (Y_AXIS == getAxis()))
        || (!majorReqValid && (X_AXIS == getAxis())))
    {
      int delta = insets.left
                                 + insets.right;
      major.preferred  += delta;
      major.minimum  += delta;
      major.maximum  += delta;
      // The alignment is recomputed so the baseline stays at the same absolute point after the
      // leading inset is added. For example, preferred 50, alignment 0.5 and insets 2 and 2 give
      // (25 + 2) / 54 = 0.5.
      major.alignment = (((major.preferred - delta) * major.alignment) + insets.left) / major.preferred;
    }
    if ((!majorReqValid && (Y_AXIS == getAxis()))
        || (!minorReqValid && (X_AXIS == getAxis())))
    {
      int delta = insets.top
                                 + insets.bottom;
      minor.minimum  += delta;
      minor.preferred  += delta;
      minor.maximum  += delta;
      minor.alignment = (((minor.preferred - delta) * minor.alignment) + insets.top) / minor.preferred;
    }
    minorReqValid   = true;
    majorReqValid   = true;
  }


  /**
   * shift child views by the left inset along the x axis
   */
  protected void shiftForLeftInset (final int axis, final int[] offsets)
  {
    // if axis is X, shift children to the right, to account for insets
    if (axis == X_AXIS)
    {
      for (int i = 0; i < offsets.length; i++)
      {
        offsets[i] += insets.left;
      }
    }
  }

  /**
   * Recomputes the cached insets when the spans have changed.
   *
   * @param majorSpan the span along the major axis
   * @param minorSpan the span along the minor axis
   */
  protected void updateInsets (final float majorSpan, final float minorSpan)
  {
    // computeInsets runs only when a preferred span has changed or the cache was invalidated.
    if (lastMinorSpan != minorSpan
        || lastMajorSpan != majorSpan)
    {
      insetsValid = false;
    }

    if (!insetsValid)
    {
      insets = computeInsets (majorSpan, minorSpan);
      lastMinorSpan = minorSpan;
      lastMajorSpan = majorSpan;
      insetsValid = true;
    }
  }
}
