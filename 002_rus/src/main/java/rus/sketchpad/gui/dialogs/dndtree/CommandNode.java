/*
 * Swing tree node that wraps a CommandInfo as its user object and mirrors each child change onto
 * that CommandInfo, so both trees keep the same children in the same order. create builds a
 * subtree by walking the info element's members list against a CommandTreeConfig, while wrap makes
 * a single node with no members. Whether a node takes children is fixed at construction: only
 * non-leaf groups that the config does not mark as toolbar groups do. clone deep-copies both the
 * nodes and their infos.
 */
package rus.sketchpad.gui.dialogs.dndtree;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Element;

import app.applet.export.CommandTreeConfig;

public class CommandNode extends DefaultMutableTreeNode {
	private CommandInfo info;

	private CommandNode(CommandInfo info) {
		super(info);
		this.info = info;
		allowsChildren = !info.isLeaf() && info.isGroup()
				&& !CommandTreeConfig.isToolbarGroup(info.getCommandId());
	}

	private CommandNode(CommandInfo info, CommandTreeConfig config) {
		super(info);
		this.info = info;
		allowsChildren = !info.isLeaf() && info.isGroup()
				&& !CommandTreeConfig.isToolbarGroup(info.getCommandId());
		// Members are read only for element-backed nodes that take children; create on each member
		// group recurses further.
		if (info.getConstructedFrom() != null && allowsChildren) {
			addMembers(config);
		}
	}

	public static CommandNode create(CommandInfo info, CommandTreeConfig config) {
		return new CommandNode(info, config);
	}

	public static CommandNode wrap(CommandInfo info) {
		return new CommandNode(info);
	}

	public static CommandNode copy(CommandNode node) {
		return (CommandNode) node.clone();
	}

	private void addMembers(CommandTreeConfig config) {
		Element members = info.getConstructedFrom().getChild("members");
		addMemberElements(members, config);
	}

	/**
	 * Separators become wrapped separator nodes, and member elements are resolved by command-id
	 * through config, throwing IllegalStateException when unknown. An inline member's own members
	 * are added here recursively, beside this node's other children. Elements that are neither are
	 * skipped.
	 */
	private void addMemberElements(Element members, CommandTreeConfig config) {
		if (members == null) {
			return;
		}
		List c = members.getChildren();
		if (children == null && !c.isEmpty()) {
			children = new Vector(c.size() + 2);
		}
		for (Iterator iterator = c.iterator(); iterator.hasNext();) {
			Element m = (Element) iterator.next();
			if (CommandTreeConfig.isSeparator(m)) {
				addChild(CommandNode.wrap(CommandTreeConfig.createSeparatorNode()));
				continue;
			}
			if (CommandTreeConfig.isMember(m)) {
				String commandId = m.getAttributeValue("command-id");
				Element ref = config.findElement(commandId);
				if (ref == null) {
					throw new IllegalStateException("command '" + commandId + "' is not registred");
				}
				// inline members are expanded into this node instead of creating a sub-node
				if (CommandTreeConfig.isInline(m)) {
					addMemberElements(ref.getChild("members"), config);
				} else {
					addChild(CommandNode.create(new CommandInfo(ref, info), config));
				}
			}
		}
	}

	/**
	 * A group with no children still shows as non-leaf, while a node that cannot take children
	 * always shows as a leaf.
	 */
	public boolean isLeaf() {
		return info.isLeaf() || !allowsChildren;
	}

	/**
	 * When this node cannot take children, the new node goes just after this one in its parent, so
	 * this node must then have a parent. Otherwise the node and its CommandInfo are appended to
	 * both child lists.
	 */
	public void addChild(DefaultMutableTreeNode node) {
		if (!allowsChildren) {
			CommandNode parent = (CommandNode) getParent();
			parent.insertChild(node, parent.getIndex(this) + 1);
		} else {
			if (children == null)
				children = new Vector();
			super.add(node);
			CommandInfo child = (CommandInfo) node.getUserObject();
			info.addChild(child);
		}
	}

	/**
	 * The same index is used for both lists, which matches only while they stay aligned.
	 */
	public void insertChild(DefaultMutableTreeNode node, int index) {
		super.insert(node, index);
		node.setParent(this);
		CommandInfo child = (CommandInfo) node.getUserObject();
		info.insertChild(child, index);
	}

	public void clearChildren() {
		info.clearChildren();
		if (children != null) {
			removeAllChildren();
		}
	}

	/**
	 * The CommandInfo child is removed only when this node has a parent of its own.
	 */
	public void removeChild(DefaultMutableTreeNode node) {
		super.remove(node);
		CommandInfo child = (CommandInfo) node.getUserObject();
		if (parent != null) {
			info.removeChild(child);
		}
	}

	public Vector getChildren() {
		return children;
	}

	public CommandInfo getInfo() {
		return info;
	}

	/**
	 * DefaultMutableTreeNode.clone returns a copy with no parent and no children. The info clone's
	 * children are discarded, then each child node is cloned and added back, rebuilding node and
	 * info children together. Nodes that cannot take children come back with no child nodes.
	 */
	public Object clone() {
		CommandNode res = (CommandNode) super.clone();
		res.info = (CommandInfo) info.clone();
		res.setUserObject(res.info);
		if (allowsChildren && info.getChildren() != null) {
			res.info.clearChildren();
			Vector children = getChildren();
			for (Iterator iterator = children.iterator(); iterator.hasNext();) {
				CommandNode child = (CommandNode) iterator.next();
				CommandNode node = (CommandNode) child.clone();
				res.addChild(node);
				node.setParent(res);
			}
		}
		return res;
	}

}
