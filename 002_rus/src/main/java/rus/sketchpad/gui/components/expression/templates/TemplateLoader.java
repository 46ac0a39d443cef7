/*
 * Turns an XML template file on the class path into a tree of TemplateGroup and MeasureTemplate
 * items. build picks the file by the default locale's language, falls back to the plain name,
 * parses it with JDOM and hands the root to addItems. addItems recurses into each group element
 * and turns each template element into a MeasureTemplate through template(). Any other element is
 * skipped together with everything inside it.
 */
package rus.sketchpad.gui.components.expression.templates;

import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads a template tree from the class path resource "&lt;base&gt;_&lt;language&gt;.xml", or
 * "&lt;base&gt;.xml" when there is none for the language. The root's groups and templates become
 * the items of the returned group:
 * <pre>
 * &lt;templates&gt;
 *   &lt;group name=".." description=".."&gt;
 *     &lt;template name="dist" description=".." pattern="dist(A, B)"&gt;dist(&lt;argument id="A"
 *       description=".."/&gt;, &lt;argument id="B" description=".."/&gt;)&lt;/template&gt;
 * </pre>
 * An argument may give default="..", optional="true", before=".." and after="..".
 */
public final class TemplateLoader {
    private TemplateLoader() {
    }

    public static TemplateGroup build(String base) throws JDOMException, IOException {
        ClassLoader loader = TemplateLoader.class.getClassLoader();
        // For example, base "templates" with a German default locale first looks for
        // "templates_de.xml".
        URL url = loader.getResource(base + "_" + Locale.getDefault().getLanguage() + ".xml");
        if (url == null) {
            url = loader.getResource(base + ".xml");
        }
        if (url == null) {
            throw new IOException("Can't find templates '" + base + ".xml'");
        }
        Element root = new SAXBuilder().build(url).getRootElement();
        // The root's name and description default to empty strings, unlike a subgroup's name,
        // which is null when the attribute is missing.
        TemplateGroup group = new TemplateGroup(root.getAttributeValue("name", ""), root.getAttributeValue("description", ""));
        addItems(group, root);
        return group;
    }

    private static void addItems(TemplateGroup group, Element element) {
        for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
            Element child = (Element) it.next();
            if ("group".equals(child.getName())) {
                TemplateGroup subGroup = new TemplateGroup(child.getAttributeValue("name"), child.getAttributeValue("description", ""));
                addItems(subGroup, child);
                group.add(subGroup);
            } else if ("template".equals(child.getName())) {
                group.add(template(child));
            }
        }
    }

    private static MeasureTemplate template(Element element) {
        MeasureTemplate template = new MeasureTemplate(element.getAttributeValue("name"),
                element.getAttributeValue("description", ""), element.getAttributeValue("pattern", element.getAttributeValue("name")));
        // Text and elements are walked in document order, so for the dist example the template
        // gets "dist(", argument A, ", ", argument B and ")" in that order.
        for (Iterator it = element.getContent().iterator(); it.hasNext();) {
            Object content = it.next();
            if (content instanceof org.jdom.Text) {
                String text = ((org.jdom.Text) content).getText();
                // Blank lines only lay out the file.
                if (text.length() > 0 && !(text.trim().length() == 0 && text.indexOf('\n') >= 0)) {
                    template.addText(text);
                }
            } else if (content instanceof Element && "argument".equals(((Element) content).getName())) {
                Element argument = (Element) content;
                // Optional is set only by the exact value "true". Every other missing attribute
                // becomes an empty string, except id, which becomes null.
                template.addArgument(new TemplateArgument(argument.getAttributeValue("id"),
                        argument.getAttributeValue("description", ""), argument.getAttributeValue("default", ""),
                        "true".equals(argument.getAttributeValue("optional")),
                        argument.getAttributeValue("before", ""), argument.getAttributeValue("after", "")));
            }
        }
        return template;
    }
}
