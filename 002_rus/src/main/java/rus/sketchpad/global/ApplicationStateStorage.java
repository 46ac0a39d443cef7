/*
 * XML storage that writes a Workbook's state, stamping the root with the version and appending a
 * copy of the workbook's commands element when one exists; loading needs no extra step.
 */
package rus.sketchpad.global;

import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;

import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.storage.VersionUtils;
import rus.sketchpad.storage.impl.XmlStorage;

final class ApplicationStateStorage extends XmlStorage
{
    final Workbook owner;

	ApplicationStateStorage(final Workbook owner, DocumentSource source, String tag, String root) {
		super(source, tag, root);
        this.owner = owner;
	}

    @Override
    protected void decorate(Element root)
    {
        VersionUtils.setVersion(root);
        // A clone is added because JDOM lets content have only one parent, and the workbook keeps
        // its own element.
        if (owner.commandsElement != null) {
            root.addContent((Content) owner.commandsElement.clone());
        }
    }

    @Override
    protected void postProcess(Document document)
    {
    }
}
