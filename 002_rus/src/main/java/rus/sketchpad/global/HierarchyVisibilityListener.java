/*
 * Hierarchy listener that, whenever the watched component's parent changes, asks the view manager
 * to re-apply the workbook's source and its cached modified flag.
 */
package rus.sketchpad.global;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

final class HierarchyVisibilityListener implements HierarchyListener
{
	final ViewManager host;
	HierarchyVisibilityListener(ViewManager host)
	{
		this.host = host;
	}

	public void hierarchyChanged(HierarchyEvent hierarchyEvent)
	{
		if ((hierarchyEvent.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
			host.updateModified(host.workbook.getSource(), host.modified);
		}
	}
}
