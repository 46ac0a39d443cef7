/*
 * Presents a MacroGroup hierarchy to a JTree, listing each group's subgroups before its macros,
 * and wires drag and drop on the bound tree through three helper listeners that read this model's
 * package fields. bindTree must run before any drag, because the handlers use itemsTree.
 * setMacroLibrary is optional; when it is set, drops keep the registry's system group in line.
 * minDepth sets the shallowest path that may be dragged, and listeners are told of changes
 * synchronously through the fire methods that the drop handler calls.
 */
package app.macro.tree;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.macro.DefaultMacroGroup;
import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.helpers.macro.MacroGroup;
import rus.sketchpad.helpers.macro.MacroItem;
import rus.sketchpad.helpers.macro.MacroRegistry;

/**
 * Tree model over macro groups and macros, with drag and drop
 * of items between the groups of the bound tree.
 * */
public class MacroTreeModel implements TreeModel{
    static final Log log = LogFactory.getLog(MacroTreeModel.class);
    /**
     * Registered TreeModelListeners, kept free of duplicates by addTreeModelListener.
     */
    private final List listeners = new ArrayList();
    private MacroGroup root;
    JTree itemsTree;
    /**
     * When null, drops skip system-group updates and dragEnter rejects nothing.
     */
    MacroRegistry macroLibrary = null;
    /**
     * Shared default DragSource used to start every drag from the tree.
     */
    final DragSource dragSource = DragSource.getDefaultDragSource();
    private final DragGestureListener dragGestureListener = new DragGestureHandler(this);
    final DragSourceListener dragSourceListener = new DragSourceListener2(this);
    private final DropTargetListener dropTargetListener = new DropListener(this);
    /**
     * Path count at or below which a selection cannot be dragged; drops also compare target depth
     * with it to decide system-group membership.
     */
    protected final int minDepth;

    /**
     * minDepth 1 lets every node below the root be dragged.
     */
    public MacroTreeModel() {
    	this(1);
    }
    public MacroTreeModel(int minDepth) {
        // Uses a new DefaultMacroGroup as the root.
        this(new DefaultMacroGroup(), minDepth);
    }
    public MacroTreeModel(MacroGroup root,int minDepth) {
        this.root = root;
        this.minDepth = minDepth;
    }
	/**
	 * Tells whether the path is deeper than the minimum depth.
	 * @param path
	 * @return
	 */
	public boolean isDeepPath(TreePath path) {
		return  path.getPathCount() > minDepth;
	}

    public void setMacroLibrary(MacroRegistry macroLibrary) {
        this.macroLibrary = macroLibrary;
    }
    /**
     * Binds the tree and registers drag and drop on it.
     * @param itemsTree
     */
    public void bindTree(JTree itemsTree) {
        this.itemsTree = itemsTree;
        // The gesture recognizer and the active DropTarget both allow copy or move; the DropTarget
        // attaches itself to the tree in its constructor, so no reference to it is kept.
        dragSource.createDefaultDragGestureRecognizer(this.itemsTree,
                DnDConstants.ACTION_COPY_OR_MOVE, dragGestureListener);
        new DropTarget(this.itemsTree, DnDConstants.ACTION_COPY_OR_MOVE, this.dropTargetListener, true);
    }
    /**
     * Return root of the model
     */
    public Object getRoot() {
        return root;
    }
    /**
     * Children are indexed groups first, then macros: with 2 groups and 3 macros, index 1 is the
     * second group and index 3 is macros.get(1).
     */
    public Object getChild(Object parent, int index) {
        MacroGroup reg = (MacroGroup) parent;
        int clen = reg.getGroups().size();
        return index < clen ? reg.getGroups().get(index)
                : reg.getMacros().get(index - clen);
    }
    /**
     * Anything that is not a group, such as a macro, reports no children.
     */
    public int getChildCount(Object parent) {
        if (parent instanceof MacroGroup) {
            MacroGroup reg = (MacroGroup) parent;
            return reg.getMacros().size() + reg.getGroups().size();
        }
        return 0;
    }
    /**
     * Only macros are leaves, so a group with no children is still not a leaf.
     */
    public boolean isLeaf(Object node) {
        return node instanceof IMacro;
    }
    /**
     * Edits made in the tree are ignored and change nothing in the model.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }
    /**
     * Mirrors getChild: a group gives its group index, and a macro gives its macro index shifted
     * by the group count, so macro 0 with 2 groups gives 2; an unknown child gives -1.
     */
    public int getIndexOfChild(Object parent, Object child) {
        MacroGroup pnode = (MacroGroup)parent;
        int macroIndex = pnode.getMacros().indexOf(child);
        return pnode.getGroups().contains(child) ? 
				pnode.getGroups().indexOf(child) :
				(macroIndex < 0 ? -1 : macroIndex + pnode.getGroups().size());
    }
    /**
     * Find the path for this item
     * @param node  Last node of the path
     * @return TreePath, or null if no path found
     */
    public TreePath findPath(MacroItem node) {
        // Depth-first search from the root that compares children by identity, so the root itself
        // never matches and yields null.
        Stack stack = new Stack();
        Object root = getRoot();
        if (searchPath(root, node, stack)) {
			return new TreePath(stack.toArray());
		}else {
			return null;
		}
    }
    /**
     * @param data  node to build a path for
     * @param subItem  node to search for
     * @param stack  container for the path
     * @return  true, if path was found
     */
    private boolean searchPath(Object data, Object subItem, Stack stack) {
        boolean result = false;
        // Each visited node is pushed, and popped again if nothing below it matched, so on success
        // the stack holds exactly the chain from the root to the match.
        stack.push(data);
        final int count = getChildCount(data);
        int i = 0;
        while (i < count) {
            Object child = getChild(data, i);
            if (child == subItem) {
                result = true;
                stack.add(child);
                break;
            } else {
                result = searchPath(child, subItem, stack);
                if (true == result) break;
            }
            i++;
        }
        if (!result) stack.pop();

        return result;
    }
    public void nodeChanged(TreePath path) {
        fireTreeNodesChanged(path);
    }
    private void fireTreeNodesChanged(TreePath path) {
        // The event carries only the path, with no child indices.
        TreeModelEvent event = new TreeModelEvent(this, path);
        Iterator listenerIt = this.listeners.iterator();
        while (listenerIt.hasNext()) {
            TreeModelListener modelListener = (TreeModelListener) listenerIt
                    .next();
            modelListener.treeNodesChanged(event);
        }
    }
    /**
     * Public so the drop handler can announce changed subtrees; listeners treat everything below
     * the path as changed.
     */
    public void fireTreeStructureChanged(TreePath path) {
        TreeModelEvent event = new TreeModelEvent(this, path);
        Iterator listenerIt = this.listeners.iterator();
        while (listenerIt.hasNext()) {
            TreeModelListener modelListener = (TreeModelListener) listenerIt
                    .next();
            modelListener.treeStructureChanged(event);
        }
    }
    /**
     * Add listener to the model
     */
    public void addTreeModelListener(TreeModelListener l) {
        // Adding a listener that is already registered has no effect.
        if (!this.listeners.contains(l)) {
            this.listeners.add(l);
        }
    }
    /**
     * Remove listener from the model
     */
    public void removeTreeModelListener(TreeModelListener l) {
        this.listeners.remove(l);
    }
}
