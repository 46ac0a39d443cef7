// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Holds the commands by id, the factories that make their widgets and the resource bundle of
 * their texts, and loads command definitions:
 * <pre>
 * &lt;commands&gt;
 *   &lt;command id="save"&gt;
 *     &lt;face&gt;&lt;text i18n="key"/&gt;&lt;description&gt;Save&lt;/description&gt;&lt;icon i18n="key"/&gt;&lt;/face&gt;
 *     &lt;face name="menu" extends="default"&gt;&lt;accelerator&gt;control S&lt;/accelerator&gt;&lt;/face&gt;
 *     &lt;property name="location" value="NORTH"/&gt;
 *   &lt;/command&gt;
 *   &lt;group id="file"&gt;
 *     &lt;class&gt;org.pietschy.command.CommandGroup&lt;/class&gt;
 *     &lt;face&gt;&lt;text&gt;_File&lt;/text&gt;&lt;/face&gt;
 *     &lt;members&gt;&lt;member command-id="save"/&gt;&lt;separator/&gt;&lt;member command-id="x" inline="true"/&gt;&lt;/members&gt;
 *   &lt;/group&gt;
 * &lt;/commands&gt;
 * </pre>
 * A text, description or icon with an i18n attribute is read from the resource bundle (an icon's
 * value, like its src attribute, is a class path resource). A face element may also hold
 * mnemonic, accelerator and client-property (name, value) elements. A command element only
 * describes faces and properties that a command gets when it is made with this manager under
 * that id; group elements make the groups.
 */
public class CommandManager {
    private static CommandManager defaultInstance;

    private final Object owner;
    private final Map<String, Command> commands = new HashMap<String, Command>();
    private final Map<String, Element> definitions = new HashMap<String, Element>();
    private ToolbarFactory toolbarFactory = new DefaultToolbarFactory();
    private ButtonFactory buttonFactory = new DefaultToolbarFactory();
    private MenuFactory menuFactory = new DefaultMenuFactory();
    private GroupMemberFactory groupMemberFactory = new DefaultGroupMemberFactory();
    private ResourceBundle resourceBundle;
    private boolean menuTooltipsEnabled;

    public CommandManager() {
        this(null);
    }

    /** A manager kept by owner, e.g. an editor with its own commands. */
    public CommandManager(Object owner) {
        this.owner = owner;
    }

    static synchronized CommandManager defaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new CommandManager();
        }
        return defaultInstance;
    }

    public static boolean isMacOS() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
    }

    public ToolbarFactory getToolbarFactory() {
        return toolbarFactory;
    }

    public void setToolbarFactory(ToolbarFactory toolbarFactory) {
        this.toolbarFactory = toolbarFactory;
    }

    public ButtonFactory getButtonFactory() {
        return buttonFactory;
    }

    public void setButtonFactory(ButtonFactory buttonFactory) {
        this.buttonFactory = buttonFactory;
    }

    public MenuFactory getMenuFactory() {
        return menuFactory;
    }

    public void setMenuFactory(MenuFactory menuFactory) {
        this.menuFactory = menuFactory;
    }

    public GroupMemberFactory getGroupMemberFactory() {
        return groupMemberFactory;
    }

    public void setGroupMemberFactory(GroupMemberFactory groupMemberFactory) {
        this.groupMemberFactory = groupMemberFactory;
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    public void setResourceBundle(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public boolean isMenuTooltipsEnabled() {
        return menuTooltipsEnabled;
    }

    public void setMenuTooltipsEnabled(boolean menuTooltipsEnabled) {
        this.menuTooltipsEnabled = menuTooltipsEnabled;
    }

    void registerCommand(Command command) {
        commands.put(command.getId(), command);
    }

    Command findCommand(String id) {
        return commands.get(id);
    }

    /** The action command registered under the id, or null. */
    public ActionCommand getCommand(String id) {
        Command command = commands.get(id);
        return command instanceof ActionCommand ? (ActionCommand) command : null;
    }

    public boolean hasGroup(String id) {
        return commands.get(id) instanceof CommandGroup;
    }

    /** The group registered under the id, or null. */
    public CommandGroup getGroup(String id) {
        Command command = commands.get(id);
        return command instanceof CommandGroup ? (CommandGroup) command : null;
    }

    public void load(org.jdom.Document document, Locale locale) throws LoadException {
        try {
            String xml = new org.jdom.output.XMLOutputter().outputString(document);
            load(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))), locale);
        } catch (LoadException e) {
            throw e;
        } catch (Exception e) {
            throw new LoadException("Can't read command definitions", e);
        }
    }

    /** Loads the command and group definitions; texts come from the bundle in the locale given. */
    public void load(org.w3c.dom.Document document, Locale locale) throws LoadException {
        ResourceBundle bundle = resourceBundle;
        if (bundle != null && bundle.getBaseBundleName() != null && locale != null && !locale.equals(bundle.getLocale())) {
            try {
                bundle = ResourceBundle.getBundle(bundle.getBaseBundleName(), locale);
            } catch (RuntimeException e) {
                // keep the bundle that was set
            }
        }
        Element root = document.getDocumentElement();
        for (Element element : children(root, "command")) {
            String id = required(element, "id");
            definitions.put(id, element);
            Command existing = commands.get(id);
            if (existing != null) {
                configure(existing, element, bundle);
            }
        }
        for (Element element : children(root, "group")) {
            String id = required(element, "id");
            definitions.put(id, element);
            CommandGroup group = newGroup(element, id);
            Element members = child(element, "members");
            if (members != null) {
                for (Element member : children(members, null)) {
                    if ("separator".equals(member.getTagName())) {
                        group.addSeparator(false);
                    } else if ("member".equals(member.getTagName())) {
                        group.addMember(required(member, "command-id"), "true".equals(member.getAttribute("inline")));
                    }
                }
            }
            group.endConfiguration();
            registerCommand(group);
        }
    }

    private CommandGroup newGroup(Element element, String id) throws LoadException {
        Element classElement = child(element, "class");
        String className = classElement == null ? CommandGroup.class.getName() : classElement.getTextContent().trim();
        try {
            Class<?> type = Class.forName(className);
            Constructor<?> constructor = type.getConstructor(CommandManager.class, String.class);
            return (CommandGroup) constructor.newInstance(this, id);
        } catch (Exception e) {
            throw new LoadException("Can't create group '" + id + "' of class " + className, e);
        }
    }

    /** Gives a command made with this manager the faces and properties defined for its id. */
    void configure(Command command) {
        Element definition = command.getId() == null ? null : definitions.get(command.getId());
        if (definition != null) {
            try {
                configure(command, definition, resourceBundle);
            } catch (LoadException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
    }

    private void configure(Command command, Element definition, ResourceBundle bundle) throws LoadException {
        for (Element property : children(definition, "property")) {
            String value = property.hasAttribute("value") ? property.getAttribute("value") : property.getTextContent().trim();
            command.setProperty(required(property, "name"), value);
        }
        for (Element faceElement : children(definition, "face")) {
            String name = faceElement.hasAttribute("name") ? faceElement.getAttribute("name") : Command.DEFAULT_FACE;
            Face face = command.getFace(name, true);
            if (faceElement.hasAttribute("extends")) {
                face.setExtendsId(faceElement.getAttribute("extends"));
            }
            for (Element part : children(faceElement, null)) {
                String tag = part.getTagName();
                if ("text".equals(tag)) {
                    face.setText(text(part, bundle));
                } else if ("description".equals(tag)) {
                    face.setDescription(text(part, bundle));
                } else if ("icon".equals(tag)) {
                    face.setIcon(icon(part, bundle));
                } else if ("mnemonic".equals(tag)) {
                    face.setMnemonic(Integer.valueOf(KeyStroke.getKeyStroke(text(part, bundle)).getKeyCode()));
                } else if ("accelerator".equals(tag)) {
                    face.setAccelerator(KeyStroke.getKeyStroke(text(part, bundle)));
                } else if ("client-property".equals(tag)) {
                    face.putClientProperty(required(part, "name"), part.getAttribute("value"));
                }
            }
        }
    }

    private static String text(Element element, ResourceBundle bundle) throws LoadException {
        if (element.hasAttribute("i18n")) {
            String key = element.getAttribute("i18n");
            if (bundle == null) {
                throw new LoadException("No resource bundle for the key '" + key + "'");
            }
            try {
                return bundle.getString(key);
            } catch (MissingResourceException e) {
                throw new LoadException("Missing resource '" + key + "'", e);
            }
        }
        return element.getTextContent().trim();
    }

    private static ImageIcon icon(Element element, ResourceBundle bundle) throws LoadException {
        String path = element.hasAttribute("src") ? element.getAttribute("src") : text(element, bundle);
        URL url = CommandManager.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
        if (url == null) {
            throw new LoadException("Missing icon '" + path + "'");
        }
        return new ImageIcon(url);
    }

    private static String required(Element element, String attribute) throws LoadException {
        if (!element.hasAttribute(attribute)) {
            throw new LoadException("<" + element.getTagName() + "> needs the attribute " + attribute);
        }
        return element.getAttribute(attribute);
    }

    private static Element child(Element parent, String tag) {
        java.util.List<Element> found = children(parent, tag);
        return found.isEmpty() ? null : found.get(0);
    }

    private static java.util.List<Element> children(Element parent, String tag) {
        java.util.List<Element> result = new java.util.ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (tag == null || tag.equals(((Element) node).getTagName()))) {
                result.add((Element) node);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "CommandManager[" + (owner != null ? owner.getClass().getSimpleName() : "") + commands.keySet() + "]";
    }
}
