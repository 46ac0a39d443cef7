// Stand-in for swixml, the XML forms engine (org.swixml), written from this project's callers.
package org.swixml;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * Builds Swing components from an XML form (a JDOM document). Each element names a tag of the
 * SwingTagLibrary; its attributes go to the setters of the same name (converted by the
 * ConverterLibrary), or else become client properties. Special attributes: id (looked up by find,
 * and copied into the client's public field of that name), constraints (for the parent's layout),
 * layout ("BorderLayout", "FlowLayout(LEFT,4,2)", "GridLayout(2,3)", "BoxLayout(Y_AXIS)",
 * "CardLayout", "FormLayout(columns; rows)" or a registered layout converter's id), title of a
 * tabbed pane's child (its tab title), and bundle on the root (the resource bundle of texts).
 * A layout element (type plus attributes) may stand instead of the layout attribute, and a
 * buttongroup element groups the buttons inside it. An action attribute names a public Action field
 * of the client; a child's constraints are also kept in its client property "_constraints".
 */
public class SwingEngine {
    private static Frame appFrame;

    private final Object client;
    private final Localizer localizer = new Localizer();
    private final Map idMap = new HashMap();
    private final Collection components = new ArrayList();

    public SwingEngine(Object client) {
        this.client = client;
    }

    public static void setAppFrame(Frame frame) {
        appFrame = frame;
    }

    public static Frame getAppFrame() {
        return appFrame;
    }

    public Object getClient() {
        return client;
    }

    public Localizer getLocalizer() {
        return localizer;
    }

    /** Builds the form's root element and everything in it. */
    public Object render(Document document) throws Exception {
        Object root = new Parser(this).render(document.getRootElement());
        mapMembers();
        return root;
    }

    /** Applies the root element to the container and builds its children into it. */
    public void insert(Document document, Container container) throws Exception {
        new Parser(this).insert(document.getRootElement(), container);
        mapMembers();
    }

    public void insert(URL url, Container container) throws Exception {
        insert(new SAXBuilder().build(url), container);
    }

    /** The form is a class path resource. */
    public void insert(String resource, Container container) throws Exception {
        ClassLoader loader = (client != null ? client : this).getClass().getClassLoader();
        URL url = loader.getResource(resource.startsWith("/") ? resource.substring(1) : resource);
        if (url == null) {
            throw new IllegalArgumentException("Can't find form '" + resource + "'");
        }
        insert(url, container);
    }

    /** The client's public Action field of that name (an action attribute names it), or null. */
    Action clientAction(String name) {
        if (client == null) {
            return null;
        }
        try {
            Object value = client.getClass().getField(name).get(client);
            return value instanceof Action ? (Action) value : null;
        } catch (Exception e) {
            return null;
        }
    }

    public Component find(String id) {
        Object found = idMap.get(id);
        return found instanceof Component ? (Component) found : null;
    }

    public Map getIdMap() {
        return idMap;
    }

    public Iterator getAllComponentItertor() {
        return components.iterator();
    }

    void register(String id, Object object) {
        idMap.put(id, object);
    }

    void created(Object object) {
        if (object instanceof Component) {
            components.add(object);
        }
    }

    /** Copies each object with an id into the client's public field of that name and type. */
    private void mapMembers() throws IllegalAccessException {
        if (client == null) {
            return;
        }
        for (Iterator it = idMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            try {
                Field field = client.getClass().getField((String) entry.getKey());
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType().isInstance(entry.getValue())) {
                    field.set(client, entry.getValue());
                }
            } catch (NoSuchFieldException e) {
                // ids need no field
            }
        }
    }
}
