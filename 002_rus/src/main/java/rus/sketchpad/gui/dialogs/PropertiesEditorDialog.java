/*
 * Shows a form that edits the properties of an object obtained from an ObjectResolver. Its
 * components are bound to a BeanModel whose kind depends on whether a Transaction was given and
 * whether edits are buffered. Each constructor stores its arguments, builds the form, then calls
 * makeBindings, which wraps the target, creates the model, sets the title and binds components by
 * id together with named helper objects. OK and Apply fire commitTrigger to push pending values
 * into the model; Cancel flushes them and rolls back the transaction. An ObjectPickController
 * shares a CallbackMulticaster with the dialog, so one input field at a time can pick objects on
 * the canvas.
 */
package rus.sketchpad.gui.dialogs;

import com.jgoodies.binding.value.Trigger;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.objectfilter.ObjectFilter;
import app.objectfilter.RejectAllFilter;
import command.Transaction;
import rus.sketchpad.control.impl.controllers.ObjectPickController;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.components.expression.CallbackMulticaster;
import rus.sketchpad.gui.components.expression.InputCaptureCallback;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.helpers.binding.BeanAdapterFactory;
import rus.sketchpad.helpers.binding.BeanModel;
import rus.sketchpad.helpers.binding.BeanResolver;
import rus.sketchpad.helpers.binding.BeanValueAdapter;
import rus.sketchpad.helpers.binding.NestedBeanModel;
import rus.sketchpad.helpers.binding.ObjectResolver;
import rus.sketchpad.helpers.binding.ResolvingBeanModel;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.MessageDialogs;

/**
 * Доступ к параметрам объекта, как для чтения, так и для их изменения.
 * 
 */
@BundleKey(key = "/rus/sketchpad/gui/dialogs/PropertiesEditorDialog.xml")
public class PropertiesEditorDialog extends SwixmlDialog
{

    static final Log log = LogFactory.getLog(PropertiesEditorDialog.class);

    /**
     * Set to true by OK and Apply and to false by Cancel; callers read it through isOkPressed
     * after the dialog closes.
     */
    boolean okPressed = false;

    protected final ISheet sheet;

    protected InteractiveCanvasView viewCanvas;

    protected ObjectResolver target;

    /**
     * The bean model is built over this wrapper rather than over target, so the bound object is an
     * objectWrapper whose getTarget asks the resolver again on every read.
     */
    protected ObjectResolver wrappedTarget;

    protected BeanModel beanModel;

    /**
     * Shared by ResolvingBeanModel and NestedBeanModel: triggerCommit writes the buffered values
     * through, and triggerFlush discards them.
     */
    protected final Trigger commitTrigger = new Trigger();

    /**
     * Признак того, что изменения не применяются сразу, а фиксируются лишь по
     * команде подтверждения.
     */
    protected boolean buffered = false;

    /** Транзакция, в рамках которой выполняются изменения. */
    protected final Transaction tx;

    /**
     * Passed to the ObjectPickController in the constructor, so the controller's callbacks reach
     * whatever inputs captureGathererInput has registered here.
     */
    protected final CallbackMulticaster multicast = new CallbackMulticaster();

    /** Механизм выбора объектов на рабочем поле. */
    protected final ObjectPickController gatherer;

    public final Action okAction = new AbstractAction()
    {

        public void actionPerformed(final ActionEvent e)
        {
            try
            {
                okPressed = true;
                // The commit runs before dispose, so if it throws, dispose is skipped and the
                // dialog stays open with the error shown.
                commitTrigger.triggerCommit();
                dispose();
            } catch (final Throwable ex)
            {
                log.error("Error applying properies", ex);

                // Shows the message of the root cause, not of the wrapping exception.
                MessageDialogs.showError(PropertiesEditorDialog.this, ResourceManager.format("error.apply-properties", ExceptionHelper.getRootCause(ex)
                                .getMessage()));

                // Rollback happens only when a transaction was passed in; the constructors without
                // one pass null.
                if (tx != null)
                    tx.rollback();
            }
        }
    };

    /**
     * Works like OK, but the dialog stays open and a failed commit does not roll back the
     * transaction.
     */
    public final Action applyAction = new AbstractAction()
    {

        public void actionPerformed(final ActionEvent e)
        {
            try
            {
                okPressed = true;
                commitTrigger.triggerCommit();
            } catch (final Throwable ex)
            {
                log.error("Error applying properties", ex);
                MessageDialogs.showError(PropertiesEditorDialog.this, ResourceManager.format("error.apply-properties", ExceptionHelper
                                .getRootCause(ex).getMessage()));
            }
        }
    };

    public final Action cancelAction = new AbstractAction()
    {

        public void actionPerformed(final ActionEvent e)
        {
            okPressed = false;
            // Flushing drops values not yet committed; the rollback then undoes changes already
            // written through the transaction, for example by Apply or by an unbuffered
            // BeanValueAdapter.
            commitTrigger.triggerFlush();
            if (tx != null)
                tx.rollback();
            dispose();
        }
    };

    public final Action helpAction = new AbstractAction()
    {

        public void actionPerformed(final ActionEvent e)
        {
            // The help topic comes from the help id attached to the content pane of the built
            // form.
            final String helpId = SwingFormUtils.getHelpId((JComponent) getContentPane());

            SketchpadApplication.getApplication().getHelpBroker().showHelp(helpId);
        }
    };

    /**
     * tx, sheet and buffered must be assigned before makeBindings, which builds the bean model
     * from them. buildGUI must come first because the bindings look up the components it creates.
     * With a null transaction the edits are buffered until OK.
     */
    public PropertiesEditorDialog(final Transaction tx, final ISheet sheet, final InteractiveCanvasView canvas,
                    final ObjectResolver target, final boolean buffered)
    {
        // The dialog is created non-modal, and the picker exists before buildGUI and makeBindings
        // run.
        super(SwingFormUtils.getRootFrame(), false);
        this.gatherer = new ObjectPickController(sheet.getWorkbook().getApplication(), multicast);
        this.tx = tx;
        this.sheet = sheet;
        this.buffered = buffered;

        buildGUI();

        makeBindings(canvas, target);
    }

    public PropertiesEditorDialog(final Transaction tx, final ISheet sheet, final InteractiveCanvasView canvas,
                    final ObjectResolver target, final String title, final boolean buffered)
    {
        super(SwingFormUtils.getRootFrame(), title, false);
        this.gatherer = new ObjectPickController(sheet.getWorkbook().getApplication(), multicast);
        this.tx = tx;
        this.sheet = sheet;
        this.buffered = buffered;

        buildGUI();

        makeBindings(canvas, target);
    }

    public PropertiesEditorDialog(final ISheet sheet, final InteractiveCanvasView canvas,
                    final ObjectResolver target, final String title, final boolean buffered)
    {
        // Passes a null transaction, so createBeanModel chooses a NestedBeanModel.
        this(null, sheet, canvas, target, title, buffered);
    }

    public PropertiesEditorDialog(final ISheet sheet, final InteractiveCanvasView canvas,
                    final ObjectResolver target, final boolean buffered)
    {
        this(null, sheet, canvas, target, buffered);
    }

    /**
     * Override to initialize the gui and replace escape handling.
     */
    @Override
    protected void buildGUI()
    {
        // The superclass builds the components from the form definition and fills swingEngine; Esc
        // is then rebound so that it runs cancelAction, which flushes and rolls back.
        super.buildGUI();
        /*
         * Replace escape key actionmap.
         */
        final KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ((JComponent) getContentPane()).unregisterKeyboardAction(ESCAPE);
        ((JComponent) getContentPane()).registerKeyboardAction(cancelAction, ESCAPE, JComponent.WHEN_IN_FOCUSED_WINDOW);

        /*
         * Adjust default button.
         */
        getRootPane().setDefaultButton((JButton) swingEngine.find("btnOK"));
    }

    /**
     * Switches the open dialog to another object, keeping the same transaction, sheet and canvas.
     */
    public void rebind(final ObjectResolver target)
    {
        // Pending edits of the previous target are discarded before its components are thrown
        // away.
        commitTrigger.triggerFlush();
        getContentPane().removeAll();
        buildGUI();
        // Reuses the canvas stored by the previous makeBindings call.
        makeBindings(viewCanvas, target);
        requestFocus();
    }

    protected void makeBindings(final InteractiveCanvasView viewCanvas, final ObjectResolver target)
    {
        this.viewCanvas = viewCanvas;
        this.target = target;
        this.wrappedTarget = new resolverWrapper(target);
        // wrappedTarget must be set before this call, because createBeanModel reads the field.
        this.beanModel = createBeanModel();

        // The resolved object must not be null: for non-canvas objects its toString is used for
        // the title.
        final Object targetBean = target.getObject();
        /*
         * Set property pane title.
         */
        if (targetBean instanceof ICanvasObject)
        {
            final ICanvasObject co = (ICanvasObject) targetBean;
            setTitle(ResourceManager.format("gui.editor.title", co.getName()));
        }
        else
        {
            final String objString = targetBean.toString();
            // Tags are stripped so that HTML text from toString shows as plain text in the title.
            if (HtmlUtils.hasHtmlTag(objString))
                setTitle(ResourceManager.format("gui.editor.title-general", HtmlUtils.stripTags(objString)));
            else
                setTitle(ResourceManager.format("gui.editor.title-general", objString));
        }

        /*
         * Bind components.
         */
        final Map<String, Object> idMap = swingEngine.getIdMap();
        // Helper objects the binding code can look up by name; objectFilter is added only when the
        // target is a canvas object.
        final Map<String, Object> namedObjects = new HashMap<String, Object>();
        namedObjects.put("sheet", sheet);
        namedObjects.put("palette", sheet.getWorkbook().getConstructionDefaults().getPalette());
        namedObjects.put("scriptingContext", sheet.getScriptingContext());
        namedObjects.put("viewCanvas", viewCanvas);
        if (targetBean instanceof ICanvasObject)
            namedObjects.put("objectFilter", new NonDependentObjectFilter((ICanvasObject) targetBean));
        SwingFormUtils.bindComponents(idMap, beanModel, this, namedObjects);

        // The Apply button is shown only when buffered is true.
        setApplyVisible(buffered);
        pack();

        gatherer.activate(false);
    }

    public void setVisible(final String id, final boolean visible)
    {
        // Ids missing from the form are ignored.
        final Component component = swingEngine.find(id);
        if (component != null)
            component.setVisible(visible);
    }

    public void setApplyVisible(final boolean visible)
    {
        setVisible("btnAPPLY", visible);
    }

    /**
     * Creates a bean model for the wrapped target object.
     */
    protected BeanModel createBeanModel()
    {
        // Buffered with a transaction gives a ResolvingBeanModel committed by the trigger.
        // Unbuffered with a transaction gives a BeanValueAdapter writing through the transaction.
        // Without a transaction the edits are buffered in a NestedBeanModel until OK, as in
        // createBeanModel(Object).
        if (tx != null)
        {
            // With a transaction, buffered edits wait in a ResolvingBeanModel for commitTrigger,
            // while unbuffered edits go straight through the transaction.
            if (buffered)
                return new ResolvingBeanModel(tx, commitTrigger, wrappedTarget, new BeanAdapterFactory());
            else
                return new BeanValueAdapter(tx, wrappedTarget);
        }
        else
        {
            return new NestedBeanModel(commitTrigger, wrappedTarget);
        }
    }

    public ISheet getSheet()
    {
        return sheet;
    }

    public InteractiveCanvasView getViewCanvas()
    {
        return viewCanvas;
    }

    public ObjectResolver getTarget()
    {
        return target;
    }

    public BeanModel getBeanModel()
    {
        return beanModel;
    }

    public Trigger getCommitTrigger()
    {
        return commitTrigger;
    }

    public boolean isOkPressed()
    {
        return okPressed;
    }

    public boolean isBuffered()
    {
        return buffered;
    }

    /**
     * Creates a bean model for the given object.
     */
    public BeanModel createBeanModel(final Object target)
    {
        // Follows the same choice as createBeanModel(), but over a BeanResolver for the given
        // object; it shares tx and commitTrigger, so OK, Apply and Cancel commit or flush it
        // together with the dialog's own model.
        final BeanModel beanModel;
        if (tx != null)
        {
            if (buffered)
                beanModel = new ResolvingBeanModel(tx, commitTrigger, new BeanResolver(target), new BeanAdapterFactory());
            else
                beanModel = new BeanValueAdapter(tx, new BeanResolver(target));
        }
        else
        {
            beanModel = new NestedBeanModel(commitTrigger, new BeanResolver(target));
        }
        return beanModel;
    }

    @Override
    protected void callback()
    {
        super.callback();
        // After the superclass callback, the picker gives up its focus.
        gatherer.releaseFocus();
    }

    public Transaction getTransaction()
    {
        return tx;
    }

    /** Captures input for gatherer. */
    public void captureGathererInput(final InputCaptureCallback input, final ObjectFilter filter)
    {
        // The filter is replaced even when the picker is already active, so the new input's filter
        // applies at once.
        gatherer.setFilter(filter);
        if (!gatherer.isActive())
        {
            multicast.clear();
            multicast.add(input);
            gatherer.activate(false);
        }
        else
        {
            // Inputs that held the picker are told they lost focus before being replaced, so after
            // this call exactly the given input receives picks.
            multicast.focusReleased();
            multicast.clear();
            multicast.add(input);
        }
        // The new input is told last, after it is registered.
        input.focusCaptured();
    }

    public void releaseGathererCapture(final InputCaptureCallback input)
    {
        // When no input remains, the picker stays active, but its filter rejects every object and
        // the canvas cursor returns to the default.
        multicast.remove(input);
        input.focusReleased();
        if (multicast.isEmpty())
        {
            gatherer.setFilter(RejectAllFilter.INSTANCE);
            getViewCanvas().setCursor("DEFAULT_CURSOR");
        }
    }

    public boolean isGathererCaptured(final InputCaptureCallback input)
    {
        // True only if the input is registered and the picker is active.
        return multicast.contains(input) && gatherer.isActive();
    }

    @Override
    protected void finalize()
    {
        // Logs when the dialog is garbage-collected.
        log.info("finalized:" + this);
    }

    /**
     * Exposes the resolved object as the getTarget property; it calls the resolver on every read
     * and caches nothing.
     */
    public static class objectWrapper
    {

        private ObjectResolver resolver;

        public objectWrapper(final ObjectResolver resolver)
        {
            this.resolver = resolver;
        }

        public Object getTarget()
        {
            return resolver.getObject();
        }
    }

    /**
     * getObject returns the same objectWrapper instance each time; the wrapper is created once per
     * resolver.
     */
    static class resolverWrapper implements ObjectResolver
    {

        private objectWrapper objectWrapper;

        public resolverWrapper(final ObjectResolver resolver)
        {
            objectWrapper = new objectWrapper(resolver);
        }

        public Object getObject()
        {
            return objectWrapper;
        }
    }
}
