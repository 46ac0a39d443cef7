package factory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.uid.PrefixUidGenerator;
import app.uid.UidGenerator;
import rus.sketchpad.model.IGeomObjectFactory;
import rus.sketchpad.view.WrapperRenderer;
import sheet.ObjectFactoryBase;

/**
 * Base of the factories of geometric objects: they name their objects with uids of their kind
 * and label them with names from their label generator.
 */
public abstract class GeomObjectFactory extends ObjectFactoryBase implements IGeomObjectFactory {
    /**
     * Uid generators by kind, shared by the factories of one kind.
     */
    private static final Map<String, UidGenerator> uidGenerators = new HashMap<String, UidGenerator>();

    private final UidGenerator labelGenerator;

    /**
     * @param permittedTypes types this factory loads
     * @param name           name of the factory, also the kind of its uids
     * @param factoryId      unique identifier of this factory
     * @param renderer       renderer for created objects
     * @param labelGenerator generator of the labels of created objects
     */
    protected GeomObjectFactory(Set permittedTypes, String name, String factoryId, WrapperRenderer renderer,
                                UidGenerator labelGenerator) {
        super(permittedTypes, name, factoryId, renderer);
        this.labelGenerator = labelGenerator;
    }

    public UidGenerator getLabelGenerator() {
        return labelGenerator;
    }

    @Override
    protected UidGenerator createUidGenerator(String name) {
        return getCurveType(name);
    }

    /**
     * The uid generator for objects of the named kind; factories that ask for the same kind share
     * it.
     */
    protected UidGenerator getCurveType(String geomObjectName) {
        String kind = geomObjectName.toLowerCase();
        synchronized (uidGenerators) {
            UidGenerator generator = uidGenerators.get(kind);
            if (generator == null) {
                generator = new PrefixUidGenerator(kind);
                uidGenerators.put(kind, generator);
            }
            return generator;
        }
    }
}
