/*
 * Dialog-closed callback for object property dialogs that commits a transaction which was left
 * open while the dialog was shown. Both the object and the transaction are fixed at construction.
 * Closing the dialog commits the transaction with an undo description formatted from the object.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import command.Transaction;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.dialogs.AbstractCallbackDialog;
import rus.sketchpad.gui.dialogs.DialogClosedCallback;
import rus.sketchpad.model.ICanvasObject;

/**
 *  Use as DialogClosedCallback for object property dialogs. After closing the corresponding dialog the uncommited transaction
 *  is commited.
 */
public class PropertiesDialogListener implements DialogClosedCallback {
  
    private final ICanvasObject object;
    private final Transaction   transaction;

    public PropertiesDialogListener(ICanvasObject object, Transaction transaction) {
        // Both arguments are checked at construction, so closed() can later rely on them.
        if (object == null)
            throw new IllegalArgumentException("object can't be null");
        
        if (transaction == null)
            throw new IllegalArgumentException("tx can't be null");
        
        this.object = object;
        this.transaction = transaction;
    }
    
    public void closed(AbstractCallbackDialog dlg) {
        // The dialog argument is not used. The same commit runs however the dialog was closed.
        transaction.commitWithUid(ResourceManager.format("undo.set-properties.description.single", object));
    }
}
