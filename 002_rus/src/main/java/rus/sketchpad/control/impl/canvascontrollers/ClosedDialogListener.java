/*
 * Commits the controller's pending transaction under the "set properties" undo name once the
 * properties dialog is closed.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import command.Transaction;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.dialogs.AbstractCallbackDialog;
import rus.sketchpad.model.ICanvasObject;

final class ClosedDialogListener extends PropertiesDialogListener
{
    final BaseCanvasController owner;

    ClosedDialogListener(BaseCanvasController owner, ICanvasObject object, Transaction transaction)
    {
        super(object, transaction);
        this.owner = owner;
    }

    /**
     * Uses the owner's commitWithName, so the commit goes to whatever transaction the owner
     * currently holds.
     */
    @Override
    public void closed(AbstractCallbackDialog dlg)
    {
        // commit
        owner.commitWithName(ResourceManager.format("undo.set-properties.description.single", owner.object));
    }
}
