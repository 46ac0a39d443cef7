package rus.sketchpad.gui.components.expression.templates;

import java.util.Iterator;

/**
 * Walks a template tree: a group is visited item by item, subgroups included.
 */
public abstract class TemplateVisitor {
    public void visit(TemplateGroup group) {
        for (Iterator it = group.getItems().iterator(); it.hasNext();) {
            Object item = it.next();
            if (item instanceof TemplateGroup) {
                visit((TemplateGroup) item);
            } else if (item instanceof MeasureTemplate) {
                visit((MeasureTemplate) item);
            }
        }
    }

    public void visit(MeasureTemplate template) {
    }
}
