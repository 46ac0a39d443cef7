package rus.sketchpad.gui.components.expression.templates;

/**
 * An argument of a template: its id and description, the text it starts with, and whether it may
 * be left out; an optional argument given a value is written between its two separators.
 */
public class TemplateArgument {
    private final String id;
    private final String description;
    private final String defaultValue;
    private final boolean optional;
    private final String beforeSeparator;
    private final String afterSeparator;

    public TemplateArgument(String id, String description, String defaultValue, boolean optional,
                            String beforeSeparator, String afterSeparator) {
        this.id = id;
        this.description = description;
        this.defaultValue = defaultValue;
        this.optional = optional;
        this.beforeSeparator = beforeSeparator;
        this.afterSeparator = afterSeparator;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isOptional() {
        return optional;
    }

    public String getBeforeSeparator() {
        return beforeSeparator;
    }

    public String getAfterSeparator() {
        return afterSeparator;
    }
}
