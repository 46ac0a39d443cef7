/*
 * Holds one layer of command configuration: a root XML element whose direct children are indexed
 * by id, with titles taken from their face descriptions. Element and title lookups that miss in
 * this layer go on to the parent layer, so a chain of base, project and nested layers resolves
 * each id at the nearest layer that defines it. The constructor indexes first and then builds the
 * main-menu and toolbars trees through findElement, so those roots may come from a parent.
 * exportXml works the other way, writing edited menu and toolbar trees back as group elements
 * under a new root.
 */
package app.applet.export;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;
import org.pietschy.command.ExclusiveFrontableGroup;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.dialogs.dndtree.CommandInfo;
import rus.sketchpad.gui.dialogs.dndtree.CommandNode;
import rus.sketchpad.helpers.Resource;
import rus.sketchpad.view.SketchpadViews;

/**
 * Управляет конфигурацией кнопок и меню на основании файлов настройки
 */
public final class CommandTreeConfig {
    private static final Log log = LogFactory.getLog(CommandTreeConfig.class);


    /**
     * Fixed ids that isToolbarGroup recognises; membership is an exact, case-sensitive string
     * match.
     */
    private static final List toolbarGroupIds = Arrays.asList(new String[]{
        "color-table", "redo-list", "undo-list","pen-styles-group",
        "point-styles-group", "pages-group", "macro-group"
    });

    public static final String MAINMENU_ID = "mainmenu";
    public static final String TOOLBARS_ID = "toolbars";
    public static final String TOOLBAR_TOOLS_ID = "toolbar-tools";
    public static final String TOOLBAR_MAIN_ID = "toolbar-main";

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
     * Indexes for this layer only; a key present here shadows the parent, even when its value is
     * null.
     */
    private final Map elementsById = new HashMap(150);
    private final Map titlesById = new HashMap(150);
    private CommandTreeConfig parentConfig;

    private final Element rootElement;
    private final CommandNode menuNode;
    private final CommandNode toolbarsNode;

    /**
     * Counter behind the generated menu- and toolbar- ids. It is shared by both exporters and
     * never reset, so a second export on the same instance continues numbering where the first
     * stopped.
     */
    private int idCounter = 0;


    public CommandTreeConfig(Resource builtInCommandsFile, Resource commandsFile) {
        this(loadDocument(builtInCommandsFile, commandsFile));
    }

    private CommandTreeConfig(Element doc) {
        this(doc, null);
    }

    public CommandTreeConfig(Element doc, CommandTreeConfig parentConfig) {
        this.parentConfig = parentConfig;
        this.rootElement = doc;
         indexElements();
        // Stored after indexing, so it overrides the title of any indexed element whose id is
        // separator.
        titlesById.put(SEPARATOR_ID, "Разделитель");

        // Resolved through the parent chain, so a nested layer with no mainmenu of its own builds
        // from the project or base element.
        final Element mainMenuElement = findElement(MAINMENU_ID);
        this.menuNode = CommandNode.create(new CommandInfo(mainMenuElement, null), this);

        final Element toolbarsElement = findElement(TOOLBARS_ID);
        this.toolbarsNode = CommandNode.create(new CommandInfo(toolbarsElement, null), this);
    }

    /**
     * A static helper so that the public constructor can pass the loaded root to this(...) as its
     * first statement; checked exceptions come out as RuntimeException.
     */
    private static Element loadDocument(Resource builtInCommandsFile, Resource commandsFile) {
        try {
            return SketchpadViews.mergeCommandFiles(builtInCommandsFile,  commandsFile)
                .getRootElement();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

     /**
      * Only direct children of the root are indexed. A later duplicate id replaces the earlier
      * one, and an element without an id is stored under the null key. Title precedence is i18n
      * key, then trimmed text, then the description attribute. An element without face/description gets no title
      * here, so findTitle asks the parent.
      */
     private void indexElements() {
        for (Iterator i = rootElement.getChildren().iterator(); i.hasNext(); ) {
            Element element = (Element)i.next();

            final String id = element.getAttributeValue(ID_ATTRIBUTE);
            elementsById.put(id, element);

            final Element face = element.getChild(FACE_TAG);
            if (face != null) {
                final Element description = face.getChild(DESCRIPTION_TAG);
                if (description != null) {
                    final String i18n = description.getAttributeValue(I18N_ATTRIBUTE);
                    if (i18n != null) {
                        // The i18n key is resolved once, at index time, not on each findTitle
                        // call.
                        titlesById.put(id, ResourceManager.getString(i18n));
                    } else if (description.getTextTrim().length() > 0){
                        titlesById.put(id, description.getTextTrim());
                    } else {
                        // If the attribute is absent the stored title is null, and because the key
                        // is then present, findTitle returns null without asking the parent.
                        titlesById.put(id, element.getAttributeValue(DESCRIPTION_ATTR));
                    }
                }
            } 
        }
    }

    /**
     * The new root keeps the source root's name and namespace, and its version, defaulting to
     * "1.1.0". The toolbar root and each direct child group are written under their own command
     * ids. Nested groups get generated ids.
     */
    public Element exportXml(CommandNode menuRoot, CommandNode toolbarRoot) {
        final Element rootElement = new Element(this.rootElement.getName(),
                this.rootElement.getNamespace());

        if (this.rootElement.getAttributeValue("version") != null) {
            rootElement.setAttribute("version",
                    this.rootElement.getAttributeValue("version"));
        } else {
            rootElement.setAttribute("version", "1.1.0");
        }

        // The menu root is always written under the mainmenu id, whatever its own command id is.
        addMenuGroup(menuRoot, MAINMENU_ID, rootElement);

        addToolbarGroup(toolbarRoot, toolbarRoot.getInfo().getCommandId(), rootElement);
        // Children of the toolbar root are written here because addToolbarGroup, when called for
        // the toolbars id, only references them and does not recurse.
        for (Iterator i = toolbarRoot.getChildren().iterator(); i.hasNext(); ) {
            CommandNode childNode = (CommandNode)i.next();
            addToolbarGroup(childNode, childNode.getInfo().getCommandId(), rootElement);
        }

        return rootElement;
    }


    private int nextId() {
        ++idCounter;
        return idCounter;
    }

    public Element findElement (String id) {
        // containsKey rather than a null check, so an entry stored under a null id or with a null
        // value still ends the search at this layer.
        if (elementsById.containsKey(id)) {
            return (Element)elementsById.get(id);
        }
        if (parentConfig != null) {
            return parentConfig.findElement(id);
        }
        return null;
    }

    public String findTitle (String id) {
        if (titlesById.containsKey(id)) {
            return (String)titlesById.get(id);
        }
        if (parentConfig != null) {
            return parentConfig.findTitle(id);
        }
        return null;
    }

    public static boolean isSeparator(Element element) {
        return SEPARATOR_TAG.equals(element.getName());
    }

    public static boolean isMember(Element element) {
        return MEMBER_TAG.equals(element.getName());
    }

    /**
     * Leaves produce no group. A child group is appended to the root before its parent, because
     * the parent is added only after its member loop. For example, a menu with submenu File
     * holding Open gives a menu-1 group containing Open, then the mainmenu group that references
     * menu-1.
     */
    private void addMenuGroup(CommandNode treeNode, String currentNodeId, Element rootElement) {
        if (treeNode.isLeaf()) {
            return;
        }

        final Element group = new Element(GROUP_TAG);
        group.setAttribute(ID_ATTRIBUTE, currentNodeId);

        final Element face = new Element(FACE_TAG);
        final Element text = new Element(TEXT_TAG);
        text.setText(treeNode.getInfo().getName());
        face.addContent(text);
        group.addContent(face);

        if (treeNode.getChildren() != null) {
            final Element members = new Element(MEMBERS_TAG);
            for (Iterator i = treeNode.getChildren().iterator(); i.hasNext(); ) {
                CommandNode childNode = (CommandNode)i.next();
                final String childId = childNode.isLeaf() ? childNode.getInfo().getCommandId()
                        : "menu-" + nextId();

                Element memberElement;
                // A separator child becomes a bare separator element and is not recursed into.
                if (SEPARATOR_ID.equals(childId)) {
                    memberElement = new Element(SEPARATOR_TAG);
                } else {
                    memberElement = new Element(MEMBER_TAG);
                    memberElement.setAttribute(REF_ID_ATTRIBUTE, childId);
                    addMenuGroup(childNode, childId, rootElement);
                }
                members.addContent(memberElement);
            }
            group.addContent(members);
        }

        rootElement.addContent(group);
    }

    private void addToolbarGroup(CommandNode treeNode, String currentNodeId, Element rootElement) {
        if (treeNode.isLeaf()) {
            return;
        }

        final Element group = new Element(GROUP_TAG);
        group.setAttribute(ID_ATTRIBUTE, currentNodeId);

        // Groups deeper than level 2 in the tree get a class element naming
        // ExclusiveFrontableGroup.
        if (treeNode.getLevel() > 2) {
            final Element classElement = new Element("class");
            classElement.setText(ExclusiveFrontableGroup.class.getName());
            group.addContent(classElement);
        }
        // The group keeps its properties, such as the side of the window its toolbar goes to.
        final Element source = treeNode.getInfo().getConstructedFrom();
        if (source != null) {
            for (Iterator i = source.getChildren("property").iterator(); i.hasNext(); ) {
                group.addContent((Element) ((Element) i.next()).clone());
            }
        }

        final Element face = new Element(FACE_TAG);
        final Element text = new Element(TEXT_TAG);
        text.setText(treeNode.getInfo().getName());
        face.addContent(text);
        group.addContent(face);

        final Element members = new Element(MEMBERS_TAG);
        // Under the toolbars root, children keep their own command ids and are only referenced;
        // exportXml writes their groups itself.
        final boolean topLevel = TOOLBARS_ID.equals(currentNodeId);
        if (treeNode.getChildren() != null) {
            final Iterator treeNodeChildren = treeNode.getChildren().iterator();
            for (; treeNodeChildren.hasNext(); ) {
                CommandNode childNode = (CommandNode)treeNodeChildren.next();
                final String childId = childNode.isLeaf() || topLevel ? childNode.getInfo().getCommandId()
                        : "toolbar-" + nextId();

                Element memberElement;
                if (SEPARATOR_ID.equals(childId)) {
                    memberElement = new Element(SEPARATOR_TAG);
                } else {
                    memberElement = new Element(MEMBER_TAG);
                    memberElement.setAttribute(REF_ID_ATTRIBUTE, childId);
                    if (!topLevel) addToolbarGroup(childNode, childId, rootElement);
                }
                members.addContent(memberElement);
            }
        }
        // Unlike a menu group, a toolbar group always gets a members element, even when the node
        // has no children list.
        group.addContent(members);

        rootElement.addContent(group);
    }

    /**
     * Returns this layer's own live map, not merged with parent layers; changes to it alter later
     * lookups.
     */
    public Map getElementByIdGlobal() {
        return elementsById;
    }

    public static CommandInfo createSeparatorNode() {
        // Its id is SEPARATOR_ID, which both exporters turn into a separator element instead of a
        // member.
        return new CommandInfo("-разделитель-", true, SEPARATOR_ID);
    }

    public static boolean isToolbarGroup(String id) {
        return toolbarGroupIds.contains(id);
    }

    public static boolean isInline(Element element) {
        // Only the exact lowercase value true counts; an absent attribute gives false.
        return "true".equals(element.getAttributeValue("inline"));
    }

    public CommandNode getMenuNode() {
        return menuNode;
    }

    public CommandNode getToolbarsNode() {
        return toolbarsNode;
    }
}
