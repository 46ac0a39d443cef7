/*
 * Exports the active sheet to a PNG or EPS file. performAction takes the target file from the
 * event hint or, failing that, from a save dialog built by chooseExportFile. That dialog applies
 * the chosen filter's extension through withExportExtension and remembers the folder in the global
 * settings. While writing, the view shows a wait cursor; PNG is written from a rendered raster
 * image, EPS by painting the view into an EpsGraphics stream. Write errors and running out of
 * memory are reported in dialogs instead of being passed on.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Cursor;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import net.sf.epsgraphics.ColorMode;
import net.sf.epsgraphics.EpsGraphics;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;

import actions.ActionCommandFactory;
import controller.AbstractActionController;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.storage.SettingsStorage;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.MessageDialogs;
import rus.sketchpad.view.SketchpadViews;

/**
 * Контроллер экспорта изображения активной доски
 */
public class ExportImageController extends AbstractActionController
{
	/**
	 * Логгер
	 */
	private static final Log log = LogFactory.getLog(SaveController.class);

	public static final String TYPE_ID = "export-as-image";

	/**
	 * Used as all three identifiers of the command created in registerWithDispatcher.
	 */
	public static final String EXPORT_ID = "export-as-image";

	public static final String EXTENSION_PNG = "png";
	public static final String EXTENSION_EPS = "eps";
    public static final String LAST_FOLDER_KEY = "last_export_folder";

    /**
     * withExportExtension matches these instances by identity, so the chooser must be given these
     * same objects.
     */
    public static final FileFilter FILE_FILTER_PNG = new PngFileFilter();
	public static final FileFilter FILE_FILTER_EPS = new EpsFileFilter();

	private ActionCommand exportCommand;

	public ExportImageController()
	{
		super(TYPE_ID);
	}

	/**
	 * Зарегистрировать контроллер с диспетчером.
	 */
	@Override
	protected void registerWithDispatcher()
	{
		exportCommand = ActionCommandFactory.create
			(getActionDispatcher(), EXPORT_ID, EXPORT_ID, EXPORT_ID);
	}

	/**
	 * Выполнить запрос на выполнение действий
	 *
	 * @param event событие, описывающее выполняемое действие
	 */
	public void performAction(ActionControllerEvent event)
	{
		try
		{
			// A File hint skips the dialog, and then the last export folder is not updated; any
			// other hint type falls through to the chooser.
			Object toLoad = event.getDefaultHint();
			File file = null;
			if (toLoad instanceof File)
				file = (File)toLoad;
			if (file == null)
				file = chooseExportFile(getApplication());
			// Null here means the dialog was cancelled, and nothing is written.
			if (file == null)
			    return;

			String fileName = file.getName();

			InteractiveCanvasView view = getViewCanvas();
			ISheet sheet = getActiveSheet();

			// The previous cursor is kept so the finally block can put it back after success or
			// after any caught failure.
			Cursor currentCursor = view.getCursor();
			view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try
			{
				// The format is chosen by the name's suffix; files picked in the dialog already
				// carry one from withExportExtension.
				if (fileName.endsWith(".png"))
				{
					// The whole sheet is rendered to an image in memory here, which is the case
					// the OutOfMemoryError handler below covers.
					ImageIO.write(SketchpadViews.renderSheet(view, sheet), EXTENSION_PNG, file);
				}
				else if (fileName.endsWith(".eps"))
				{
					ISpace space = sheet.getRootFrame().getSpace();
					// The sheet's frame, converted to screen coordinates, gives the EPS bounding
					// box.
					Rectangle2D displayArea = space.toScreen(space.getFrame());
					FileOutputStream out = new FileOutputStream(file);
					try
					{
						// The box corners are truncated to int and the maxima raised by one so the
						// fractional edge stays inside: a max x of 199.6 becomes 200.
						EpsGraphics g = new EpsGraphics
							(sheet.getTitle(), out,
							 (int)displayArea.getMinX(), (int)displayArea.getMinY(),
							 (int)displayArea.getMaxX() + 1, (int)displayArea.getMaxY() + 1,
							 ColorMode.COLOR_RGB);
						SketchpadViews.paintTo(view, g);
						// Closing the graphics completes the EPS output before the stream is
						// closed in the finally block, which also runs if painting throws.
						g.close();
					}
					finally
					{
						out.close();
					}
				}
			}
			catch (IOException e)
			{
				MessageDialogs.showErrorOnRootFrame
					(ResourceManager.format
						("error.writing-file", file.getAbsolutePath(), ExceptionHelper.describe(e)));
			}
			catch (OutOfMemoryError e)
			{
				MessageDialogs.showErrorOnRootFrame
					(ResourceManager.getString("error.export.out-of-memory"));
			}
			finally
			{
				if (currentCursor != null)
					view.setCursor(currentCursor);
			}
		}
		catch (Exception e)
		{
			// Reached by failures outside the cursor block, such as a StorageException from
			// reading or flushing the settings in chooseExportFile.
			log.error("Error in output", e);
			MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.image-export", ExceptionHelper.describe(e)));
		}
	}

	/**
	 * Repeats the save dialog until the user cancels, which returns null, or picks a file that is
	 * new or whose overwrite is confirmed; only then is its parent folder stored and the settings
	 * flushed.
	 */
	private static File chooseExportFile(IApplicationGlobal application) throws StorageException
	{
		SettingsStorage settings = application.getGlobalSettings();
		StorageWriter writer = settings.getStoreNode();
		StorageReader reader = settings.getLoadNode();
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle(ResourceManager.getString
			("controllers.export-as-image.title"));
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		// With the all-files filter off, the selected filter is one of the two export filters, so
		// withExportExtension can add a suffix.
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(FILE_FILTER_PNG);
		fileChooser.addChoosableFileFilter(FILE_FILTER_EPS);
        String lastOpenFolderPath = reader.getChild(LAST_FOLDER_KEY).
            getString(null);
        if (lastOpenFolderPath != null)
            fileChooser.setCurrentDirectory(new File(lastOpenFolderPath));

		File file = null;

		while (true)
		{
			int result = fileChooser.showDialog(SwingFormUtils.getRootFrame(),
				ResourceManager.getString("controllers.export-as-image.export"));
			// Any result other than approve (0), such as cancel or closing the dialog, abandons
			// the export without saving the folder.
			if (result != 0)
				return null;
		    // The extension is applied before the existence check, so the overwrite prompt
		    // concerns the file that will actually be written.
		    file = withExportExtension
				(fileChooser.getSelectedFile(), fileChooser.getFileFilter());

			if (!file.exists())
				break;

			int decision = MessageDialogs.confirmWarning
				(SwingFormUtils.getRootFrame(), ResourceManager.getString
					 ("gui.warning.overwritefile"));
			// при отказе от перезаписи файл выбирается заново
			if (decision == 2)
				continue;
			break;
		}

		writer.createChild(LAST_FOLDER_KEY).putString
			(file.getParentFile().getAbsolutePath());
		settings.flush();

		return file;
	}

	/**
	 * Добавить к файлу расширение, соответствующее выбранному фильтру
	 *
	 * @param file базовый файл
	 * @param fileFilter фильтр файлов
	 *
	 * @return результирующий файл с расширением
	 */
	public static File withExportExtension(File file, FileFilter fileFilter)
    {
		// Filters are compared by identity; any other filter, or null, returns the file unchanged.
		if (fileFilter == FILE_FILTER_PNG)
			return ObjectUtils.ensureExtension(file, new String[]{EXTENSION_PNG}, EXTENSION_PNG);
        else if (fileFilter == FILE_FILTER_EPS)
			return ObjectUtils.ensureExtension(file, new String[]{EXTENSION_EPS}, EXTENSION_EPS);
		return file;
    }
}
