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

/**
 * Selection step for the point-on-curve stage of the tangent construction. While hovering it moves
 * the preview point and tangent line; a press picks a glued point or a curve, or opens a menu when
 * the choice is ambiguous.
 */
final class TangentPointStep extends ObjectSelectionStep
{
    final TangentLineController controller2;

    TangentPointStep(TangentLineController tangentlinecontroller2, String s, String s1, String s2, ObjectFilter objectfilter)
    {
        super(s, s1, s2, objectfilter);
        controller2 = tangentlinecontroller2;
        // Only a real press picks objects here; a mouse release is not treated as one.
        setTreatReleaseAsPressed(false);
    }

    /**
     * The filter is wrapped in ExcludingPreviewFilter only while a preview point exists.
     */
    protected ObjectFilter getActualFilter()
    {
        ObjectFilter objectfilter = super.getActualFilter();
        if(controller2.currentStepPreview != null)
            return new ExcludingPreviewFilter(this, objectfilter);
        else
            return objectfilter;
    }

    protected void pressObjects(List list, MouseEvent mouseevent, Vector2D vector2d)
    {
        // The preview point sits under the cursor, so it is dropped from the hits before anything
        // is picked.
        if(controller2.currentStepPreview != null)
            list.remove(controller2.currentStepPreview);
        // Nothing real was hit: both previews are hidden and the step stays active.
        if(list.isEmpty())
        {
            if(controller2.currentStepPreview != null)
            {
                ((IPointObject)controller2.currentStepPreview).setVisibility(Visibility.SUPERHIDDEN);
                ((ILineObject)controller2.constructionPreview).setVisibility(Visibility.SUPERHIDDEN);
            }
            return;
        }
        // Points glued to a curve or an intersection take priority over bare curves.
        List list1 = ModelHelpers.findObjects(list, TangentLineController.curveGlueFilter);
        controller2.fixTargetFrame();
        InteractiveCanvasView interactivecanvasview = getViewCanvas();
        if(!list1.isEmpty())
        {
            // One glued point: a point on a single curve completes at once. An intersection point
            // needs the user to choose which parent curve the tangent follows.
            if(list1.size() == 1)
            {
                IPointObject ipointobject = (IPointObject)list1.get(0);
                IGlue iglue = ipointobject.getGlue();
                if(iglue instanceof OnCurveGlue)
                {
                    completeWithObject(ipointobject, vector2d);
                    return;
                }
                // The parents are cast to curves, so every parent of this glue must be an
                // IParametricCurveObject.
                List list2 = iglue.getParents();
                // Action i and highlight listener i refer to the same curve; both lists must stay
                // in step.
                ArrayList arraylist = new ArrayList(list2.size());
                Iterator iterator = list2.iterator();
                ArrayList arraylist2 = new ArrayList(list2.size());
                while(iterator.hasNext())
                {
                    IParametricCurveObject iparametriccurveobject = (IParametricCurveObject)iterator.next();
                    arraylist.add(new PointCurvePopupAction(this, ipointobject, iparametriccurveobject, vector2d));
                    arraylist2.add(new HoverHighlightListener(interactivecanvasview, iparametriccurveobject));
                }

                showActionMenu(arraylist, arraylist2, mouseevent.getX(), mouseevent.getY());
            } else
            {
                // Several glued points were hit, so the user picks one.
                showObjectMenu(list1, vector2d, mouseevent.getX(), mouseevent.getY());
            }
            return;
        }
        // No glued point was hit, so bare curves are tried next.
        List list3 = ModelHelpers.findObjects(list, TangentLineController.curveClassFilter);
        if(!list3.isEmpty())
            if(list3.size() == 1)
            {
                completeWithObject((IParametricCurveObject)list3.get(0), vector2d);
            } else
            {
                // Two curves: hovering has already put the preview point on their intersection, so
                // the menu only asks which curve the tangent follows.
                if(list3.size() == 2)
                {
                    ArrayList arraylist1 = new ArrayList(list3.size());
                    Iterator iterator1 = list3.iterator();
                    ArrayList arraylist3 = new ArrayList(list3.size());
                    while(iterator1.hasNext())
                    {
                        IParametricCurveObject iparametriccurveobject1 = (IParametricCurveObject)iterator1.next();
                        arraylist1.add(new PointCurvePopupAction(this, (IPointObject)controller2.currentStepPreview, iparametriccurveobject1, vector2d));
                        arraylist3.add(new HoverHighlightListener(interactivecanvasview, iparametriccurveobject1));
                    }

                    showActionMenu(arraylist1, arraylist3, mouseevent.getX(), mouseevent.getY());
                    return;
                }
                // Three or more curves: no shared point is built; the user picks just the curve.
                ArrayList arraylist4 = new ArrayList(list3.size());
                Iterator iterator2 = list3.iterator();
                ArrayList arraylist5 = new ArrayList(list3.size());
                while(iterator2.hasNext())
                {
                    IParametricCurveObject iparametriccurveobject2 = (IParametricCurveObject)iterator2.next();
                    arraylist4.add(new CurvePopupAction(this, iparametriccurveobject2, vector2d));
                    arraylist5.add(new HoverHighlightListener(interactivecanvasview, iparametriccurveobject2));
                }

                showActionMenu(arraylist4, arraylist5, mouseevent.getX(), mouseevent.getY());
            }
    }

    /**
     * Keeps the preview point and tangent line following the cursor. The priority order matches
     * pressObjects, so the preview shows what a press would do.
     */
    protected void hoverObjects(List list, MouseEvent mouseevent, Vector2D vector2d)
    {
        // Earlier highlights are cleared first so they don't linger.
        getViewCanvas().clearRollover();
        List list1 = ModelHelpers.findObjects(list, TangentLineController.curveGlueFilter);
        if(!list1.isEmpty())
        {
            highlightObjects(list1);
            if(controller2.currentStepPreview != null)
            {
                ((IPointObject)controller2.currentStepPreview).setVisibility(Visibility.SUPERHIDDEN);
                // The existing glued point stands in for the preview point, so the preview is
                // hidden. It still tracks that point so the tangent can be drawn through it.
                if(list1.size() == 1)
                {
                    IPointObject ipointobject = (IPointObject)list1.get(0);
                    IGlue iglue = ipointobject.getGlue();
                    if(iglue instanceof OnCurveGlue)
                    {
                        IParametricCurveObject iparametriccurveobject = ((OnCurveGlue)iglue).getCurve();
                        ComponentFactory.attachToCurve((IPointObject)controller2.currentStepPreview, iparametriccurveobject, ipointobject.getVector());
                        controller2.attachTangent(iparametriccurveobject, (IPointObject)controller2.currentStepPreview, (ILineObject)controller2.constructionPreview);
                    } else
                    {
                        // An intersection point has no single curve, so only the position is
                        // copied and no tangent is shown.
                        ComponentFactory.setFreeLocation((IPointObject)controller2.currentStepPreview, ipointobject.getVector());
                        ((ILineObject)controller2.constructionPreview).setVisibility(Visibility.SUPERHIDDEN);
                    }
                } else
                {
                    ((ILineObject)controller2.constructionPreview).setVisibility(Visibility.SUPERHIDDEN);
                }
            }
            return;
        }
        List list2 = ModelHelpers.findObjects(list, TangentLineController.curveClassFilter);
        if(!list2.isEmpty())
        {
            highlightObjects(list2);
            if(controller2.currentStepPreview != null)
            {
                ((IPointObject)controller2.currentStepPreview).setVisibility(Visibility.VISIBLE);
                if(list2.size() == 1)
                {
                    IParametricCurveObject iparametriccurveobject1 = (IParametricCurveObject)list2.get(0);
                    ComponentFactory.attachToCurve((IPointObject)controller2.currentStepPreview, iparametriccurveobject1, vector2d);
                    controller2.attachTangent(iparametriccurveobject1, (IPointObject)controller2.currentStepPreview, (ILineObject)controller2.constructionPreview);
                } else
                if(list2.size() == 2)
                {
                    // Two curves: the preview snaps to their intersection near the cursor. The
                    // tangent is hidden because the curve is ambiguous.
                    ComponentFactory.attachToIntersection((IPointObject)controller2.currentStepPreview, (IParametricCurveObject)list2.get(0), (IParametricCurveObject)list2.get(1), vector2d);
                    ((ILineObject)controller2.constructionPreview).setVisibility(Visibility.SUPERHIDDEN);
                }
            }
            return;
        } else
        {
            if(controller2.currentStepPreview != null)
            {
                ((IPointObject)controller2.currentStepPreview).setVisibility(Visibility.SUPERHIDDEN);
                ((ILineObject)controller2.constructionPreview).setVisibility(Visibility.SUPERHIDDEN);
            }
            return;
        }
    }
}
