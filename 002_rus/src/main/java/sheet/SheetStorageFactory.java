/*
 * Loads sheet-related objects from storage by reading the "type" attribute and constructing the
 * matching class through its StorageReader constructor. The five ids registered with the
 * TypedStorageFilter superclass match the branches in load one for one, and any other type raises
 * StorageException.
 */
package sheet;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.impl.TypedStorageFilter;
import rus.sketchpad.view.NestedSpace;
import rus.sketchpad.view.ScaleSpaceTransformer;

// Helper class for storage
public class SheetStorageFactory extends TypedStorageFilter {
	public static final String COMPONENT_TYPE_ID = "component-sheet";
	public static final String SHEET_TYPE_ID = "sheet";
	public static final String SHEET_SETTINGS_TYPE_ID = "sheet-settings";
	public static final String SPACE_TRANSFORMER_TYPE_ID = "space-transformer";
	public static final String NESTED_SPACE_TRANSFORMER_TYPE_ID = "nested-space-transformer";
	
	/**
	 * Filled once in the static block; 10 is only the initial capacity.
	 */
	private static final Set typeIds = new HashSet(10);
	
	static {
		typeIds.add(SHEET_TYPE_ID);
		typeIds.add(SHEET_SETTINGS_TYPE_ID);
		typeIds.add(SPACE_TRANSFORMER_TYPE_ID);
		typeIds.add(NESTED_SPACE_TRANSFORMER_TYPE_ID);
        typeIds.add("sheet-template");
	}
	
	public SheetStorageFactory() {
		super(typeIds);
	}

	/**
	 * equals is called on the constants, so if getAttribute returns null the call ends in the
	 * exception, with the message "Can't load object of type 'null'".
	 */
	public Object load(StorageReader reader) throws StorageException {
		String typeId = reader.getAttribute("type");

        if(SHEET_TYPE_ID.equals(typeId)) {
			return new SheetImpl(reader);
		} else if(SHEET_SETTINGS_TYPE_ID.equals(typeId)) {
			return new SheetSettings(reader);
		} else if(SPACE_TRANSFORMER_TYPE_ID.equals(typeId)) {
			return new ScaleSpaceTransformer(reader);
		} else if(NESTED_SPACE_TRANSFORMER_TYPE_ID.equals(typeId)) {
			return new NestedSpace(reader);
        } else if("sheet-template".equals(typeId))  {
            return new SheetTemplate(reader);
		} else {
			throw new StorageException("Can't load object of type '" + typeId + "'");
		}
	}
}
