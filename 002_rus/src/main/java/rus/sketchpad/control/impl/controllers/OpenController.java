/*
 * Opens a document into the current workbook, first offering to save unsaved changes. The file
 * comes from a String path or File in the event hint, or else from an open dialog that remembers
 * its folder in the global settings. Project files, recognised by hasProjectExtension, are loaded
 * later on the Swing event thread by a LoadSheetTask; any other file is handed by URL to the
 * import controller. Errors are logged and shown with an empty file name.
 */
package rus.sketchpad.control.impl.controllers;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import controller.AbstractActionController;
import app.filefilter.ResourceFactory;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.MessageDialogs;

public final class OpenController extends AbstractActionController
{
    /**
     * Package-visible so LoadSheetTask logs its load errors through the same logger.
     */
    static final Log log = LogFactory.getLog(OpenController.class);

	public static final String TYPE_ID = "open";

    public static final String LAST_FOLDER_KEY = "last_open_folder";

	public static final String EXTENSION = ResourceManager.getString
		("global.application.extension");

	/**
	 * The compressed project variant: the normal extension followed by z.
	 */
	public static final String EXTENSION_ZIPPED = EXTENSION + "z";

	public static final FileFilter FILE_FILTER = new OpenFileFilter();

	public OpenController()
	{
		super(TYPE_ID);
	}

	/**
	 * Запустить контроллер действий на исполнение.
	 *
	 * @param event событие, вызвавшее действие
	 */
	public void performAction(ActionControllerEvent event)
	{
		try
		{
			IWorkbook sheet = getWorkbook();
			if (sheet.isModified())
			{
				int decision = MessageDialogs.confirmQuestion
					(SwingFormUtils.getRootFrame(), ResourceManager.getString("gui.warning.maybesave"));
				// Answer 2 or -1 abandons the open, 0 saves first, and any other answer continues
				// without saving.
				if (decision == 2 || decision == -1)
					return;
				else if (decision == 0)
				{
					getActionDispatcher().invokeActionController(
						new ActionControllerEvent(null, "save",
							"save"));
					// If the sheet is still modified after invoking save, the open stops so the
					// unsaved work is not replaced.
					if (sheet.isModified())
						return;
				}
			}
			File file = null;
			Object defaultHint = event.getDefaultHint();
			if (defaultHint instanceof String)
			{
				String fileName = (String)defaultHint;
				file = new File(fileName);
			}
			else if (defaultHint instanceof File)
			{
				file = (File)defaultHint;
			}

			else
			{
				StorageReader loadNode = getApplication().getGlobalSettings().getLoadNode();
				StorageWriter storeNode = getApplication().getGlobalSettings().getStoreNode();
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
				// The all-files filter stays available so non-project files can be picked for
				// import, while the project filter is preselected.
				fileChooser.setAcceptAllFileFilterUsed(true);
				fileChooser.setFileFilter(FILE_FILTER);
                String lastOpenFolderPath = loadNode.getChild
                    (LAST_FOLDER_KEY).getString(null);
                if (lastOpenFolderPath != null)
                    fileChooser.setCurrentDirectory(new File(lastOpenFolderPath));
                int result = fileChooser.showOpenDialog(SwingFormUtils.getRootFrame());
                // Only an approved choice sets the file and remembers its folder; a cancel leaves
                // file null and the method returns below.
                if (result == 0)
                {
                    file = fileChooser.getSelectedFile();
                    storeNode.createChild(LAST_FOLDER_KEY).putString
                        (file.getParentFile().getAbsolutePath());
                    getApplication().getGlobalSettings().flush();
                }
			}
			if (file == null)
				return;
			if (hasProjectExtension(file))
			{
				getActionDispatcher().getTimer().reset();
				DocumentSource documentSoruce = ResourceFactory.filePackage(file);
				// The load runs after the current event finishes, on the event dispatch thread;
				// LoadSheetTask catches and reports its own errors.
				SwingUtilities.invokeLater(new LoadSheetTask(this, sheet, documentSoruce));
			}
			else
			{
				// Non-project files go to the controller registered as import, with the file as a
				// URL hint.
				getActionDispatcher().invokeActionController(new ActionControllerEvent(null,
					"import", file.toURL()));
			}
		}
		catch(Throwable e)
		{
            log.error("Loading error", e);
            MessageDialogs.showErrorOnRootFrame(ResourceManager.format
				("error.loading-construction", "",
                 ExceptionHelper.describe(e)));
		}
	}

	/**
	 * Lower-cases the name before comparing, so if the extension resource were ext, both Plan.EXT
	 * and plan.extz would match.
	 */
	static boolean hasProjectExtension(File file)
    {
        String filePath = file.getName().toLowerCase();
        return filePath.endsWith('.' + EXTENSION) ||
            filePath.endsWith('.' + EXTENSION_ZIPPED);
    }
}
