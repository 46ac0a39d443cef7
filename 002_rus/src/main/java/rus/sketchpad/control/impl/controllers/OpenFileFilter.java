/*
 * Chooser filter that shows project files, as judged by OpenController.hasProjectExtension, plus
 * directories so the user can browse folders; its label comes from the resources.
 */
package rus.sketchpad.control.impl.controllers;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import rus.sketchpad.global.ResourceManager;

final class OpenFileFilter extends FileFilter
{
	@Override
	public boolean accept(File file)
	{
		return OpenController.hasProjectExtension(file) ||
			   file.isDirectory()
			   		;
	}

	@Override
	public String getDescription()
	{
		return ResourceManager.getString
			("global.application.filetypes");
	}
}
