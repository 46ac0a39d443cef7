/*
 * Builds autocompletion entries for a requested result type by joining a delegate's entries with
 * the known function signatures that return that type. setFunctionPrototypesProvider sorts
 * signatures into buckets by return type, and getCompletions filters the matching bucket by name
 * prefix.
 */
package expression.frame;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import autocomplete.AutocompletionProvider;
import autocomplete.FunctionPrototypesProvider;

import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FunctionSignature;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.VariableDescriptor;

class FunctionPrototypeAutocompletion
    implements AutocompletionProvider
{

    private AutocompletionProvider delegate;
    /**
     * Holds a list for every FormulaEntityType, filled in the constructor, so a lookup by any enum
     * value finds a list even before a provider is set.
     */
    private final Map functionsByType;
    final AbstractExpressionDocument document;

    public FunctionPrototypeAutocompletion(AbstractExpressionDocument document) {
        this.document = document;
        // Until setDelegate is called, only function signatures add completions.
        delegate = AutocompletionProvider.EMPTY_AUTOCOMPLETION_LIST_PROVIDER;

        functionsByType = new EnumMap(FormulaEntityType.class);
        FormulaEntityType [] values = FormulaEntityType.values();
        for (int type = 0; type < values.length; type++) {
            FormulaEntityType key = values[type];
            functionsByType.put(key, new ArrayList());
        }
    }

    /**
     * Delegate results come first, copied into a new list. They are followed by each signature in
     * the type's bucket whose name() starts with prefix, ignoring case; for example, prefix Si
     * matches sin. These entries are typed FUNCTION whatever type was requested.
     */
    public List getCompletions(FormulaEntityType type, String prefix) {
        List ret;
        ret = new ArrayList(delegate.getCompletions(type, prefix));
        prefix = prefix.toLowerCase();
        for (Iterator it = ((List) functionsByType.get(type)).iterator(); it.hasNext();) {
            FunctionSignature fun = (FunctionSignature) it.next();
            if (fun.name().toLowerCase().startsWith(prefix)) {
                ret.add(new VariableDescriptor(
                    FormulaEntityType.FUNCTION,
                    fun.getName(),
                    fun.description()));
            }
        }

        return ret;
    }

    public void setDelegate(AutocompletionProvider delegate) {
        this.delegate = delegate;
    }

    /**
     * Empties every bucket before refilling, so signatures from an earlier provider do not stay.
     */
    public void setFunctionPrototypesProvider(FunctionPrototypesProvider prototypesProvider) {
        FormulaEntityType[] values;

        values = FormulaEntityType.values();
        for (int type = 0; type < values.length; type++) {
            FormulaEntityType key = values[type];
            ((List) functionsByType.get(key)).clear();
        }

        List functions = prototypesProvider.getFunctions();
        for (Iterator it = functions.iterator(); it.hasNext();) {
            FunctionSignature fun = (FunctionSignature)it.next();
            ((List)functionsByType.get(fun.getReturnType())).add(fun);
        }
    }

}
