/*
 * Controller base that keeps two previews on the canvas while steps run: a construction preview
 * rebuilt after each completed step, and a per-step preview set by the steps. Replacing either
 * preview removes the old one unless it is a pushed argument, and a change of target frame moves
 * both previews into the new frame. The class registers itself for workbook sheet events during
 * initialize and drops both references when the active sheet changes. reset clears both references
 * before running the inherited reset.
 */
package rus.sketchpad.control.impl.fsm;

import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import app.objectfilter.ObjectFilter;

public abstract class PreviewStep extends FsmController implements IWorkbookSheetListener
{
    /**
     * Public because UniqueConstructionFilter, PreviewSource and subclasses read it directly.
     */
    public ICanvasObject constructionPreview;
    public ICanvasObject currentStepPreview;
    public final ObjectFilter ONLY_UNIQUE = new UniqueConstructionFilter(this);

    protected PreviewStep(String name, String describeKey)
    {
        super(name, describeKey);
    }

    protected PreviewStep(String name, String describeKey, boolean restricted)
    {
        super(name, describeKey, restricted);
    }

    protected PreviewStep(String name, String describeKey, String groupDescribeKey, boolean restricted)
    {
        super(name, describeKey, groupDescribeKey, restricted);
    }

    protected void onStepCompleted(Object ref)
    {
        // The subclass receives the old preview and can return that same instance to keep it. The
        // check is by identity, so an equal but distinct object still counts as a change.
        ICanvasObject newPreview = buildConstructionPreview(constructionPreview);
        if (newPreview != constructionPreview)
        {
            // The old preview is removed before the new one is added. A preview that is also a
            // pushed argument is left on the canvas.
            if (constructionPreview != null && !containsArgument(constructionPreview))
                removeObject(constructionPreview);

            if (newPreview != null)
                addObject(newPreview);
            constructionPreview = newPreview;
        }
    }

    /**
     * Returning null removes the current preview and puts nothing in its place.
     */
    protected abstract ICanvasObject buildConstructionPreview(ICanvasObject oldPreview);

    public ICanvasObject getCurrentStepPreview()
    {
        return currentStepPreview;
    }


    public ICanvasObject getConstructionPreview()
    {
        return constructionPreview;
    }

    /**
     * A replaced previous preview is removed, but not when that preview is a pushed argument.
     */
    public void setCurrentStepPreview(ICanvasObject object)
    {
        // The new object is added even when it is the current one; the removal check that follows
        // then skips it because the identities match.
        if (object != null)
            addObject(object);
        if (object != currentStepPreview && currentStepPreview != null &&
            !containsArgument(currentStepPreview))
            removeObject(currentStepPreview);
        currentStepPreview = object;
    }

    protected void reset()
    {
        constructionPreview = null;
        currentStepPreview = null;
        super.reset();
    }

    protected String getDescription()
    {
        return ResourceManager.format(descriptionFormat, constructionPreview);
    }

    public void sheetListChanged()
    {
    }

    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet)
    {
        // Only the references are dropped. No remove commands are queued for the old sheet's
        // objects.
        constructionPreview = null;
        currentStepPreview = null;
    }

    public void initialize(IApplicationGlobal app, IActionDispatcher dispatcher)
    {
        super.initialize(app, dispatcher);
        IWorkbook workbook = getWorkbook();
        workbook.removeWorkbookSheetsListener(this);
        workbook.addWorkbookSheetsListener(this);
    }

    protected void onFrameChanged(IFrame targetFrame)
    {
        super.onFrameChanged(targetFrame);
        // A null preview counts as already in the right frame, so nothing is moved for it.
        boolean previewInRightFrame = constructionPreview == null ||
            constructionPreview.getOwner() == targetFrame;
        boolean stepPreviewInRightFrame = currentStepPreview == null ||
            currentStepPreview.getOwner() == targetFrame;
        // The construction preview is taken out first and re-added last. In the new frame, the
        // step preview is therefore added before the construction preview.
        if (!previewInRightFrame)
            removeObject(constructionPreview);
        if (!stepPreviewInRightFrame)
        {
            removeObject(currentStepPreview);
            addObject(currentStepPreview, targetFrame);
        }
        if (!previewInRightFrame)
            addObject(constructionPreview, targetFrame);
    }
}
