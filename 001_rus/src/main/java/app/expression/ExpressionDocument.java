/*
 * Expression document whose root frame holds the formula blocks; it is built from script text and
 * can be turned back into a script. It keeps one autocompletion provider per entity type and
 * passes each provider setter on to all of them. The frame reaches these providers through the
 * document.
 */
package app.expression;

import app.completion.AutocompletionProvider;
import app.completion.FunctionPrototypesProvider;
import app.exporter.ScriptExporter;
import app.importer.ScriptImporter;
import app.text.FormulaNode;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rus.sketchpad.gui.text.BaseDocument;
import rus.sketchpad.gui.text.CantImportException;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;
import rus.sketchpad.helpers.scripting.ExpressionSource;

import app.formula.FormulaBlock;

public class ExpressionDocument extends BaseDocument {
    private final Map autocompletionProviders = new EnumMap(FormulaEntityType.class);
    private FunctionPrototypesProvider functionPrototypesProvider;

    /**
     * Providers are created before the frame is initialized with this document and the inherited
     * listener list, so the frame can delegate autocompletion lookups once it is wired up.
     */
    private ExpressionDocument(List blocks) {
        super(new ExpressionFrame(blocks));
        for (FormulaEntityType entityType : FormulaEntityType.values())
            autocompletionProviders.put(entityType, new EntityAutocompletion(this));
        functionPrototypesProvider = FunctionPrototypesProvider.EMPTY_FUNCTION_PROTOTYPES_PROVIDER;
        ((ExpressionFrame)rootFrame).initialize(this, listeners);
    }

    public static ExpressionDocument fromText(String text) throws CantImportException {
        // Text is parsed into an ExpressionSource, converted to blocks and then wrapped; an empty
        // block list still yields a frame holding one EmptyBlock.
        return new ExpressionDocument(ScriptImporter.importBlocks(ExpressionSource.parse(text)));
    }

    public ExpressionSource toScript() {
        ExpressionFrame frame = (ExpressionFrame)rootFrame;
        List formulaBlocks = new ArrayList(frame.blocks.size());
        for (Iterator it = frame.blocks.iterator(); it.hasNext(); ) {
            FormulaNode element = (FormulaNode)it.next();
            // Only FormulaBlock instances are exported; other FormulaNode kinds in the frame are
            // skipped.
            if (element instanceof FormulaBlock) {
                formulaBlocks.add(element);
            }
        }
        return ScriptExporter.exportBlocks(formulaBlocks);
    }

    public void setAutocompletionProvider(AutocompletionProvider provider) {
        for (FormulaEntityType entityType : FormulaEntityType.values())
            ((EntityAutocompletion)autocompletionProviders.get(entityType)).setBaseProvider(provider);
    }

    public void setFunctionPrototypesProvider(FunctionPrototypesProvider provider) {
        // Stored for getFunctionPrototypesProvider and also pushed into each per-type entry, which
        // sorts the prototypes into buckets again.
        this.functionPrototypesProvider = provider;
        for (FormulaEntityType entityType : FormulaEntityType.values())
            ((EntityAutocompletion)autocompletionProviders.get(entityType)).setFunctionPrototypesProvider(provider);
    }

    public FunctionPrototypesProvider getFunctionPrototypesProvider() {
        return functionPrototypesProvider;
    }

    public AutocompletionProvider getAutocompletionProvider(FormulaEntityType entityType) {
        return (AutocompletionProvider)autocompletionProviders.get(entityType);
    }
}
