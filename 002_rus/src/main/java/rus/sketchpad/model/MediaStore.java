/*
 * Keeps named stores of media objects keyed by generated ids in one static registry. getOrCreate
 * makes a store on first use of a name and returns that same instance afterwards. addEntry hands
 * out ids for new data, load replaces a store's entries with those read from storage, and save
 * writes them back.
 */
package rus.sketchpad.model;

import gnu.trove.THashMap;

import java.util.HashMap;
import java.util.Map;

import app.uid.PrefixUidGenerator;
import app.uid.UidGenerator;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

public class MediaStore {
  /**
   * Ids carry the "media" prefix; addEntry keeps drawing ids while one is already taken, for
   * example by entries brought in through load.
   */
  private final UidGenerator idGenerator = new PrefixUidGenerator("media");
  private final Map entries = new HashMap();

  /**
   * Shared by the whole class: every store made by getOrCreate stays registered here under its
   * name.
   */
  public static final Map stores = new THashMap();

  public static final String DEFAULT_NAME = "default";

  private MediaStore() {
  }

  public void load(StorageReader in) throws StorageException {
    entries.clear();
    entries.putAll((Map) in.getChild("entries").getObjectOr(new HashMap()));

  }

  public void clear() {
    entries.clear();
  }

  public String addEntry(Object data) {
    String uid = idGenerator.next();
    while (entries.containsKey(uid))
      uid = idGenerator.next();

    entries.put(uid, data);
    return uid;
  }

  public Object get(String id) {
    return entries.get(id);
  }

  public void save(StorageWriter out) throws StorageException {
    out.createChild("entries").put(entries);
  }

  public static MediaStore getOrCreate(String name) {
    if (stores.containsKey(name)) {
      return (MediaStore) stores.get(name);
    } else {
      MediaStore result = new MediaStore();
      stores.put(name, result);
      return result;
    }
  }


  /**
   * Returns null when no store has that name, whereas getOrCreate would make one.
   */
  public static MediaStore getIfExists(String name) {
    return (MediaStore) stores.get(name);
  }

  public static MediaStore getDefault() {
    return getOrCreate(DEFAULT_NAME);
  }
}
