/*
 * Plain holder for a template argument's reference id, description, type, the separators placed
 * before and after its value, and a default value. The constructor copies all six in one step.
 */
package rus.sketchpad.gui.components.expression.templates;

public class ArgumentSpec {
    private String refId;
    String description;
    String type;
    /**
     * These separators wrap an optional argument's value when it is inserted.
     */
    String beforeSeparator;
    String afterSeparator;
    private String defaultValue;

    public ArgumentSpec(final String _refId,
                        final String _description,
                        final String _type,
                        final String _beforeSeparator,
                        final String _afterSeparator,
                        final String _defaultValue)
    {
        refId = _refId;
        description = _description;
        type = _type;
        beforeSeparator = _beforeSeparator;
        afterSeparator = _afterSeparator;
        defaultValue = _defaultValue;
    }
}
