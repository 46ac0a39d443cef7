/*
 * Presents a MacroGroup hierarchy to Swing as a TreeModel and wires drag and drop for one JTree.
 * Each group lists its subgroups first, then its macros, and getChild, getChildCount and
 * getIndexOfChild all use that same order. attachTree stores the JTree and registers the gesture,
 * drag-source and drop-target listeners built in the constructor. Each listener keeps a reference
 * back to this model and reads itemsTree, rootDepth, dragSource and macroLibrary from it, so
 * attachTree must run before any drag starts. After the drop adapter edits groups, it calls
 * fireStructureChanged so that registered listeners reload the affected subtrees.
 */
package app.selvenix;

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
import rus.sketchpad.helpers.macro.MacroLibrary2;

public class MacroTreeModel implements TreeModel {
  /**
   * Shared with the drop adapter, which logs failed drops here.
   */
  static final Log log=LogFactory.getLog(MacroTreeModel.class);
  /**
   * Holds TreeModelListener objects; addTreeModelListener keeps duplicates out.
   */
  private final List listeners = new ArrayList();
  private MacroGroup root;
  /**
   * Null until attachTree runs; the drag and drop adapters read it to map points and selections to
   * paths.
   */
  JTree itemsTree;
  /**
   * Optional; while it is null, drops change only the groups and skip the system-group
   * bookkeeping.
   */
  MacroLibrary2 macroLibrary = null;
  final DragSource dragSource;
  private final DragGestureListener dragGestureListener;
  final DragSourceListener dragSourceListener;
  private final DropTargetListener dropTargetListener;
  /**
   * Path-length threshold: only paths longer than this can be dragged, and a parent path of
   * exactly this length is mirrored in the library's system group.
   */
  protected final int rootDepth;

  public MacroTreeModel() {
    this(1);
  }

  public MacroTreeModel(int rootDepth) {
    this(new DefaultMacroGroup(), rootDepth);
  }

  public MacroTreeModel(MacroGroup root, int rootDepth) {
    dragSource = DragSource.getDefaultDragSource();
    dragGestureListener = new TreeDragGestureListener(this);
    dragSourceListener = new TreeDragSourceAdapter(this);
    dropTargetListener = new TreeDropTargetAdapter(this);
    this.root = root;
    this.rootDepth=rootDepth;
  }

  /**
   * With rootDepth 1, the root path (count 1) gives false and a top-level child (count 2) gives
   * true.
   */
  public boolean isDeeperThanRoot(TreePath path) {
    return path.getPathCount()>rootDepth;
  }

  public void setMacroLibrary(MacroLibrary2 macroLibrary) {
    this.macroLibrary = macroLibrary;
  }

  /**
   * The DropTarget is created active, so drops are accepted as soon as it is made; the recognizer
   * hands gestures to TreeDragGestureListener.
   */
  public void attachTree(JTree itemsTree) {
    this.itemsTree = itemsTree;
    dragSource.createDefaultDragGestureRecognizer(itemsTree,
        DnDConstants.ACTION_COPY_OR_MOVE
            , dragGestureListener);
    new DropTarget(itemsTree, DnDConstants.ACTION_COPY_OR_MOVE, dropTargetListener, true);
  }

  public Object getRoot() {
    return root;
  }

  /**
   * Indexes below the group count select groups, and the rest are offset into the macros. For
   * example, with 2 groups and 3 macros, index 3 gives macros.get(1); an index of 5 or more fails
   * in the list lookup.
   */
  public Object getChild(Object parent, int index) {
    MacroGroup node = (MacroGroup)parent;
    int gsize = node.getGroups().size();
    if (index<gsize) {
      return node.getGroups().get(index);
    } else {
      return node.getMacros().get(index-gsize);
    }
  }

  /**
   * Macros and any other non-group node report no children, which also ends the recursion in
   * findPath.
   */
  public int getChildCount(Object parent) {
    if (parent instanceof MacroGroup) {
      MacroGroup node = (MacroGroup)parent;
      return node.getMacros().size()+node.getGroups().size();
    } else {
      return 0;
    }
  }

  /**
   * Leafness depends on type, not on child count, so an empty group is still not a leaf.
   */
  public boolean isLeaf(Object node) {
    return node instanceof IMacro;
  }

  /**
   * Edits made in the JTree are not written back into the model.
   */
  public void valueForPathChanged(TreePath path, Object newValue) {
    // no need to implement that
  }

  /**
   * Checks groups before macros to match getChild's ordering, and returns -1 when the child is in
   * neither list.
   */
  public int getIndexOfChild(Object parent, Object child) {
    MacroGroup node = (MacroGroup)parent;
    if (node.getGroups().contains(child)) {
      return node.getGroups().indexOf(child);
    } else {
      int macroIndex = node.getMacros().indexOf(child);
      return macroIndex<0 ? -1 : node.getGroups().size()+macroIndex;
    }
  }

  /**
   * Searches depth-first from the root and returns null when the macro is not reachable, including
   * when the macro is the root itself, because only children are compared.
   */
  public TreePath pathTo(MacroItem macro) {
    Object root = getRoot();
    Stack stack = new Stack();
    if (findPath(root, macro, stack)) {
      return new TreePath(stack.toArray());
    }
    return null;
  }

  /**
   * Pushes each node on entry and pops it on failure, so on success the stack holds exactly root
   * through target. The target is matched by identity (==), not by equals.
   */
  private boolean findPath(Object current, Object target, Stack path) {
    path.push(current);
    int count = getChildCount(current);
    for (int i = 0; i<count; i++) {
      Object child = getChild(current, i);
      if (child==target) {
        path.add(child);
        return true;
      } else {
        if (findPath(child, target, path))
          return true;
      }
    }
    path.pop();
    return false;
  }

  public void fireNodesChanged(TreePath path) {
    notifyNodesChanged(path);
  }

  /**
   * The event carries only the path, without child indices.
   */
  private void notifyNodesChanged(TreePath path) {
    TreeModelEvent e = new TreeModelEvent(this, path);
    Iterator listenerIterator = listeners.iterator();
    while (listenerIterator.hasNext()) {
      TreeModelListener listener =
          (TreeModelListener)listenerIterator.next();
      listener.treeNodesChanged(e);
    }
  }

  public void fireStructureChanged(TreePath rootPath) {
    TreeModelEvent e = new TreeModelEvent(this, rootPath);
    Iterator listenerIterator = listeners.iterator();
    while (listenerIterator.hasNext()) {
      TreeModelListener listener =
          (TreeModelListener)listenerIterator.next();
      listener.treeStructureChanged(e);
    }
  }


  /**
   * Adding a listener that is already registered does nothing.
   */
  public void addTreeModelListener(TreeModelListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeTreeModelListener(TreeModelListener listener) {
    listeners.remove(listener);
  }
}
