/*
 * Offers one extension, the image export's EPS constant, with a label read from resources.
 */
package rus.sketchpad.control.impl.controllers;

import app.filefilter.ExtensionFileFilter;
import rus.sketchpad.global.ResourceManager;

/**
 * EPS images written by the image export.
 */
final class EpsFileFilter extends ExtensionFileFilter
{
	EpsFileFilter()
	{
		super(new String[]{ExportImageController.EXTENSION_EPS}, true, true, ResourceManager.getString("controllers.export-as-image.eps-files"));
	}
}
