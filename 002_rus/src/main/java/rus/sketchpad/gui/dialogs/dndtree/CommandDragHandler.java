/*
 * Drag and drop inside one JTree of CommandNode rows, with this class acting as both the drag
 * source and the drop target for that tree. A drag starts from the selected row and carries its
 * TreePath in an ObjectTransferable. On drop, the path is read back and checked by validateDrop. A
 * deep copy of the dragged node is then attached at the row under the pointer, and for a move the
 * original is removed from its old parent. When moveMode is false every drop-target event is
 * rejected. After a drop the model is reloaded at the changed parents, and the new node is
 * revealed and selected.
 */
package rus.sketchpad.gui.dialogs.dndtree;

import app.transfer.DataFlavors;
import app.transfer.ObjectTransferable;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommandDragHandler extends DropTargetAdapter implements DragGestureListener, DragSourceListener {

	private static final Log log = LogFactory.getLog(CommandDragHandler.class);
	private final DragSource dragSource;
	private final boolean moveMode;
	private final JTree tree;

	public CommandDragHandler(JTree tree, boolean moveMode) {
		this.tree = tree;
		this.moveMode = moveMode;
		dragSource = DragSource.getDefaultDragSource();
		DragGestureRecognizer dgr = dragSource.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_COPY_OR_MOVE, this);
		dgr.setSourceActions(dgr.getSourceActions() & (~4));
		//this is for drop
		new DropTarget(tree, this);
		// Swing's built-in drag support is switched off, so drags start only through the
		// recognizer created above.
		tree.setDragEnabled(false);
	}

	/**
	 * Returns the last component of the selection path, or null when nothing is selected; with
	 * several rows selected, getSelectionPath gives the first one.
	 */
	public CommandNode getSelectedNode() {
		if (tree.getSelectionPath() != null)
			return (CommandNode) tree.getSelectionPath().getLastPathComponent();
		else
			return null;
	}

	public void setSelectedNode(CommandNode node) {
		if (node != null)
			tree.setSelectionPath(new TreePath(node.getPath()));
	}

	/**
	 * The drag-source feedback hooks do no work: enter and action change forward to dragOver,
	 * which is empty.
	 */
	public void dragEnter(DragSourceDragEvent dsde) {
		this.dragOver(dsde);
	}

	public void dragOver(DragSourceDragEvent dsde) {
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
		dragOver(dsde);
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
	}

	public void dragExit(DragSourceEvent dse) {
	}

	/**
	 * A drag starts only when a row other than the root is selected (path count above one) and
	 * isMovable accepts it; otherwise the gesture is ignored. The cursor is chosen from moveMode
	 * alone.
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		TreePath path = tree.getSelectionPath();
		if ((path == null) || (path.getPathCount() <= 1) || (!isMovable((CommandNode) path.getLastPathComponent()))) {
			return;
		}
		Cursor cursor = moveMode ? DragSource.DefaultMoveDrop : DragSource.DefaultCopyDrop;
		dragSource.startDrag(dge, cursor, new ObjectTransferable(path, false), this);
	}

	/**
	 * Rejects unless moveMode is set and the data offers JVM_LOCAL_FLAVOR; a message from
	 * validateDrop is logged and the drop rejected.
	 */
	public void drop(DropTargetDropEvent dtde) {
		if (!moveMode) {
			dtde.rejectDrop();
			return;
		}
		try {
			Transferable tr = dtde.getTransferable();
			if (!tr.isDataFlavorSupported(DataFlavors.JVM_LOCAL_FLAVOR)) {
				dtde.rejectDrop();
				return;
			}
			TreePath source = readTransferPath(tr);
			Point location = dtde.getLocation();
			final TreePath path = tree.getPathForLocation(location.x, location.y);
			String acceptable = validateDrop(source, path);
			if (acceptable != null) {
				dtde.rejectDrop();
				log.error("Can't drop:" + acceptable);
				return;
			}

			// path is non-null here because validateDrop returns a message for a null target.
			final CommandNode target = (CommandNode) path.getLastPathComponent();
			CommandNode node = (CommandNode) source.getLastPathComponent();
			CommandNode oldParent = (CommandNode) node.getParent();

			// A copy action leaves the original in place; any other accepted action is handled as
			// a move.
			boolean justCopy = dtde.getDropAction() == DnDConstants.ACTION_COPY;
			final CommandNode dropped = CommandNode.copy(node);
			CommandNode initialDropped = dropped;
			try {
				if (justCopy == false) {
					// If target cannot take children, CommandNode.addChild puts the copy right
					// after target in target's parent instead of under it.
					target.addChild(dropped);
					oldParent.removeChild(node);
				} else {
					target.addChild(dropped);
				}
				if (justCopy) {
					dtde.acceptDrop(DnDConstants.ACTION_COPY);
				} else {
					dtde.acceptDrop(DnDConstants.ACTION_MOVE);
				}
			} catch (IllegalStateException ex) {
				log.error("Can't drop", ex);
				dtde.rejectDrop();
				return;
			}

			dtde.getDropTargetContext().dropComplete(true);
			// oldParent is reloaded first so a moved original disappears from view.
			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
			model.reload(oldParent);
			// Example: dropping onto a command inside group G puts the copy into G just after that
			// command, so G is reloaded and the command's own path is shown.
			if (target.getAllowsChildren()) {
				model.reload(target);
				TreePath newPath = new TreePath(initialDropped.getPath());
				tree.makeVisible(newPath);
				tree.scrollPathToVisible(newPath);
			} else {
				model.reload(target.getParent());
				TreePath newPath = new TreePath(target.getPath());
				tree.makeVisible(newPath);
				tree.scrollPathToVisible(newPath);
			}
			setSelectedNode(initialDropped);
		} catch (IOException e) {
			log.error("Can't drop", e);
			dtde.rejectDrop();
		} catch (UnsupportedFlavorException e) {
			log.error("Can't drop", e);
			dtde.rejectDrop();
		}
	}

	private TreePath readTransferPath(Transferable tr) throws UnsupportedFlavorException, IOException {
		return (TreePath) tr.getTransferData(DataFlavors.JVM_LOCAL_FLAVOR);
	}

	public void dragEnter(DropTargetDragEvent dtde) {
		if (!moveMode) {
			dtde.rejectDrag();
		} else {
			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		if (!moveMode) {
			dtde.rejectDrag();
		} else {
			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}
	}

	public void dragOver(DropTargetDragEvent dtde) {
		if (!moveMode) {
			dtde.rejectDrag();
		} else {
			Point location = dtde.getLocation();
			TreePath path = tree.getPathForLocation(location.x, location.y);
			if (path == null) {
				dtde.rejectDrag();
				return;
			}
			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}
	}

	/**
	 * Returns null when the drop is allowed, otherwise a message. The checks run in order, so a
	 * null target is caught before its node is read. Refused: targets with id mainmenu when the
	 * dragged node takes no children, targets toolbars or root, the source itself, anything inside
	 * the source's subtree, and the source's current parent. Example: dragging a command from
	 * group A onto A gives the parent message.
	 */
	private String validateDrop(TreePath source, TreePath target) {
		if (target == null)
			return "Invalid drop location.";
		CommandNode node = (CommandNode) source.getLastPathComponent();
		if (!isMovable(node)) {
			return "Can't move default groups! (Mathkit specific)";
		}
		CommandNode tn = (CommandNode) target.getLastPathComponent();
		String tInfo = tn.getInfo().getCommandId();
		if ("mainmenu".equals(tInfo) && !node.getAllowsChildren()) {
			return "Can't drop commands to top level in menu! (Mathkit specific)";
		}
		if ("toolbars".equals(tInfo)) {
			return "Can't drop commands to top level in toolbar! (Mathkit specific)";
		}
		if ("root".equals(tInfo)) {
			return "Can't drop commands to top level! (Mathkit specific)";
		}
		if (target.equals(source))
			return "Destination cannot be same as source";
		// isDescendant is true when target equals source or lies below it.
		if (source.isDescendant(target))
			return "Destination node cannot be a descendant.";
		if (source.getParentPath().equals(target))
			return "Destination node cannot be a parent.";
		return null;
	}

	/**
	 * Nodes with id toolbars or mainmenu, and each direct child of a toolbars node, cannot be
	 * moved. The node's parent is read, so it must have one; dragGestureRecognized refuses
	 * one-element paths before calling this.
	 */
	private boolean isMovable(CommandNode node) {
		String id = node.getInfo().getCommandId();
		if (!"toolbars".equals(id) && !"mainmenu".equals(id)
				&& !((CommandNode) node.getParent()).getInfo().getCommandId().equals("toolbars"))
			return true;
		else
			return false;
	}

	public JTree getTree() {
		return tree;
	}

}
