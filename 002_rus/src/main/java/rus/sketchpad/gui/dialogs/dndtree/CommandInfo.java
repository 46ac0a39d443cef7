/*
 * One entry of a command tree: an id, a display name, a leaf flag, a parent link and a child list,
 * optionally built from a JDOM element. When built from an element, the id comes from its id
 * attribute, and the entry is a leaf only when the element is named command. setupFace then picks
 * the display name. addChild, insertChild and removeChild keep each child's parent link in step
 * with the list, and clone gives a detached deep copy of the subtree.
 */
package rus.sketchpad.gui.dialogs.dndtree;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import app.transfer.DataFlavors;
import rus.sketchpad.global.ResourceManager;

public class CommandInfo implements Cloneable {
	public static final DataFlavor INFO_FLAVOR = DataFlavors.JVM_LOCAL_FLAVOR;

	public static final boolean LEAF = true;
	public static final boolean BRANCH = false;
	private static final DataFlavor[] flavors = { INFO_FLAVOR };

	private String name = null;
	private String commandId = null;
	private boolean leaf = LEAF;
	/**
	 * Stays null until the first child is added, so getChildren returns null for an entry that
	 * never had children.
	 */
	private List children = null;
	private CommandInfo parent = null;
	/**
	 * Null for entries made with the name/leaf/id constructor, which makes isCommand false and
	 * isGroup true.
	 */
	private final Element constructedFrom;

	public CommandInfo(String name, boolean leaf, String commandId) {
		this.name = name;
		this.leaf = leaf;
		this.commandId = commandId;
		this.constructedFrom = null;
	}

	/**
	 * constructedFrom is assigned before setupFace runs, because setupFace throws while it is
	 * null; name starts as the id so it has a value if no face text is found.
	 */
	public CommandInfo(Element constructedFrom, CommandInfo parent) {
		if (constructedFrom == null) {
			throw new IllegalArgumentException("Element can't be null");
		}
		this.parent = parent;
		this.commandId = constructedFrom.getAttributeValue("id");
		this.name = this.commandId;

		this.leaf = isCommand();

		this.constructedFrom = constructedFrom;
		setupFace();
	}

	/**
	 * Depth-first pre-order search over descendants only, not this entry; the first match in child
	 * order wins.
	 */
	public CommandInfo findByCommandId(String id) {
		if (getChildren() != null) {
			for (Iterator iterator = getChildren().iterator(); iterator.hasNext();) {
				CommandInfo ch = (CommandInfo) iterator.next();
				if (ch.getCommandId().equals(id))
					return ch;
				else {
					CommandInfo res = ch.findByCommandId(id);
					if (res != null)
						return res;
				}
			}
		}
		return null;
	}

	/**
	 * Name order: the resource string for face/text's i18n attribute, else the trimmed text, else
	 * the description attribute. If that gives null, the id is used; without face/text the id set
	 * by the constructor stays.
	 */
	private void setupFace() {
		if (constructedFrom == null) {
			throw new IllegalStateException("Can't setup face when constructedFrom==null");
		}
		Element face = constructedFrom.getChild("face");
		if (face != null) {
			Element text = face.getChild("text");
			if (text != null) {
				String code = text.getAttributeValue("i18n");
				if (code != null) {
					this.name = ResourceManager.getString(code);
				} else if (text.getTextTrim().length() > 0) {
					this.name = text.getTextTrim();
				} else {
					this.name = constructedFrom.getAttributeValue("description");
				}
			}
		}
		if (name == null)
			name = commandId;
	}

	public boolean isCommand() {
		return constructedFrom != null && "command".equals(constructedFrom.getName());
	}

	public boolean isGroup() {
		return !isCommand();
	}
	
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLeaf() {
		return this.leaf;
	}

	public void addChild(CommandInfo c) {
		c.setParent(this);
		if (children == null)
			children = new ArrayList(5);
		children.add(c);
	}

	/**
	 * index must lie from 0 to the current size, or ArrayList throws IndexOutOfBoundsException
	 * after the parent link is already set.
	 */
	public void insertChild(CommandInfo c, int index) {
		c.setParent(this);
		if (children == null)
			children = new ArrayList(5);
		children.add(index, c);
	}

	/**
	 * The parent link is cleared even when c is not in the list.
	 */
	public void removeChild(CommandInfo c) {
		c.setParent(null);
		if (children != null)
			children.remove(c);
	}

	public CommandInfo getParent() {
		return this.parent;
	}

	public void setParent(CommandInfo parent) {
		this.parent = parent;
	}

	public List getChildren() {
		return this.children;
	}

	/**
	 * super.clone shares name, id and constructedFrom. The child list is replaced by a fresh list
	 * refilled with clones, and addChild points each cloned child at the copy. The copy's parent
	 * is nulled, so it is a root until attached.
	 */
	public Object clone() {
		try {
			CommandInfo res = (CommandInfo) super.clone();
			if (children != null) {
				res.children = (List) ((ArrayList) getChildren()).clone();
				res.children.clear();
				for (Iterator iterator = children.iterator(); iterator.hasNext();) {
					CommandInfo child = (CommandInfo) iterator.next();
					res.addChild((CommandInfo) child.clone());
				}
			}
			res.parent = null;
			return res;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("Oops...", e);
		}
	}

	public String toString() {
		return getName();
	}

	public void clearChildren() {
		if (children != null)
			children.clear();
	}

	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public String getCommandId() {
		return commandId;
	}

	public Element getConstructedFrom() {
		return constructedFrom;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}
}
