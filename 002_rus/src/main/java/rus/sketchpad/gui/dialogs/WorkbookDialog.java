/*
 * Wraps the workbook in a ScriptingWorkbookHolder and then a BeanResolver, and passes that
 * resolver, the sheet and the view to PropertiesEditorDialog with false as the final flag.
 */
package rus.sketchpad.gui.dialogs;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.binding.BeanResolver;
import rus.sketchpad.view.InteractiveCanvasView;

/**
 * Диалог редактирования свойств книги.
 */
@BundleKey(key = "/rus/sketchpad/gui/dialogs/WorkbookDialog.xml")
public class WorkbookDialog extends PropertiesEditorDialog
{
	public WorkbookDialog(ISheet sheet, InteractiveCanvasView parent, IWorkbook workbook)
	{
		super(sheet, parent, new BeanResolver(new ScriptingWorkbookHolder(workbook)), false);
	}
}
