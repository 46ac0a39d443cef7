package rus.sketchpad.control.impl.fsm.steps;

import rus.sketchpad.control.PropertiesEditors;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.model.ICanvasObject;

/**
 * Step that opens the properties editor on its object when it starts and completes when the editor
 * closes, pushing Boolean.TRUE when the edit was accepted and Boolean.FALSE when it was cancelled.
 * With no object, or outside the interactive mode, it completes at once with TRUE.
 */
public class EditObjectStep extends BaseStep
{
    private ICanvasObject object;

    public EditObjectStep(String name, String titleId, String cursorId)
    {
        super(name, titleId, cursorId);
    }

    public ICanvasObject getObject()
    {
        return object;
    }

    public void setObject(ICanvasObject object)
    {
        this.object = object;
    }

    public void start()
    {
        super.start();
        boolean accepted = true;
        if (object != null && isInteractiveMode())
            accepted = PropertiesEditors.editProperties(getViewCanvas(), getSheet(), getController().getTransaction(), object);
        pushArgument(Boolean.valueOf(accepted));
        sendEvent(COMPLETED);
    }
}
