/*
 * A macro is a stored node of recorded objects together with its argument list. instantiate reads
 * that node again with each argument key bound to an actual object. It then resets the style and
 * model restriction of the new objects from the construction defaults, unless the preserve flags
 * keep them. Name and description changes are reported to the parent group set by
 * DefaultMacroGroup.adopt. Saving writes the id, name, description, arguments and storage
 * children, which the reading constructor expects.
 */
package rus.sketchpad.helpers.macro;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.ArgumentKey;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ObjectSerializer;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.storage.impl.NodeReader;
import rus.sketchpad.storage.impl.ReadReferences;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.ViewItem;

/**
 * Macro kept as the stored form of its target objects, in which the i-th argument is written as a
 * reference to the key "arg::::i" (see MacroBuilder).
 */
public class Macro implements IMacro {
    /**
     * Shared by every id made in this run; synchronized createId guards it.
     */
    private static int lastId = 0;

    private String id;
    private String name = "";
    private String description = "";
    private final MacroArgument[] arguments;
    private final StorageNode storage;
    private boolean preserveMR = false;
    private boolean preserveStyle = false;
    private MacroGroup parent;

    public Macro(final MacroArgument[] arguments, final StorageNode storage) {
        this(createId(), arguments, storage);
    }

    private Macro(final String id, final MacroArgument[] arguments, final StorageNode storage) {
        this.id = id;
        this.arguments = arguments;
        this.storage = storage;
    }

    public Macro(final StorageReader node) throws StorageException {
        // A stored macro without an id gets a fresh one.
        id = node.getChild("id").getString(createId());
        name = node.getChild("name").getString("");
        description = node.getChild("description").getString("");
        final List list = (List) node.getChild("arguments").getObject();
        // Every stored argument must be a MacroArgument; otherwise toArray throws
        // ArrayStoreException.
        arguments = (MacroArgument[]) list.toArray(new MacroArgument[list.size()]);
        storage = (StorageNode) node.getChild("storage").getObject();
    }

    /**
     * Ids of new macros and groups: the creation time and a counter, so they stay unique across
     * sessions of one library.
     */
    static synchronized String createId() {
        // The id is the current time in base 36, a dash, and the counter, which counts 1, 2, 3
        // through the run, so two ids made in the same millisecond still differ.
        return Long.toString(System.currentTimeMillis(), 36) + "-" + (++lastId);
    }

    public String getTypeID() {
        return MacroFactory.MACRO_TYPE_ID;
    }

    public void save(final StorageWriter writer) throws StorageException {
        writer.createChild("id").putString(id);
        writer.createChild("name").putString(name);
        writer.createChild("description").putString(description);
        // The array is written as a list and turned back into an array by the reading constructor.
        writer.createChild("arguments").put(Arrays.asList(arguments));
        writer.createChild("storage").put(storage);
    }

    public IMacroArgument[] getArguments() {
        // Returns the macro's own array, not a copy.
        return arguments;
    }

    public List instantiate(final List args, final ObjectSerializer factory, final ConstructionDefaults defaults,
            final ScriptingContext scriptingContext, final ISpace space) throws StorageException {
        // Fresh references on each call, so the bindings of one instantiation do not carry over to
        // the next. With two arguments the keys are "arg::::0" and "arg::::1".
        final ReadReferences references = new ReadReferences(storage);
        for (int i = 0; i < args.size(); i++) {
            references.store(new ArgumentKey("arg::::" + i), args.get(i));
        }
        final StorageReader reader = new NodeReader(storage, references, factory);
        // Set before getObject so that objects that need the scripting context can find it while
        // they are read.
        reader.setEntry("scripting-context", scriptingContext);
        final List result = (List) reader.getObject();
        // The defaults pass is skipped only when both flags are true.
        if (!preserveMR || !preserveStyle) {
            for (Iterator iterator = result.iterator(); iterator.hasNext();) {
                applyDefaults((ICanvasObject) iterator.next(), defaults);
            }
        }
        return result;
    }

    private void applyDefaults(final ICanvasObject object, final ConstructionDefaults defaults) {
        // With no matching template the object keeps its stored style and model restriction.
        final SetupStorable template = object.getFactory().getMetadata().findTemplate(defaults, object);
        if (template == null)
            return;
        // Style and model restriction are saved before setup, which may overwrite them. Only what
        // a preserve flag asks for is put back.
        final ColorHolder style = object.getStyle();
        final ViewItem modelRestriction = object.getModelRestriction();
        template.setup(object);
        if (preserveStyle)
            object.setStyle(style);
        if (preserveMR)
            object.setModelRestriction(modelRestriction);
    }

    public void setPreserveMR(final boolean preserveMR) {
        this.preserveMR = preserveMR;
    }

    public void setPreserveStyle(final boolean preserveStyle) {
        this.preserveStyle = preserveStyle;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
        changed();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
        changed();
    }

    public MacroItem getParent() {
        return parent;
    }

    /**
     * Package-private; only DefaultMacroGroup.adopt sets it.
     */
    void setParent(final MacroGroup parent) {
        this.parent = parent;
    }

    private void changed() {
        // A macro with no parent, or with a parent of another kind, changes without any event.
        if (parent instanceof DefaultMacroGroup)
            ((DefaultMacroGroup) parent).fireChanged();
    }

    /**
     * The copy keeps the id, so commands that name the macro find the copy too; it shares the
     * stored objects, which instantiate only reads.
     */
    public MacroItem copy() {
        final MacroArgument[] copies = new MacroArgument[arguments.length];
        // Each argument is copied, so renaming an argument of the copy leaves the original's
        // argument unchanged.
        for (int i = 0; i < copies.length; i++) {
            copies[i] = arguments[i].copy();
        }
        final Macro result = new Macro(id, copies, storage);
        result.name = name;
        result.description = description;
        result.preserveMR = preserveMR;
        result.preserveStyle = preserveStyle;
        return result;
    }

    public String toString() {
        return name;
    }
}
