/*
 * Two toolbar actions replace the active sheet's selection with the parents or the children of the
 * selected objects. The controller listens to the workbook for active-sheet changes and to the
 * active sheet's selection, so both buttons are enabled only while something is selected.
 * performAction picks the branch from the event's default hint and then rewrites the selection.
 * The two factories are created in registerWithDispatcher, and updateUI reads them, so they must
 * exist before any selection or sheet event arrives.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import actions.ActionCommandFactory;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.MessageDialogs;

public final class HighlightParentChildController extends controller.AbstractActionController implements
        ChangeListener, IWorkbookSheetListener
    {
    private static final Log log = LogFactory.getLog(HighlightParentChildController.class);

    /**
     * Group identification used as action group prefix.
     */
    public static final String TYPE_ID = "highlight-parent-child";

    /**
     * Action id of the parents button; it is registered under the TYPE_ID group.
     */
    public static final String PARENTS_ID = "highlight-parents";

    /**
     * Action id of the children button; it is registered under the TYPE_ID group.
     */
    public static final String CHILDREN_ID = "highlight-children";

    /**
     * Group hint for parents built command factory.
     */
    public static final String PARENTS_HINT = "parents";

    /**
     * Group hint for children built command factory.
     */
    public static final String CHILDREN_HINT = "children";

    /**
     * Created in registerWithDispatcher; updateUI enables it and reads it without a null check.
     */
    private ActionCommandFactory parentsButton;

    private ActionCommandFactory childrenButton;

    public HighlightParentChildController()
        {
        super(TYPE_ID);
        }

    /**
     * Listeners are removed before they are added, so calling this again does not register the
     * controller twice on the workbook or on the selection. The closing stateChanged(null) brings
     * the button states in line with the current selection straight away.
     */
    @Override
    public void setDispatcher(IApplicationGlobal global, IActionDispatcher dispatcher)
        {
        super.setDispatcher(global, dispatcher);

        IWorkbook workbook = getWorkbook();
        workbook.removeWorkbookSheetsListener(this);
        workbook.addWorkbookSheetsListener(this);
        // Only the sheet that is active at this moment is observed here; later switches are
        // followed in activeSheetChanged.
        ISelection selection = getActiveSheet().getSelection();
        selection.removeChangeListener(this);
        selection.addChangeListener(this);
        stateChanged(null);
        }

    @Override
    protected void registerWithDispatcher()
        {
        parentsButton = ActionCommandFactory.create(getActionDispatcher(), PARENTS_ID, TYPE_ID, PARENTS_HINT);
        childrenButton = ActionCommandFactory.create(getActionDispatcher(), CHILDREN_ID, TYPE_ID, CHILDREN_HINT);

        parentsButton.addHintChangeListener(new ParentsHintListener(this));
        childrenButton.addHintChangeListener(new ChildrenHintListener(this));
        }

    public void stateChanged(ChangeEvent e)
        {
        updateUI();
        }

    /**
     * Both buttons share one flag: they are enabled only when there is an active sheet and its
     * selection is not empty.
     */
    final void updateUI()
        {
        ISheet sheet = getActiveSheet();
        boolean active = sheet != null && !sheet.getSelection().empty();
        parentsButton.setEnabled(active);
        childrenButton.setEnabled(active);
        }

    public void sheetListChanged()
        {
        }

    /**
     * The selection listener moves from the old sheet to the new one, so only the active sheet's
     * selection drives the button states.
     */
    public void activeSheetChanged(ISheet oldValue, ISheet newValue)
        {
        if (oldValue != null)
            oldValue.getSelection().removeChangeListener(this);
        if (newValue != null)
            newValue.getSelection().addChangeListener(this);
        stateChanged(null);
        }

    // --------------------------------------------------------------------------------- Implementation

    public void performAction(ActionControllerEvent e)
        {
        ISheet sheet = getActiveSheet();
        Collection author;
        // The default hint set on the command factory decides the branch; any other hint is
        // rejected with IllegalArgumentException.
        if (CHILDREN_HINT.equals(e.getDefaultHint()))
            {
            List selected = sheet.getSelection().list();
            author = getChildrenOf(selected);
            // The selection is cleared only when there are children to show. When there are none,
            // a warning is shown and adding the empty collection leaves the selection as it was.
            if (!author.isEmpty())
                sheet.getSelection().clear();
            else
                MessageDialogs.showWarning(SwingFormUtils.getRootFrame(), ResourceManager
                        .getString("controllers.highlight-children.no-children"));
            sheet.getSelection().add(author);
            }
        else if (PARENTS_HINT.equals(e.getDefaultHint()))
            {
            List selection = sheet.getSelection().list();
            author = getParentsOf(selection);
            // Same pattern as the children branch: the selection is cleared only when the parent
            // set is non-empty; otherwise a warning appears and the selection is kept.
            if (!author.isEmpty())
                sheet.getSelection().clear();
            else
                MessageDialogs.showWarning(SwingFormUtils.getRootFrame(), ResourceManager
                        .getString("controllers.highlight-parents.no-parents"));
            sheet.getSelection().add(author);
            }
        else
            {
            throw new IllegalArgumentException("Unrecognized hint:" + e.getDefaultHint());
            }
        }

    /**
     * Starts from the selection itself and replaces each object that has parents with those
     * parents, so parentless objects stay selected. Example: with selection {P, Q}, where P has
     * parents [A, B] and Q has none, the result is {A, B, Q}. The HashSet removes duplicates when
     * two objects share a parent.
     */
    private Collection getParentsOf(Collection selection)
        {
        Set parents = new HashSet(selection);
        for (Iterator it = selection.iterator(); it.hasNext();)
            {
            ICanvasObject source = (ICanvasObject) it.next();

            List currentParents = source.getParents();
            if (!currentParents.isEmpty())
                {
                parents.remove(source);
                parents.addAll(currentParents);
                }
            }
        return parents;
        }

    /**
     * Finds children by a reverse scan: for each selected object, every object under the active
     * sheet's root frame is tested for listing it as a parent. The cost is selection size times
     * object count.
     */
    private Collection getChildrenOf(Collection selection)
        {
        List descendants = ModelHelpers.allObjects(getActiveSheet().getRootFrame());
        Collection children = new HashSet(50);

        for (Iterator it = selection.iterator(); it.hasNext();)
            {
            ICanvasObject parent = (ICanvasObject) it.next();

            for (Iterator dIt = descendants.iterator(); dIt.hasNext();)
                {
                ICanvasObject source = (ICanvasObject) dIt.next();
                // An object already collected for an earlier selected parent is skipped. The set
                // would ignore the duplicate anyway, so this only saves the parents lookup.
                if (children.contains(source))
                    continue;

                if (source.getParents().contains(parent))
                    children.add(source);
                }
            }
        return children;
        }
    }
