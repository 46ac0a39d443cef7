package rus.sketchpad.control.impl.controllers;

import javax.swing.JOptionPane;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.view.MessageDialogs;

public final class NewWorkbookController extends controller.AbstractActionController
    {
    public static final String TYPE_ID = "new";

    public NewWorkbookController()
        {
        super(TYPE_ID);
        }

    public void performAction(ActionControllerEvent e)
        {
        IWorkbook workbook = getWorkbook();

        // With unsaved changes, the user is asked first. Cancelling or closing the dialog aborts.
        if (workbook.isModified())
            {
            int cr = MessageDialogs.confirmQuestion(SwingFormUtils.getRootFrame(), ResourceManager
                    .getString("gui.warning.maybesave"));
            if (cr == JOptionPane.CANCEL_OPTION || cr == JOptionPane.CLOSED_OPTION)
                return;
            if (cr == JOptionPane.YES_OPTION)
                {
                ActionControllerEvent event = new ActionControllerEvent(null, "save", "save");
                getActionDispatcher().invokeActionController(event);
                // If the workbook is still modified, saving did not complete, so the workbook is
                // kept.
                if (workbook.isModified())
                    return;
                }
            }

        // The dispatcher's tasks are stopped before the workbook is cleared; its timer runs on for
        // the new one, so a second New finds it running.
        getActionDispatcher().getTimer().reset();

        // After clearing and refreshing, the modified flag is reset so the empty workbook counts
        // as unchanged.
        workbook.clear();
        getApplication().refresh();
        getViewCanvas().refreshView();
        ((Workbook) workbook).setModified(false);
        // The selection tool starts again on the new sheet: its undo steps go to that sheet.
        getActionDispatcher().invokeActionController(DefaultController.TYPE_ID);
        }
    }
