/*
 * Lays out the child views of a Swing text element in a row or column: along the major axis the
 * children are placed end to end, and across it they are aligned on a shared baseline. The size
 * requirements for each axis are computed lazily by checkRequests and cached until replace or
 * preferenceChanged clears the validity flags. layout fills the four offset and span arrays and
 * then sets each child's size. paint, modelToView and viewToModel call setSize first when the
 * allocation is stale, so the arrays match the current children before getOffset, getSpan,
 * childAllocation or getViewAtPoint read them.
 */
package rus.sketchpad.gui.mathml;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.SizeRequirements;
import javax.swing.text.BadLocationException;
import javax.swing.text.CompositeView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * Box view that tiles its children along one axis and aligns them on their baseline across it.
 * The size requirements, their validity flags and the layout arrays are open to subclasses, which
 * add insets around the children (see app.reference.InsetBoxView).
 */
public class MathBoxView extends CompositeView {
    /**
     * Axis the children are tiled along; the other axis is the baseline axis, so swapping it swaps
     * which requirement and which arrays serve X and Y.
     */
    protected int majorAxis;
    /**
     * Inner spans used by the last layout of each axis; layout compares them with the new target
     * to skip work when nothing changed.
     */
    protected int majorSpan;
    protected int minorSpan;
    /**
     * The req flags say the cached SizeRequirements are current, and the alloc flags say the
     * offset and span arrays are current.
     */
    protected boolean majorReqValid;
    protected boolean minorReqValid;
    protected boolean majorAllocValid;
    protected boolean minorAllocValid;
    protected SizeRequirements majorRequest;
    protected SizeRequirements minorRequest;
    /**
     * Empty until the first layout, so getOffset and getSpan return 0 before then.
     */
    protected int[] majorOffsets = new int[0];
    protected int[] majorSpans = new int[0];
    protected int[] minorOffsets = new int[0];
    protected int[] minorSpans = new int[0];

    /**
     * Reused for every child in paint, so a child must not keep the rectangle it is painted with;
     * the next iteration overwrites it.
     */
    private final Rectangle childRect = new Rectangle();

    public MathBoxView(Element elem, int axis) {
        super(elem);
        majorAxis = axis;
    }

    public int getAxis() {
        return majorAxis;
    }

    public void setAxis(int axis) {
        boolean changed = (axis != majorAxis);
        majorAxis = axis;
        if (changed) {
            // Both flags are true because switching axes swaps the major and minor roles, which
            // makes every cached request and allocation stale.
            preferenceChanged(null, true, true);
        }
    }

    /**
     * Marks only the allocation for that axis stale and leaves the requirements alone; the next
     * paint or hit test lays out again.
     */
    public void layoutChanged(int axis) {
        if (axis == majorAxis) {
            majorAllocValid = false;
        } else {
            minorAllocValid = false;
        }
    }

    protected boolean isAllocationValid() {
        return majorAllocValid && minorAllocValid;
    }

    public void replace(int index, int length, View[] elems) {
        // The child count may have changed, so layout will also find an array length mismatch and
        // reallocate the arrays.
        super.replace(index, length, elems);
        majorReqValid = false;
        minorReqValid = false;
        majorAllocValid = false;
        minorAllocValid = false;
    }

    public void preferenceChanged(View child, boolean width, boolean height) {
        // Maps width and height onto major and minor. For example, with a Y_AXIS box a width
        // change invalidates only the minor (baseline) side.
        boolean majorChanged = (majorAxis == X_AXIS) ? width : height;
        boolean minorChanged = (majorAxis == X_AXIS) ? height : width;
        if (majorChanged) {
            majorReqValid = false;
            majorAllocValid = false;
        }
        if (minorChanged) {
            minorReqValid = false;
            minorAllocValid = false;
        }
        super.preferenceChanged(child, width, height);
    }

    public int getResizeWeight(int axis) {
        checkRequests(axis);
        SizeRequirements r = (axis == majorAxis) ? majorRequest : minorRequest;
        // Returns 1 when the requirement can stretch or shrink. The minor axis always gives 0,
        // because baselineRequirements sets minimum, preferred and maximum equal.
        return (r.preferred != r.minimum || r.preferred != r.maximum) ? 1 : 0;
    }

    public void setSize(float width, float height) {
        // layout works in inner sizes: the insets are removed and the result is clamped at 0, so a
        // width of 10 with insets of 8 and 6 yields 0 instead of -4.
        layout(Math.max(0, (int) (width - getLeftInset() - getRightInset())),
               Math.max(0, (int) (height - getTopInset() - getBottomInset())));
    }

    public void paint(Graphics g, Shape allocation) {
        Rectangle alloc = (allocation instanceof Rectangle) ? (Rectangle) allocation : allocation.getBounds();
        if (!isAllocationValid()) {
            setSize(alloc.width, alloc.height);
        }
        Rectangle clip = g.getClipBounds();
        int n = getViewCount();
        for (int i = 0; i < n; i++) {
            childRect.setBounds(alloc.x + getLeftInset() + getOffset(X_AXIS, i),
                                alloc.y + getTopInset() + getOffset(Y_AXIS, i),
                                getSpan(X_AXIS, i), getSpan(Y_AXIS, i));
            // A null clip paints every child; otherwise children entirely outside the clip are
            // skipped.
            if (clip == null || clip.intersects(childRect)) {
                paintChild(g, childRect, i);
            }
        }
    }

    protected void paintChild(Graphics g, Rectangle alloc, int index) {
        getView(index).paint(g, alloc);
    }

    public float getPreferredSpan(int axis) {
        checkRequests(axis);
        // Adds the insets to the cached inner requirement, the reverse of the subtraction in
        // setSize.
        return request(axis).preferred + margins(axis);
    }

    public float getMinimumSpan(int axis) {
        checkRequests(axis);
        return request(axis).minimum + margins(axis);
    }

    public float getMaximumSpan(int axis) {
        checkRequests(axis);
        return request(axis).maximum + margins(axis);
    }

    public float getAlignment(int axis) {
        checkRequests(axis);
        return request(axis).alignment;
    }

    private SizeRequirements request(int axis) {
        return (axis == majorAxis) ? majorRequest : minorRequest;
    }

    private float margins(int axis) {
        return (axis == X_AXIS) ? getLeftInset() + getRightInset() : getTopInset() + getBottomInset();
    }

    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
        // Lays out first because CompositeView finds child rectangles through childAllocation,
        // which reads the arrays.
        if (!isAllocationValid()) {
            Rectangle alloc = a.getBounds();
            setSize(alloc.width, alloc.height);
        }
        return super.modelToView(pos, a, b);
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        if (!isAllocationValid()) {
            Rectangle alloc = a.getBounds();
            setSize(alloc.width, alloc.height);
        }
        return super.viewToModel(x, y, a, bias);
    }

    /**
     * Recomputes the requirements along the given axis when they are stale.
     */
    protected void checkRequests(int axis) {
        // Only X_AXIS and Y_AXIS are accepted; any other value throws before a cached request
        // could be read for it.
        if ((axis != X_AXIS) && (axis != Y_AXIS)) {
            throw new IllegalArgumentException("Invalid axis: " + axis);
        }
        if (axis == majorAxis) {
            if (!majorReqValid) {
                majorRequest = calculateMajorAxisRequirements(axis, majorRequest);
                majorReqValid = true;
            }
        } else if (!minorReqValid) {
            minorRequest = calculateMinorAxisRequirements(axis, minorRequest);
            minorReqValid = true;
        }
    }

    protected void layout(int width, int height) {
        int n = getViewCount();
        // A count change discards all four arrays together and forces both axes to be laid out
        // again.
        if (majorOffsets.length != n) {
            majorOffsets = new int[n];
            majorSpans = new int[n];
            minorOffsets = new int[n];
            minorSpans = new int[n];
            majorAllocValid = false;
            minorAllocValid = false;
        }
        int majorTarget = (majorAxis == X_AXIS) ? width : height;
        int minorTarget = (majorAxis == X_AXIS) ? height : width;
        int minorAxis = (majorAxis == X_AXIS) ? Y_AXIS : X_AXIS;
        boolean changed = false;
        if (!majorAllocValid || majorSpan != majorTarget) {
            majorSpan = majorTarget;
            layoutMajorAxis(majorTarget, majorAxis, majorOffsets, majorSpans);
            majorAllocValid = true;
            changed = true;
        }
        if (!minorAllocValid || minorSpan != minorTarget) {
            minorSpan = minorTarget;
            layoutMinorAxis(minorTarget, minorAxis, minorOffsets, minorSpans);
            minorAllocValid = true;
            changed = true;
        }
        // Children are resized only when at least one axis was laid out again.
        if (changed) {
            for (int i = 0; i < n; i++) {
                if (majorAxis == X_AXIS) {
                    getView(i).setSize(majorSpans[i], minorSpans[i]);
                } else {
                    getView(i).setSize(minorSpans[i], majorSpans[i]);
                }
            }
        }
    }

    /**
     * Tiles the children one after another. Space above or below the preferred total is shared in
     * proportion to how far each child can grow or shrink.
     */
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        int n = getViewCount();
        long preferred = 0;
        long flexibility = 0;
        for (int i = 0; i < n; i++) {
            View v = getView(i);
            spans[i] = (int) v.getPreferredSpan(axis);
            preferred += spans[i];
        }
        // Example: preferred spans 30 and 50 (sum 80) with target 100 give an adjustment of 20. If
        // max minus preferred is 10 and 30, the flexibility is 40 and the factor is 0.5, so the
        // spans become 35 and 65 and the offsets 0 and 35.
        long adjustment = targetSpan - preferred;
        if (adjustment != 0) {
            float[] flex = new float[n];
            for (int i = 0; i < n; i++) {
                View v = getView(i);
                // When growing, the flexibility is the room up to the maximum; when shrinking, it
                // is the room down to the minimum.
                flex[i] = (adjustment > 0) ? v.getMaximumSpan(axis) - spans[i] : spans[i] - v.getMinimumSpan(axis);
                flexibility += (long) flex[i];
            }
            if (flexibility > 0) {
                // The factor is capped at 1, so no child is pushed past its maximum or minimum;
                // any leftover difference, and pixels lost when truncating to int, stay unfilled.
                float factor = Math.min(1f, Math.abs((float) adjustment) / flexibility);
                for (int i = 0; i < n; i++) {
                    spans[i] += (int) Math.signum(adjustment) * (int) (flex[i] * factor);
                }
            }
        }
        int offset = 0;
        for (int i = 0; i < n; i++) {
            offsets[i] = offset;
            // The offsets are summed in long and clamped, so a huge maximum span cannot wrap to a
            // negative offset.
            offset = (int) Math.min((long) offset + spans[i], Integer.MAX_VALUE);
        }
    }

    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        baselineLayout(targetSpan, axis, offsets, spans);
    }

    /**
     * Puts every child's alignment point on the box's own alignment point.
     */
    protected void baselineLayout(int targetSpan, int axis, int[] offsets, int[] spans) {
        // Example: a target of 20 with box alignment 0.75 puts the baseline at 15. A child of span
        // 12 with alignment 0.5 then gets offset 15 − 6 = 9 and span 12.
        float baseline = targetSpan * getAlignment(axis);
        int n = getViewCount();
        for (int i = 0; i < n; i++) {
            View v = getView(i);
            float span = v.getPreferredSpan(axis);
            offsets[i] = Math.round(baseline - v.getAlignment(axis) * span);
            spans[i] = Math.round(span);
        }
    }

    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
        long min = 0;
        long pref = 0;
        long max = 0;
        int n = getViewCount();
        for (int i = 0; i < n; i++) {
            View v = getView(i);
            // The spans are summed in long because child maxima can be near Integer.MAX_VALUE;
            // each total is clamped when stored. The alignment is fixed at 0.5.
            min += (long) v.getMinimumSpan(axis);
            pref += (long) v.getPreferredSpan(axis);
            max += (long) v.getMaximumSpan(axis);
        }
        if (r == null) {
            r = new SizeRequirements();
        }
        r.alignment = 0.5f;
        r.minimum = (int) Math.min(min, Integer.MAX_VALUE);
        r.preferred = (int) Math.min(pref, Integer.MAX_VALUE);
        r.maximum = (int) Math.min(max, Integer.MAX_VALUE);
        return r;
    }

    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
        return baselineRequirements(axis, r);
    }

    /**
     * The box is as tall as the highest part above the baseline plus the deepest part below it.
     */
    protected SizeRequirements baselineRequirements(int axis, SizeRequirements r) {
        float ascent = 0;
        float descent = 0;
        int n = getViewCount();
        for (int i = 0; i < n; i++) {
            View v = getView(i);
            float span = v.getPreferredSpan(axis);
            float a = v.getAlignment(axis);
            // Example: children (span 10, alignment 0.8) and (span 6, alignment 0.5) give ascent
            // max(8, 3) = 8 and descent max(2, 3) = 3. The preferred span is 11 and the alignment
            // is 8/11.
            ascent = Math.max(ascent, a * span);
            descent = Math.max(descent, (1f - a) * span);
        }
        if (r == null) {
            r = new SizeRequirements();
        }
        r.preferred = Math.round(ascent + descent);
        r.minimum = r.preferred;
        r.maximum = r.preferred;
        // With no children, or only zero spans, preferred is 0, and alignment falls back to 0.5
        // instead of dividing by zero.
        r.alignment = (r.preferred > 0) ? ascent / r.preferred : 0.5f;
        return r;
    }

    protected int getOffset(int axis, int childIndex) {
        int[] offsets = (axis == majorAxis) ? majorOffsets : minorOffsets;
        // An index past the arrays, before layout has resized them, reads as 0 instead of
        // throwing.
        return (childIndex < offsets.length) ? offsets[childIndex] : 0;
    }

    protected int getSpan(int axis, int childIndex) {
        int[] spans = (axis == majorAxis) ? majorSpans : minorSpans;
        return (childIndex < spans.length) ? spans[childIndex] : 0;
    }

    /**
     * alloc arrives as the inner area and is changed in place into the child's rectangle, with the
     * offsets added to its origin.
     */
    protected void childAllocation(int index, Rectangle alloc) {
        alloc.x += getOffset(X_AXIS, index);
        alloc.y += getOffset(Y_AXIS, index);
        alloc.width = getSpan(X_AXIS, index);
        alloc.height = getSpan(Y_AXIS, index);
    }

    protected boolean isBefore(int x, int y, Rectangle innerAlloc) {
        // isBefore and isAfter test only the major axis, so a point beside the box across the
        // minor axis counts as inside.
        return (majorAxis == X_AXIS) ? (x < innerAlloc.x) : (y < innerAlloc.y);
    }

    protected boolean isAfter(int x, int y, Rectangle innerAlloc) {
        return (majorAxis == X_AXIS) ? (x > innerAlloc.x + innerAlloc.width)
                                     : (y > innerAlloc.y + innerAlloc.height);
    }

    protected View getViewAtPoint(int x, int y, Rectangle alloc) {
        int n = getViewCount();
        if (n == 0) {
            return null;
        }
        // Example: spans 35 and 65 with the point at 40 pick child 1, since 40 < 35 fails and 40 <
        // 100 holds. Points before the start pick child 0, and points past the end fall through to
        // the last child.
        int point = (majorAxis == X_AXIS) ? x - alloc.x : y - alloc.y;
        int index = n - 1;
        for (int i = 0; i < n; i++) {
            if (point < getOffset(majorAxis, i) + getSpan(majorAxis, i)) {
                index = i;
                break;
            }
        }
        childAllocation(index, alloc);
        return getView(index);
    }
}
