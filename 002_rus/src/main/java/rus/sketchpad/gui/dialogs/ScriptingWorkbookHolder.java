package rus.sketchpad.gui.dialogs;

import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.DocumentSource;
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

    /**
     * The document's name, as in the title of the main window; it names the dialog.
     */
    public String toString() {
        DocumentSource source = workbook.getSource();
        return source != null ? source.getName() : ResourceManager.getString("gui.mainframe.untitled");
    }
}
