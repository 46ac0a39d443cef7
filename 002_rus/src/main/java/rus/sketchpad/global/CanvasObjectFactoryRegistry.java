/*
 * Registry that routes storage of canvas objects to an ordered list of serializers and looks up
 * canvas object factories by ID. The constructor registers plain serializers first and canvas
 * factories after them; each canvas factory is keyed by its factory ID and also appended to the
 * serializer list. Store and load walk that list in registration order and hand the work to the
 * first serializer that accepts the type or reader, so earlier entries take precedence. When none
 * accepts, a StorageException is thrown.
 */
package rus.sketchpad.global;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.storage.ObjectSerializer;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.Storable;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

public class CanvasObjectFactoryRegistry implements IGlobalFactory
{
	private final static Log log = LogFactory.getLog(CanvasObjectFactoryRegistry.class);

	/**
	 * Serializers in registration order; canvas factories are in here too, and registering the
	 * same one twice adds a second entry.
	 */
	private final List factories;
	/**
	 * Factory ID to canvas factory; a duplicate ID replaces the earlier mapping after a warning.
	 */
	private final Map factoriesById;

	public CanvasObjectFactoryRegistry(List serializers, List canvasFactories)
	{
		factories = new ArrayList(100);
		factoriesById = new THashMap(25);

		for (ListIterator iterator = serializers.listIterator(); iterator.hasNext();) {
			ObjectSerializer factory = (ObjectSerializer) iterator.next();
			registerFactory(factory);
		}

		for (ListIterator iterator = canvasFactories.listIterator(); iterator.hasNext();) {
			ICanvasObjectFactory factory = (ICanvasObjectFactory) iterator.next();
			registerFactory(factory);
		}
	}

	/**
	 * Returns null when no factory is registered under the ID.
	 */
	public ICanvasObjectFactory getFactory(String factoryID)
	{
		return (ICanvasObjectFactory) factoriesById.get(factoryID);
	}

	public void registerFactory(ObjectSerializer factory)
	{
		factories.add(factory);
	}

	public void registerFactory(ICanvasObjectFactory factory)
	{
		String factoryID = factory.getFactoryID();

		if (factoriesById.containsKey(factoryID)) {
			log.warn("CanvasObjectFactory with id='" + factoryID + "' is already registered");
		}

		factoriesById.put(factoryID, factory);
		// The cast selects the ObjectSerializer overload, so the factory also joins the list that
		// store and load search.
		registerFactory((rus.sketchpad.storage.ObjectSerializer)factory);
	}

	public boolean canStore(String type)
	{
		for (ListIterator i = factories.listIterator(); i.hasNext();) {
			ObjectSerializer factory = (ObjectSerializer) i.next();
			if (factory.canStore(type)) {
				return true;
			}
		}
		return false;
	}

	public void store(Storable storable, StorageWriter writer) throws StorageException
	{
		String type = storable.getTypeID();
		for (ListIterator i = factories.listIterator(); i.hasNext();) {
			ObjectSerializer factory = (ObjectSerializer) i.next();
			if (factory.canStore(type)) {
				factory.store(storable, writer);
				return;
			}
		}

		throw new StorageException("Where is no factories for '" + type + "' registered");
	}

	public boolean canLoad(StorageReader reader)
	{
		for (ListIterator i = factories.listIterator(); i.hasNext();) {
			ObjectSerializer factory = (ObjectSerializer) i.next();
			if (factory.canLoad(reader)) {
				return true;
			}
		}
		return false;
	}

	public Object load(StorageReader reader) throws StorageException
	{
		for (ListIterator i = factories.listIterator(); i.hasNext();) {
			ObjectSerializer factory = (ObjectSerializer) i.next();
			if (factory.canLoad(reader)) {
				return factory.load(reader);
			}
		}

		// The type attribute is read only to make the error message clearer.
		String type = reader.getAttribute("type");
		throw new StorageException("Where is no factories for '" + reader + "' ('" + type + "') registered");
	}

}
