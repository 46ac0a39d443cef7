/*
 * Loads a command definition document, indexes its top-level elements by id along with display
 * labels, and turns edited menu and toolbar trees back into such a document. Configs form a parent
 * chain: findElement and findLabel look in their own index first and then ask the parent, so a
 * sparse or empty config can layer over a full one. The constructor indexes first and then
 * resolves the mainmenu and toolbars elements, possibly from a parent, to build the two root
 * nodes. buildElement writes groups through addMenuGroup and addToolbarGroup, which share one
 * counter for generated group ids.
 */
package applet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;
import org.pietschy.command.ExclusiveFrontableGroup;

import rus.sketchpad.global.GlobalResources;
import rus.sketchpad.gui.dialogs.dndtree.CommandNode;
import rus.sketchpad.gui.dialogs.dndtree.NodeInfo;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.view.CanvasRenderer;

public final class CommandConfig {
    private static final Log log = LogFactory.getLog(CommandConfig.class);
    /**
     * The seven fixed group ids that isSystemGroup matches exactly.
     */
    private static final List systemGroupIds = Arrays.asList(new String[] {
            "color-table", "redo-list", "undo-list",
            "pen-styles-group", "point-styles-group",
            "pages-group", "macro-group"
    });

    public static final String MAINMENU_ID = "mainmenu";
    public static final String TOOLBARS_ID = "toolbars";
    public static final String TOOLBAR_TOOLS_ID = "toolbar-tools";
    public static final String TOOLBAR_MAIN_ID = "toolbar-main";

    /**
     * Element and attribute names of the command document format, read by indexElements and
     * written by the group builders.
     */
    public static final String FACE_TAG = "face";
    public static final String DESCRIPTION_TAG = "description";
    public static final String TEXT_TAG = "text";
    public static final String I18N_ATTRIBUTE = "i18n";
    public static final String MEMBER_TAG = "member";
    public static final String SEPARATOR_ID = "separator";
    public static final String SEPARATOR_TAG = "separator";
    public static final String ID_ATTRIBUTE = "id";
    public static final String REF_ID_ATTRIBUTE = "command-id";
    public static final String DESCRIPTION_ATTR = "description";
    public static final String GROUP_TAG = "group";
    public static final String MEMBERS_TAG = "members";

    /**
     * Entries for this config only; parent entries are reached through findElement and findLabel.
     */
    private final Map elementsById = new HashMap(150);
    private final Map labelsById = new HashMap(150);
    private CommandConfig parent;
    private final Element rootElement;
    private final CommandNode menuNode;
    private final CommandNode toolbarsNode;

    /**
     * Source of the generated menu-N and toolbar-N ids; it is never reset, so numbers keep rising
     * across buildElement calls on the same instance.
     */
    private int idCounter = 0;

    public CommandConfig(DocumentSource baseConfig, DocumentSource extendsConfig) {
        this(loadRootElement(baseConfig, extendsConfig));
    }

    private CommandConfig(Element rootElement) {
        this(rootElement, null);
    }

    /**
     * indexElements must run before the two findElement calls. The separator label is put after
     * indexing, so it replaces any label indexed for an element with id separator.
     */
    public CommandConfig(Element rootElement, CommandConfig parent) {
        this.parent = parent;
        this.rootElement = rootElement;
        indexElements();
        labelsById.put(SEPARATOR_ID, "\u0420\u0430\u0437\u0434\u0435\u043b\u0438\u0442\u0435\u043b\u044c");
        final Element mainmenuElement = findElement(MAINMENU_ID);
        menuNode = CommandNode.create(new NodeInfo(mainmenuElement, null), this);
        final Element toolbarsElement = findElement(TOOLBARS_ID);
        toolbarsNode = CommandNode.create(new NodeInfo(toolbarsElement, null), this);
    }

    /**
     * Any exception becomes a RuntimeException because this load runs inside a this(...) call,
     * which must be the first statement of a constructor and so cannot sit inside try/catch.
     */
    private static Element loadRootElement(DocumentSource baseConfig, DocumentSource extendsConfig) {
        try {
            return CanvasRenderer.buildDocument(baseConfig, extendsConfig).getRootElement();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only direct children of the root are indexed. A later element with the same id replaces the
     * earlier one, and a missing id attribute is stored under the null key. An i18n attribute
     * takes priority over description text. Elements without a face or description get no label,
     * so findLabel falls through to the parent for them.
     */
    private void indexElements() {
        for (Iterator elements = rootElement.getChildren().iterator(); elements.hasNext();) {
            final Element element = (Element) elements.next();
            String id = element.getAttributeValue(ID_ATTRIBUTE);
            elementsById.put(id, element);
            final Element face = element.getChild(FACE_TAG);
            if (face == null) continue;
            final Element description = face.getChild(DESCRIPTION_TAG);
            if (description == null) continue;
            String label = description.getAttributeValue(I18N_ATTRIBUTE);
            if (label != null) {
                labelsById.put(id, GlobalResources.getString(label));
            } else if (description.getTextTrim().length() > 0) {
                labelsById.put(id, description.getTextTrim());
            } else {
                labelsById.put(id, element.cP(DESCRIPTION_TAG));
            }
        }
    }

    /**
     * Writes the main menu tree as group mainmenu, then the toolbars root under its own command id
     * listing each toolbar, then one group per toolbar. The new root keeps this config's root name
     * and namespace and copies its version, defaulting to 1.1.0.
     */
    public Element buildElement(CommandNode menuNode, CommandNode toolbarsNode){
        final Element doc = new Element(rootElement.getName(), rootElement.getNamespace());
        if (rootElement.getAttributeValue("version") != null) {
            doc.setAttribute("version", rootElement.getAttributeValue("version"));
        } else {
            doc.setAttribute("version", "1.1.0");
        }
        addMenuGroup(menuNode, MAINMENU_ID, doc);
        List children = toolbarsNode.getChildren();
        addToolbarGroup(toolbarsNode, toolbarsNode.getInfo().getCommandId(), doc);
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            CommandNode commandNode = (CommandNode) iterator.next();
            addToolbarGroup(commandNode, commandNode.getInfo().getCommandId(), doc);
        }

        return doc;
    }

    private  int nextId() {
        return ++idCounter;
    }

    /**
     * containsKey, not a null check, decides the fallback, so an id stored here with a null value
     * hides the parent's entry; null comes back only when no config in the chain has the id.
     */
    public Element findElement(String id) {
        if (elementsById.containsKey(id)) {
            return (Element) elementsById.get(id);
        }
        if (parent != null) {
            return parent.findElement(id);
        }
        return null;
    }

    /**
     * Same lookup order as findElement, over the label maps.
     */
    public String findLabel(String id) {
        if (labelsById.containsKey(id)) {
            return (String) labelsById.get(id);
        }
        if (parent != null) {
            return parent.findLabel(id);
        }
        return null;
    }

    public static boolean isSeparator(Element member) {
        return SEPARATOR_TAG.equals(member.getName());
    }

    /**
     * Recursion adds subgroups to doc before their parent. Example on a fresh config: mainmenu
     * with submenu File holding Open yields a menu-1 group listing Open, then a mainmenu group
     * whose member references menu-1. Leaf nodes produce no group, and the members element is
     * omitted when getChildren() is null.
     */
    private void addMenuGroup(CommandNode node, String menuId, Element doc) {
        if (node.isLeaf()) return;
        final Element eltGroup = new Element(GROUP_TAG);
        eltGroup.setAttribute(ID_ATTRIBUTE, menuId);
        final Element eltFace = new Element(FACE_TAG);
        final Element eltDescription = new Element(TEXT_TAG);
        eltDescription.cV(node.getInfo().getName());
        eltFace.addContent(eltDescription);
        eltGroup.addContent(eltFace);
        if (node.getChildren() != null) {
            final Element eltMembers = new Element(MEMBERS_TAG);
            for (Iterator iterator = node.getChildren().iterator(); iterator.hasNext();) {
                CommandNode commandNode = (CommandNode) iterator.next();
                final String refId;
                if (commandNode.isLeaf()) {
                    refId = commandNode.getInfo().getCommandId();
                } else {
                    refId = "menu-" + nextId();
                }
                final Element eltMember;
                // A child with the separator id becomes a bare separator element, with no
                // reference and no recursion.
                if (SEPARATOR_ID.equals(refId)) {
                    eltMember = new Element(SEPARATOR_TAG);
                } else {
                    eltMember = new Element(MEMBER_TAG);
                    eltMember.setAttribute(REF_ID_ATTRIBUTE, refId);
                    // Recursing into a leaf returns at once, so only subgroups add groups to doc.
                    addMenuGroup(commandNode, refId, doc);
                }
                eltMembers.addContent(eltMember);
            }
            eltGroup.addContent(eltMembers);
        }
        doc.addContent(eltGroup);
    }

    /**
     * Same layout as addMenuGroup, except that members is always written, even when empty,
     * nodes at levels above 2 get a class element naming ExclusiveFrontableGroup, and children of
     * the toolbars group keep their own ids and are written by buildElement.
     */
    private void addToolbarGroup(CommandNode toolbarsNode, String commandId, Element doc) {
        if (toolbarsNode.isLeaf()) return;
        final Element eltGroup = new Element(GROUP_TAG);
        eltGroup.setAttribute(ID_ATTRIBUTE, commandId);
        if (toolbarsNode.getLevel() > 2) {
            Element classElement = new Element("class");
            classElement.cV(ExclusiveFrontableGroup.class.getName());
            eltGroup.addContent(classElement);
        }
        final Element facetElement = new Element(FACE_TAG);
        final Element descriptionElement = new Element(TEXT_TAG);
        descriptionElement.cV(toolbarsNode.getInfo().getName());
        facetElement.addContent(descriptionElement);
        eltGroup.addContent(facetElement);
        final Element membersElement = new Element(MEMBERS_TAG);
        final boolean topLevel = TOOLBARS_ID.equals(commandId);

        if (toolbarsNode.getChildren() != null) {
            for (Iterator iterator = toolbarsNode.getChildren().iterator(); iterator.hasNext();) {
                CommandNode node = (CommandNode) iterator.next();
                final String toolbarId;
                // Example: inside a toolbar, a nested non-leaf node becomes toolbar-N with its own
                // group, while leaves keep their command ids.
                if (node.isLeaf() || topLevel) {
                    toolbarId = node.getInfo().getCommandId();
                } else {
                    toolbarId = "toolbar-" + nextId();
                }
                final Element eltMember;
                if (SEPARATOR_ID.equals(toolbarId)) {
                    eltMember = new Element(SEPARATOR_TAG);
                } else {
                    eltMember = new Element(MEMBER_TAG);
                    eltMember.setAttribute(REF_ID_ATTRIBUTE, toolbarId);
                    if (!topLevel) addToolbarGroup(node, toolbarId, doc);
                }
                membersElement.addContent(eltMember);
            }
        }
        eltGroup.addContent(membersElement);
        doc.addContent(eltGroup);
    }

    /**
     * Returns the internal index of this config alone, so changes to the map affect findElement.
     */
    public Map getElementByIdGlobal() {
        return elementsById;
    }

    /**
     * The separator id makes both group builders write a bare separator element for this node.
     */
    public static NodeInfo createSeparatorNode() {
        return new NodeInfo("-\u0440\u0430\u0437\u0434\u0435\u043b\u0438\u0442\u0435\u043b\u044c-", true, SEPARATOR_ID);
    }

    public static boolean isMember(Element child) {
        return MEMBER_TAG.equals(child.getName());
    }

    public static boolean isSystemGroup(String groupId) {
        return systemGroupIds.contains(groupId);
    }

    /**
     * Only the exact lowercase value true counts; a missing inline attribute gives false.
     */
    public static boolean isInline(final Element element) {
        return "true".equals(element.getAttributeValue("inline"));
    }

    public CommandNode getMenuNode() {
        return menuNode;
    }

    public CommandNode getToolbarsNode(){
        return toolbarsNode;
    }
}
