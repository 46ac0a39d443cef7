/*
 * Selection step for the tangent construction. On hover it highlights glued points or curves under
 * the cursor and moves the controller's preview point and tangent line to match; on press it
 * completes with a single unambiguous target or opens a popup to choose among several. It works
 * directly on the controller's currentStepPreview, a point, and constructionPreview, a line,
 * hiding both when nothing usable is under the cursor. In both paths glued points are checked
 * before bare curves.
 */
package rus.sketchpad.control.impl.fsm.impl;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.objectfilter.ObjectFilter;
import glue.OnCurveGlue;
import rus.sketchpad.control.impl.fsm.steps.HoverHighlightListener;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.view.InteractiveCanvasView;

final class TangentPointStep extends ObjectSelectionStep
{
    final TangentLineController controller;

    TangentPointStep(TangentLineController controller, String name, String titleId, String cursorId, ObjectFilter filter)
    {
        super(name, titleId, cursorId, filter);
        this.controller = controller;
        setTreatReleaseAsPressed(false);
    }

    /**
     * Once a preview point exists, the base filter is wrapped in an ExcludingPreviewFilter built
     * with this step; before that the base filter is used as is.
     */
    protected ObjectFilter getActualFilter()
    {
        ObjectFilter filter = super.getActualFilter();
        if(controller.currentStepPreview != null)
            return new ExcludingPreviewFilter(this, filter);
        else
            return filter;
    }

    protected void pressObjects(List objects, MouseEvent e, Vector2D position)
    {
        // The preview point lies at the cursor, so it is dropped from the pressed objects first;
        // if nothing else remains, both previews are hidden and the press does nothing.
        if(controller.currentStepPreview != null)
            objects.remove(controller.currentStepPreview);
        if(objects.isEmpty())
        {
            if(controller.currentStepPreview != null)
            {
                ((IPointObject)controller.currentStepPreview).setVisibility(Visibility.SUPERHIDDEN);
                ((ILineObject)controller.constructionPreview).setVisibility(Visibility.SUPERHIDDEN);
            }
            return;
        }
        // Glued points come first: a single point on a curve completes directly, a single
        // intersection point opens a menu with one entry per parent curve of its glue, and several
        // glued points open an object menu.
        List gluedPoints = ModelHelpers.findObjects(objects, TangentLineController.curveGlueFilter);
        controller.fixTargetFrame();
        InteractiveCanvasView canvas = getViewCanvas();
        if(!gluedPoints.isEmpty())
        {
            if(gluedPoints.size() == 1)
            {
                IPointObject point = (IPointObject)gluedPoints.get(0);
                IGlue glue = point.getGlue();
                if(glue instanceof OnCurveGlue)
                {
                    completeWithObject(point, position);
                    return;
                }
                List parents = glue.getParents();
                ArrayList actions = new ArrayList(parents.size());
                Iterator it = parents.iterator();
                ArrayList listeners = new ArrayList(parents.size());
                while(it.hasNext())
                {
                    IParametricCurveObject curve = (IParametricCurveObject)it.next();
                    actions.add(new PointCurvePopupAction(this, point, curve, position));
                    // Each menu entry gets a listener that highlights its curve on the canvas, so
                    // the user can see which curve an entry means.
                    listeners.add(new HoverHighlightListener(canvas, curve));
                }

                showActionMenu(actions, listeners, e.getX(), e.getY());
            } else
            {
                showObjectMenu(gluedPoints, position, e.getX(), e.getY());
            }
            return;
        }
        // With no glued points, curves decide: one curve completes at the press position, and two
        // curves offer a choice of curve for the preview point itself.
        List curves = ModelHelpers.findObjects(objects, TangentLineController.curveClassFilter);
        if(!curves.isEmpty())
            if(curves.size() == 1)
            {
                completeWithObject((IParametricCurveObject)curves.get(0), position);
            } else
            {
                if(curves.size() == 2)
                {
                    ArrayList actions = new ArrayList(curves.size());
                    Iterator it = curves.iterator();
                    ArrayList listeners = new ArrayList(curves.size());
                    while(it.hasNext())
                    {
                        IParametricCurveObject curve = (IParametricCurveObject)it.next();
                        actions.add(new PointCurvePopupAction(this, (IPointObject)controller.currentStepPreview, curve, position));
                        listeners.add(new HoverHighlightListener(canvas, curve));
                    }

                    showActionMenu(actions, listeners, e.getX(), e.getY());
                    return;
                }
                // Three or more curves use CurvePopupAction entries, which are built without the
                // preview point.
                ArrayList actions = new ArrayList(curves.size());
                Iterator it = curves.iterator();
                ArrayList listeners = new ArrayList(curves.size());
                while(it.hasNext())
                {
                    IParametricCurveObject curve = (IParametricCurveObject)it.next();
                    actions.add(new CurvePopupAction(this, curve, position));
                    listeners.add(new HoverHighlightListener(canvas, curve));
                }

                showActionMenu(actions, listeners, e.getX(), e.getY());
            }
    }

    protected void hoverObjects(List objects, MouseEvent e, Vector2D position)
    {
        // Earlier rollover highlighting is cleared first so that only the objects found now stay
        // highlighted.
        getViewCanvas().clearRollover();
        List gluedPoints = ModelHelpers.findObjects(objects, TangentLineController.curveGlueFilter);
        if(!gluedPoints.isEmpty())
        {
            highlightObjects(gluedPoints);
            // Over glued points the preview point is hidden. For exactly one point on a curve,
            // that hidden point is attached to the curve at the glued point's location and the
            // tangent line is drawn there, so only the line shows.
            if(controller.currentStepPreview != null)
            {
                ((IPointObject)controller.currentStepPreview).setVisibility(Visibility.SUPERHIDDEN);
                if(gluedPoints.size() == 1)
                {
                    IPointObject point = (IPointObject)gluedPoints.get(0);
                    IGlue glue = point.getGlue();
                    if(glue instanceof OnCurveGlue)
                    {
                        IParametricCurveObject curve = ((OnCurveGlue)glue).getCurve();
                        ComponentFactory.attachToCurve((IPointObject)controller.currentStepPreview, curve, point.getVector());
                        controller.attachTangent(curve, (IPointObject)controller.currentStepPreview, (ILineObject)controller.constructionPreview);
                    } else
                    {
                        // For an intersection point no single curve is known yet, so the preview
                        // only moves to its location and the line stays hidden.
                        ComponentFactory.setFreeLocation((IPointObject)controller.currentStepPreview, point.getVector());
                        ((ILineObject)controller.constructionPreview).setVisibility(Visibility.SUPERHIDDEN);
                    }
                } else
                {
                    ((ILineObject)controller.constructionPreview).setVisibility(Visibility.SUPERHIDDEN);
                }
            }
            return;
        }
        List curves = ModelHelpers.findObjects(objects, TangentLineController.curveClassFilter);
        if(!curves.isEmpty())
        {
            highlightObjects(curves);
            // Over bare curves the preview point is shown. On one curve it is attached at the
            // cursor and the tangent follows it; on two curves it is attached to their
            // intersection using the cursor position with the line hidden; with three or more it
            // is shown but not moved.
            if(controller.currentStepPreview != null)
            {
                ((IPointObject)controller.currentStepPreview).setVisibility(Visibility.VISIBLE);
                if(curves.size() == 1)
                {
                    IParametricCurveObject curve = (IParametricCurveObject)curves.get(0);
                    ComponentFactory.attachToCurve((IPointObject)controller.currentStepPreview, curve, position);
                    controller.attachTangent(curve, (IPointObject)controller.currentStepPreview, (ILineObject)controller.constructionPreview);
                } else
                if(curves.size() == 2)
                {
                    ComponentFactory.attachToIntersection((IPointObject)controller.currentStepPreview, (IParametricCurveObject)curves.get(0), (IParametricCurveObject)curves.get(1), position);
                    ((ILineObject)controller.constructionPreview).setVisibility(Visibility.SUPERHIDDEN);
                }
            }
            return;
        } else
        {
            // Nothing usable is under the cursor, so both previews are hidden.
            if(controller.currentStepPreview != null)
            {
                ((IPointObject)controller.currentStepPreview).setVisibility(Visibility.SUPERHIDDEN);
                ((ILineObject)controller.constructionPreview).setVisibility(Visibility.SUPERHIDDEN);
            }
            return;
        }
    }
}
