/*
 * Holds two macro trees. The system group is loaded from a storage provider when the library is
 * built. The local group starts empty and can be swapped with setLocalGroup. The library listens
 * to the system group, and to any group passed to setLocalGroup, and each change event calls
 * save(), which writes the system group back through the provider. Lookup by id checks the local
 * group before the system group. The static buildAvailableMacros merges the top-level groups and
 * macros of both trees into one new group.
 */
package rus.sketchpad.helpers.macro;

import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.helpers.Resource;
import rus.sketchpad.storage.ObjectSerializer;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageProvider;
import rus.sketchpad.storage.StorageValues;
import rus.sketchpad.storage.impl.RAMStorage;
import rus.sketchpad.storage.impl.StreamXmlStorage;

public class MacroLibrary implements ChangeListener, MacroLibrary2 {
    private static final Log log = LogFactory.getLog(MacroLibrary.class);
    /**
     * Observers of the library itself; they are notified only when the local group is replaced.
     */
    private final ChangeListenerList listeners = new ChangeListenerList(5);
    private MacroGroup systemGroup;
    private MacroGroup localGroup;
    private final ObjectSerializer storage;
    private StorageProvider resource;

    /**
     * Convenience form that reads and writes the resource as XML through a StreamXmlStorage.
     */
    public MacroLibrary(final ObjectSerializer storage, final Resource resource) {
        this(storage, new StreamXmlStorage(resource));
    }

    public MacroLibrary(final ObjectSerializer storage, final StorageProvider resource) {
        this.storage = storage;
        this.resource = resource;
        // The initial local group gets a localized name; no listener is attached to it here, only
        // in setLocalGroup.
        localGroup = createLocalGroup();

        try {
            // Any failure, including a root object that is not a MacroGroup (ClassCastException),
            // falls into the catch below.
            systemGroup = (MacroGroup) StorageValues.createLoadNode(resource.loadRoot(), storage).getObject();
        } catch (Exception e) {
            log.error("Can't load macros from resource " + resource, e);
            // Fallback empty group under the localized global name, so the library stays usable
            // when loading fails.
            systemGroup = new DefaultMacroGroup(
                    ResourceManager.getString("macro.library.global.name"),
                    ResourceManager.getString("macro.library.global.description")
            );
        }

        // From here on every change in the system tree is persisted through stateChanged.
        systemGroup.addChangeListener(this);
    }

    public MacroGroup getSystemGroup() {
        return systemGroup;
    }

    /**
     * The new group must not be null, since a listener is added to it right away.
     */
    public void setLocalGroup(final MacroGroup group) {
        MacroGroup oldGroup = localGroup;

        if (null != oldGroup) {
            // Detaching the library first keeps the copy loop below from adding it to the new
            // group a second time; it is attached above on its own.
            oldGroup.removeChangeListener(this);
        }

        this.localGroup = group;
        localGroup.addChangeListener(this);

        // копируем всех подписчиков :-)
        if (null != oldGroup) {
            final ChangeListener[] cl = oldGroup.getListeners();

            for (int i = 0; i < cl.length; i++) {
                ChangeListener l = cl[i];
                oldGroup.removeChangeListener(l);
                group.addChangeListener(l);
            }
        }

        // Fired after the swap and the listener move, so observers see the new group in place.
        listeners.fireSourceChanged(this);
    }

    public MacroGroup createLocalGroup() {
        return new DefaultMacroGroup(
                ResourceManager.getString("macro.library.local.name"),
                ResourceManager.getString("macro.library.local.description")
        );
    }

    public MacroGroup getLocalGroup() {
        return localGroup;
    }

    /**
     * A local item shadows a system item with the same id; the system group is searched only when
     * the local lookup gives null.
     */
    public MacroItem findItem(final String id) {
        final MacroItem item = localGroup.findItem(id);

        if (null != item) {
            return item;
        } else {
            return systemGroup.findItem(id);
        }
    }

    /**
     * Any change event triggers a full save.
     */
    public void stateChanged(final ChangeEvent event) {
        save();
    }

    /**
     * Serializes the whole system group into memory first, then writes it in one call. Storage
     * errors are logged, not thrown, so a failed save leaves the caller unaware.
     */
    public void save() {
        try {
            final RAMStorage ram = new RAMStorage();
            StorageValues.createStoreNode(ram, storage).put(systemGroup);
            resource.writeTo(ram);
        } catch (StorageException e) {
            log.error("Error saving macros", e);
        }
    }

    public void addChangeListener(final ChangeListener l) {
        listeners.addListener(l);
    }

    public void removeChangeListener(final ChangeListener l) {
        listeners.removeListener(l);
    }

    @Override
    public String toString() {
        return ResourceManager.getString("macro.library.name");
    }

    /**
     * The result's name and description come from the same resource key. Order: local subgroups,
     * system subgroups, local macros, system macros.
     */
    public static MacroGroup buildAvailableMacros(final MacroLibrary2 registry) {
        final MacroGroup result = new DefaultMacroGroup(
                ResourceManager.getString("gui.dialogs.exportasapplet.avaliable-macros"),
                ResourceManager.getString("gui.dialogs.exportasapplet.avaliable-macros")
        );

        final MacroGroup localGroup = registry.getLocalGroup();
        final MacroGroup systemGroup = registry.getSystemGroup();
        {
            // local before system!
            final List localGroups = localGroup.getGroups();

            for (Iterator i = localGroups.iterator(); i.hasNext();) {
                MacroGroup g = (MacroGroup) i.next();
                result.addGroup(g);
            }

            final List systemGroups = systemGroup.getGroups();
            for (Iterator i = systemGroups.iterator(); i.hasNext();) {
                MacroGroup g = (MacroGroup) i.next();
                result.addGroup(g);
            }

            final List localMacros = localGroup.getMacros();
            for (Iterator i = localMacros.iterator(); i.hasNext();) {
                IMacro m = (IMacro) i.next();
                result.addMacro(m);
            }

            final List systemMacros = systemGroup.getMacros();
            for (Iterator i = systemMacros.iterator(); i.hasNext();) {
                IMacro m = (IMacro) i.next();
                result.addMacro(m);
            }
        }
        return result;
    }
}
