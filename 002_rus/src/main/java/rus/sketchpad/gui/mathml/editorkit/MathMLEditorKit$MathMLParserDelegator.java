package rus.sketchpad.gui.mathml.editorkit;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;
import javax.swing.text.html.parser.ParserDelegator;

class MathMLEditorKit$MathMLParserDelegator extends ParserDelegator {
    /**
     * Each call uses a fresh DocumentParser over the extended DTD instead of the default HTML DTD.
     */
    public void parse(Reader r, HTMLEditorKit.ParserCallback cb, boolean ignoreCharSet) throws IOException {
        DTD dtd = getDtd();
        (new DocumentParser(dtd)).parse(r, cb, ignoreCharSet);
    }

    private static DTD getDtd() throws IOException {
        // Makes sure the extended DTD exists before the first parse.
        MathMLEditorKit.loadDtd();
        return MathMLEditorKit.htmlDtd;
    }
}
