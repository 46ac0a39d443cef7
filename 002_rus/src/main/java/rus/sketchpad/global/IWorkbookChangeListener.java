package rus.sketchpad.global;

/**
 * Receives changes of a workbook's data and of the program's GUI setup.
 */
public interface IWorkbookChangeListener {

    public void dataChanged();

    public void guiRecofigured();
}
