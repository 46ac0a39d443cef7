/*
 * Builds a text document from one of three source kinds by passing the content string to the
 * matching reader and wrapping the returned element list in a ToplevelFrame. The private
 * constructor binds the new document and its listener list to that frame, which allows binding
 * only once. The static create method is the only way in, and it finishes by setting the names
 * resolver and object formatter on the result.
 */
package app.text;

import java.util.List;

import expression.NamesResolver;
import expression.ObjectFormatter;
import rus.sketchpad.gui.text.AbstractTextDocument;
import rus.sketchpad.gui.text.flavours.text.input.ExpressionReader;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.input.HtmlReader;
import rus.sketchpad.gui.text.flavours.text.input.SourceType;
import rus.sketchpad.gui.text.flavours.text.input.TeXReader;
import rus.sketchpad.helpers.expressions.parser.ParseException;

/**
 *  Text document built from TeX markup, HTML markup or an expression.
 */
public class TextDocument extends AbstractTextDocument {

    /**
     * The frame has to exist before super can run, so it learns its document in a second step
     * through attach.
     */
    private TextDocument(List content) {
        super(new ToplevelFrame(content));
        ((ToplevelFrame)frame).attach(this, listeners);
    }

    @Override
    public ToplevelFrame getFrame() {
        return (ToplevelFrame)frame;
    }

    public static TextDocument create(SourceType sourceType, String content, NamesResolver namesResolver, ObjectFormatter objectFormatter)
        throws FromTeX.TeXParseException, ParseException
    {
        TextDocument doc;
        switch (sourceType) {
            case TeX_MARKUP:
                doc = new TextDocument(TeXReader.read(content));
                break;
            case EXPRESSION:
                doc = new TextDocument(ExpressionReader.read(content, namesResolver, objectFormatter));
                break;
            case HTML_MARKUP:
                doc = new TextDocument(HtmlReader.read(content));
                break;
            default:
                // Reached only for a SourceType constant not listed above; a null sourceType
                // throws NullPointerException at the switch instead.
                throw new IllegalArgumentException("Unknown source type " + sourceType);
        }
        // Both are set after the reader has run, so only the expression reader sees the resolver
        // and formatter while the content is being built.
        doc.setNamesResolver(namesResolver);
        doc.setObjectFormatter(objectFormatter);
        return doc;
    }
}
