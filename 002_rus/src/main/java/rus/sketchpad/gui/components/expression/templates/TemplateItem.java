package rus.sketchpad.gui.components.expression.templates;

/**
 * An entry of a template tree: a group or a template, with a name and a description.
 */
public abstract class TemplateItem {
    private final String name;
    private final String description;

    protected TemplateItem(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return name;
    }
}
