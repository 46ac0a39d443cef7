package rus.sketchpad.control.impl.controllers;

import app.filefilter.ExtensionFileFilter;
import rus.sketchpad.global.ResourceManager;

/**
 * Web pages that hold sketch applets, for the import.
 */
final class JspFileFilter extends ExtensionFileFilter
{
	JspFileFilter()
	{
		super(new String[]{"htm", "html"}, true, true, ResourceManager.getString("controllers.import-from-jsp.jsp-files"));
	}
}
