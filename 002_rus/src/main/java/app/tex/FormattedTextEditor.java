/*
 * Builds an editable text element from source text, parsing it according to the requested source
 * type into a top-level TeX frame that serves as the element's model. The static factory picks the
 * parser, and the private constructor links the new frame back to this element and its listeners.
 * The factory then attaches the name resolver and object formatter.
 */
package app.tex;

import java.util.List;

import rus.sketchpad.gui.text.AbstractTextElement;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX.TeXParseException;
import rus.sketchpad.gui.text.flavours.text.input.SourceType;
import rus.sketchpad.gui.text.flavours.text.input.TeXInput;
import rus.sketchpad.gui.text.flavours.text.input.UnimplementedHandler;
import rus.sketchpad.gui.text.flavours.text.input.ExpressionFormatter;
import rus.sketchpad.helpers.expressions.parser.ParseException;
import formatting.ObjectFormatter;
import textcompletion.TextLookup;

public class FormattedTextEditor extends AbstractTextElement {
  private FormattedTextEditor(List content) {
    super(new ToplevelTeXFrame(content));
    // initDocument throws if it is called a second time on the same frame, and the frame's
    // getTextContext returns null until it has run.
    getModel().initDocument(this, listeners);
  }

  @Override
  public ToplevelTeXFrame getModel() {
    return (ToplevelTeXFrame) model;
  }

  public static FormattedTextEditor create(SourceType formatToDisplay, String textToDisplay, TextLookup namesResolver, ObjectFormatter objectFormatter) throws TeXParseException, ParseException {
    FormattedTextEditor formattedDocument;
    // A null formatToDisplay throws NullPointerException at this switch; an enum constant not
    // listed here reaches the default branch.
    switch (formatToDisplay) {
      case TeX_MARKUP:
        formattedDocument = new FormattedTextEditor(TeXInput.parseTree(textToDisplay));
        break;
      case EXPRESSION:
        formattedDocument = new FormattedTextEditor(ExpressionFormatter.parse(textToDisplay, namesResolver, objectFormatter));
        break;
      case HTML_MARKUP:
        formattedDocument = new FormattedTextEditor(UnimplementedHandler.unsupported(textToDisplay));
        break;
      default:
        throw new IllegalArgumentException("Unknown source type " + formatToDisplay);
    }
    // For EXPRESSION input the resolver and formatter were already handed to the parser; here they
    // are stored on the element.
    formattedDocument.setNamesResolver(namesResolver);
    formattedDocument.setObjectFormatter(objectFormatter);

    return formattedDocument;
  }
}
