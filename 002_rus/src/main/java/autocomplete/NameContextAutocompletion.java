/*
 * Keeps, for each formula entity type, the variables currently defined in a scripting context, and
 * answers prefix queries against them. The constructor subscribes to the context's change events
 * and builds the lists. Every change rebuilds them from scratch. getCompletions filters the stored
 * list for the requested type by a case-insensitive prefix and returns a new list.
 */
package autocomplete;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.VariableDescriptor;
import rus.sketchpad.helpers.scripting.NameContext;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.ICanvasObject;

/**
 * Autocompletion provider that knows which variables are defined
 * in the given scripting context.
 */
public class NameContextAutocompletion
        implements AutocompletionProvider, ChangeListener {
    private final ScriptingContext scriptContext;
    /**
     * Maps every FormulaEntityType to a list of VariableDescriptor; rebuild fills an entry for
     * each type, so lookups never find a missing key.
     */
    private final Map completionsByType;

    public NameContextAutocompletion(ScriptingContext scriptContext) {
        this.scriptContext = scriptContext;
        this.completionsByType = new EnumMap(FormulaEntityType.class);
        scriptContext.addChangeListener(this);
        rebuild();
    }

    public List getCompletions(FormulaEntityType entityType, String
            namePrefix) {
        // Matching ignores case: prefix "Ab" matches both "abc" and "ABx"; an empty prefix matches
        // every entry. A null prefix throws NullPointerException here.
        String lowercaseName = namePrefix.toLowerCase();
        final List entities =
                (List) completionsByType.get(entityType);
        ArrayList outNames = new ArrayList(entities.size());
        for (Iterator i =
                entities.iterator(); i.hasNext();) {
            VariableDescriptor vd = (VariableDescriptor) i.next();
            if (vd.name().toLowerCase().startsWith(lowercaseName)) {
                outNames.add(vd);
            }
        }
        outNames.trimToSize();
        return outNames;
    }

    public void stateChanged(ChangeEvent e) {
        rebuild();
    }

    /**
     * Fresh lists replace the old ones so names removed from the context disappear.
     */
    private void rebuild() {
        for (FormulaEntityType type : FormulaEntityType.values()) {
            completionsByType.put(type, new ArrayList());
        }
        NameContext nameContext = scriptContext.getNameContext();
        for (Iterator i = nameContext.getNames().iterator(); i.hasNext();) {
            String name = (String) i.next();
            ICanvasObject value = (ICanvasObject) nameContext.getValue(name);
            for (FormulaEntityType type : FormulaEntityType.values()) {
                // Every type is tested, so one name can appear in the lists of several types at
                // once.
                if (type.matches(value)) {
                    ((List) completionsByType.get(type)).add(new VariableDescriptor(type, name,
                            value.getComment()));
                }
            }
        }
    }
}
