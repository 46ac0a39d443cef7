package rus.sketchpad.control.impl.controllers;

import java.awt.Cursor;

import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.MessageDialogs;

/**
 * Задача по загрузке файла в доску
 */
final class LoadSheetTask implements Runnable
{
	final IWorkbook workbook;
	final DocumentSource file;
	final OpenController owner;

	LoadSheetTask(OpenController owner, IWorkbook workbook, DocumentSource documentSource)
	{
		this.owner = owner;
		this.workbook = workbook;
		file = documentSource;
	}

	/**
	 * This runs on the event thread, queued by OpenController through invokeLater.
	 */
	public void run()
	{
		InteractiveCanvasView canvas = owner.getViewCanvas();
		Cursor oldCursor = canvas.getCursor();
		try
		{
			canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Load errors are reported here with the document name instead of reaching the opener.
			workbook.load(file, owner.getApplication().getGlobalFactory());
		}
		catch (Throwable ex)
		{
			OpenController.log.error("Loading error", ex);
			MessageDialogs.showErrorOnRootFrame(ResourceManager.format
				("error.loading-construction", file.getName(), ExceptionHelper.describe(ex)));
		}
		finally
		{
			// The selection tool starts again on the sheet now shown (the loaded one, or an empty
			// one after a failure): its undo steps go to that sheet.
			owner.getActionDispatcher().invokeActionController(DefaultController.TYPE_ID);
			// If no cursor was read at start, the wait cursor stays.
			if (oldCursor != null)
				canvas.setCursor(oldCursor);
		}
	}
}
