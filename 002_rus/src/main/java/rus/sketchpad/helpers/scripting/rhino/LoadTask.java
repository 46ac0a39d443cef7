/*
 * Runnable that either clears the workbook when no source is given, or loads the source with the
 * global factory and then activates the given sheet. Any exception from loading or sheet selection
 * is rethrown as a RuntimeException.
 */
package rus.sketchpad.helpers.scripting.rhino;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.helpers.DocumentSource;

final class LoadTask implements Runnable {
    final DocumentSource data;
    final IWorkbook workbook;
    final IApplicationGlobal global;
    final int sheetIndex;

    LoadTask(DocumentSource data, IWorkbook workbook, IApplicationGlobal global, int sheetIndex) {
        this.data = data;
        this.workbook = workbook;
        this.global = global;
        this.sheetIndex = sheetIndex;
    }

    public void run() {
        if (data == null) {
            workbook.clear();
        } else {
            try {
                workbook.load(data, global.getGlobalFactory());
                // делаем активной

                workbook.setActiveSheet(sheetIndex);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
