/*
 * Storage that loads a workbook document, warns when its version differs from the current one, and
 * keeps its commands element after renaming outdated command class names. getCommands returns null
 * until a processed document has had a commands child.
 */
package rus.sketchpad.global;

import org.jdom.Document;
import org.jdom.Element;

import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.storage.VersionUtils;
import rus.sketchpad.storage.impl.XmlStorage;

class ConstructionCommandsStorage extends XmlStorage
{
	private Element commandsElement;

	public ConstructionCommandsStorage(DocumentSource source)
	{
		super(source, "construction", "workbook");
	}

	@Override
	protected void decorate(Element root)
	{
	}

	@Override
	protected void postProcess(Document document)
	{
		Element root = document.getRootElement();
		String version = VersionUtils.getVersion(root);
		// A mismatch only logs a warning; loading goes on.
		if (!"2.0.0.6".equals(version)) {
			Workbook.log.warn("Old file version: " + version + " when current is " + "2.0.0.6");
		}
		loadCommands(root.getChild("commands"));
	}

	public Element getCommands()
	{
		return commandsElement;
	}

	private void loadCommands(Element commands)
	{
		// Stored even when null, so a document without commands clears an earlier one.
		commandsElement = commands;
		if (commands != null) {
			CommandClassNameFixer fixer = new CommandClassNameFixer();
			fixer.fixClassNames(commands);
		}
	}

}
