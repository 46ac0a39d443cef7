package rus.sketchpad.control.impl.controllers;

import app.filefilter.ExtensionFileFilter;
import rus.sketchpad.global.ResourceManager;

/**
 * Images that the import places as sheet background.
 */
final class ImageFileFilter extends ExtensionFileFilter
{
	ImageFileFilter()
	{
		super(new String[]{"png", "gif", "jpg", "jpeg", "bmp"}, true, true, ResourceManager.getString("controllers.import-from-jsp.image-files"));
	}
}
