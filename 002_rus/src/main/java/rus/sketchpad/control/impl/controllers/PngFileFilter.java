/*
 * Offers one extension, the image export's PNG constant, with a label read from resources.
 */
package rus.sketchpad.control.impl.controllers;

import app.filefilter.ExtensionFileFilter;
import rus.sketchpad.global.ResourceManager;

/**
 * PNG images written by the image export.
 */
final class PngFileFilter extends ExtensionFileFilter
{
	PngFileFilter()
	{
		super(new String[]{ExportImageController.EXTENSION_PNG}, true, true, ResourceManager.getString("controllers.export-as-image.png-files"));
	}
}
