/*
 * Forwards workbook and sheet events to the view manager, refreshing its title state only when the
 * modified flag or source actually changed.
 */
package rus.sketchpad.global;

final class WorkbookStateListener implements IWorkbookChangeListener, IWorkbookSheetListener
{
	final ViewManager host;
	WorkbookStateListener(ViewManager host)
	{
		this.host = host;
	}

	public void sheetListChanged()
	{
		host.onSheetListChanged();
	}

	public void activeSheetChanged(ISheet prev, ISheet active)
	{
		host.onActiveSheetChanged();
	}

	public void dataChanged()
	{
		// The view manager caches the flag and source; e.g. a first edit flips modified from false
		// to true and triggers one update, while later edits with the same state do nothing.
		if (host.modified != host.workbook.isModified() || host.workbook.getSource() != host.source) {
			host.modified = host.workbook.isModified();
			host.source = host.workbook.getSource();
			host.updateModified(host.workbook.getSource(), host.modified);
		}
	}

	public void guiRecofigured()
	{
		host.applyGuiState(host.guiState);
	}
}
