/*
 * Describes one sheet of a workbook. It carries undo history, settings, a title, lookup of objects
 * by uid, the root space and frame, a selection, a tracer and a transform cache. It also keeps
 * viewport state: logical canvas bounds, the visible screen size and a top-left corner in logical
 * coordinates. A sheet is an event source, a scripting-context holder and storable, and it reports
 * changes to ChangeListeners.
 */
package rus.sketchpad.global;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

import javax.swing.event.ChangeListener;

import command.UndoManager2;
import eventapi.EventSource;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.scripting.ScriptingContextHolder;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.equippedCanvasObjects.TransformedObjectCache;
import rus.sketchpad.storage.Storable;
import rus.sketchpad.view.ISpace;

@BundleKey(key = "/rus/sketchpad/global/ISheet.xml")
public interface ISheet extends EventSource, IUIDChecker, ScriptingContextHolder, Storable
{
	UndoManager2 getUndoManager();

	ISheetSettings getSettings();

	String getTitle();

	void setTitle(String title);

	ICanvasObject getObjectByUid(String uid);

	ISpace getRootSpace();

	IFrameObject getRootFrame();

	ISelection getSelection();

	ITracer getTracer();

	IWorkbook getWorkbook();

	TransformedObjectCache getTransformDictionary();

	// Destroys this sheet
	void destroy();

	void setLogicalCanvasBounds(Rectangle2D logicalCanvasBounds);

	Rectangle2D getLogicalCanvasBounds();

	/**
	 * Размер, доступный для отображения внутри окна.
	 */
	void setScreenSize(Dimension2D screenSize);

	/**
	 * @return размер области отображения
	 */
	Dimension2D getScreenSize();

	/**
	 * Координата левого верхнего угла (в логических координатах)
	 */
	Vector2D getViewTopLeftCorner();

	/**
	 * Workbook.createSheet sets this to the logical point that the sheet's transformer maps from
	 * screen (0, 0).
	 */
	void setViewTopLeftCorner(Vector2D viewTopLeftCorner);

	/**
	 * Workbook attaches its own modification listener here whenever it adds, inserts or loads a
	 * sheet, and detaches it before removing or resetting that sheet.
	 */
	void addChangeListener(ChangeListener listener);

	void removeChangeListener(ChangeListener listener);
}
