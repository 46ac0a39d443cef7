package rus.sketchpad.gui.components.expression.templates;

import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

/**
 * A template inserted into a document: where its arguments are and which one is being edited.
 */
public class ExpressionTemplate {
    private final MeasureTemplate template;
    private final List regions;
    private final Position end;
    private int argumentIndex;

    ExpressionTemplate(MeasureTemplate template, List regions, Position end) {
        this.template = template;
        this.regions = regions;
        this.end = end;
    }

    public MeasureTemplate getTemplate() {
        return template;
    }

    public int getArgumentsCount() {
        return regions.size();
    }

    public int getArgumentIndex() {
        return argumentIndex;
    }

    public void setArgumentIndex(int argumentIndex) {
        this.argumentIndex = argumentIndex;
    }

    /** False once the arguments are passed, when the template is done. */
    public boolean isValidArgumentIndex() {
        return argumentIndex >= 0 && argumentIndex < regions.size();
    }

    private ArgumentRegion region(int index) {
        return (ArgumentRegion) regions.get(index);
    }

    public String getArgumentId(int index) {
        return region(index).getName();
    }

    public String getArgumentDescription(int index) {
        return region(index).getArgument().getDescription();
    }

    public Position getPositionStart(int index) {
        return region(index).getAreaStart();
    }

    public Position getPositionEnd(int index) {
        return region(index).getAreaEnd();
    }

    /** Just after the template's text. */
    public Position getPositionEnd() {
        return end;
    }

    /** The current argument's value as it stands in the document. */
    public String getInsertedArgument(Document document) throws BadLocationException {
        return region(argumentIndex).getArgumentValue(document);
    }

    /** Replaces the current argument's value. */
    public void insertArgument(Document document, String value) throws BadLocationException {
        region(argumentIndex).insertArgument(document, value);
    }
}
