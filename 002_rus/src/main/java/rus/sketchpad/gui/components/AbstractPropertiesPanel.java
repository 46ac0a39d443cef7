/*
 * Base for panels shown inside a PropertiesEditorDialog. The constructor takes the SwingEngine and
 * BeanModel from client properties that must already be set on the panel. The control helpers find
 * named controls through that engine. Every other getter reaches the dialog by walking up the
 * Swing hierarchy from the panel, so they only work once the panel has been added to such a
 * dialog.
 */
package rus.sketchpad.gui.components;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.swixml.SwingEngine;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.helpers.binding.BeanModel;
import rus.sketchpad.helpers.binding.ObjectResolver;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.InteractiveCanvasView;

public abstract class AbstractPropertiesPanel {

    protected final JComponent panel;
    public final SwingEngine engine;
    public final BeanModel model;

    public AbstractPropertiesPanel(JComponent panel) {
        this.panel = panel;
        // Both client properties are read once. If either is missing, the field stays null, and a
        // value of another type fails the cast.
        engine = ((SwingEngine) panel.getClientProperty("swing-engine"));
        model = (BeanModel) panel.getClientProperty("bean-model");
    }

    public Map getAdditionalParameters() {
        // Returns an immutable empty map; subclasses override this to supply extra values.
        return Collections.EMPTY_MAP;
    }

    protected void setVisible(String controlName, boolean visible) {
        engine.find(controlName).setVisible(visible);
    }

    public void setEnabled(String controlName, boolean enabled) {
        // A name that find resolves to null is skipped instead of throwing.
        Component control = engine.find(controlName);
        if (control != null)
            control.setEnabled(enabled);
    }

    protected void setContainerEnabled(String controlName, boolean value) {
        Component component = engine.find(controlName);
        // Only the direct children change. The container itself and deeper descendants keep their
        // state, and a name that does not resolve to a Container is ignored.
        if (component instanceof Container) {
            Container c = (Container) component;
            Component[] components = c.getComponents();
            for (int i = 0; i < components.length; i++) {
                Component component1 = components[i];
                component1.setEnabled(value);
            }
        }
    }

    public ISheet getSheet() {
        return getDialog().getSheet();
    }

    public IFrame getRootFrame() {
        return ModelHelpers.getRoot(getCanvasObject());
    }

    public InteractiveCanvasView getViewCanvas() {
        return getDialog().getViewCanvas();
    }

    public ObjectResolver getObjectResolver() {
        return getDialog().getTarget();
    }

    public PropertiesEditorDialog getDialog() {
        // Returns null while the panel has no PropertiesEditorDialog ancestor, so the getters that
        // chain on it throw in that state.
        return ((PropertiesEditorDialog) SwingUtilities.getAncestorOfClass(PropertiesEditorDialog.class, panel));
    }

    public void enableOK(boolean enable) {
        getDialog().okAction.setEnabled(enable);
    }

    public ICanvasObject getCanvasObject() {
        return (ICanvasObject) getDialog().getTarget().getObject();
    }

    public BeanModel getRootModel() {
        return getDialog().getBeanModel();
    }
}
