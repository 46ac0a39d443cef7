/*
 * Shows a description of the newly selected macro tree node in the export settings dialog, taken
 * from a macro item or from a library's toString.
 */
package rus.sketchpad.gui.dialogs;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.macro.MacroItem;
import rus.sketchpad.helpers.macro.MacroLibrary2;

final class MacroTreeSelectionListener
	implements TreeSelectionListener
{

	final ExportSettingsDialog dialog;

	MacroTreeSelectionListener(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void valueChanged(TreeSelectionEvent treeselectionevent)
	{
		TreePath treepath = treeselectionevent.getNewLeadSelectionPath();
		// A null new lead path leaves the shown description unchanged.
		if(treepath != null)
		{
			String s;
			if(treepath.getLastPathComponent() instanceof MacroItem)
			{
				MacroItem macroitem = (MacroItem)treepath.getLastPathComponent();
				s = macroitem.getDescription();
				// A missing, empty or default description says nothing specific, so the item's
				// name is shown; for example, an item with an empty description shows its name.
				if(s == null || s.length() == 0 || s.equals(ResourceManager.getString("macro.library.default.description")))
					s = macroitem.getName();
			} else
			if(treepath.getLastPathComponent() instanceof MacroLibrary2)
			{
				MacroLibrary2 macrolibrary2 = (MacroLibrary2)treepath.getLastPathComponent();
				s = macrolibrary2.toString();
			} else
			{
				// Any other node type is outside what the tree should hold, so the listener throws
				// instead of showing a wrong description.
				throw new IllegalStateException("Theres something strange in the macro tree " + treepath.getLastPathComponent().toString());
			}
			dialog.setDescription(s);
		}
	}
}
