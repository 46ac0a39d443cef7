/*
 * Handles the exit action. If the workbook has unsaved changes, it asks whether to save,
 * dispatches the "save" action on Yes, and stops on Cancel or if the workbook is still modified
 * after saving. It then commits the construction defaults and application settings, logging a
 * storage failure of either instead of propagating it, and ends the JVM with status 0.
 */
package rus.sketchpad.control.impl.controllers;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import controller.AbstractActionController;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.MessageDialogs;

/**
 * The exit controller
 */
public final class ExitController extends AbstractActionController {
  private static final Log log = LogFactory.getLog(ExitController.class);

  public static final String TYPE_ID = "exit";

  public ExitController() {
    super(TYPE_ID);
  }

  public void performAction(ActionControllerEvent event) {
    if (getWorkbook().isModified()) {
      int result = MessageDialogs.confirmQuestion(SwingFormUtils.getRootFrame(),
              ResourceManager.getString("gui.warning.maybesave"));

      if (result == JOptionPane.YES_OPTION) {
        // Saving runs through the dispatcher so the regular save controller does the work;
        // afterwards the workbook's modified flag is the only sign of whether it succeeded.
        getActionDispatcher().invokeActionController(
                new ActionControllerEvent(null, "save", "save"));

        // if the user chose cancel in the save dialog, we abort the exit
        if (getWorkbook().isModified()) {
          return;
        }
      } else if (result == JOptionPane.CANCEL_OPTION) {
        return;
      }
    }

    try {
      getApplication().getConstructionDefaults().commit();
    } catch (StorageException se) {
      log.error("error saving construction defaults", se);
    }
    // Each commit has its own try block, so a failure writing the defaults still lets the settings
    // be written before exit.
    try {
      getApplication().getApplicationSettings().commit();
    } catch (StorageException se) {
      log.error("error saving application settings", se);
    }

    System.exit(0);
  }
}
