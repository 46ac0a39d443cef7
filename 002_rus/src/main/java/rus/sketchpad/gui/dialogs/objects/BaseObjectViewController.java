/*
 * Drives the common part of an object properties dialog by looking up named form components
 * through engine and wiring them to the dialog's bean model. The constructor runs a fixed
 * sequence. It binds the visibility box through VisibilityBinder and gives the parents, children
 * and used buttons popup menus of EditObjectAction entries that retarget the dialog to another
 * object. It then restores the tab last chosen for the same bean, hands name resolvers to
 * rich-text and expression components, and wires the label controls. A label is created and bound
 * only when its show box is checked, and its properties are bound at most once per controller.
 */
package rus.sketchpad.gui.dialogs.objects;

import app.model.objects.SimpleEventListener;

import com.jgoodies.binding.value.ValueModel;

import command.Transaction;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.collections.map.ReferenceMap;

import app.events.EventDispatcher;
import eventapi.EventHandler;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.components.AbstractPropertiesPanel;
import rus.sketchpad.gui.components.InlineLabelEditor;
import rus.sketchpad.gui.components.editors.richeditor.RichTextEditor;
import rus.sketchpad.gui.components.editors.richeditor.RichTextField;
import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.gui.components.helpers.ArrowIcon;
import rus.sketchpad.helpers.binding.BeanModel;
import rus.sketchpad.helpers.binding.BeanResolver;
import rus.sketchpad.helpers.binding.ComponentBinder;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.styles.LabelStyle;

public class BaseObjectViewController extends AbstractPropertiesPanel {

    protected final JCheckBox chkVisible;
    protected final JButton btnParents;
    protected final JButton btnChildren;
    /**
     * Set by the first call to ensureLabelCreatedBinded, so later calls reuse labelModel instead
     * of adding a second set of listeners.
     */
    private boolean labelPropertiesBinded = false;
    private BeanModel labelModel;
    /**
     * Two resolvers over the same sheet: the first goes to text editors and fields, the second to
     * calculator panels; both must exist before setupNamesResolver runs.
     */
    protected final SheetNamesResolver resolverForText, resolverForExpression;

    public BaseObjectViewController(JComponent root) {
        super(root);
        chkVisible = (JCheckBox) engine.find("$visibility");
        btnParents = (JButton) engine.find("$parents");
        btnChildren = (JButton) engine.find("$children");
        // Assigned here, before configureChildrenAndParentsButtons reads it; the field is declared
        // further down without an initializer.
        btnUsed = (JButton) engine.find("$used");
        if (chkVisible != null) {
            ValueModel visibilityModel = model.getValueModel("visibility");
            // The binder is attached before the box is set from the model, so that initial
            // setSelected already passes through VisibilityBinder's rules.
            chkVisible.addChangeListener(new VisibilityBinder(visibilityModel, chkVisible));
            Visibility visib = (Visibility) visibilityModel.getValue();
            chkVisible.setSelected(visib.isVisible());
        }

        // setup buttons
        configureChildrenAndParentsButtons();
        configureTabPane(root);

        // Created before setupNamesResolver, which hands out these two instances; bindLabel comes
        // last because it may create the label in the dialog's transaction.
        resolverForText = new SheetNamesResolver(getSheet());
        resolverForExpression = new SheetNamesResolver(getSheet());
        setupNamesResolver();
        bindLabel();
    }

    /**
     * Wires the "label" field and the "$chkShowLabel" box for objects that can carry a label. The
     * box starts checked only if a label exists and its own visibility is visible. The action
     * enables or disables the field and the "$distance" and "$side" controls, and on a checked box
     * makes sure the label exists and is bound. Running the action once with a null event applies
     * this at open, so an existing visible label is bound right away.
     */
    private void bindLabel() {
        final RichTextField field = (RichTextField) engine.find("label");
        if (field != null) {
            InlineLabelEditor.installBeautifier(field.getOneLiner());
            final ICanvasObject canvasObject = getCanvasObject();
            // Taken once and captured by the action, so a label created on a later click is stuck
            // within this same transaction.
            final Transaction transaction = getDialog().getTransaction();
            if (canvasObject instanceof ILabelable) {
                final JCheckBox box = (JCheckBox) engine.find("$chkShowLabel");
                ILabelObject lo = ModelHelpers.findLabel((ILabelable) canvasObject);
                box.setSelected(lo != null && lo.getOwnVisibility().isVisible());
                AbstractAction action = new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        boolean sel = box.isSelected();
                        field.setEnabled(sel);
                        BaseObjectViewController.this.setEnabled("$distance", sel);
                        BaseObjectViewController.this.setEnabled("$side", sel);
                        if (sel) {
                            ensureLabelCreatedBinded(transaction, (ILabelable) canvasObject, field);
                        }
                    }
                };
                box.addActionListener(action);
                action.actionPerformed(null);
            }
        }
    }


    /**
     * Maps a checkbox onto a Visibility value without losing finer hidden states. Checked and not
     * visible becomes VISIBLE; unchecked turns only an exact VISIBLE into HIDDEN, and any other
     * value is kept. Example: a value V other than VISIBLE stays V while the box is unchecked;
     * checking writes VISIBLE if V is not visible, and unchecking afterwards writes HIDDEN rather
     * than restoring V.
     */
    class VisibilityBinder implements ChangeListener {
        private final ValueModel valueModel;
        private final JCheckBox box;

        VisibilityBinder(ValueModel model, JCheckBox box) {
            this.valueModel = model;
            this.box = box;
        }

        /**
         * Reads only the box and the model, never the event, so callers may invoke it with null to
         * push the current box state.
         */
        public void stateChanged(ChangeEvent e) {
            boolean vis = box.isSelected();
            Visibility visibility = (Visibility) valueModel.getValue();
            if (vis) {
                if (!visibility.isVisible()) {
                    //1) если стал видимым, а ранее нет - привожу к нормальной интерпретации
                    valueModel.setValue(Visibility.VISIBLE);
                }
            } else {
                if (visibility == Visibility.VISIBLE) {
                    //2) если стал невидимым, а по умолчанию вредно прятать - привожу к нормальной интерпретации
                    valueModel.setValue(Visibility.HIDDEN);
                }
                // 3) иначе как было, так и оставляю (запрос на собственный параметры)
            }
        }
    }

    /**
     * Creates the label if it does not exist yet and binds its properties to the form once.
     */
    final BeanModel ensureLabelCreatedBinded(Transaction transaction, ILabelable parent, RichTextField field) {
        // Works for a new or an existing label: if none is found, one is stuck to the parent as
        // SUPERHIDDEN within the given transaction and its text copied into the field.
        ILabelObject label = ModelHelpers.findLabel(parent);
        if (label == null) {
            ISheet sheet = getSheet();
            label = ModelHelpers.stickLabel(parent, null, Visibility.SUPERHIDDEN, sheet, transaction);
            field.setText(label.getLabelText());
        }
        // The field's base font and color follow the label style on every call; the cast assumes
        // the label's style is a LabelStyle.
        LabelStyle style = (LabelStyle) label.getStyle();
        field.setBaseFont(style.getFont());
        field.setBaseForeground(style.getColor());

        // Bindings are made only on the first call; later calls return the same labelModel, tied
        // to the label bound then.
        if (!labelPropertiesBinded) {
            labelModel = getDialog().createBeanModel(label);
            JCheckBox box = (JCheckBox) engine.find("$chkShowLabel");
            if (box != null) {
                // The selection is saved and put back, then stateChanged is called directly,
                // because setSelected with an unchanged value fires no event. When reached from
                // bindLabel's action the box is checked, so the binder's checked rule is applied
                // to the new label's ownVisibility.
                boolean sel = box.isSelected();
                VisibilityBinder binder = new VisibilityBinder(labelModel.getValueModel("ownVisibility"), box);
                box.addChangeListener(binder);
                box.setSelected(sel);
                binder.stateChanged(null);
            }
            JSpinner distSpinner = (JSpinner) engine.find("$distance");
            if (distSpinner != null) {
                ComponentBinder.bindComponent(labelModel, "glue.distance", distSpinner);
            }
            JButton btnSide = (JButton) engine.find("$side");
            if (btnSide != null) {
                final ValueModel side = labelModel.getValueModel("glue.side");
                btnSide.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Each click replaces glue.side with what InformationHelpers.getNext
                        // returns for the current value.
                        side.setValue(InformationHelpers.getNext(side.getValue()));
                    }
                });
            }
            labelPropertiesBinded = true;
        }
        return labelModel;
    }

    protected JButton btnUsed;

    /**
     * Builds the navigation menus once, from the object's state when the dialog opens; they are
     * not rebuilt, so each click shows this snapshot. Nothing is wired unless both the parents and
     * children buttons exist.
     */
    protected void configureChildrenAndParentsButtons() {
        if (btnParents != null && btnChildren != null) {
            ISheet sheet = getSheet();
            ICanvasObject canvasObject = getCanvasObject();
            // Copied into a set so a parent listed twice gets one entry.
            Set parents = new HashSet(canvasObject.getParents());
            Collection d = canvasObject.getDependencyTracker().getDependencies(DependencyType.CHILD);
            Set<ICanvasObject> children = new HashSet<ICanvasObject>();
            for (Iterator deps = d.iterator(); deps.hasNext();) {
                DependencyTracker depTracker = (DependencyTracker) deps.next();
                // A child is a CHILD dependency whose impersonated object is a canvas object that
                // also lists this object among its parents; other dependents are left out.
                if (depTracker.getImpersonatedObject() instanceof ICanvasObject) {
                    ICanvasObject element = (ICanvasObject) depTracker.getImpersonatedObject();
                    if (element.getParents().contains(canvasObject)) {
                        children.add(element);
                    }
                }
            }

            JPopupMenu parentsMenu = new JPopupMenu();
            JPopupMenu childrenMenu = new JPopupMenu();
            boolean noParents = parents.isEmpty();
            for (Object parent : parents) {
                if (parent != null) {
                    parentsMenu.add(new EditObjectAction((ICanvasObject) parent, sheet));
                }
            }

            boolean noChildren = true;
            for (ICanvasObject child : children) {
                // Label objects are children too but get no entry and do not enable the button.
                if (!(child instanceof ILabelObject)) {
                    childrenMenu.add(new EditObjectAction(child, sheet));
                    noChildren = false;
                }
            }

            // The used menu lists objects whose uids appear in the script ids of this object's
            // SimpleEventListener handlers, resolved through the sheet. Unknown uids are skipped,
            // a listener whose script throws CantTransformSource adds nothing, and an object named
            // by several listeners appears once per listener.
            boolean emptyUsed = true;
            EventDispatcher target = canvasObject.getEventTarget();
            // The used button is shown and wired only when the object has listeners of some type;
            // its enabled state is still set below in every case.
            if (target.getListenersTypes().length > 0) {
                JPopupMenu usedMenu = new JPopupMenu();
                for (String eventType : target.getListenersTypes()) {
                    for (EventHandler handler : target.getListeners(eventType)) {
                        if (handler instanceof SimpleEventListener) {
                            SimpleEventListener listener = (SimpleEventListener) handler;
                            try {
                                Set<String> ids = listener.getScript().getIds();
                                for (String id : ids) {
                                    ICanvasObject object = sheet.getObjectByUid(id);
                                    if (object != null) {
                                        usedMenu.add(new EditObjectAction(object, sheet));
                                        emptyUsed = false;
                                    }
                                }
                            } catch (CantTransformSource e) {
                            }
                        }
                    }
                }
                btnUsed.setVisible(true);
                btnUsed.setIcon(new ArrowIcon());
                btnUsed.setDisabledIcon(new ArrowIcon(Color.GRAY));
                btnUsed.addActionListener(new FixedMenuPopperButtonAction(btnUsed, usedMenu));
            }

            // A button is disabled when no entry was found for it; disabled buttons show the gray
            // arrow icon.
            btnParents.setEnabled(!noParents);
            btnChildren.setEnabled(!(noChildren));
            btnUsed.setEnabled(!emptyUsed);
            btnParents.setIcon(new ArrowIcon());
            btnParents.setDisabledIcon(new ArrowIcon(Color.GRAY));
            btnParents.addActionListener(new FixedMenuPopperButtonAction(btnParents, parentsMenu));

            btnChildren.setIcon(new ArrowIcon());
            btnChildren.setDisabledIcon(new ArrowIcon(Color.GRAY));
            btnChildren.addActionListener(new FixedMenuPopperButtonAction(btnChildren, childrenMenu));
        }
    }

    /**
     * Menu entry that retargets the dialog to another object; its text comes from
     * HtmlUtils.LISTS_FORMATTER, and it starts disabled when the object is not editable on the
     * sheet.
     */
    final class EditObjectAction extends AbstractAction {

        private final ICanvasObject object;
        private final ISheet sheet;

        public EditObjectAction(ICanvasObject object, ISheet sheet) {
            super(HtmlUtils.LISTS_FORMATTER.toString(object));
            this.object = object;
            this.sheet = sheet;
            if (!ModelHelpers.isEditable(this.object, sheet)) {
                setEnabled(false);
            }
        }

        public void actionPerformed(ActionEvent e) {
            // Editability is checked again at click time since the menu was built at dialog open;
            // on success the dialog is rebound to the object and the sheet selection becomes that
            // object alone.
            if (ModelHelpers.isEditable(object, sheet)) {
                getDialog().rebind(new BeanResolver(object));
                sheet.getSelection().clear();
                sheet.getSelection().add(object);
            }
        }
    }

    /**
     * Shows a popup under its invoker and keeps a click that cancels the open menu from reopening
     * it: an action arriving within MULTICLICK_INTERVAL milliseconds of popupCanceledAt is
     * ignored. popupCanceledAt starts at 0, so the first click always shows the menu.
     */
    static abstract class PopperButtonAction implements ActionListener {
        private static final long MULTICLICK_INTERVAL = SwingFormUtils.MULTICLICK_INTERVAL;
        long popupCanceledAt = 0L;
        JComponent invoker;

        public PopperButtonAction(JComponent invoker) {
            this.invoker = invoker;
        }

        public void actionPerformed(ActionEvent e) {
            if (System.currentTimeMillis() - popupCanceledAt <= MULTICLICK_INTERVAL) {
                // LAZY: active multi-click protection
                return;
            }
            final JPopupMenu popupMenu = getPopupMenu();
            // A fresh listener is added per show and removes itself once the menu hides, so
            // listeners do not pile up on a menu shown many times.
            popupMenu.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuCanceled(PopupMenuEvent e) {
                    popupCanceledAt = System.currentTimeMillis();
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    popupMenu.removePopupMenuListener(this);
                }

                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }
            });
            popupMenu.show(invoker, 0, invoker.getHeight());
        }

        protected abstract JPopupMenu getPopupMenu();
    }

    /** Pops up the same, once built menu on every click. */
    static class FixedMenuPopperButtonAction extends PopperButtonAction {
        private final JPopupMenu menu;

        FixedMenuPopperButtonAction(JComponent invoker, JPopupMenu menu) {
            super(invoker);
            this.menu = menu;
        }

        protected JPopupMenu getPopupMenu() {
            return menu;
        }
    }

    /**
     * Prefers the component named "$tabbedPane"; otherwise takes the first JTabbedPane in the
     * engine's iteration, or null when there is none.
     */
    protected JTabbedPane findMainTabPane(JComponent root) {
        Component tabbedPane = engine.find("$tabbedPane");
        if (tabbedPane != null) {
            return (JTabbedPane) tabbedPane;
        }
        for (Iterator iterator = engine.getAllComponentItertor(); iterator.hasNext();) {
            Object o = iterator.next();
            if (o instanceof JTabbedPane) {
                return (JTabbedPane) o;
            }
        }
        return null;
    }

    /**
     * Each component gets at most one resolver, from the first matching branch, so one matching
     * several types is set up as the earliest listed.
     */
    protected void setupNamesResolver() {
        for (Iterator iterator = engine.getAllComponentItertor(); iterator.hasNext();) {
            Object o = iterator.next();
            if (o instanceof RichTextEditor) {
                ((RichTextEditor) o).setNamesResolver(resolverForText);
            } else if (o instanceof RichTextField) {
                ((RichTextField) o).setNamesResolver(resolverForText);
            } else if (o instanceof CalculatorPanel) {
                ((CalculatorPanel) o).setNamesResolver(resolverForExpression);
            } else if (o instanceof JEditorPane) {
                HtmlUtils.setNamesResolver((JEditorPane) o, resolverForText);
            }
        }
    }

    /**
     * Remembers the last selected tab per bean across all controllers; keys are held weakly, so an
     * entry goes once its bean is otherwise unreachable, while the index is held strongly.
     */
    static final Map LAST_TABS = new ReferenceMap(ReferenceMap.WEAK, ReferenceMap.HARD);

    protected void configureTabPane(JComponent root) {
        JTabbedPane tabPane = findMainTabPane(root);
        if (null == tabPane) {
            return;
        }
        // A remembered index wins; getDefaultTabIndex is used only for an unseen bean. Example: a
        // button bean opens first on tab 1, and after the user picks tab 2 the next dialog for it
        // opens on tab 2.
        final Object bean = model.getBean();
        int currentTab;
        if (LAST_TABS.containsKey(bean)) {
            currentTab = ((Number) LAST_TABS.get(bean)).intValue();
        } else {
            currentTab = getDefaultTabIndex();
        }
        final JTabbedPane finalTabPane = tabPane;
        // Registered before the tab is set, so the restored or default choice is recorded when it
        // changes the selection; the index must be valid for this pane, as setSelectedIndex
        // rejects others.
        finalTabPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // noinspection unchecked
                LAST_TABS.put(bean, finalTabPane.getSelectedIndex());
            }
        });
        finalTabPane.setSelectedIndex(currentTab);
    }

    /**
     * Override hook for subclasses whose most useful tab is not the first.
     */
    protected int getDefaultTabIndex() {
        return 0;
    }
}
