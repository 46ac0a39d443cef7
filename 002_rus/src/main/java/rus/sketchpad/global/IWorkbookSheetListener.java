package rus.sketchpad.global;

/**
 * Receives changes of a workbook's sheets.
 */
public interface IWorkbookSheetListener {

    public void sheetListChanged();

    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet);
}
