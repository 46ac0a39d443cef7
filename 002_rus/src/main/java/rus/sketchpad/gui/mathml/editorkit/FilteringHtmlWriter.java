package rus.sketchpad.gui.mathml.editorkit;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;

/**
 * HTML writer that escapes a character beyond ASCII as a numeric entity only when the filter
 * accepts it; the other ones are written as they are.
 */
class FilteringHtmlWriter extends HTMLWriter {
    private final CharFilter filter;

    FilteringHtmlWriter(Writer w, HTMLDocument doc, int pos, int len, CharFilter filter) {
        super(w, doc, pos, len);
        this.filter = filter;
    }

    protected void output(char[] chars, int start, int length) throws IOException {
        int last = start;
        int end = start + length;
        for (int i = start; i < end; i++) {
            char ch = chars[i];
            if (ch > 127 && !filter.accepts(ch)) {
                if (i > last) {
                    super.output(chars, last, i - last);
                }
                getWriter().write(ch);
                last = i + 1;
            }
        }
        if (end > last) {
            super.output(chars, last, end - last);
        }
    }
}
