package rus.sketchpad.helpers;

import rus.sketchpad.storage.impl.RAMStorage;

/**
 * The in-memory node a workbook is read into outside the editor mode.
 */
public class ModelStorageWrapper extends RAMStorage {
}
