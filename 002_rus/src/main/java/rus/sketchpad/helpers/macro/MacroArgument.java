/*
 * Describes one macro argument as a set of accepted classes. It passes any object that is an
 * instance of at least one of them. The name, comment and types are saved as children and read
 * back by the storage constructor. isSmartPoint reports whether every accepted type is a point
 * type.
 */
package rus.sketchpad.helpers.macro;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.storage.Storable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

/**
 * Macro argument that accepts the objects of any of its types.
 */
public class MacroArgument implements IMacroArgument, Storable {
    private String name;
    private String comment = "";
    /**
     * Starts empty, so a new argument accepts no object until setTypes is called.
     */
    private Set types = Collections.EMPTY_SET;

    public MacroArgument(final String name) {
        this.name = name;
    }

    public MacroArgument(final StorageReader node) throws StorageException {
        name = node.getChild("name").getString();
        comment = node.getChild("comment").getString("");
        // The stored types come back as a collection of Class objects, copied into a new set.
        setTypes(new THashSet((Collection) node.getChild("types").getObject()));
    }

    public String getTypeID() {
        return MacroFactory.MACRO_ARGUMENT_TYPE_ID;
    }

    public void save(final StorageWriter writer) throws StorageException {
        writer.createChild("name").putString(name);
        writer.createChild("comment").putString(comment);
        writer.createChild("types").put(new ArrayList(types));
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    /**
     * The set of classes the argument accepts.
     */
    public void setTypes(final Set types) {
        // The given set is kept as it is, not copied.
        this.types = types;
    }

    public boolean evaluate(final ICanvasObject object) {
        // A null object is an instance of no class, so it never passes.
        for (Iterator iterator = types.iterator(); iterator.hasNext();) {
            if (((Class) iterator.next()).isInstance(object))
                return true;
        }
        return false;
    }

    public boolean isSmartPoint() {
        // An empty set is not a point argument. Otherwise every type must be IPointObject or a
        // subtype: {IPointObject} gives true, {IPointObject, ILineObject} gives false.
        if (types.isEmpty())
            return false;
        for (Iterator iterator = types.iterator(); iterator.hasNext();) {
            if (!IPointObject.class.isAssignableFrom((Class) iterator.next()))
                return false;
        }
        return true;
    }

    MacroArgument copy() {
        final MacroArgument result = new MacroArgument(name);
        result.comment = comment;
        // The copy shares the type set with the original; setTypes on either only replaces its own
        // reference.
        result.types = types;
        return result;
    }

    public String toString() {
        return name;
    }
}
