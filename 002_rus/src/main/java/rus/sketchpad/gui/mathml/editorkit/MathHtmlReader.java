/*
 * Parser callback that builds a MathHTMLDocument from HTML, with tag actions for the custom tags
 * and a per-depth switch that drops text. formula and object-ref each become one content element
 * holding a single space and carrying the current character attributes. vec becomes a branch
 * element around its content, and its attributes are added to the character style. Start and end
 * tags move a depth counter; one bit per depth in suppressDepths records whether the tag opened at
 * that depth is in suppressTags, and handleText checks the bit for the current depth. Newlines are
 * stripped from text before it reaches HTMLDocument.HTMLReader.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

    class MathHtmlReader extends HTMLDocument.HTMLReader
    {
        /**
         * Tags whose directly enclosed text is dropped; handleStartTag reads this set.
         */
        private final Set suppressTags = new HashSet(10);
        /**
         * Bit d is set while the tag open at nesting depth d is a suppressed one. The BitSet grows
         * past its initial 128 bits as needed.
         */
        private final BitSet suppressDepths = new BitSet(128);

        /**
         * Start tags seen minus end tags seen. Simple (empty) tags do not change it.
         */
        private int depth = 0;

        final MathHTMLDocument document;

        public MathHtmlReader(MathHTMLDocument aDocument, int offset, int popDepth, int pushDepth, HTML.Tag insertTag)
        {
            // Qualified superclass call: HTMLReader is an inner class of HTMLDocument and needs
            // aDocument as its enclosing instance.
            aDocument.super(offset, popDepth, pushDepth, insertTag);
            document = aDocument;

            // A single BlockTagAction serves both block-like tags, since it holds nothing but the
            // parser.
            BlockTagAction blockAction = new BlockTagAction(this);
            registerTag(MathHTMLDocument.VECTOR_TAG, new CharacterTagAction(this));
            registerTag(MathHTMLDocument.FORMULA_TAG, blockAction);
            registerTag(MathHTMLDocument.OBJECT_REF_TAG, blockAction);
        }

        public MathHtmlReader(MathHTMLDocument aDocument, int pos)
        {
            // Plain read at pos, with nothing popped or pushed and no insertion tag.
            this(aDocument, pos, 0, 0, null);
        }

        private boolean isSuppressed()
        {
            return suppressDepths.get(depth);
        }

        public void handleText(char[] data, int pos)
        {
            // Only the innermost open tag counts. Text inside a child of a suppressed tag sits at
            // a deeper depth whose bit is clear, so that text is kept.
            if (isSuppressed())
            {
                return;
            }

            boolean hasNewLine = false;
            if (data.length > 0)
            {
                for (char curChar : data)
                {
                    if (curChar == '\n')
                    {
                        hasNewLine = true;
                        break;
                    }
                }
            }

            // Each newline is removed, not replaced by a space: "a\nb" reaches the parser as "ab".
            // Arrays without a newline are passed on as they are.
            if (hasNewLine)
            {
                String text = new String(data).replaceAll("\n", "");
                super.handleText(text.toCharArray(), pos);
                return;
            }
            super.handleText(data, pos);
        }

        public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos)
        {
            // Depth is raised first, so the bit set below belongs to this tag's own level. The bit
            // is also cleared explicitly, so a stale bit from an earlier tag at this depth cannot
            // carry over.
            depth++;

            if (suppressTags.contains(tag))
            {
                suppressDepths.set(depth);
            }
            else
            {
                suppressDepths.set(depth, false);
            }

            super.handleStartTag(tag, attributes, pos);
        }

        public void handleEndTag(HTML.Tag tag, int pos)
        {
            // The bit is cleared before the depth drops, which leaves the parent's bit as it was.
            suppressDepths.set(depth, false);
            depth--;

            super.handleEndTag(tag, pos);
        }

        /**
         * This and popCharacterStyle delegate unchanged; CharacterTagAction calls them through its
         * parser field.
         */
        protected void pushCharacterStyle()
        {
            super.pushCharacterStyle();
        }

        protected void popCharacterStyle()
        {
            super.popCharacterStyle();
        }

        /**
         * Action for tags that are inserted as a single content element
         */
        static class BlockTagAction extends HTMLDocument.HTMLReader.TagAction {
            final MathHtmlReader parser;

            BlockTagAction(MathHtmlReader parser) {
              parser.super();
              this.parser = parser;
            }

            /**
             * The IMPLIED marker is dropped, the enclosing character attributes in parser.charAttr
             * are merged in, and the tag becomes the element name. copyAttributes fixes attr as it
             * is at this point for the spec. With one space as content and end not overridden, the
             * tag yields a one-character leaf.
             */
            public void start(HTML.Tag t, MutableAttributeSet attr) {
                if (attr.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
                    attr.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
                }
                attr.addAttributes(parser.charAttr);
                attr.addAttribute(StyleConstants.NameAttribute, t);

                // update the model
                DefaultStyledDocument.ElementSpec es = new DefaultStyledDocument.ElementSpec(attr.copyAttributes(),
                                                            DefaultStyledDocument.ElementSpec.ContentType,
                                                            new char[] {' '}, 0, 1);
                parser.parseBuffer.addElement(es);
            }
        }

        /**
         * Parser action for generic character tags, applied to all
         * character tags <code>foo</code> encountered while parsing.
         */
        public static class CharacterTagAction extends HTMLDocument.HTMLReader.TagAction {
            final MathHtmlReader parser;

            protected CharacterTagAction(MathHtmlReader parser) {
              parser.super();
              this.parser = parser;
            }


            public void start(HTML.Tag t, MutableAttributeSet attr) {
                // remove <implied> attribute if it is there, which
                // is left over from the faked tags generated by the
                // reader.
                if (attr.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
                    attr.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
                }
                attr.addAttribute(StyleConstants.NameAttribute, t);
                // The start spec opens a branch element for the tag. The character style is pushed
                // before charAttr is extended, so that end can restore it.
                DefaultStyledDocument.ElementSpec es = new DefaultStyledDocument.ElementSpec(attr.copyAttributes(),
                                                            DefaultStyledDocument.ElementSpec.StartTagType);
                parser.parseBuffer.addElement(es);
                parser.pushCharacterStyle();
                addCharacterAttributes(attr);
            }

            /**
             * end undoes start in reverse order: the character style is restored first, then the
             * branch is closed.
             */
            public void end(HTML.Tag t) {
                parser.popCharacterStyle();

                // an element without content gets a single space as content

                DefaultStyledDocument.ElementSpec lastSpec = 
                  !parser.parseBuffer.isEmpty() ? parser.parseBuffer.lastElement() : null;
                // If nothing was buffered since the start spec, the branch gets a space, so an
                // empty vec yields start, content ' ', end. The isEmpty check guards lastElement,
                // which throws on an empty Vector.
                if (lastSpec != null &&
                            lastSpec.getType() == DefaultStyledDocument.ElementSpec.StartTagType) {
                    parser.addContent(new char[]{' '}, 0, 1);
                }

                DefaultStyledDocument.ElementSpec es = new DefaultStyledDocument.ElementSpec(null, DefaultStyledDocument.ElementSpec.EndTagType);
                parser.parseBuffer.addElement(es);
            }

            /**
             * Merged attributes stay in charAttr until popCharacterStyle runs in end, so text
             * inside the tag carries them.
             */
            protected void addCharacterAttributes(MutableAttributeSet attr) {
              parser.charAttr.addAttributes(attr);
            }
        }
    }
