/*
 * Serves autocompletion for one formula entity type by merging two sources: whatever the base
 * provider returns, followed by function prototypes whose names start with the typed pattern.
 * Prototypes are sorted into buckets by result type whenever a prototype provider is set, so a
 * lookup scans only the bucket for the requested type.
 */
package app.expression;

import app.completion.AutocompletionProvider;
import app.completion.FunctionPrototypesProvider;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rus.sketchpad.gui.text.flavours.expression.formulaStructure.AutocompletionItem;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FunctionPrototype;

class EntityAutocompletion implements AutocompletionProvider {
    final ExpressionDocument document;
    private AutocompletionProvider baseProvider;
    /**
     * Holds one list per FormulaEntityType, all created in the constructor so a lookup by any
     * declared constant finds a list; each prototype is filed under its result type.
     */
    private final Map functionPrototypes;

    public EntityAutocompletion(ExpressionDocument document) {
        this.document = document;
        this.baseProvider = AutocompletionProvider.EMPTY_AUTOCOMPLETION_LIST_PROVIDER;
        functionPrototypes = new EnumMap(FormulaEntityType.class);
        for (FormulaEntityType entityType : FormulaEntityType.values())
            functionPrototypes.put(entityType, new ArrayList());
    }

    public List getCompletions(FormulaEntityType entityType, String pattern) {
        List result = new ArrayList(baseProvider.getCompletions(entityType, pattern));
        String lowerCasePattern = pattern.toLowerCase();
        for (Iterator it = ((List)functionPrototypes.get(entityType)).iterator(); it.hasNext(); ) {
            FunctionPrototype prototype = (FunctionPrototype)it.next();
            final String name = prototype.name().toLowerCase();
            // Matching is a case-insensitive prefix test: the pattern "Si" becomes "si" and
            // matches "sin", and an empty pattern matches every prototype in the bucket. Matches
            // are always tagged FUNCTION, whatever type was asked for.
            if (name.startsWith(lowerCasePattern)) {
                result.add(new AutocompletionItem(FormulaEntityType.FUNCTION, prototype.signature(), prototype.description()));
            }
        }
        return result;
    }

    public void setBaseProvider(AutocompletionProvider provider) {
        this.baseProvider = provider;
    }

    public void setFunctionPrototypesProvider(FunctionPrototypesProvider provider) {
        // Buckets are cleared first, so a second provider replaces the previous prototypes rather
        // than adding to them.
        for (FormulaEntityType entityType : FormulaEntityType.values())
            ((List)functionPrototypes.get(entityType)).clear();
        for (Iterator it = provider.getFunctionPrototypes().iterator(); it.hasNext(); ) {
            FunctionPrototype prototype = (FunctionPrototype)it.next();
            ((List)functionPrototypes.get(prototype.resultType())).add(prototype);
        }
    }
}
