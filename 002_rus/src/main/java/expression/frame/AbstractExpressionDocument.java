package expression.frame;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.text.block.BlockElement;
import autocomplete.AutocompletionProvider;
import autocomplete.FunctionPrototypesProvider;
import rus.sketchpad.gui.text.AbstractTextElement;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;

/**
 * Text whose model is an ExpressionFrame. It keeps one completion list per entity type, made of
 * the names of the base provider and the function prototypes of that result type.
 */
public abstract class AbstractExpressionDocument extends AbstractTextElement {
    private final Map autocompletionProviders = new EnumMap(FormulaEntityType.class);
    private FunctionPrototypesProvider functionPrototypesProvider;

    /**
     * The frame starts with its empty placeholder block and gets this document before the blocks
     * come in, because attaching a block looks its name up through the document.
     */
    protected AbstractExpressionDocument(List blocks) {
        super(new ExpressionFrame(Collections.EMPTY_LIST));
        // Every entity type gets its own entry, so lookups for any type never return null.
        for (FormulaEntityType entityType : FormulaEntityType.values())
            autocompletionProviders.put(entityType, new FunctionPrototypeAutocompletion(this));
        // Set before the frame receives this document, so prototype lookups made through the frame
        // do not return null.
        functionPrototypesProvider = FunctionPrototypesProvider.EMPTY_FUNCTION_PROTOTYPES_PROVIDER;
        getModel().setDocument(this, listeners);
        if (!blocks.isEmpty()) {
            BlockElement placeholder = (BlockElement) getModel().blocks.get(0);
            getModel().insertBlocks(blocks, placeholder);
            getModel().removeBlock(placeholder);
        }
    }

    @Override
    public ExpressionFrame getModel() {
        return (ExpressionFrame) model;
    }

    public void setAutocompletionProvider(AutocompletionProvider provider) {
        // Every entity type shares the same base provider.
        for (FormulaEntityType entityType : FormulaEntityType.values())
            ((FunctionPrototypeAutocompletion) autocompletionProviders.get(entityType)).setDelegate(provider);
    }

    public void setFunctionPrototypesProvider(FunctionPrototypesProvider provider) {
        // Kept here for the frame's lookups, and also split by result type into each entity
        // provider.
        this.functionPrototypesProvider = provider;
        for (FormulaEntityType entityType : FormulaEntityType.values())
            ((FunctionPrototypeAutocompletion) autocompletionProviders.get(entityType)).setFunctionPrototypesProvider(provider);
    }

    public FunctionPrototypesProvider getCompletionProvider() {
        return functionPrototypesProvider;
    }

    public AutocompletionProvider getProviderFor(FormulaEntityType entityType) {
        return (AutocompletionProvider) autocompletionProviders.get(entityType);
    }
}
