package rus.sketchpad.gui.mathml.editorkit;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

    class MathHtmlReader extends HTMLDocument.HTMLReader
    {
        private final Set suppressTags = new HashSet(10);
        /**
         * One bit per nesting depth. A set bit means text at that depth is dropped.
         */
        private final BitSet suppressDepths = new BitSet(128);

        private int depth = 0;

        final MathHTMLDocument document;

        public MathHtmlReader(MathHTMLDocument aDocument, int offset, int popDepth, int pushDepth, HTML.Tag insertTag)
        {
            // HTMLReader is an inner class, so its constructor needs the enclosing document as
            // qualifier.
            aDocument.super(offset, popDepth, pushDepth, insertTag);
            document = aDocument;

            // Formula and object-ref share one block action. Vec is read as a character-level tag.
            BlockTagAction blockAction = new BlockTagAction(this);
            registerTag(MathHTMLDocument.VECTOR_TAG, new CharacterTagAction(this));
            registerTag(MathHTMLDocument.FORMULA_TAG, blockAction);
            registerTag(MathHTMLDocument.OBJECT_REF_TAG, blockAction);
        }

        public MathHtmlReader(MathHTMLDocument aDocument, int pos)
        {
            this(aDocument, pos, 0, 0, null);
        }

        private boolean isSuppressed()
        {
            return suppressDepths.get(depth);
        }

        public void handleText(char[] data, int pos)
        {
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

            if (hasNewLine)
            {
                // Newlines are removed, not turned into spaces, so "a\nb" becomes "ab".
                String text = new String(data).replaceAll("\n", "");
                super.handleText(text.toCharArray(), pos);
                return;
            }
            super.handleText(data, pos);
        }

        public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos)
        {
            // Depth rises before the bit is set, so the bit belongs to the tag just opened.
            // Clearing a stale bit keeps the state of an earlier sibling from leaking in.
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
            // The bit is cleared before depth drops, so the parent's text handling is unaffected.
            suppressDepths.set(depth, false);
            depth--;

            super.handleEndTag(tag, pos);
        }

        protected void pushCharacterStyle()
        {
            super.pushCharacterStyle();
        }

        protected void popCharacterStyle()
        {
            super.popCharacterStyle();
        }
    }
