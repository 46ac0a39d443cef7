/*
 * Static helpers that edit a Swing parser DTD in place. One copies an existing element's
 * definition under a new name. The others walk each element's content model tree, linked through
 * content (a nested model) and next (a sibling), and turn each item that is a given element into a
 * choice between that element and another.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.util.Enumeration;

import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DtdElements {
    private static final Log log = LogFactory.getLog(DtdElements.class);

    private DtdElements() {
    }

    /**
     * Recursive search from one model node. A node whose content is dtdElement itself is rewritten
     * in place: a plain item (type 0) becomes type 124 ('|', a choice) over the chain dtdElement,
     * alternative, and any other type gets that choice nested as its content. Example: item i with
     * formula gives |(i, formula); a second call with object-ref finds the inner i node and gives
     * |(|(i, object-ref), formula).
     */
    public static void addAlternative(ContentModel contentModel, Element dtdElement, Element alternative) {
        if (contentModel.content == dtdElement) {
            ContentModel depthNested = new ContentModel(0, dtdElement, new ContentModel(0, alternative, null));
            if (contentModel.type == 0) {
                contentModel.type = 124;
                contentModel.content = depthNested;
            } else {
                contentModel.content = new ContentModel(124, depthNested);
            }
        } else {
            if (contentModel.content instanceof ContentModel) {
                addAlternative((ContentModel) contentModel.content, dtdElement, alternative);
            }

            if (contentModel.next != null) {
                addAlternative(contentModel.next, dtdElement, alternative);
            }
        }
    }

    /**
     * Находит вхождения DTD-элемента в ContentModel всех элементов DTD
     * и добавляет к нему альтернативу.
     */
    public static void addAlternativeToAll(DTD dtd, Element dtdElement, Element alternative) {
        Enumeration enumeration = dtd.elementHash.elements();
        while (enumeration.hasMoreElements()) {
            Element element = (Element) enumeration.nextElement();
            // Elements without a content model are skipped.
            if (element.content != null) {
                addAlternative(element.content, dtdElement, alternative);
            }
        }
    }

    /**
     * The new element takes its omit-tag flags, content model, exclusions, inclusions and
     * attributes from element; only the name and type come from the arguments.
     */
    public static Element defineElementLike(DTD dtd, String name, int type, Element element) {
        return dtd.defineElement(name,
                type, element.omitStart(), element.omitEnd(), element.content, element.exclusions,
                element.inclusions, element.atts);
    }
}
