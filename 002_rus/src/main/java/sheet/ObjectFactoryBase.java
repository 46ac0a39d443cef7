package sheet;

import java.util.Set;

import org.mozilla.javascript.Scriptable;

import app.uid.PrefixUidGenerator;
import app.uid.UidGenerator;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.IObjectMetadata;
import rus.sketchpad.model.IParentMetadata;
import rus.sketchpad.storage.impl.TypedStorageFilter;
import rus.sketchpad.view.WrapperRenderer;

/**
 * The factory is its own metadata: getMetadata and factory both return this.
 */
public abstract class ObjectFactoryBase extends TypedStorageFilter implements ICanvasObjectFactory, IObjectMetadata {
    protected final String name;
    protected final String factoryId;
    protected final UidGenerator uidGenerator;
    protected final WrapperRenderer renderer;

    /**
     * Creates new ObjectFactory with predefined type filter
     *
     * @param permittedTypes predefined types filter
     * @param name name of factory
     * @param factoryId Unique identifier of this factory
     * @param renderer renderer for created objects
     */
    protected ObjectFactoryBase(Set permittedTypes, String name, String factoryId, WrapperRenderer renderer) {
        super(permittedTypes);
        this.name = name;
        this.factoryId = factoryId;
        // This overridable method runs from the constructor, so an override runs before subclass
        // fields are initialised.
        this.uidGenerator = createUidGenerator(name);
        this.renderer = renderer;
    }

    public String createNextObjectUid(IUIDChecker checker) {
        String uid;
        // Draws uids until the checker accepts one; the loop ends only on an unoccupied uid.
        while (checker.isUidOccuped(uid = uidGenerator.next())) {
        }
        return uid;
    }

    /**
     * @return {@link #factoryId}
     */
    public String getFactoryID() {
        return factoryId;
    }

    /**
     * Creates UidGenerator for this type of uid
     *
     * @param name name of the factory
     * @return new uid generator
     */
    protected UidGenerator createUidGenerator(String name) {
        // The prefix is the lowercased factory name, so "Circle" gives "circle".
        return new PrefixUidGenerator(name.toLowerCase());
    }

    public WrapperRenderer getRenderer(ICanvasObject object) {
        return renderer;
    }

    public boolean isCustomizeScriptableWrapper(ICanvasObject object) {
        return false;
    }

    public Scriptable createScriptableWrapper(ICanvasObject object, Scriptable prototype) {
        throw new IllegalArgumentException("Customized wrappers not supported for " + object);
    }

    public IObjectMetadata getMetadata() {
        return this;
    }

    public ICanvasObjectFactory factory() {
        return this;
    }

    /**
     * Every parent is reported as hard and not soft, typed by the object's declared parent type.
     * Only the upper bound of the index is checked here.
     */
    public IParentMetadata getParentMetadata(ICanvasObject object, int parent) {
        assert object.getFactory() == this;
        int size = object.getParents().size();
        if (parent >= size) {
            throw new IndexOutOfBoundsException("Only " + size + " parents exists, but queried #" + parent);
        }
        return new ParentMetadata(object.getParentType(parent), true, false);
    }

    /**
     * Cast object to specific type
     *
     * @param o type to cast to
     * @return object as the given type or null
     */
    public Object castAs(ICanvasObject object, Class o) {
        // No conversion is done: the result is the same object or null.
        if (o.isInstance(object)) {
            return object;
        } else {
            return null;
        }
    }
}
