// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * Base of commands and groups: an id, named faces, string properties, an enabled state and the
 * widgets made for it, which follow its faces and state.
 */
public abstract class Command {
    public static final String DEFAULT_FACE = "default";

    private final String id;
    private CommandManager manager;
    private final Map<String, Face> faces = new HashMap<String, Face>();
    private final Map<String, String> properties = new HashMap<String, String>();
    private boolean enabled = true;
    /** Widgets made for this command, each with the context it was rendered with. */
    private final Map<Component, RenderContext> widgets = new WeakHashMap<Component, RenderContext>();
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    protected Command(CommandManager manager, String id) {
        this.manager = manager;
        this.id = id;
        faces.put(DEFAULT_FACE, new Face(this, DEFAULT_FACE));
        if (manager != null) {
            manager.configure(this);
        }
    }

    public String getId() {
        return id;
    }

    public boolean isAnonymous() {
        return id == null;
    }

    /** The manager given at construction, or the shared one for commands made without. */
    public CommandManager getCommandManager() {
        if (manager == null) {
            manager = CommandManager.defaultInstance();
        }
        return manager;
    }

    /** Registers the command under its id, so groups and lookups by id find it. */
    public void export() {
        if (isAnonymous()) {
            throw new IllegalStateException("An anonymous command can't be exported");
        }
        getCommandManager().registerCommand(this);
    }

    public Face getDefaultFace() {
        return getDefaultFace(false);
    }

    public Face getDefaultFace(boolean create) {
        return getFace(DEFAULT_FACE, create);
    }

    /**
     * The face of that name; without one it is created when asked to, else the default face
     * (which every command has) stands in.
     */
    public Face getFace(String name, boolean create) {
        Face face = faces.get(name);
        if (face == null && create) {
            face = new Face(this, name);
            faces.put(name, face);
        }
        if (face == null && !DEFAULT_FACE.equals(name)) {
            face = faces.get(DEFAULT_FACE);
        }
        return face;
    }

    Face ownFace(String name) {
        return faces.get(name);
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public String getProperty(String name, String defaultValue) {
        String value = properties.get(name);
        return value != null ? value : defaultValue;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        for (Component widget : widgetList()) {
            widget.setEnabled(enabled);
        }
        changes.firePropertyChange("enabled", old, enabled);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    protected void firePropertyChange(String name, boolean oldValue, boolean newValue) {
        changes.firePropertyChange(name, oldValue, newValue);
    }

    public AbstractButton createButton() {
        return createButton(Face.BUTTON);
    }

    public AbstractButton createButton(String faceName) {
        return createButton(faceName, getCommandManager().getButtonFactory());
    }

    public AbstractButton createButton(String faceName, ButtonFactory factory) {
        return createButton(faceName, factory, null);
    }

    /** Makes a button for this command, rendered with the named face, as a member of group. */
    protected abstract AbstractButton createButton(String faceName, ButtonFactory factory, CommandGroup group);

    public JMenuItem createMenuItem() {
        return createMenuItem(Face.MENU);
    }

    public JMenuItem createMenuItem(String faceName) {
        return createMenuItem(faceName, getCommandManager().getMenuFactory());
    }

    public JMenuItem createMenuItem(String faceName, MenuFactory factory) {
        return createMenuItem(faceName, factory, null);
    }

    /** Makes a menu item for this command, rendered with the named face, as a member of group. */
    protected abstract JMenuItem createMenuItem(String faceName, MenuFactory factory, CommandGroup group);

    /** Adds the widgets standing for this command, as a member of group, to a toolbar. */
    protected void addTo(JToolBar toolbar, ToolbarFactory factory, CommandGroup group) {
        toolbar.add(createButton(Face.TOOLBAR, factory, group));
    }

    /** Adds a widget to those that follow this command and renders it. */
    protected void attach(Component widget, RenderContext context) {
        widgets.put(widget, context);
        widget.setEnabled(enabled);
        render(widget, context);
    }

    protected void detach(Component widget) {
        widgets.remove(widget);
    }

    protected List<Component> widgetList() {
        return new ArrayList<Component>(widgets.keySet());
    }

    void render(Component widget, RenderContext context) {
        if (widget instanceof JMenuItem) {
            RenderManager.getRenderer().renderMenuItem((JMenuItem) widget, context);
        } else if (widget instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) widget;
            RenderManager.getRenderer().renderButton(button, context);
            ButtonFactory factory = (ButtonFactory) button.getClientProperty(ButtonFactory.class);
            if (factory instanceof DefaultToolbarFactory) {
                ((DefaultToolbarFactory) factory).applyContentPolicy(button);
            }
        }
    }

    /** Renders every widget again after a face changed. */
    void faceChanged() {
        for (Map.Entry<Component, RenderContext> entry : new ArrayList<Map.Entry<Component, RenderContext>>(widgets.entrySet())) {
            render(entry.getKey(), entry.getValue());
        }
    }

    Set<String> faceNames() {
        return Collections.unmodifiableSet(faces.keySet());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + "]";
    }
}
