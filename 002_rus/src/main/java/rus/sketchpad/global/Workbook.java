/*
 * Keeps one document as an ordered list of sheets with an active sheet, plus local macros, a
 * workbook script, workbook event listeners, a media store and an export preset, and saves or
 * loads these as named children of a storage tree. It tracks a modified flag and a source, and it
 * reports changes to them and to the GUI commands to workbook change listeners, while sheet-list
 * and active-sheet changes go to sheet listeners. setApplication must be called once before use,
 * because resetSheets needs the application. It runs clear, which leaves one empty active sheet.
 * Loading and clearing discard every sheet and rebuild the scripting context.
 */
package rus.sketchpad.global;

import sheet.SheetImpl;

import app.events.EventDispatcher;
import eventapi.EventTarget;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;

import rus.sketchpad.gui.dialogs.ExportPreset;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.ModelStorageWrapper;
import rus.sketchpad.helpers.macro.MacroGroup;
import rus.sketchpad.helpers.macro.MacroLibrary2;
import rus.sketchpad.helpers.scripting.ScriptException;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.rhino.WorkbookScriptable;
import rus.sketchpad.model.MediaStore;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ObjectSerializer;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageValues;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.storage.impl.RAMStorage;
import rus.sketchpad.view.MessageDialogs;
import rus.sketchpad.view.ScaleSpaceTransformer;

public final class Workbook implements IWorkbook
{
	/**
	 * Package-visible so WorkbookSheetListeners can log repeated registrations through it.
	 */
	static final Log log = LogFactory.getLog(Workbook.class);
	public static final String DEFAULT_SCRIPT = "";
	/**
	 * Passed to ApplicationStateStorage together with WORKBOOK_CONTEXT_KEY when the storage tree
	 * is written.
	 */
	public static final String MAIN_ENTRY_NAME = "construction";
	private IApplicationGlobal application;

	/**
	 * Значения для новых листов.
	 */
	private final ConstructionDefaults constructionDefaults;

	/**
	 * Редактор или показометр.
	 */
	private final ModeSettings modeSettings;

	/**
	 * resetSheets replaces this with a fresh context from scriptingFactory, so a reference kept
	 * across clear or load points at the old, detached context.
	 */
	private ScriptingContext scriptingContext;

	// Флаг модицикации - устанавливается автоматически
	private boolean modified = false;

	// Источник данных, с которым связан workbook
	private DocumentSource source = null;

	// Список листов
	private final List sheets = new ArrayList(10);
	/**
	 * A read-only view over the same list, so callers see later changes but cannot alter the
	 * sheets through it.
	 */
	private final List sheetsView = Collections.unmodifiableList(sheets);

	// Текущий активный лист
	private ISheet activeSheet = null;

	/**
	 * Библиотека макросов.
	 */
	private final MacroLibrary2 macroLibrary;

	// Счетчик для имен новых листов
	private int sheetCounter = 1;

	/**
	 * Настройки команд GUI, загружаемые вместе с документом.
	 */
	Element commandsElement = null;

	/**
	 * Контекст скриптинга, от которого порождается контекст workbook.
	 */
	private final ScriptingContext scriptingFactory;

	/**
	 * Хранилище мультимедиа.
	 */
	private final MediaStore multimediaStore = MediaStore.getDefault();

	/**
	 * Настройки для диалога экспорта.
	 */
	private ExportPreset exportPreset = null;

	/**
	 * Carries the workbook's own load, unload and change events; its listeners are saved with the
	 * document and cleared in resetSheets.
	 */
	private final EventDispatcher eventSupport = new EventDispatcher(this, new String[] { "load", "unload", "change" });

	/**
	 * Attached to every sheet the workbook holds so that sheet changes reach the workbook, and
	 * detached before a sheet is removed or reset.
	 */
	private final ChangeListener sheetChangeHandler = new ModifiedChangeListener(this);
	/**
	 * Registered in the constructor on the macro library and on the local group the library holds
	 * at that time.
	 */
	private final ChangeListener macroChangeHandler = new ModifiedFlagListener(this);
	/**
	 * Added to each new scripting context, both here and in resetSheets.
	 */
	private final ChangeListener scriptChangeHandler = new ApplicationRefreshListener(this);

	/**
	 * Sheet-list and active-sheet events go to this list, while modified-flag, source and
	 * GUI-reconfiguration events go to changeListeners.
	 */
	private final WorkbookSheetListeners sheetListeners = new WorkbookSheetListeners();
	private final WorkbookChangeListenerList changeListeners = new WorkbookChangeListenerList();

	public ExportPreset getExportPreset()
	{
		return exportPreset;
	}

	public void setExportPreset(ExportPreset exportPreset)
	{
		this.exportPreset = exportPreset;
	}

	public MediaStore getMultimediaStore()
	{
		return multimediaStore;
	}

	/**
	 * Builds the first scripting context from scriptingFactory, bound to a WorkbookScriptable for
	 * this workbook, but creates no sheets; the first sheet comes from clear, which setApplication
	 * runs.
	 */
	public Workbook(MacroLibrary2 macroLibrary, ModeSettings modeSettings, ConstructionDefaults constructionDefaults, ScriptingContext scriptingFactory)
	{
		this.macroLibrary = macroLibrary;
		this.modeSettings = modeSettings;
		this.macroLibrary.addChangeListener(this.macroChangeHandler);
		this.macroLibrary.getLocalGroup().addChangeListener(this.macroChangeHandler);

		this.constructionDefaults = constructionDefaults;
		this.scriptingFactory = scriptingFactory;
		this.scriptingContext = scriptingFactory.withNameContext(new WorkbookScriptable(this));
		this.scriptingContext.setName(WORKBOOK_CONTEXT_KEY);
		this.scriptingContext.setScriptSource(ScriptSource.DEFAULT_JAVASCRIPT);
		this.scriptingContext.addChangeListener(this.scriptChangeHandler);
		log.debug("Workbook.new");
	}

	public void setApplication(IApplicationGlobal application)
	{
		// The assignment must come before clear because resetSheets calls application.refresh; a
		// second call throws before anything changes.
		if (this.application != null)
		{
			throw new IllegalStateException("Application was already set");
		}

		this.application = application;

		clear();
		log.info("Workbook.setApplication");
	}

	/**
	 * Script errors are shown in a dialog and not rethrown, so clear and load carry on after a
	 * failing workbook script.
	 */
	final void runScripts()
	{
		try
		{
			this.scriptingContext.execute();
		}
		catch (ScriptException e1)
		{
			MessageDialogs.showScriptError(ResourceManager.format("invalid-script.workbook", this), e1);
		}
	}

	public ScriptingContext getScriptingContext()
	{
		if (this.scriptingContext == null)
		{
			throw new IllegalStateException("Workbook is not fully initialized, scripting is not accessible yet. The setApplication() " +
					"should be called first");
		}

		return this.scriptingContext;
	}

	public boolean isModified()
	{
		return this.modified;
	}

	// Usually invoked automatically when changes occur
	public void setModified(boolean flag)
	{
		// Only real transitions are announced, so setting the same value twice fires nothing.
		if (flag != this.modified)
		{
			this.modified = flag;
			this.changeListeners.fireDataChanged();
		}
	}

	private void setSource(DocumentSource source)
	{
		// When no source is set, the value is assigned and announced even if the new one is also
		// null; for example, clear on a fresh workbook fires one data change from here.
		if (this.source == null || !this.source.equals(source))
		{
			this.source = source;
			this.changeListeners.fireDataChanged();
		}
	}

	public DocumentSource getSource()
	{
		return this.source;
	}

	public List getSheets()
	{
		return this.sheetsView;
	}

	/**
	 * Creates a sheet but does not add it; callers pass the result to addSheet or insertSheet.
	 */
	public ISheet createSheet()
	{
		// Создаем преобразователь координат
		ScaleSpaceTransformer sst = new ScaleSpaceTransformer(new Rectangle(-1, -1, 2, 2), 1.0);
		// The transformer covers the 2 by 2 logical square starting at (-1, -1) at scale 1. The
		// sheet gets the workbook's current scripting context, so sheets created after a reset
		// bind to the new context.
		SheetImpl sheet = new SheetImpl(this, sst, Color.WHITE, false, false, this.scriptingContext, ScriptSource.DEFAULT_JAVASCRIPT);
		this.constructionDefaults.getSheetTemplate().setup(sheet);

		// Левый верхний угол вида - логическая точка экранного (0, 0)
		sheet.setViewTopLeftCorner(sst.toLogical(0.0, 0.0));
		return sheet;
	}

	public void addSheet(ISheet sheet)
	{
		// A sheet without a title gets the next free generated name after it is appended.
		this.sheets.add(sheet);
		if (sheet.getTitle() == null)
		{
			sheet.setTitle(nextSheetTitle());
		}

		sheet.addChangeListener(this.sheetChangeHandler);
		setModified(true);
		this.sheetListeners.fireSheetListChanged();

		// Only the first sheet added to an empty workbook becomes active automatically; later
		// additions leave the active sheet as it is.
		if (this.sheets.size() == 1)
		{
			setActiveSheet(sheet);
		}
	}

	/**
	 * The counter advances on every attempt, so taken names are skipped. For example, with the
	 * counter at 1 and a sheet already titled with the name formatted from 1, the loop rejects
	 * that name, returns the one formatted from 2 and leaves the counter at 3.
	 */
	private String nextSheetTitle()
	{
		String newName;
		do
		{
			newName = ResourceManager.format("global.workbook.sheetname", this.sheetCounter++);
			boolean found = false;
			for (ISheet sheet : (List<ISheet>) this.sheets)
			{
				if (newName.equals(sheet.getTitle()))
				{
					found = true;
					break;
				}
			}

			if (!found)
			{
				break;
			}
		}
		while (true);

		return newName;
	}

	public void insertSheet(ISheet sheet, int index)
	{
		// A sheet already in the list is rejected. The index follows List.add, so a value outside
		// 0..size throws IndexOutOfBoundsException before any listener is touched.
		if (this.sheets.contains(sheet))
		{
			throw new IllegalArgumentException("Sheet " + sheet + " already in list - remove first");
		}

		this.sheets.add(index, sheet);
		sheet.addChangeListener(this.sheetChangeHandler);
		setModified(true);
		this.sheetListeners.fireSheetListChanged();

		if (this.sheets.size() == 1)
		{
			setActiveSheet(sheet);
		}
	}

	public void removeSheet(ISheet sheet)
	{
		// The unload event goes out before destroy, so the sheet's listeners receive it while the
		// sheet is still intact.
		if (this.sheets.remove(sheet))
		{

			// Whether the removed sheet was the active one
			boolean active = this.activeSheet == sheet;

			sheet.removeChangeListener(this.sheetChangeHandler);

			// Dispatch unload to the sheet's listeners
			sheet.getEventTarget().dispatchUnloadEvent(sheet);

			sheet.destroy();

			setModified(true);

			// The workbook is not left empty: removing the last sheet adds a fresh one, and
			// addSheet makes that sheet active because it is then the only one.
			if (this.sheets.isEmpty())
			{
				addSheet(createSheet());
			}
			this.sheetListeners.fireSheetListChanged();

			// activeSheet still points at the removed sheet until here; for example, removing the
			// active sheet at index 2 of three makes index 0 active.
			if (active)
			{
				setActiveSheet(0);
			}
		}
	}

	/**
	 * Only the change listener is detached; no unload event is sent, destroy is not called, and an
	 * out-of-range index throws from List.remove.
	 */
	public ISheet removeSheet(int index)
	{
		ISheet sheet = (ISheet) this.sheets.remove(index);
		if (sheet != null)
		{
			boolean active = this.activeSheet == sheet;
			sheet.removeChangeListener(this.sheetChangeHandler);
			setModified(true);

			if (this.sheets.isEmpty())
			{
				addSheet(createSheet());
			}

			this.sheetListeners.fireSheetListChanged();

			if (active)
			{
				setActiveSheet(0);
			}
		}

		return sheet;
	}

	public ISheet getActiveSheet()
	{
		return this.activeSheet;
	}

	public int getActiveSheetIndex()
	{
		// Returns -1 while no sheet is active, as between resetSheets and the next activation.
		return this.sheets.indexOf(this.activeSheet);
	}

	public void setActiveSheet(ISheet sheet)
	{
		// Choosing the sheet that is already active does nothing, and a sheet outside the list,
		// including null, throws. Activation counts as a modification, and sheet listeners are
		// told before the focus events go to the sheets.
		if (this.activeSheet != sheet)
		{
			if (this.sheets.contains(sheet))
			{
				ISheet oldActive = this.activeSheet;
				this.activeSheet = sheet;
				setModified(true);
				this.sheetListeners.fireActiveSheetChanged(oldActive, this.activeSheet);
				if (oldActive != null)
				{
					// Blur goes to the old sheet with the new one as related target, then focus
					// goes to the new sheet with the old one as related target; the first
					// activation sends only focus, with no related target.
					oldActive.getEventTarget().dispatchFocusEvent("blur", this.activeSheet.getEventTarget());
					this.activeSheet.getEventTarget().dispatchFocusEvent("focus", oldActive.getEventTarget());
				}
				else
				{
					this.activeSheet.getEventTarget().dispatchFocusEvent("focus", (EventTarget) null);
				}
			}
			else
			{
				throw new IllegalArgumentException("Given sheet " + sheet + " is not contained in workbook. Add it first");
			}
		}
	}

	public ISheet setActiveSheet(int index)
	{
		// The index is checked by List.get, so an out-of-range value throws before anything
		// changes.
		ISheet sheet = (ISheet) this.sheets.get(index);
		setActiveSheet(sheet);
		return sheet;
	}

	public MacroLibrary2 getMacroLibrary()
	{
		return this.macroLibrary;
	}

	public ModeSettings getModeSettings()
	{
		return this.modeSettings;
	}

	public ConstructionDefaults getConstructionDefaults()
	{
		return this.constructionDefaults;
	}

	public IApplicationGlobal getApplication()
	{
		return this.application;
	}

	public void addWorkbookSheetsListener(IWorkbookSheetListener sheetsListener)
	{
		this.sheetListeners.addListener(sheetsListener);
	}

	public void removeWorkbookSheetsListener(IWorkbookSheetListener sheetsListener)
	{
		this.sheetListeners.removeListener(sheetsListener);
	}

	public void addWorkbookChangeListener(IWorkbookChangeListener workbookListener)
	{
		this.changeListeners.addListener(workbookListener);
	}

	public void removeWorkbookChangeListener(IWorkbookChangeListener workbookListener)
	{
		this.changeListeners.removeListener(workbookListener);
	}

	/**
	 * The source is adopted and the flag cleared only when saveAs returns without throwing.
	 */
	public void save(DocumentSource source, ObjectSerializer serializer) throws IOException, StorageException
	{
		saveAs(source, serializer);
		setSource(source);
		setModified(false);
	}

	public void saveAs(DocumentSource source, ObjectSerializer serializer) throws IOException, StorageException
	{
		// Everything is first built in an in-memory storage tree under named children that
		// loadFrom reads back by the same names; ApplicationStateStorage then writes the tree to
		// the source.
		RAMStorage storage = new RAMStorage();
		StorageWriter w = StorageValues.createStoreNode(storage, serializer);

		// Store the export preset
		if (this.exportPreset != null)
		{
			// The preset child is written only when a preset is set, and loadFrom treats a missing
			// child as no preset.
			this.exportPreset.save(w.createChild("export-preset"));
		}

		// Store local macros
		w.createChild("local-macros").put(this.macroLibrary.getLocalGroup());

		// Store current script
		w.createChild("script").put(this.scriptingContext.getScriptSource());

		// Store events listeners
		this.eventSupport.save(w.createChild("listeners"));

		// Store active sheet number
		w.createChild("active-sheet").putInt(getActiveSheetIndex());

		// Store sheets
		w.createChild("sheets").put(this.sheets);

		// loadFrom reads this child only if it is present, so data without it still loads.
		this.multimediaStore.save(w.createChild("multimedia-store"));

		ApplicationStateStorage ss = new ApplicationStateStorage(this, source, MAIN_ENTRY_NAME, WORKBOOK_CONTEXT_KEY);
		ss.writeTo(storage);

		// Flushed after ApplicationStateStorage has written the tree, so the source holds complete
		// data when saveAs returns.
		source.flush();
	}

	public void load(DocumentSource source, ObjectSerializer serializer) throws Exception
	{
		try
		{
			// Assigned directly rather than through setSource, so the announcement waits until
			// loading succeeds.
			this.source = source;
			loadFrom(source, serializer);
			// Either branch sends one data-change notification at the end, so listeners learn the
			// new source even when the flag was already false.
			if (this.modified)
			{
				setModified(false);
			}
			else
			{
				this.changeListeners.fireDataChanged();
			}
		}
		catch (Exception e)
		{
			// On an Exception the workbook is reset to one empty sheet with no source and the
			// error is rethrown; other Throwables are wrapped unchecked without a reset.
			clear();
			throw e;
		}
		catch (Throwable e)
		{
			throw new RuntimeException(e);
		}
	}

	private void loadFrom(DocumentSource source, ObjectSerializer serializer) throws Exception
	{
		// Remove old sheets
		this.eventSupport.dispatchUnloadEvent(this);
		// Old sheets go and a fresh scripting context is built before anything is read, so the
		// entries registered below refer to the new context.
		resetSheets();

		// Read file into the RAM storage
		ConstructionCommandsStorage cs = new ConstructionCommandsStorage(source);
		RAMStorage ram;
		// In editor mode the data is read into a plain RAMStorage, and otherwise into a
		// ModelStorageWrapper.
		if (this.modeSettings.isEditorMode())
		{
			ram = new RAMStorage(); // editor mode
		}
		else
		{
			ram = new ModelStorageWrapper();
		}
		cs.readInto(ram);
		// Kept aside and applied only at the very end, after scripts and sheets are in place.
		Element commandsElement = cs.getCommands();

		StorageReader r = StorageValues.createLoadNode(ram, serializer);

		// Store workbook and scripting context
		r.setEntry(WORKBOOK_CONTEXT_KEY, this);
		// Both entries are registered before any child is read, so they are available to every
		// object deserialised below.
		r.setEntry(SCRIPTING_CONTEXT_KEY, this.scriptingContext);

		// Restore local macros
		MacroGroup macrosOld = (MacroGroup) r.getChild("local-macros").getObject();
		// Replaces the local macro group, which clear would otherwise create fresh.
		this.macroLibrary.setLocalGroup(macrosOld);

		// Read export preset
		StorageReader presetReader = r.getChild("export-preset");
		if (presetReader != null)
		{
			try
			{
				// A preset that fails strict loading is dropped rather than failing the whole
				// load; a missing child also clears any earlier preset.
				this.exportPreset = ExportPreset.loadStrict(presetReader);
			}
			catch (StorageException e)
			{
				this.exportPreset = null;
			}
		}
		else
		{
			this.exportPreset = null;
		}

		StorageReader mediaReader = r.getChild("multimedia-store");
		if (mediaReader != null)
		{
			// The store was emptied in resetSheets, so it holds only what this document provides.
			this.multimediaStore.load(mediaReader);
		}

		// Restore script
		ScriptSource ss = ScriptSource.readFrom(r.getChild("script"));
		// Set before runScripts, so the script that runs is the document's own and not the default
		// one installed by resetSheets.
		this.scriptingContext.setScriptSource(ss);

		// Restore event listeners
		this.eventSupport.load(r.getChild("listeners"));

		// Run scripts!
		runScripts();

		// Restore sheets
		List sheetList = (List) r.getChild("sheets").getObject();
		// The workbook script has already run while the list was still empty, so it sees no sheets
		// from this document.
		this.sheets.addAll(sheetList);
		for (ISheet sheet : (List<ISheet>) sheetList)
		{
			sheet.addChangeListener(this.sheetChangeHandler);
		}

		// Restore active sheet index
		int activeSheetIndex = r.getChild("active-sheet").getInt(0);

		// Fires sheet list change
		this.sheetListeners.fireSheetListChanged();
		// Sheets were added directly, bypassing addSheet, so no titles were generated and nothing
		// is active yet. An out-of-range stored index throws from List.get, which makes load clear
		// the workbook and rethrow.
		setActiveSheet(activeSheetIndex);

		// Load gui customizations on the last stage after scripts done
		setCommandsElement(commandsElement);

		// Last stage of construction loading
		this.eventSupport.dispatchLoadEvent(this);
	}

	/**
	 * Builds a blank document in order: unload event, sheet and scripting reset, fresh local
	 * macros, workbook script run, one new active sheet, no GUI commands, no source, unmodified,
	 * then load event.
	 */
	public void clear()
	{
		this.eventSupport.dispatchUnloadEvent(this);

		resetSheets();

		// Reset local macros
		MacroGroup group = this.macroLibrary.createLocalGroup();
		this.macroLibrary.setLocalGroup(group);
		runScripts();

		addSheet(createSheet());
		setCommandsElement(null);
		setSource(null);
		// Must come after addSheet and setCommandsElement, because both of them set the flag to
		// true.
		setModified(false);
		this.eventSupport.dispatchLoadEvent(this);
	}

	/**
	 * Sheets are dropped through the iterator, so sheet listeners get no sheet-list change here
	 * and only one active-sheet change from the old sheet to null.
	 */
	private void resetSheets()
	{
		// Removes sheets without sheet list notifications
		for (Iterator iterator = this.sheets.iterator(); iterator.hasNext();)
		{
			ISheet sheet = (ISheet) iterator.next();
			sheet.removeChangeListener(this.sheetChangeHandler);
			sheet.destroy();
			iterator.remove();
		}

		ISheet oldActive = this.activeSheet;
		this.activeSheet = null;
		// Restarting at 1 makes generated titles begin again from the first name.
		this.sheetCounter = 1;
		// The old context is detached and the application refreshed before the replacement exists,
		// so the refresh runs without a live workbook context.
		this.scriptingContext.detach();
		this.application.refresh();
		this.sheetListeners.fireActiveSheetChanged(oldActive, this.activeSheet);

		this.scriptingContext = this.scriptingFactory.withNameContext(new WorkbookScriptable(this));
		this.scriptingContext.setScriptSource(ScriptSource.DEFAULT_JAVASCRIPT);
		this.scriptingContext.setName(WORKBOOK_CONTEXT_KEY);
		this.scriptingContext.addChangeListener(this.scriptChangeHandler);

		// Workbook event listeners and media are emptied too; loadFrom restores them from the
		// document, and clear leaves them empty.
		this.eventSupport.clear();
		this.multimediaStore.clear();
	}

	public Element getCommandsElement()
	{
		return this.commandsElement;
	}

	public void setCommandsElement(Element element)
	{
		// Going from null to null changes nothing and leaves the flag alone; any other call counts
		// as a modification.
		if (this.commandsElement != null || element != null)
		{
			this.commandsElement = element;
			if (this.commandsElement != null && this.modeSettings.isNotEditorMode())
			{
			}

			setModified(true);
		}

		// Fired on every call, including null to null, so the GUI reconfigures after both load and
		// clear.
		this.changeListeners.fireGuiReconfigured();
	}

	/**
	 * Exposes the dispatcher that carries the workbook's load, unload and change events.
	 */
	public EventDispatcher getEventTarget()
	{
		return this.eventSupport;
	}
}
