/*
 * Handles a tag by adding one content element to the reader's pending buffer. That element carries
 * the tag name and the reader's current character attributes.
 */
package rus.sketchpad.gui.mathml.editorkit;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Action for tags that are inserted as a single content element
 */
class BlockTagAction extends HTMLDocument.HTMLReader.TagAction {
    final MathHtmlReader parser;

    BlockTagAction(MathHtmlReader parser) {
      // The qualified super call binds this TagAction to the given reader, because TagAction is an
      // inner class of HTMLReader.
      parser.super();
      this.parser = parser;
    }

    public void start(HTML.Tag t, MutableAttributeSet attr) {
        // The implied marker is removed so that it is not stored in the new element's attributes.
        if (attr.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
            attr.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
        }
        attr.addAttributes(parser.charAttr);
        attr.addAttribute(StyleConstants.NameAttribute, t);

        // update the model
        DefaultStyledDocument.ElementSpec es = new DefaultStyledDocument.ElementSpec(attr.copyAttributes(),
                                                    DefaultStyledDocument.ElementSpec.ContentType,
                                                    new char[] {' '}, 0, 1);
        // The queued spec holds a copy of attr and a single space as its content, so later changes
        // to attr leave it unaltered.
        parser.parseBuffer.addElement(es);
    }
}
