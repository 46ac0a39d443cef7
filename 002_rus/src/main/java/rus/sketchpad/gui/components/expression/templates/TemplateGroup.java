/*
 * Holds a group's child items in the order they were added; only code in this package can add
 * items, and callers get a read-only view of the list.
 */
package rus.sketchpad.gui.components.expression.templates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named group of templates and subgroups, in file order.
 */
public class TemplateGroup extends TemplateItem {
    private final List items = new ArrayList();

    public TemplateGroup(String name, String description) {
        super(name, description);
    }

    public List getItems() {
        return Collections.unmodifiableList(items);
    }

    void add(TemplateItem item) {
        items.add(item);
    }
}
