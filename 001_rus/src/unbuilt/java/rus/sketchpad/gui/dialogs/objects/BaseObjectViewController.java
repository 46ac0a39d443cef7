/*
 * Sets up the common part of an object properties dialog by looking up named components in
 * `engine` and binding them to the edited object. The constructor fetches the visibility checkbox
 * and the parents, children and used buttons, then builds their popup menus and restores the last
 * tab. Next it hands the two name resolvers to the text and calculator components, and finally
 * wires the label controls. A label is created and bound lazily, and only once, when the
 * show-label checkbox is turned on. The static `LAST_TABS` map is shared by every controller
 * instance, so a tab chosen for an object is reused the next time that object's dialog opens.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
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
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import transaction.Transaction;

import org.apache.commons.collections.map.ReferenceMap;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.GuiConstants;
import rus.sketchpad.gui.components.BaseViewController;
import rus.sketchpad.gui.components.RichTextBeautifier;
import rus.sketchpad.gui.components.editors.richeditor.RichTextEditor;
import rus.sketchpad.gui.components.editors.richeditor.RichTextField;
import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.gui.components.helpers.ArrowIcon;
import rus.sketchpad.helpers.binding.BindingFormatters;
import rus.sketchpad.helpers.binding.BindingModel;
import rus.sketchpad.helpers.binding.ObjectBinding;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.dependencies.Dependency;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.view.TextComponentHelper;
import rus.sketchpad.view.styles.LabelStyle;

import listeners.Listener;
import events.EventTarget;
import ui.ScriptEventListener;

public class BaseObjectViewController extends BaseViewController {

    /**
     * The `$`-named components may be absent from a given form, so each can be null. Code that
     * uses them checks for null before touching them.
     */
    protected final JCheckBox chkVisible;
    protected final JButton btnParents;
    protected final JButton btnChildren;
    /**
     * Once `ensureLabelCreatedBinded` has bound the label controls it sets this flag. Later calls
     * then reuse `labelModel` instead of adding a second set of bindings and listeners.
     */
    private boolean labelPropertiesBinded = false;
    private BindingModel labelModel;
    /**
     * Rich text editors, rich text fields and editor panes get `resolverForText`, while calculator
     * panels get `resolverForExpression`, so the two kinds of component keep separate resolver
     * instances.
     */
    protected final SheetNamesResolver resolverForText;
    protected final SheetNamesResolver resolverForExpression;

    /**
     * Weak keys and hard values: each entry maps an edited bean to an Integer tab index. An entry
     * can go away once its bean is no longer strongly referenced, and the index itself is never
     * collected on its own.
     */
    static final Map LAST_TABS = new ReferenceMap(ReferenceMap.WEAK, ReferenceMap.HARD);
    protected JButton btnUsed;

    public BaseObjectViewController(JComponent uiRoot) {
        super(uiRoot);

        // Each lookup is cast to the expected Swing type, so a component registered under one of
        // these names with a different class fails here with ClassCastException.
        chkVisible = (JCheckBox) engine.getComponent("$visibility");
        btnParents = (JButton) engine.getComponent("$parents");
        btnChildren = (JButton) engine.getComponent("$children");
        btnUsed = (JButton) engine.getComponent("$used");
        if (chkVisible != null) {
            // The `visibility` value must hold a non-null `Visibility`, because both the binder's
            // constructor and the next lines cast and dereference it.
            ValueModel vm = model.getValueModel("visibility");
            new VisibilityBinder(vm, chkVisible);
            Visibility visibility = (Visibility) vm.getValue();
            chkVisible.setSelected(visibility.isVisible());
        }

        // Both of these calls need the components fetched above and the bean from `model`, but
        // neither needs the resolvers.
        configureChildrenAndParentsButtons();
        configureTabPane(uiRoot);

        // names resolving
        resolverForText = new SheetNamesResolver(getSheet());
        resolverForExpression = new SheetNamesResolver(getSheet());
        setupNamesResolver();

        bindLabel();
    }


    private void bindLabel() {
        // Label controls are wired only when the form has a `label` field and the edited object is
        // `ILabelable`. In that case the `$chkShowLabel` checkbox is cast and used without a null
        // check.
        final RichTextField txtLabelText = (RichTextField) engine.getComponent("label");
        if (txtLabelText != null) {
            RichTextBeautifier.installBeautifier(txtLabelText.getOneLiner());
            final ICanvasObject ob = getCanvasObject();
            final Transaction tx = getDialog().getTransaction();

            if (ob instanceof ILabelable) {
                final JCheckBox chkShowLabel = (JCheckBox) engine.getComponent("$chkShowLabel");
                ILabelable labelable = (ILabelable) ob;
                final ILabelObject labelObject = ModelHelpers.findLabel(labelable);
                // The checkbox starts checked only if a label already exists and its own
                // visibility is visible. Otherwise it starts unchecked, and no label is created
                // yet.
                chkShowLabel.setSelected(labelObject != null && labelObject.getOwnVisibility().isVisible());

                AbstractAction action = new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        boolean enabled = chkShowLabel.isSelected();
                        txtLabelText.setEnabled(enabled);
                        // The label text, distance spinner and side button are enabled or disabled
                        // together, following the checkbox.
                        BaseObjectViewController.this.setEnabled("$distance", enabled);
                        BaseObjectViewController.this.setEnabled("$side", enabled);
                        if (enabled) {
                            ensureLabelCreatedBinded(tx, (ILabelable) ob, txtLabelText);
                        }
                    }
                };

                chkShowLabel.addActionListener(action);
                // Calling the action once with a null event brings the enabled states into line
                // with the initial checkbox value. If the checkbox starts checked, this also binds
                // the existing label straight away.
                action.actionPerformed(null);
            }

        }
    }

    /**
     * Creates the label if it is missing and refreshes the field's base font and color from the
     * label style on every call. The first call also binds the checkbox, spinner and side button
     * to a bean model of the label. It returns the cached model.
     */
    final BindingModel ensureLabelCreatedBinded(Transaction transaction, ILabelable labelable, RichTextField field) {

        ILabelObject labelObject = ModelHelpers.findLabel(labelable);

        if (labelObject == null) {
            ISheet sheet = getSheet();
            // A new label is attached inside the dialog's transaction with SUPERHIDDEN visibility,
            // and its default text is copied into the field.
            labelObject = ModelHelpers.stickLabel(labelable, null, Visibility.SUPERHIDDEN, sheet, transaction);
            field.setText(labelObject.getLabelText());
        }
        LabelStyle style = (LabelStyle) labelObject.getStyle();
        field.setBaseFont(style.getFont());
        field.setBaseForeground(style.getColor());

        if (!labelPropertiesBinded) {
            labelModel = getDialog().createBeanModel(labelObject);

            JCheckBox box = (JCheckBox) engine.getComponent("$chkShowLabel");
            if (box != null) {
                // The checkbox's current state is saved because the VisibilityBinder constructor
                // overwrites it from the model. For example, a label just created as SUPERHIDDEN
                // would untick a box the user has just ticked. Restoring `true` fires the binder's
                // change listener, which writes VISIBLE to the label.
                boolean selected = box.isSelected();
                new VisibilityBinder(labelModel.getValueModel("ownVisibility"), box);
                box.setSelected(selected);
            }

            JSpinner spinner = (JSpinner) engine.getComponent("$distance");
            if (spinner != null) {
                BindingFormatters.bindComponent(labelModel, "glue.distance", spinner);
            }

            JButton button = (JButton) engine.getComponent("$side");
            if (button != null) {
                final ValueModel sideModel = labelModel.getValueModel("glue.side");
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // `glue.side` is treated as a Boolean, so each click flips it, for example
                        // true to false, and a null value would fail on unboxing.
                        boolean side = (Boolean) sideModel.getValue();
                        sideModel.setValue(!side);
                    }
                });
            }

            labelPropertiesBinded = true;
        }
        return labelModel;
    }


    protected void configureChildrenAndParentsButtons() {
        // Both buttons must exist for any of the menus to be built. If either one is missing, the
        // used button is left alone as well.
        if (btnParents == null || btnChildren == null) {
            return;
        }

        final ISheet sheet = getSheet();
        ICanvasObject canvasObject = getCanvasObject();
        // The parents are copied into a HashSet to remove duplicates, and the same is done for the
        // children.
        Set<ICanvasObject> parents = new HashSet<ICanvasObject>(canvasObject.getParents());
        Collection deps = canvasObject.getDependencyTracker().getDependencies(DependencyType.CHILD);
        Set<ICanvasObject> children = new HashSet<ICanvasObject>();

        for (Iterator iterator = deps.iterator(); iterator.hasNext();) {
            Dependency dep = (Dependency) iterator.next();
            if (dep.getImpersonatedObject() instanceof ICanvasObject) {
                ICanvasObject o = (ICanvasObject) dep.getImpersonatedObject();
                // A CHILD dependency counts only if the dependent object also lists this object
                // among its parents. That filters out dependencies that are not real parent links.
                boolean isRealChild = o.getParents().contains(canvasObject);
                if (isRealChild) {
                    children.add(o);
                }
            }
        }

        JPopupMenu parentsMenu = new JPopupMenu();
        JPopupMenu childrenMenu = new JPopupMenu();
        boolean parentsEmpty = parents.isEmpty();
        for (Iterator<ICanvasObject> iter = parents.iterator(); iter.hasNext();) {
            ICanvasObject object = iter.next();
            if (object != null) {
                parentsMenu.add(new EditObjectAction(object, sheet));
            }
        }
        // Label objects are left out of the children menu and do not count here, so an object
        // whose only children are labels gets a disabled children button.
        boolean childrenEmpty = true;
        for (Iterator<ICanvasObject> iter = children.iterator(); iter.hasNext();) {
            ICanvasObject object = iter.next();
            if (!(object instanceof ILabelObject)) {
                childrenMenu.add(new EditObjectAction(object, sheet));
                childrenEmpty = false;
            }
        }

        boolean uiUsedEmpty = true;
        EventTarget eventTarget = canvasObject.getEventTarget();
        // The used menu is collected only when the event target has at least one listener type.
        // Otherwise the used button is only disabled below, keeping whatever icon and listeners it
        // already had.
        if (eventTarget.getListenersTypes().length > 0) {

            JPopupMenu uiUsedMenu = new JPopupMenu();
            String[] listenersTypes = eventTarget.getListenersTypes();
            for (int i = 0, listenersTypesLength = listenersTypes.length; i < listenersTypesLength; i++) {
                String listenerType = listenersTypes[i];
                Listener[] listeners = eventTarget.getListeners(listenerType);
                for (Listener myListener : listeners) {
                    if (myListener instanceof ScriptEventListener) {
                        ScriptEventListener listener = (ScriptEventListener) myListener;
                        try {
                            // Each script's ids are resolved to objects through the sheet. Ids
                            // with no matching object are skipped.
                            Set<String> ids = listener.getScript().getIds();
                            for (String uid : ids) {
                                ICanvasObject myObject = sheet.getObjectByUid(uid);
                                if (myObject != null) {
                                    uiUsedMenu.add(new EditObjectAction(myObject, sheet));
                                    uiUsedEmpty = false;
                                }
                            }
                        } catch (CantTransformSource cantTransformSource) {
                        }
                    }

                }
            }


            btnUsed.setVisible(true);
            btnUsed.setIcon(new ArrowIcon());
            btnUsed.setDisabledIcon(new ArrowIcon(Color.GRAY));
            btnUsed.addActionListener(new FixedMenuPopperButtonAction(btnUsed, uiUsedMenu));
        }

        btnParents.setEnabled(!parentsEmpty);
        btnChildren.setEnabled(!childrenEmpty);
        // The used button is enabled only if at least one resolved object was added to its menu.
        btnUsed.setEnabled(!uiUsedEmpty);
        btnParents.setIcon(new ArrowIcon());
        btnParents.setDisabledIcon(new ArrowIcon(Color.GRAY));
        // This method adds new listeners each time it runs, so it is meant to run once per
        // controller, as the constructor does.
        btnParents.addActionListener(new FixedMenuPopperButtonAction(btnParents, parentsMenu));
        btnChildren.setIcon(new ArrowIcon());
        btnChildren.setDisabledIcon(new ArrowIcon(Color.GRAY));
        btnChildren.addActionListener(new FixedMenuPopperButtonAction(btnChildren, childrenMenu));
    }

    protected void setupNamesResolver() {
        // Only the first matching branch applies, so each component gets exactly one resolver. A
        // component that matches an earlier check never reaches the JEditorPane branch.
        for (Iterator iterator = engine.getAllComponentItertor(); iterator.hasNext();) {
            Object component = iterator.next();
            if (component instanceof RichTextEditor) {
                RichTextEditor editor = (RichTextEditor) component;
                editor.setNamesResolver(resolverForText);
            } else if (component instanceof RichTextField) {
                RichTextField editor = (RichTextField) component;
                editor.setNamesResolver(resolverForText);
            } else if (component instanceof CalculatorPanel) {
                CalculatorPanel calc = (CalculatorPanel) component;
                calc.setNamesResolver(resolverForExpression);
            } else if (component instanceof JEditorPane) {
                TextComponentHelper.install((JEditorPane) component, resolverForText);
            }
        }
    }

    protected void configureTabPane(JComponent panel) {
        final JTabbedPane tabbedPane = findMainTabPane(panel);
        if (null == tabbedPane)
            return;

        // The remembered tab is keyed by the bean being edited, not by this controller, so
        // reopening a dialog for the same object finds its entry.
        final Object objectBeingEdited = model.getBean();
        int defaultTab;
        if (LAST_TABS.containsKey(objectBeingEdited)) {
            // A remembered index takes priority. `getDefaultTabIndex` is used only for objects
            // that have no entry yet.
            defaultTab = ((Number) LAST_TABS.get(objectBeingEdited)).intValue();
        } else {
            defaultTab = getDefaultTabIndex();
        }

        // The listener is added before the initial selection is set, so that selection is also
        // recorded and packed when it differs from the tab pane's current selection.
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                LAST_TABS.put(objectBeingEdited, tabbedPane.getSelectedIndex());
                final Window window = SwingUtilities.getWindowAncestor(panel);
                if (window != null) {
                    // The pack is deferred with `invokeLater` so the window is resized after the
                    // newly selected tab has been laid out.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            window.pack();
                        }
                    });
                }
            }
        });
        tabbedPane.setSelectedIndex(defaultTab);
    }

    /**
     * Ищет главный таббед пейн. Как правило у каждого окна может быть только один таббед пейн
     * и чаще всего это главный таббед пейн и есть.
     *
     * @param uiRoot окно
     * @return найденный таббед пейн.
     */
    protected JTabbedPane findMainTabPane(JComponent uiRoot) {
        // A component explicitly named `$tabbedPane` takes priority. Otherwise the first
        // JTabbedPane in `engine`'s iteration order is used, and null means the dialog gets no tab
        // memory.
        Component mainTabPane = engine.getComponent("$tabbedPane");
        if (mainTabPane != null) {
            return (JTabbedPane) mainTabPane;
        }

        for (Iterator iterator = engine.getAllComponentItertor(); iterator.hasNext();) {
            Object obj = iterator.next();
            if (obj instanceof JTabbedPane) {
                return (JTabbedPane) obj;
            }
        }

        return null;
    }

    protected int getDefaultTabIndex() {
        // This is a subclass hook used only when no remembered tab exists, and
        // ButtonViewController returns 1 instead.
        return 0;  
    }

    /**
     * A menu item labeled with the object's list text that switches the dialog to edit that
     * object.
     */
    final class EditObjectAction extends AbstractAction {

        private final ICanvasObject object;
        private final ISheet sheet;

        public EditObjectAction(ICanvasObject object, ISheet sheet) {
            super(TextComponentHelper.LISTS_FORMATTER.toString(object));
            this.object = object;
            this.sheet = sheet;
            // Editability is checked when the item is built, to disable it, and checked again on
            // click. The object's state may have changed while the dialog was open.
            if (!ModelHelpers.isEditable(this.object, this.sheet)) {
                setEnabled(false);
            }
        }

        public void actionPerformed(ActionEvent ev) {
            if (ModelHelpers.isEditable(object, sheet)) {
                // The dialog is rebound to the clicked object, which then becomes the sheet's only
                // selected object.
                getDialog().rebind(new ObjectBinding(object));
                sheet.getSelection().clear();
                sheet.getSelection().add(object);
            }
        }
    }

    /**
     * Shows the popup from `getPopupMenu` directly below the invoking button, at the button's
     * width.
     */
    static abstract class PopperButtonAction implements ActionListener {
        private static final long MULTICLICK_INTERVAL = GuiConstants.MULTICLICK_INTERVAL;
        /**
         * With a starting value of 0 the time since cancel is huge, so the first click is never
         * suppressed.
         */
        long popupCanceledAt = 0;
        JComponent invoker;
        private JPopupMenu listenedPopup;


        public PopperButtonAction(JComponent invoker) {
            this.invoker = invoker;
        }

        public void actionPerformed(ActionEvent ev) {
            // A click that comes within the multiclick interval after the popup was cancelled is
            // ignored, and the comparison includes the interval itself. That click is usually the
            // one that closed the popup, so without this check the popup would reopen at once.
            if (System.currentTimeMillis() - popupCanceledAt <= MULTICLICK_INTERVAL) {
                return;
            }
            final JPopupMenu popup = getPopupMenu();
            // The popup listener is attached only once for each distinct popup instance, so
            // returning the same menu again does not stack listeners.
            if (popup != listenedPopup) {
            listenedPopup = popup;
            popup.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    popup.setPopupSize(invoker.getWidth(), popup.getPreferredSize().height);
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                    popupCanceledAt = System.currentTimeMillis();
                }
            });
            }

            popup.show(invoker, 0, invoker.getHeight());
        }

        protected abstract JPopupMenu getPopupMenu();

    }

    /**
     * Keeps a toggle button and a Visibility value model in step: the constructor reads the model
     * into the button, and later button changes are written back to the model.
     */
    class VisibilityBinder implements ChangeListener {

        private final ValueModel visibilityModel;
        private final JToggleButton btnVisibility;

        public VisibilityBinder(ValueModel visibilityModel, JToggleButton btnVisibility) {
            this.visibilityModel = visibilityModel;
            this.btnVisibility = btnVisibility;
            // The button is synchronised from the model before the listener is added, so this
            // initial set does not write back to the model.
            btnVisibility.setSelected(((Visibility) visibilityModel.getValue()).isVisible());
            btnVisibility.addChangeListener(this);
        }

        /**
         * ChangeListeners on a button also fire on press and rollover changes, so the same value
         * may be written several times. A selected button maps to VISIBLE and an unselected one to
         * SUPERHIDDEN.
         */
        public void stateChanged(ChangeEvent e) {
            if (btnVisibility.isSelected()) {
                visibilityModel.setValue(Visibility.VISIBLE);
            } else {
                visibilityModel.setValue(Visibility.SUPERHIDDEN);
            }
        }
    }


}
