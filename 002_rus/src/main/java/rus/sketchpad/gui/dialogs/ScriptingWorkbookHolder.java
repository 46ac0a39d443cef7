package rus.sketchpad.gui.dialogs;

import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.helpers.scripting.ScriptSource;

/**
 * What the workbook dialog edits: the workbook's script.
 */
public class ScriptingWorkbookHolder {
    private final IWorkbook workbook;

    public ScriptingWorkbookHolder(IWorkbook workbook) {
        this.workbook = workbook;
    }

    public ScriptSource getScriptSource() {
        return workbook.getScriptingContext().getScriptSource();
    }

    public void setScriptSource(ScriptSource scriptSource) {
        workbook.getScriptingContext().setScriptSource(scriptSource);
    }

    public String toString() {
        return workbook.toString();
    }
}
