/*
 * Lets the user change how point objects are drawn, either by clicking one point on the canvas or
 * by applying the command to the current selection. A state-machine step picks a single
 * IPointObject; when the machine finishes, or at once for a selection, one SetValueCommand per
 * point object sets "style.pointType" inside the controller's transaction. The new type comes from
 * the event hint when one is given; otherwise each point moves to the type after its current one.
 * The controller also refills a shared command group with one face per PointType and marks the
 * face matching the selection's common type, listening to the workbook and the active sheet's
 * selection to keep it current.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Point;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.pietschy.command.Face;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;

import actions.ActionCommandFactory;
import command.SetValueCommand;
import command.Transaction;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.components.BorderedIcon;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.styles.PointStyle;

/**
 * Controller for changing object styles.
 */
public class CirclePointStyleController extends FsmController implements ChangeListener, IWorkbookSheetListener {

    public static final String TYPE_ID = "circle-point-style";
    public static final String POINT_TYPES_GROUP_ID = "point-styles-group";

    transient Point lastPoint = null;
    /** argument - point object */
    private final ObjectSelectionStep selectStep = new SelectObjectStep(this,
                                                "select-object", "controllers.circle-point-style.step-1",
                                                                  "cursors.change-point-style-neutral", IPointObject.class);
    /**
     * Grouped point type 'faces'
     */
    private CommandGroup pointStylesGroup;
    /**
     * If != null - uses only style with given number to change point's style.
     */
    private PointType forcedPointType = null;
    /**
     * Mapping of point type to face
     */
    private Map pointTypeFaces;

    /**
     * Registers the single object-selection step and makes its COMPLETED outcome final, so the
     * machine finishes after one point is picked and onStepCompleted then applies the style.
     */
    public CirclePointStyleController() {
        super(TYPE_ID, "undo.pointstyle", true);

        setClearSelection(false);
        setSelectArguments(false);
        setLazyTransaction(false);

        addSteps(selectStep);
        addFinalTransition(selectStep, BaseStep.COMPLETED);
    }

    @Override
    protected void registerWithDispatcher() {
        super.registerWithDispatcher();

        final IActionDispatcher dispatcher = getActionDispatcher();
        final CommandManager mgr = getApplication().getViewManager().getCommandManager();
        // The point-type faces are added to this existing group, so the group must already be
        // defined in the command manager; otherwise registration fails with IllegalStateException.
        if (!mgr.hasGroup(POINT_TYPES_GROUP_ID))
            throw new IllegalStateException("Can't work without group '" + POINT_TYPES_GROUP_ID + "'");
        pointStylesGroup = mgr.getGroup(POINT_TYPES_GROUP_ID);
        pointTypeFaces = createPointTypeFaces(dispatcher);
    }

    private Map createPointTypeFaces(IActionDispatcher dispatcher) {
        // The group's default icon is read before the group is reset and refilled, and it serves
        // as the height reference for the dropdown-front faces.
        final Icon baseIcon = pointStylesGroup.getDefaultFace().getIcon();
        final List pointTypes = PointType.getPointTypes();
        pointStylesGroup.reset(true);
        // Maps each PointType to its command; updateFaceSelection walks this map to mark the
        // selected face.
        final Map map = new HashMap(pointTypes.size());
        for (Iterator it = pointTypes.iterator(); it.hasNext();) {
            final PointType pointType = (PointType) it.next();
            final ActionCommandFactory command = createPointTypeFace(dispatcher, baseIcon, pointType);
            map.put(pointType, command);
            pointStylesGroup.add(command, true);
        }
        return map;
    }

    private static ActionCommandFactory createPointTypeFace(IActionDispatcher dispatcher, Icon baseIcon, PointType pointType) {
        // pointType is passed as the command argument; performAction later casts the event's
        // default hint to PointType.
        final ActionCommandFactory command = ActionCommandFactory.create(dispatcher, TYPE_ID, pointType);
        final String description = pointType.toString();
        final Face defaultFace = command.getDefaultFace(true);
        final Icon icon = pointType.getIcon();
        // Pads the icon vertically to centre it in a 20-pixel-high face: a 12-pixel icon gets (20
        // - 12) / 2 = 4; integer division drops odd remainders, so a 13-pixel icon gets 3.
        final int xlateDefault = (20 - icon.getIconHeight()) / 2;
        final BorderedIcon defaultIcon = new BorderedIcon(icon, xlateDefault);
        defaultFace.setIcon(defaultIcon);
        defaultFace.setDescription(description);
        final Face dropDownFace = command.getFace("dropdown", true);
        // Both dropdown faces name the default face as their parent through setExtendsId and set
        // only their own icons.
        dropDownFace.setExtendsId(defaultFace.getId());
        dropDownFace.setIcon(defaultIcon);
        // Centres the icon against the group's original icon instead of the fixed 20: a 16-pixel
        // base and a 12-pixel icon give 2, and an icon taller than the base gives a negative
        // value.
        final int xlateFront = (baseIcon.getIconHeight() - icon.getIconHeight()) / 2;
        final Face dropDownFrontFace = command.getFace("dropdown-front", true);
        dropDownFrontFace.setExtendsId(defaultFace.getId());
        dropDownFrontFace.setIcon(new BorderedIcon(icon, xlateFront));
        return command;
    }

    @Override
    public void performAction(ActionControllerEvent firedEvent) {
        // A null hint selects cycling mode, in which each point moves to the type after its
        // current one. The hint is read again on every event, so a forced type from an earlier
        // event never carries over.
        forcedPointType = (PointType) firedEvent.getDefaultHint();
        lastPoint = null;
        // With no object under consideration, the cursor shows the forced type's number, or the
        // neutral cursor when cycling.
        updateCursor((ICanvasObject) null);
        super.performAction(firedEvent);
    }

    @Override
    protected void onStepCompleted(Object context) {
        // Only when the machine has reached its final state is the single picked point (argument
        // 0,0) restyled.
        if (isFinished())
            applyPointType(Collections.singletonList((ICanvasObject) getArgument(0, 0)));
    }

    @Override
    protected String getDescription() {
        return ResourceManager.formatForObjects(descriptionFormat, getArgument(0, 0));
    }

    /**
     * Applies point style to the selected objects.
     */
    @Override
    protected boolean executeOnSelection(ActionControllerEvent firedEvent) {
        // The selection path styles the whole selection at once without the state machine; an
        // empty selection returns false.
        final List selection = getActiveSheet().getSelection().list();
        if (selection.isEmpty())
            return false;

        for (Iterator it = selection.iterator(); it.hasNext();) {
            ICanvasObject obj = (ICanvasObject) it.next();
            // Only point objects become arguments, matching what applyPointType will change;
            // applyPointType skips other selected objects too.
            if (obj instanceof IPointObject)
                pushArgument(obj);
        }
        applyPointType(selection);
        final Transaction tx = getTransaction();
        // The undo label is formatted over the full selection list, including any non-point
        // objects in it.
        tx.commitWithUid(ResourceManager.formatForItems(descriptionFormat, selection));
        return true;
    }

    private void applyPointType(List selection) {
        final Transaction tx = getTransaction();
        for (Iterator it = selection.iterator(); it.hasNext();) {
            final Object o = it.next();
            if (o instanceof IPointObject) {
                final IPointObject obj = (IPointObject) o;
                // Assumes every IPointObject carries a PointStyle; the cast fails otherwise.
                final PointStyle style = (PointStyle) obj.getStyle();
                final PointType pointType;
                // Cycling is done per object: points of types A and B in one selection become
                // next(A) and next(B), not one shared type.
                if(forcedPointType == null){
                    pointType = style.getPointType().next();
                }else
                    pointType = forcedPointType;
                // The change is added to the transaction as a SetValueCommand on the property path
                // "style.pointType" rather than written to the style directly.
                tx.addCommand(new SetValueCommand(obj, "style.pointType", pointType));
            }
        }
    }

    /**
     * The cursor previews the result of a click: the forced type, or, for a point with a
     * PointStyle, the type after its current one. For example, "cursors.change-point-style-3"
     * appears when next() has number 3; anything else shows the neutral cursor.
     */
    protected void updateCursor(ICanvasObject obj) {
        final String newCursor;
        if (forcedPointType != null)
            newCursor = ("cursors.change-point-style-" + forcedPointType.getNumber());
        else if (obj != null) {
            final ColorHolder colorHolder = obj.getStyle();
            if (colorHolder instanceof PointStyle) {
                PointStyle pointStyle = (PointStyle) colorHolder;
                PointType pointType = pointStyle.getPointType().next();
                newCursor = ("cursors.change-point-style-" + pointType.getNumber());
            } else
                newCursor = "cursors.change-point-style-neutral";
        } else
            newCursor = "cursors.change-point-style-neutral";
        getViewCanvas().setCursor(ResourceManager.getCursor(newCursor));
        // The selection step is given the same cursor id, so its own cursor handling matches what
        // is shown now.
        selectStep.setCursorId(newCursor);
    }

    @Override
    public void attach(IApplicationGlobal dispatcher, IActionDispatcher controller) {
        super.attach(dispatcher, controller);
        final IWorkbook wb = getWorkbook();
        // Removing before adding keeps repeated attach calls from registering this listener twice.
        wb.removeWorkbookSheetsListener(this);
        wb.addWorkbookSheetsListener(this);
        final ISheet sheet = getActiveSheet();
        if (sheet != null) {
            sheet.getSelection().removeChangeListener(this);
            sheet.getSelection().addChangeListener(this);
        }
        // Syncs the face selection with the current selection right away instead of waiting for
        // the first change event.
        stateChanged(null);
    }

    @Override
    public void detach() {
        // Unregisters from the workbook and the active selection only while still attached, then
        // lets the base class finish detaching.
        if (isAttached()) {
            final IWorkbook wb = getWorkbook();
            wb.removeWorkbookSheetsListener(this);
            final ISheet sheet = getActiveSheet();
            if (sheet != null)
                sheet.getSelection().removeChangeListener(this);
        }
        super.detach();
    }

    public void sheetListChanged() {
    }

    public void activeSheetChanged(ISheet previous, ISheet active) {
        // Moves the selection listener from the previous sheet to the new active sheet; faces are
        // refreshed only when a new sheet exists.
        if (previous != null)
            previous.getSelection().removeChangeListener(this);
        if (active != null) {
            active.getSelection().addChangeListener(this);
            stateChanged(null);
        }
    }

    public void stateChanged(ChangeEvent e) {
        updateFaceSelection();
    }

    private void updateFaceSelection() {
        final ISelection selection = getSheet().getSelection();
        final PointType commonPointType;
        // An empty selection gives no common type, which deselects every face.
        if (selection.list().size() > 0) {
            commonPointType = findCommonPointType(selection);
        } else
            commonPointType = null;

        for (Iterator it = pointTypeFaces.entrySet().iterator(); it.hasNext();) {
            final Map.Entry entry = (Map.Entry) it.next();
            final ActionCommandFactory command = (ActionCommandFactory) entry.getValue();
            // When the selection shares one type, exactly one face ends up selected; otherwise
            // none is, because equals(null) is false.
            command.setSelected(((PointType)entry.getKey()).equals(commonPointType));
        }
    }

    /**
     * Returns the one PointType shared by all selected objects that have a PointStyle, ignoring
     * the others, or null when there are none or their types differ. For types A, A, B: A is
     * taken, the second A continues, and B differs, so the result resets to null and the loop
     * stops.
     */
    private PointType findCommonPointType(ISelection selection) {
        PointType commonPointType = null;
        for (Iterator it = selection.list().iterator(); it.hasNext();) {
            ICanvasObject obj = (ICanvasObject) it.next();
            final ColorHolder style = obj.getStyle();
            if (style instanceof PointStyle) {
                final PointType pointType = ((PointStyle)style).getPointType();
                if(pointType.equals(commonPointType))
                    continue;
                else{
                    if(commonPointType == null)
                        commonPointType = pointType;
                    else{
                        commonPointType = null;
                        break;
                    }
                }
            }
        }
        return commonPointType;
    }
}
