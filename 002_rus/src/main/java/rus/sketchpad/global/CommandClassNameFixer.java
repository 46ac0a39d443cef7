/*
 * Walks a JDOM element tree depth-first and rewrites, in place, each class element whose trimmed
 * text names one command group class to another class name.
 */
package rus.sketchpad.global;

import java.util.Iterator;

import org.jdom.Element;

class CommandClassNameFixer
{
	@SuppressWarnings("unchecked")
	public void fixClassNames(Element parent)
	{
		// A matched element is not searched further.
		if (parent.getName().equals("class") && parent.getTextTrim().equals("org.pietschy.command.ExclusiveSpecialGroup")) {
			parent.setText("org.pietschy.command.ExclusiveFrontableGroup");
		} else {
			for (Iterator i = parent.getChildren().iterator(); i.hasNext();) {
				Object e = i.next();
				if (e instanceof Element) {
					fixClassNames((Element) e);
				}
			}
		}
	}
}
