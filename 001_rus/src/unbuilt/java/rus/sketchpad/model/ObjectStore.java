/*
 * Keeps named registries that map generated uids to arbitrary objects, with one shared static map
 * from store name to store. getStore creates a store on first request, while findStore only looks
 * one up and gives null if it is absent. load clears the entries and refills them from the node's
 * saved "entries" value.
 */
package rus.sketchpad.model;

import gnu.trove.THashMap;

import ids.NamedUidGenerator;
import ids.UidGenerator;

import java.util.HashMap;
import java.util.Map;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageWriter;

public class ObjectStore extends Object
{
	private final UidGenerator uidGenerator = new NamedUidGenerator("media");
	private final Map entries = new HashMap();
	public static final Map stores = new THashMap();
	public static final String DEFAULT_NAME = "default";

	private ObjectStore()
	{
		super();
	}

	public void load(StorageNode node) throws StorageException
	{
		entries.clear();
		entries.putAll((Map)node.read("entries").valueOr(new HashMap()));
	}

	public void clear()
	{
		entries.clear();
	}

	public String register(Object file)
	{
		String uid;
		// Loops past any uid already in the map, such as one brought in by load, so an existing
		// entry is never overwritten.
		for (uid = uidGenerator.nextUid(); entries.containsKey(uid); uid = uidGenerator.nextUid());
		entries.put(uid, file);
		return uid;
	}

	public Object get(String objectUid)
	{
		return entries.get(objectUid);
	}

	public void save(StorageWriter writer) throws StorageException
	{
		writer.write("entries").put(entries);
	}

	public static ObjectStore getStore(String name)
	{
		if (stores.containsKey(name))
		{
			return (ObjectStore)stores.get(name);
		}
		ObjectStore store = new ObjectStore();
		stores.put(name, store);
		return store;
	}

	public static ObjectStore findStore(String name)
	{
		return (ObjectStore)stores.get(name);
	}

	public static ObjectStore getDefault()
	{
		return getStore(DEFAULT_NAME);
	}
}
