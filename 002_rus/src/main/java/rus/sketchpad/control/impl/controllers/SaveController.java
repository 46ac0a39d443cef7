/*
 * Handles the save and save-as commands. registerWithDispatcher creates both commands, and attach
 * subscribes to workbook changes so that save is enabled only while the workbook is modified.
 * performAction picks the target from the event hint: the workbook's own source for save, none for
 * save-as. When no source is known it asks the user through a file chooser, then saves. Any
 * exception is logged and shown in an error dialog on the root frame.
 */
package rus.sketchpad.control.impl.controllers;

import java.io.File;

import javax.swing.JFileChooser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import actions.ActionCommandFactory;
import controller.AbstractActionController;
import app.filefilter.ResourceFactory;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.IWorkbookChangeListener;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.storage.SettingsStorage;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.MessageDialogs;

public class SaveController extends AbstractActionController implements IWorkbookChangeListener
{
  private static final Log log = LogFactory.getLog(SaveController.class);

  public static final String TYPE_ID = "save";


  public static final String SAVE_ID = "save";
  public static final String SAVE_AS_ID = "save-as";
  public static final String LAST_FOLDER_KEY = "last_save_folder";

  /**
   * Created in registerWithDispatcher; updateUI toggles only this command, so save-as stays
   * enabled.
   */
  private org.pietschy.command.ActionCommand saveButton;
  private org.pietschy.command.ActionCommand saveAsButton;

  public SaveController()
  {
    super(TYPE_ID);
  }

  @Override
  public void attach(IApplicationGlobal env, IActionDispatcher controller)
  {
    super.attach(env, controller);
    // подключаемся к рабочей тетради, чтоб знать когда что-то происходит
    getWorkbook().addWorkbookChangeListener(this);
    // Sets the initial enabled state without waiting for the first change.
    updateUI();
  }

  @Override
  protected void registerWithDispatcher()
  {
    // создаем команды сохранения на диспетчере действий
    saveButton = ActionCommandFactory.create(getActionDispatcher(), SAVE_ID, TYPE_ID, SAVE_ID);
    // performAction tells the two commands apart by comparing the event's default hint with
    // SAVE_ID and SAVE_AS_ID.
    saveAsButton = ActionCommandFactory.create(getActionDispatcher(), SAVE_AS_ID, TYPE_ID, SAVE_AS_ID);
  }

  public void guiRecofigured()
  {

  }

  public void dataChanged()
  {
    updateUI();
  }

  private void updateUI()
  {
    // Enabled only while the workbook reports unsaved changes.
    boolean modified = getWorkbook().isModified();
    saveButton.setEnabled(modified);
  }

  public void performAction(final ActionControllerEvent action)
  {
    DocumentSource source = null;
    try
    {
      if (SAVE_ID.equals(action.getDefaultHint()))
      {
        source = getWorkbook().getSource();
      }
      else if (SAVE_AS_ID.equals(action.getDefaultHint()))
      {
        source = null;
      }
      else
      {
        throw new IllegalArgumentException("Can't recognize hint " + action.getDefaultHint());
      }

      // A workbook that has no source yet takes the same chooser path as save-as.
      if (source == null)
      {
        source = chooseSaveFile(getApplication());
      }

      // A null source here means the chooser was cancelled, so nothing is saved and no error is
      // shown.
      if (source != null)
      {
        getWorkbook().save(source, getApplication().getGlobalFactory());
        updateUI();
      }
    }
    catch (Exception err)
    {
      log.error("Error in output", err);
      // source may still be null in this message, for example when the hint was unrecognised or
      // the chooser itself failed.
      String msg = ResourceManager.format("error.saving-file", source, ExceptionHelper.describe(err));
      MessageDialogs.showErrorOnRootFrame(msg);
    }
  }

  /**
   * Opens a save chooser at the last remembered folder and asks again while the choice needs
   * confirming. It stores the chosen file's folder and flushes the settings. It returns null if
   * the user cancels.
   */
  private static DocumentSource chooseSaveFile(IApplicationGlobal env) throws StorageException
  {
    SettingsStorage settings = env.getGlobalSettings();
    StorageWriter root = settings.getStoreNode();
    StorageReader readRoot = settings.getLoadNode();

    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    fileChooser.setAcceptAllFileFilterUsed(true);
    fileChooser.setFileFilter(OpenController.FILE_FILTER);
    String curDir;
    // The stored folder is read with a null default; with none stored the chooser keeps its
    // default directory.
    curDir = readRoot.getChild(LAST_FOLDER_KEY).getString(null);
    if (curDir != null) fileChooser.setCurrentDirectory(new File(curDir));

    File file = null;
    do
    {
      int returnVal = fileChooser.showSaveDialog(SwingFormUtils.getRootFrame());
      // Any answer other than approve, including closing the dialog, cancels the whole save.
      if (returnVal != JFileChooser.APPROVE_OPTION) return null;
      // The extension is applied before the exists check, so the overwrite warning concerns the
      // name that will actually be written.
      file = withSaveExtension(fileChooser.getSelectedFile());
    }
    while (file.exists() && (MessageDialogs.confirmWarning(SwingFormUtils.getRootFrame(), ResourceManager.getString("gui.warning.overwritefile")) == 2));
    // The folder is remembered and the settings flushed on every successful choice.
    root.createChild(LAST_FOLDER_KEY).putString(file.getParentFile().getAbsolutePath());
    settings.flush();

    return ResourceFactory.filePackage(file);
  }

  public static File withSaveExtension(File file)
  {
    // Passes both recognised extensions and names the zipped one as the default.
    return ObjectUtils.ensureExtension(file, new String[]{OpenController.EXTENSION, OpenController.EXTENSION_ZIPPED}, OpenController.EXTENSION_ZIPPED);
  }
}
