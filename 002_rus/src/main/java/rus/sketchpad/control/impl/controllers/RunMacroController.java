/*
 * Runs a stored macro as a step-by-step construction. performAction takes the macro from the event
 * hint, a dialog, or the command's macro-id property, then builds one input step per macro
 * argument and chains the steps in order. When the last step completes, the canvas objects
 * gathered in all steps are passed to the macro, and the objects it creates are ordered, given
 * uids and added to the sheet. At registration the general command is created with seven numbered
 * commands, and only those naming a macro found in the library are kept in the list.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;

import actions.ActionCommandFactory;
import app.objectfilter.AndFilter;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.dialogs.EditMacroDialog;
import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.helpers.macro.IMacroArgument;
import rus.sketchpad.helpers.macro.MacroItem;
import rus.sketchpad.helpers.macro.MacroLibrary2;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.MessageDialogs;

public class RunMacroController extends FsmController {
  private static final Log log = LogFactory.getLog(RunMacroController.class);

  public static final String TYPE_ID = "run-macro";
  /**
   * Commands created at registration: the general run-macro command plus every numbered command
   * that resolved to a macro.
   */
  private List commands;
  /**
   * Macro chosen by the latest performAction and read later by onStepCompleted and getDescription.
   */
  private IMacro macro = null;

  public RunMacroController() {
    super(TYPE_ID, "undo.run-macro.description");
  }

  @Override
  protected void registerWithDispatcher() {
    commands = new ArrayList(7);
    commands.add(ActionCommandFactory.create(getActionDispatcher(), getTypeID()));

    MacroLibrary2 macroLibrary = getWorkbook().getMacroLibrary();
    // Numbered command ids run from "run-macro-1" to "run-macro-7", since i=0 gives "run-macro-1";
    // a command without a macro-id or with an unknown one is still created, only logged, and left
    // out of the list.
    for (int i = 0; i < 7; i++) {
      String cmdId = TYPE_ID + "-" + (i + 1);
      ActionCommand handle = ActionCommandFactory.create(getActionDispatcher(), cmdId, TYPE_ID, cmdId);
      String macroId = handle.getProperty("macro-id");
      if (macroId == null) {
        log.warn("Macro command '" + cmdId + "' havn't macro-id reference");
      } else {
        MacroItem item = macroLibrary.findItem(macroId);
        if (item == null) {
          log.error("Invalid macro-id reference '" + macroId + "' in command " + cmdId + "-- no such macro");
        } else {
          log.warn("Loading macro-id '" + macroId + "' -> " + item);
          commands.add(handle);
        }
      }
    }
  }

  @Override
  protected void onStepCompleted(Object arguments) {
    // Only acts once the whole step chain is finished; intermediate step completions do nothing
    // here.
    if (isFinished()) {
      try {
        final ISheet sheet = getActiveSheet();
        ConstructionDefaults defaults = getApplication().getConstructionDefaults();
        final List selection = new ArrayList();
        // Arguments from every depth are flattened in index order and only canvas objects are
        // kept, so the macro receives them in step order.
        for (int i = 0; i < getArgumentsDepth(); i++) {
          List args = getArguments(i);
          for (Object arg : args) {
            if (arg instanceof ICanvasObject) {
              selection.add((ICanvasObject) arg);
            }
          }
        }
        List result = macro.instantiate(selection, getApplication().getGlobalFactory(),
                defaults, sheet.getScriptingContext(), getTargetFrame().getSpace());
        // Sorting child-to-parent and then reversing puts parents before the objects that depend
        // on them, which is the order they are added.
        result = ModelHelpers.sortChildToParent(result, result, false);
        Collections.reverse(result);
        // Uids are updated against the sheet before any object is added.
        ModelHelpers.updateUids(result, sheet);
        for (Iterator it = result.iterator(); it.hasNext();) {
          ICanvasObject o = (ICanvasObject) it.next();
          addObject(o);
        }
      } catch (StorageException se) {
        // Only storage errors are caught here; they are logged and shown to the user.
        log.error("Error in run macro", se);
        MessageDialogs.showErrorOnRootFrame("Error in run macro:" + se.getMessage());
      }
    }
  }

  @Override
  protected String getDescription() {
    // Undo description filled from the format with the chosen macro's name.
    return ResourceManager.format(descriptionFormat, macro.getName());
  }

  @Override
  public void performAction(ActionControllerEvent event) {
    try {
      Object hint = event.getDefaultHint();
      MacroLibrary2 macroLibrary = getWorkbook().getMacroLibrary();
      // Without a hint the user picks a macro in a dialog; a null return value skips the rest of
      // the action.
      if (hint == null) {
        EditMacroDialog dialog = new EditMacroDialog(macroLibrary, null, true);
        dialog.setVisible(true);
        macro = (IMacro) dialog.getReturnValue();
      } else {
        if (hint instanceof IMacro) {
          macro = (IMacro) hint;
        } else {
          // Any other hint means a numbered command: its macro-id property is looked up, and an
          // item that is not an IMacro leaves macro null.
          String macroId = event.getActionCommand().getProperty("macro-id");
          MacroItem item = macroLibrary.findItem(macroId);
          if (item instanceof IMacro) {
            macro = (IMacro) item;
          } else {
            macro = null;
          }
        }
      }
      if (macro != null) {

        final IMacroArgument[] arguments = macro.getArguments();
        String[] descr = new String[arguments.length];
        String[] cursors = new String[arguments.length];
        // Dialog-chosen and hinted macros use one generic cursor for every step, while numbered
        // commands read per-step cursors from properties "cursors.step1", "cursors.step2", and so
        // on.
        if (hint == null || hint instanceof IMacro) {
          for (int i = 0; i < arguments.length; i++) {
            descr[i] = arguments[i].getName();
            cursors[i] = "cursors.run-macro";
          }
        } else {
          for (int i = 0; i < arguments.length; i++) {
            descr[i] = arguments[i].getName();
            cursors[i] = event.getActionCommand().getProperty("cursors.step" + (i + 1));
          }
        }
        // The selection is copied before the steps are built and put back afterwards, so it is the
        // same when the step chain starts.
        final ArrayList sel = new ArrayList(getActiveSheet().getSelection().list());
        prepareSteps(arguments, descr, cursors, macro.getName());
        getActiveSheet().getSelection().replaceWith(sel);
        super.performAction(event);
      }
    } catch (Exception ex) {
      // Failures while preparing are only logged.
      log.error("Error in prepare macro", ex);
    }
  }

  /**
   * Builds one step per argument: smart-point arguments get a SmartPointStep, others an
   * ObjectSelectionStep filtered by the argument combined with ONLY_UNIQUE. Steps are named
   * "step-0", "step-1" and so on, and each completion leads to the next; with three arguments the
   * chain is step-0, step-1, step-2, then the final transition.
   */
  private void prepareSteps(IMacroArgument[] arguments, String[] descr, String[] cursorNames, String macroName) {
    Step[] steps = new Step[arguments.length];
    for (int i = 0; i < arguments.length; i++) {
      IMacroArgument arg = arguments[i];
      if (arg.isSmartPoint()) {
        steps[i] = new SmartPointStep("step-" + i, descr[i], cursorNames[i], ONLY_UNIQUE);
      } else {
        steps[i] = new ObjectSelectionStep("step-" + i, descr[i], cursorNames[i],
                new AndFilter(arg, ONLY_UNIQUE));
      }
    }

    addSteps(steps);
    for (int i = 0; i < steps.length; i++) {
      Step step = steps[i];
      if (i < steps.length - 1) {
        addTransition(step, BaseStep.COMPLETED, steps[i + 1]);
      } else {
        addFinalTransition(step, BaseStep.COMPLETED);
      }
    }
  }

}
