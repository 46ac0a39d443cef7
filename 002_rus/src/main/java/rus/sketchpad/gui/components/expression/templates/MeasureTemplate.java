package rus.sketchpad.gui.components.expression.templates;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

/**
 * A function template such as "dist(A, B)": the text to insert, made of literal parts and
 * arguments. The pattern is the template as shown to the user.
 */
public class MeasureTemplate extends TemplateItem {
    private final String pattern;
    /** Literal strings and TemplateArguments, in order. */
    private final List parts = new ArrayList();

    public MeasureTemplate(String name, String description, String pattern) {
        super(name, description);
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    void addText(String text) {
        parts.add(text);
    }

    void addArgument(TemplateArgument argument) {
        parts.add(argument);
    }

    /**
     * Writes the template at the offset, each argument with its starting text (an optional one with
     * none), and returns the inserted template, whose first argument is the current one.
     */
    public ExpressionTemplate insert(Document doc, int offset) throws BadLocationException {
        int position = offset;
        List arguments = new ArrayList();
        List starts = new ArrayList();
        for (Object part : parts) {
            String text;
            if (part instanceof TemplateArgument) {
                TemplateArgument argument = (TemplateArgument) part;
                arguments.add(argument);
                starts.add(position);
                text = argument.isOptional() ? "" : argument.getDefaultValue();
            } else {
                text = (String) part;
            }
            doc.insertString(position, text, null);
            position += text.length();
        }
        List regions = new ArrayList();
        for (int i = 0; i < arguments.size(); i++) {
            TemplateArgument argument = (TemplateArgument) arguments.get(i);
            int start = (Integer) starts.get(i);
            int length = argument.isOptional() ? 0 : argument.getDefaultValue().length();
            regions.add(new ArgumentRegion(argument, doc.createPosition(start), doc.createPosition(start + length)));
        }
        Position end = doc.createPosition(position);
        return new ExpressionTemplate(this, regions, end);
    }
}
