/*
 * Turns the active sheet's selection into a macro stored in the workbook's macro library, and
 * keeps the macro menu and the create action in step with the library and the selection. On attach
 * it listens to workbook sheet changes, to the library and its system and local groups, and to the
 * active selection. It then rebuilds the menu group from the available macros and updates whether
 * creating is allowed. Creating adds each selected labelable object's label, asks before
 * normalizing when the builder reports free objects, builds the macro and adds it to the system
 * group. The macro is removed again unless the edit dialog is confirmed.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.Face;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;

import actions.ActionCommandFactory;
import controller.AbstractActionController;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.dialogs.EditMacroDialog;
import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.helpers.macro.MacroBuilder;
import rus.sketchpad.helpers.macro.MacroGroup;
import rus.sketchpad.helpers.macro.MacroLibrary;
import rus.sketchpad.helpers.macro.MacroLibrary2;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.MessageDialogs;

/**
 * Controller that handles user requests for creating macros.
 */
public class CreateMacroController extends AbstractActionController implements ChangeListener, IWorkbookSheetListener {
    private static final Log log = LogFactory.getLog(CreateMacroController.class);

    public static final String TYPE_ID = "create-macro";
    public static final String GROUP_ID = "menu-macro";

    private org.pietschy.command.ActionCommand createMacroAction;
    /**
     * One listener instance is registered on the library and on both of its groups, so
     * remove-then-add in attach always targets the same object.
     */
    private final ChangeListener changeListener = new ClipboardStateListener(this);

    public CreateMacroController() {
        super(TYPE_ID);
    }

    @Override
    protected void registerWithDispatcher() {
        // Only the create action is made here; a run-macro command is made for each macro when the
        // menu is rebuilt.
        createMacroAction = ActionCommandFactory.create(getActionDispatcher(), getTypeID());
    }

    @Override
    public void attach(IApplicationGlobal global, IActionDispatcher factory) {
        super.attach(global, factory);
        final IWorkbook workbook = getWorkbook();
        workbook.removeWorkbookSheetsListener(this);
        workbook.addWorkbookSheetsListener(this);

        final MacroLibrary2 library = getWorkbook().getMacroLibrary();
        // Each source is unregistered first, so repeated attach calls don't add duplicate
        // listeners.
        library.removeChangeListener(changeListener);
        library.addChangeListener(changeListener);
        library.getSystemGroup().removeChangeListener(changeListener);
        library.getSystemGroup().addChangeListener(changeListener);
        library.getLocalGroup().removeChangeListener(changeListener);
        library.getLocalGroup().addChangeListener(changeListener);

        rebuildMacroMenu();

        // Assumes an active sheet exists at attach time, since getSelection is called on it
        // without a null check.
        final ISelection selection = getActiveSheet().getSelection();
        selection.removeChangeListener(this);
        selection.addChangeListener(this);

        updateUI();
    }

    protected void rebuildMacroMenu() {
        final CommandManager manager = getApplication().getViewManager().getCommandManager();
        // Without the menu-macro group there is nothing to rebuild, and no menu is built.
        if(manager.hasGroup(GROUP_ID)){
            final CommandGroup group = manager.getGroup(GROUP_ID);
            // Clearing before repopulating keeps old macro entries from piling up on each rebuild.
            group.reset();
            populateMacroGroup(MacroLibrary.buildAvailableMacros(getWorkbook().getMacroLibrary()), group,
                    group.getDefaultFace().getIcon());
        }
    }

    /**
     * Fills rootGroup recursively: subgroups first, each as a new CommandGroup filled the same
     * way, then one run-macro command per macro, all using the given icon.
     */
    private void populateMacroGroup(MacroGroup libraryGroup, CommandGroup rootGroup, Icon icon) {
        final Face face = rootGroup.getDefaultFace(true);
        // Text, description and icon are filled only where empty, so labels already set on the
        // top-level group are kept, while new subgroups take the library group's name and
        // description.
        if(face.getText() == null || face.getText().length() == 0)
            face.setText(libraryGroup.getName());
        if(face.getDescription() == null || face.getDescription().length() == 0)
            face.setDescription(libraryGroup.getDescription());
        if (face.getIcon() == null)
            face.setIcon(icon);

        final CommandManager commandManager = getApplication().getViewManager().getCommandManager();
        for (Iterator iterator = libraryGroup.getGroups().iterator(); iterator.hasNext();) {
            final MacroGroup macroGroup = (MacroGroup) iterator.next();
            final CommandGroup group = new CommandGroup(commandManager);
            populateMacroGroup(macroGroup, group, icon);
            rootGroup.add(group);
        }

        for (Iterator iterator = libraryGroup.getMacros().iterator(); iterator.hasNext();) {
            final IMacro macro = (IMacro) iterator.next();
            // Each menu item dispatches "run-macro" with the macro itself as its argument.
            final ActionCommandFactory command = ActionCommandFactory.create(getActionDispatcher(), "run-macro", macro);
            final Face macroFace = command.getDefaultFace(true);
            macroFace.setText(macro.getName());
            macroFace.setDescription(macro.getDescription());
            macroFace.setIcon(icon);
            rootGroup.add(command);
        }
    }

    public void stateChanged(ChangeEvent e) {
        updateUI();
    }

    /**
     * Creating is blocked while the active sheet's undo manager is inside a transaction or while
     * the dispatcher is disabled.
     */
    private boolean isBlocked(){
        return (getActiveSheet().getUndoManager().isInTransaction()) || !getActionDispatcher().isEnabled();

    }
    private void updateUI() {
        // The action is null until registerWithDispatcher has run; until then nothing is updated.
        if (createMacroAction != null) {
            final ISheet sheet = getActiveSheet();
            createMacroAction.setEnabled(sheet != null && !sheet.getSelection().empty() && !isBlocked());
        }
    }

    public void sheetListChanged() {
    }

    public void activeSheetChanged(ISheet previous, ISheet active) {
        if (previous != null)
            previous.getSelection().removeChangeListener(this);
        if (active != null)
            active.getSelection().addChangeListener(this);
        // Refreshes even when there is no active sheet, which disables the action.
        stateChanged(null);
    }

    public void performAction(ActionControllerEvent firedEvent) {
        final List selection = getActiveSheet().getSelection().list();
        try {
            if(!selection.isEmpty()){
                //create label associations
                final List macroContent = new ArrayList(selection);
                for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
                    ICanvasObject o = (ICanvasObject) iterator.next();
                    if(o instanceof ILabelable) {
                        final ILabelObject label = ModelHelpers.findLabel((ILabelable) o);
                        if(label != null && !macroContent.contains(label))
                            macroContent.add(label);
                    }
                }

                final MacroBuilder builder = new MacroBuilder(macroContent);
                //check if there are 'free' objects
                final Iterator iterator = builder.getFreeObjects().iterator();
                // Only the first free object is named in the message. Any response other than 0
                // cancels the whole operation; on 0 the builder is normalized before the macro is
                // built.
                if (iterator.hasNext()) {
                    final String message = "macro.error.free-objects";
                    final String formatted = ResourceManager.format(message, iterator.next());
                    //ask the user; normalize on confirmation, otherwise return
                    final int resp = MessageDialogs.confirmPlain(SwingFormUtils.getRootFrame(), formatted);
                    if(resp != 0)
                        return;
                    builder.normalize();
                }
                final IMacro macro = builder.build(getApplication().getGlobalFactory());
                macro.setName(ResourceManager.getString("macro.library.default.name"));
                macro.setDescription(ResourceManager.getString("macro.library.default.description"));

                final MacroLibrary2 macroLibrary = getWorkbook().getMacroLibrary();
                // The macro joins the system group before the dialog opens and is taken out again
                // if the dialog is not closed with OK.
                macroLibrary.getSystemGroup().addMacro(macro);
                final EditMacroDialog macroDialog = new EditMacroDialog(macroLibrary, macro, false);
                macroDialog.setVisible(true);
                if(!macroDialog.isOkPressed()) {
                    macroLibrary.getSystemGroup().removeMacro(macro);
                }
            }
        } catch (Exception e) {
            // Any failure while building or editing is logged and shown to the user instead of
            // propagating.
            log.error("Error in create macro", e);
            MessageDialogs.showErrorOnRootFrame(e.getMessage());
        }
    }
}
