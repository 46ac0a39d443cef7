/*
 * Step controller that adds and removes objects in a frame by queuing transaction commands, after
 * first expanding any multicast proxy into its real objects. When the label template asks for
 * automatic point labels, each newly added point also gets a label stuck to it, which is added to
 * the same frame. The description is formatted from every object behind the construction preview.
 */
package rus.sketchpad.control.impl.fsm;

import java.util.List;

import app.label.LabelTemplate;
import app.objectfilter.ObjectFilter;
import command.AddObjectChange;
import command.RemoveObjectsCommand;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

public abstract class FrameStep extends PreviewStep
{
    /**
     * This field hides the ONLY_UNIQUE inherited from PreviewStep. Code that accesses it through a
     * FrameStep reference gets the frame-based filter.
     */
    public final ObjectFilter ONLY_UNIQUE = new UniqueFrameFilter(this);

    public FrameStep(String name, String describeKey, boolean exitImmediately)
    {
        super(name, describeKey, exitImmediately);
    }

    public void addObject(ICanvasObject object, IFrame frame)
    {
        // A proxy yields each of its wrapped objects; a plain object yields only itself.
        for (ICanvasObject realObj : (List<ICanvasObject>) CanvasObjectMulticasts.listObjects(object))
            if (!frame.contains(realObj, false))
            {
                getTransaction().addCommand(new AddObjectChange(frame, realObj));
                LabelTemplate tpl = getApplication().
                    getConstructionDefaults().getLabelTemplate();
                // The label's command is queued right after its point's command. The label is
                // stuck at a zero offset, at the template's distance.
                if (tpl.isAutoLabelPoint() && realObj instanceof IPointObject)
                {
                    ILabelObject label = ComponentFactory.createLabel(getSheet());
                    tpl.setup(label);
                    ((IPointObject)realObj).stickLabel(label, Vector2D.ZERO, tpl.getDistance());
                    getTransaction().addCommand(new AddObjectChange(frame, label));
                }
            }
    }

    public void removeObject(ICanvasObject object)
    {
        for (ICanvasObject realObj : (List<ICanvasObject>) CanvasObjectMulticasts.listObjects(object))
        {
            IFrame parent = realObj.getOwner();
            // Objects with no owner frame are skipped and queue no removal.
            if (parent == null)
                continue;
            if (parent.contains(realObj, false))
                getTransaction().addCommand(new RemoveObjectsCommand(realObj));
        }
    }

    protected String getDescription()
    {
        // Each wrapped object becomes its own format argument. For example, a proxy over two
        // points supplies two arguments, while a null preview supplies a single null argument.
        return ResourceManager.format(descriptionFormat,
            CanvasObjectMulticasts.listObjects(constructionPreview).toArray());
    }
}
