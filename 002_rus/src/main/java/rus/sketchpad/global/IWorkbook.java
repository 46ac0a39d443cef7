/*
 * Declares a document made of several ordered sheets with one active sheet. It covers adding,
 * inserting, removing and activating sheets, saving and loading through a DocumentSource and an
 * ObjectSerializer, a modified flag, local macros, GUI command settings, an export preset and a
 * media store. Separate listener kinds hear about sheet changes and about workbook changes.
 */
package rus.sketchpad.global;

import java.io.IOException;
import java.util.List;

import org.jdom.Element;

import eventapi.EventSource;
import rus.sketchpad.gui.dialogs.ExportPreset;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.macro.MacroLibrary2;
import rus.sketchpad.helpers.scripting.ScriptingContextHolder;
import rus.sketchpad.model.MediaStore;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ObjectSerializer;
import rus.sketchpad.storage.StorageException;

/**
 * Обертка для нескольких листов.
 */
public interface IWorkbook extends EventSource, ScriptingContextHolder
{
	/**
	 * Workbook uses this as the name of its scripting context and as the storage entry under which
	 * it registers itself while loading.
	 */
	String WORKBOOK_CONTEXT_KEY = "workbook";
	/**
	 * Storage entry key under which Workbook exposes its scripting context to the objects read
	 * during loading.
	 */
	String SCRIPTING_CONTEXT_KEY = "scripting-context";

	/**
	 * Workbook accepts this only once and throws on a second call.
	 */
	void setApplication(IApplicationGlobal application);

	void save(DocumentSource source, ObjectSerializer factory) throws IOException, StorageException;

	/**
	 * In Workbook, saveAs only writes the data, while save also adopts the source and clears the
	 * modified flag.
	 */
	void saveAs(DocumentSource source, ObjectSerializer factory) throws IOException, StorageException;

	void load(DocumentSource source, ObjectSerializer plugin) throws Exception;

	void clear();

	boolean isModified();

	DocumentSource getSource();

	List getSheets();

	ISheet createSheet();

	void addSheet(ISheet sheet);

	void insertSheet(ISheet sheet, int index);

	void removeSheet(ISheet sheet);

	/**
	 * In Workbook, this overload detaches and returns the sheet without sending an unload event or
	 * destroying it.
	 */
	ISheet removeSheet(int index);

	ISheet getActiveSheet();

	int getActiveSheetIndex();

	void setActiveSheet(ISheet sheet);

	ISheet setActiveSheet(int index);

	MacroLibrary2 getMacroLibrary();

	IApplicationGlobal getApplication();

	void addWorkbookSheetsListener(IWorkbookSheetListener sheetsListener);

	void removeWorkbookSheetsListener(IWorkbookSheetListener sheetsListener);

	void addWorkbookChangeListener(IWorkbookChangeListener workbookListener);

	void removeWorkbookChangeListener(IWorkbookChangeListener workbookListener);

	Element getCommandsElement();

	void setCommandsElement(Element element);

	ModeSettings getModeSettings();

	ConstructionDefaults getConstructionDefaults();

	ExportPreset getExportPreset();

	void setExportPreset(ExportPreset exportPreset);

	MediaStore getMultimediaStore();
}
