/*
 * Handles cut, copy, paste and duplicate on the active sheet, and keeps their enabled state in
 * step with the selection. Four commands are registered, each carrying its own name as hint, and
 * performAction branches on that hint. Copy and cut put an ObjectsTransferable holding a
 * MacroFactory of the selection on the clipboard; cut also removes the selection and its
 * dependents in one undo transaction. Paste and duplicate both end in pasteMacro, which
 * instantiates a macro, prunes nested objects, renames them for the sheet, adds them in one
 * transaction and selects them. Selection and sheet-switch listeners rerun updateUI.
 */
package rus.sketchpad.control.impl.controllers;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Rectangle2D;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import actions.ActionCommandFactory;
import command.AddObjectChange;
import command.RemoveObjectsCommand;
import command.Transaction;
import controller.AbstractActionController;
import app.transfer.DataFlavors;
import app.transfer.ObjectsTransferable;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.IGlobalFactory;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ILocalizable;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.MessageDialogs;

/**
 * Implements all clipboard-related operations
 */
public class ClipboardController extends AbstractActionController implements ClipboardOwner, ChangeListener,
		IWorkbookSheetListener {

	private static final Log log = LogFactory.getLog(ClipboardController.class);

	public static final int SHIFT = 10;

	public static final String TYPE_ID = "clipboard";

	// command hints
	public static final String CUT = "cut";
	public static final String COPY = "copy";
	public static final String PASTE = "paste";
	public static final String DUPLICATE = "duplicate";

	/**
	 * Created in registerWithDispatcher; updateUI reads all four, so it can only run after
	 * registration.
	 */
	private ActionCommandFactory cutCommand;
	private ActionCommandFactory copyCommand;
	private ActionCommandFactory pasteCommand;
	private ActionCommandFactory duplicateCommand;

	/**
	 * The clipboard used by cut, copy and paste; this controller passes itself as the owner when
	 * setting contents.
	 */
	private final Clipboard clipboard = SwingFormUtils.getClipboard();

	public ClipboardController() {
		super(TYPE_ID);
	}

	// goal is to update UI upon changes in selection
	@Override
	public void setDispatcher(IApplicationGlobal global, IActionDispatcher dispatcher) {
		super.setDispatcher(global, dispatcher);

		// Only the sheet active at this moment is hooked here; later sheets are hooked through
		// activeSheetChanged. Removing before adding keeps repeated calls from registering this
		// listener twice.
		ISelection selection = getActiveSheet().getSelection();
		selection.removeChangeListener(this);
		selection.addChangeListener(this);

		IWorkbook workbook = getWorkbook();
		workbook.removeWorkbookSheetsListener(this);
		workbook.addWorkbookSheetsListener(this);
	}

	@Override
	protected void registerWithDispatcher() {
		cutCommand = ActionCommandFactory.create(getActionDispatcher(), CUT, getTypeID(), CUT);
		copyCommand = ActionCommandFactory.create(getActionDispatcher(), COPY, getTypeID(), COPY);

		pasteCommand = ActionCommandFactory.create(getActionDispatcher(), PASTE, getTypeID(), PASTE);

		duplicateCommand = ActionCommandFactory.create(getActionDispatcher(), DUPLICATE, getTypeID(), DUPLICATE);

		pasteCommand.addHintChangeListener(new ControllerUpdateListener(this));
		updateUI();
	}

	/**
	 * True while an undo transaction is open on the active sheet or the dispatcher is disabled;
	 * performAction then returns without doing anything.
	 */
	private boolean isBlocked() {
		boolean dispatcherDisables = !getActionDispatcher().isEnabled();
		return getActiveSheet().getUndoManager().isInTransaction() || dispatcherDisables;
	}

	/**
	 * Cut, copy and duplicate need a non-empty selection. Paste stays enabled always, since an
	 * empty clipboard is simply ignored in performAction.
	 */
	final void updateUI() {
		boolean selected = !getActiveSheet().getSelection().list().isEmpty();
		copyCommand.setEnabled(selected);
		cutCommand.setEnabled(selected);
		duplicateCommand.setEnabled(selected);

		pasteCommand.setEnabled(true);
	}

	public void stateChanged(ChangeEvent e) {
		// selection changed, update UI to reflect changed state of things
		updateUI();
	}

	public void sheetListChanged() {
		// do nothing
	}

	/**
	 * Moves the selection listener from the old sheet to the new one; a null new sheet leaves the
	 * command states unchanged.
	 */
	public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {
		if (oldSheet != null) {
			oldSheet.getSelection().removeChangeListener(this);
		}
		if (newSheet != null) {
			newSheet.getSelection().addChangeListener(this);
			updateUI();
		}
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	public void performAction(ActionControllerEvent e) {
		Object hint = e.getDefaultHint();

		// The block check comes after reading the hint, so a blocked call returns silently, even
		// for an unknown hint.
		ISheet sh = getActiveSheet();

		// avoid modification of sheet when something is in progress
		if (isBlocked())
			return;

		IGlobalFactory factory = getApplication().getGlobalFactory();

		// depending on highlighted we will need more or less stuff
		Collection highlighted = getViewCanvas().getHighlighted();
		// we can paste only into one frame
		IFrameObject parent = sh.getRootFrame();
		// The paste target is the root frame unless exactly one object is highlighted and it is a
		// frame. With two highlighted frames, for example, the root frame is still used. Duplicate
		// ignores this target.
		if (highlighted.size() == 1) {
			ICanvasObject object = (ICanvasObject) highlighted.iterator().next();
			if (object instanceof IFrameObject)
				parent = (IFrameObject) object;
		}

		/*
		 * duplicated objects are placed under the frame that owns the originals
		 */
		if (DUPLICATE.equals(hint)) {
			// Selected objects are grouped by owner frame, so each group is duplicated into the
			// frame it came from. Every group gets its own pasteMacro call and so its own undo
			// entry; a failure in one group is reported and the remaining groups are still
			// processed.
			List objects = sh.getSelection().list();
			// === merge objects by their parent
			Map sorted = new HashMap();
			for (final Object object1 : objects) {
				ICanvasObject objectCast = (ICanvasObject) object1;
				IFrame frame = objectCast.getOwner();
				if (!sorted.containsKey(frame)) sorted.put(frame, new ArrayList());
				List list = (List) sorted.get(frame);
				list.add(objectCast);
			}
			for (final Object o : sorted.entrySet()) {
				Map.Entry m = (Map.Entry) o;
				IFrame frame = (IFrame) m.getKey();
				List list = (List) m.getValue();
				MacroFactory builder = new MacroFactory(list);

				try {
					IMacro macro = builder.createDependencyMacro(factory);
					// translateIntoCenter is false here, so duplicates are not shifted toward the
					// frame centre.
					pasteMacro(macro, builder.getSameFrameArguments(), false, "undo.duplicate.description",
							(IFrameObject) frame, sh);
				} catch (Exception ex) {
					log.error("Error in duplicate", ex);
					MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.dublicate", ExceptionHelper
							.describe(ex)));
				}
			}
		} else if (CUT.equals(hint) || COPY.equals(hint)) {
			List objects = sh.getSelection().list();
			// The set removes duplicate entries; it feeds both the transferable and the undo
			// description.
			Set contents = new HashSet(objects);

			MacroFactory factory2 = new MacroFactory(objects);

			try {
				IMacro macro = factory2.createDependencyMacro(factory);
				// The transferable is built before any removal, while the cut objects are still on
				// the sheet.
				ObjectsTransferable transferable = new ObjectsTransferable(contents, null, factory2, factory);
				if (CUT.equals(hint)) {
					// === removing objects
					List toRemove = ModelHelpers.allDependencies(objects, ModelHelpers.allObjects(sh.getRootFrame()),
							true);

					// make sure we can remove all of them
					for (final Object o : toRemove) {
						// If any one object cannot be removed, the cut stops here: nothing is
						// removed and the clipboard keeps its old contents.
						if (!ModelHelpers.isRemovable((ICanvasObject) o, sh))
							return;
					}

					// All removals go into one transaction, so a single undo restores the whole
					// cut.
					Transaction transaction = sh.getUndoManager().beginTransaction(this);
					for (final Object aToRemove : toRemove) {
						ICanvasObject object = (ICanvasObject) aToRemove;
						RemoveObjectsCommand cmd = new RemoveObjectsCommand(object);
						transaction.addCommand(cmd);
					}
					transaction.setUid(ResourceManager.formatForItems("undo.cut.description", contents));
					transaction.commit();

					// The clipboard is set only after the commit; if removal throws, the catch
					// reports the cut error and the clipboard is left unchanged.
					clipboard.setContents(transferable, this);
				} else {
					clipboard.setContents(transferable, this);
				}
			} catch (Exception ex) {
				log.error("Error in copy/cut", ex);
				if (CUT.equals(hint)) {
					MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.cut", ExceptionHelper.describe(ex)));
				} else {
					MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.copy", ExceptionHelper.describe(ex)));
				}
			}
		} else if (PASTE.equals(hint)) {
			// the target frame of the paste is the highlighted frame, if any

			Transferable content = clipboard.getContents(null);
			// An empty clipboard makes paste do nothing.
			if (content != null) {
				/*
				 * content can come in one of 3 flavors: * JVM-local objects (ObjectsTransferable) * persistent
				 * macro (PERSISTENT_MACRO_FLAVOR) * html or text
				 */
				try {
					// Flavours are tried in a fixed order: JVM-local objects first, then
					// persistent macro, then HTML or text. Content offering none of them is
					// ignored without a message.
					if (content.isDataFlavorSupported(DataFlavors.JVM_LOCAL_FLAVOR)) {
						// our flavor..
						Object object = content.getTransferData(DataFlavors.JVM_LOCAL_FLAVOR);
						if (object instanceof ObjectsTransferable) {
							ObjectsTransferable objects = (ObjectsTransferable) object;
							MacroFactory macroFactory = objects.getBuilder();
							List newObjects = new ArrayList();
							// The same newObjects list goes to createFrameMacro and then serves as
							// the argument list for instantiating the macro.
							IMacro pastedMacro = macroFactory.createFrameMacro(factory, newObjects, parent);
							pasteMacro(pastedMacro, newObjects, true, "undo.paste.description", parent, sh);
						} else {
							log.warn("Unknown transferable type:" + object.getClass());
						}
					} else if (content.isDataFlavorSupported(DataFlavors.PERSISTENT_MACRO_FLAVOR)) {
						IMacro macro = (IMacro) content.getTransferData(DataFlavors.PERSISTENT_MACRO_FLAVOR);
						// A persistent macro is instantiated with no arguments.
						pasteMacro(macro, Collections.EMPTY_LIST, true, "undo.paste.description", parent, sh);
					} else if (content.isDataFlavorSupported(DataFlavors.HTML_FLAVOR)
							|| content.isDataFlavorSupported(DataFlavors.TEXT_FLAVOR)) {
						// Text and HTML ignore the chosen parent and always go to the root frame.
						pasteText(content);
					}
				} catch (Exception ex) {
					log.error("Error in paste", ex);
					MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.paste", ExceptionHelper.describe(ex)));
				}
			}
		} else
			throw new IllegalArgumentException("Can't recognize command hint:'" + hint + "'. Only '" + CUT + "', '"
					+ COPY + "', '" + PASTE + "' allowed");
	}

	/**
	 * Reads the clipboard as text; plain text has each newline turned into a line break and is
	 * wrapped as HTML, so "a\nb" becomes "a<br>\nb" inside the wrapper. The new text object gets a
	 * random origin and is added undoably to the root frame.
	 */
	private void pasteText(Transferable content) throws Exception {
		ISheet sheet = getActiveSheet();
		// text can be pasted even in the document
		Reader reader = DataFlavors.TEXT_FLAVOR.getReaderForText(content);
		String html = ObjectUtils.readFully(reader);
		if (!HtmlUtils.isHtmlDocument(html)) {
			html = html.replaceAll("\n", "<br>\n");
			html = HtmlUtils.wrapInHtml(html);
		}
		TextObject text = ComponentFactory.createTextWithContent(sheet, html);
		text.setOrigin(Vector2D.random(0.5d));
		ModelHelpers.addObjectUndoable(sheet, sheet.getRootFrame(), text, ResourceManager.formatForObjects(
				"undo.paste.description", text));
	}

	/**
	 * Instantiates the macro in the parent's scripting context and space, keeps only objects not
	 * nested in another pasted frame, gives them uids and labels for the target sheet, adds them
	 * in one transaction, optionally centres them in the parent, and finally selects them.
	 */
	private void pasteMacro(IMacro macro, List parms, boolean translateIntoCenter, String msg, IFrameObject parent,
			ISheet targetSheet) throws StorageException {
		IGlobalFactory factory = getApplication().getGlobalFactory();
		List newObjects = macro.instantiate(parms, factory, getApplication()
				.getConstructionDefaults(), parent.getScriptingContext(), parent.getSpace());
		List sortedSuchThatParentIsNotRemovedBeforeChild = ModelHelpers.sortChildToParent(newObjects, newObjects,
				true);
		// The list is reordered so that frames come before their children.
		Collections.reverse(sortedSuchThatParentIsNotRemovedBeforeChild);
		for (int i = 0; i < sortedSuchThatParentIsNotRemovedBeforeChild.size(); i++) {
			ICanvasObject object = (ICanvasObject) sortedSuchThatParentIsNotRemovedBeforeChild.get(i);
			if (object instanceof IFrameObject) {
				// Descendants of a pasted frame are dropped from the list because addObjectsToUndo
				// adds them again under that frame. For a frame F holding a point p, the list [F,
				// p] becomes [F].
				IFrameObject frame = (IFrameObject) object;
				List childs = ModelHelpers.descendants(frame);
				childs.remove(frame);
				boolean removed = sortedSuchThatParentIsNotRemovedBeforeChild.removeAll(childs);
				// Removal shifts later entries, so the scan starts over from the second entry.
				if (removed) i = 0;
			}
		}
		// Uids and labels are assigned before any object is added to the sheet.
		ModelHelpers.updateUids(sortedSuchThatParentIsNotRemovedBeforeChild, targetSheet);
		ModelHelpers.updateLabels(sortedSuchThatParentIsNotRemovedBeforeChild, targetSheet);

		Transaction t = targetSheet.getUndoManager().beginTransaction(this);

		try {
			// A fresh set per paste ensures each object gets exactly one add command, even if it
			// is reachable twice.
			addObjectsToUndo(sortedSuchThatParentIsNotRemovedBeforeChild, parent, t, new THashSet());

			// move the pasted objects to the center of the parent frame
			if (translateIntoCenter) {
				Rectangle2D parentFrame = parent.getSpace().getFrame();
				double sumX = 0, sumY = 0;
				int l = 0;
				for (final Object o : sortedSuchThatParentIsNotRemovedBeforeChild) {
					if (o instanceof ILocalizable) {
						ILocalizable cloned = (ILocalizable) o;
						sumX += cloned.getOrigin().x;
						sumY += cloned.getOrigin().y;
						l++;
					}
				}
				// Shift is the parent frame centre minus the mean origin of the localizable
				// objects. Origins (0,0) and (10,20) average to (5,10), so a frame centred at
				// (100,100) gives a shift of (95,90). Without a localizable object (points, lines,
				// circles) there is no origin to centre, and the objects keep their places.
				Vector2D averagedCenter = l == 0 ? new Vector2D(parentFrame.getCenterX(), parentFrame.getCenterY())
						: new Vector2D(sumX / l, sumY / l);
				Vector2D shift = new Vector2D(parentFrame.getCenterX() - averagedCenter.x, parentFrame.getCenterY()
						- averagedCenter.y);

				// findMovableParents fills the map with object-to-offset pairs; only the map keys
				// are moved, each by its own vector.
				Map toBeMoved = new THashMap(sortedSuchThatParentIsNotRemovedBeforeChild.size());
				ModelHelpers.findMovableParents(sortedSuchThatParentIsNotRemovedBeforeChild, toBeMoved, targetSheet, shift);
				for (final Object aToBeMoved : toBeMoved.entrySet()) {
					Map.Entry e = (Map.Entry) aToBeMoved;
					ICanvasObject obj = (ICanvasObject) e.getKey();
					obj.move((Vector2D) e.getValue());
				}
			}
			// The undo entry's description is built from the pasted top-level objects.
			String uid = ResourceManager.formatForItems(msg, sortedSuchThatParentIsNotRemovedBeforeChild);
			t.commitWithUid(uid);
		} finally {
			// the transaction is always rolled back, also after a successful commit
			t.rollback();
		}

		// Only the top-level pasted objects are selected; children of pasted frames are not listed
		// on their own.
		targetSheet.getSelection().replaceWith(sortedSuchThatParentIsNotRemovedBeforeChild);
	}

	/**
	 * Adds one AddObjectChange per object under the given parent, then recurses into each frame
	 * with that frame as the new parent. The addedObjects collection skips objects already added,
	 * so shared or repeated children produce no second command.
	 */
	private static void addObjectsToUndo(Collection objectsToCopy, IFrameObject parent, Transaction transaction,
			Collection addedObjects) {
		for (final Object aObjectsToCopy : objectsToCopy) {
			ICanvasObject obj = (ICanvasObject) aObjectsToCopy;
			if (!addedObjects.contains(obj)) {
				transaction.addCommand(new AddObjectChange(parent, obj));
				addedObjects.add(obj);
				if (obj instanceof IFrameObject) {
					IFrameObject frm = (IFrameObject) obj;
					addObjectsToUndo(frm.getObjects(), frm, transaction, addedObjects);
				}
			}
		}
	}
}
