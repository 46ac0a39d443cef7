/*
 * Name context that holds a workbook but adds nothing to EmptyNameContext's behavior.
 */
package rus.sketchpad.helpers.scripting.rhino;

import rus.sketchpad.global.IWorkbook;

public class WorkbookScriptable extends EmptyNameContext {
    private final IWorkbook workbook;

    public WorkbookScriptable(IWorkbook workbook) {
        this.workbook = workbook;
    }
}
