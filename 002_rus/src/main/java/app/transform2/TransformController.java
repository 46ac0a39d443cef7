/*
 * Runs a two-step command: the user picks source objects repeatedly until BREAK, then picks a
 * TransformationComponent. On finish, each collected IGeomObject other than the transformation
 * gets a copy in the same owner and z-order, glued to its source through the transformation. The
 * copy also gets a derived label placed at the transformed label origin. count records how many
 * copies were made, for the undo description. The static copyLabel is also used by
 * MultiSourceTransformController, and executeOnSelection feeds the current selection in as
 * sources.
 */
package app.transform2;

import geom.transformation.TransformationComponent;

import command.Transaction;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

import factory.GeomObjectFactory;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.storage.ConstructionDefaults;
import sketch.transform.TransformedObjectGlue;

/**
 * Two steps:
 * <ul>
 *   <li> Select objects to transform
 *   <li> Select transformation
 * </ul>
 */
public class TransformController extends FsmController {

  public static final String TYPE_ID = "transformation";

  /**
   * Source step: accepts IGeomObject instances, with message and cursor resource keys.
   */
  protected final ObjectSelectionStep selectSourceStep = new ObjectSelectionStep("choose-source",
      "controllers.transformation.select-object", "cursors.transformation.sources", IGeomObject.class);

  /**
   * Accepts only TransformationComponent objects.
   */
  protected final ObjectSelectionStep selectTransformStep = new ObjectSelectionStep("choose-transform",
      "controllers.transformation.select-transformation",
      "cursors.transformation.transformation", TransformationComponent.class);

  protected final Step confirmStep = new BreakTriggerStep(selectSourceStep, KeyStroke.getKeyStroke("ENTER"), true);

  public TransformController() {

    super(TYPE_ID, "undo.transform", true);

    setCommandModeMixed(true);

    // COMPLETED on confirmStep loops back so more sources can be picked; BREAK moves on to
    // choosing the transformation, and completing that ends the command.
    addSteps(confirmStep, selectTransformStep);
    addTransition(confirmStep, BaseStep.COMPLETED, confirmStep);
    addTransition(confirmStep, BreakTriggerStep.BREAK, selectTransformStep);
    addFinalTransition(selectTransformStep, BaseStep.COMPLETED);

  }

  /**
   * Reset on each finish, then read by getDescription.
   */
  private transient int count = 0;

  @Override
  protected void onStepCompleted(Object event) {

    if (isFinished()) {

      // The final step pushed the chosen transformation last, so it is read from the deepest
      // argument level, slot 0.
      TransformationComponent transformation = (TransformationComponent) getArgument(getArgumentsDepth() - 1, 0);

      List selectedObjects = new ArrayList();
      collectArguments(IGeomObject.class, selectedObjects);
      // The transformation is removed in case it was also collected, so it is never copied onto
      // itself.
      selectedObjects.remove(transformation);

      ISheet sheet = getActiveSheet();
      ConstructionDefaults defaults = getApplication().getConstructionDefaults();

      count = 0;
      for (Object selectedObject : selectedObjects) {
        if (selectedObject instanceof IGeomObject) {
          count++;
          IGeomObject source = (IGeomObject) selectedObject;
          IGeomObject copy = ((GeomObjectFactory) source.getFactory()).copy(source, sheet, defaults);
          copy.setGlue(new TransformedObjectGlue(source, transformation));
          copy.setZOrder(source.getZOrder());
          // The copy joins the source's owner, not a default one.
          addObject(copy, source.getOwner());

          copyLabel(sheet, transformation, source, copy, getTransaction());

          pushArgument(copy);
        }
      }
    }
  }

  /**
   * Copies the label only when the source is labelable and already has a label. The copy is cast
   * to ILabelable on the assumption that it is labelable like its source. The label origin is
   * mapped through the transform; for example, a translation by (5, 0) moves origin (2, 3) to (7,
   * 3).
   */
  public static void copyLabel(ISheet aSheet, TransformationComponent transformation, IGeomObject source,
                               IGeomObject copy, Transaction aTransaction) {
    AffineTransform transform = transformation.getTransform();
    if (source instanceof ILabelable) {
      ILabelObject label = ModelHelpers.findLabel((ILabelable) source);
      if (label != null) {
        // The new text is derived from the source text within the sheet, not reused unchanged.
        String text = ModelHelpers.deriveLabel(label.getLabelText(), aSheet);
        ((ILabelable) copy).setLabel(text);
        Vector2D origin = label.getOrigin();
        double[] pos = new double[]{origin.x, origin.y};
        // Transforms one point in place; AffineTransform allows the same array as source and
        // destination.
        transform.transform(pos, 0, pos, 0, 1);
        Vector2D loc = new Vector2D(pos[0], pos[1]);
        ModelHelpers.stickLabel((ILabelable) copy, loc, Visibility.VISIBLE, aSheet, aTransaction);
      }
    }
  }

  @Override
  protected String getDescription() {
    // Reports the copies made by the most recent finish.
    return ResourceManager.format(descriptionFormat, count);
  }

  @Override
  protected boolean executeOnSelection(ActionControllerEvent event) {

    List selection = getActiveSheet().getSelection().list();
    if (selection.isEmpty())
      return false;

    try {
      // Interactive mode is off while the selection is fed in. The first refused object returns
      // false, and accepting all of them re-enables it and posts BREAK to skip to choosing the
      // transformation.
      setInteractiveMode(false);
      for (Iterator i = selection.iterator(); i.hasNext();) {
        ICanvasObject obj = (ICanvasObject) i.next();
        if (!acceptObject(obj))
          return false;
      }
      setInteractiveMode(true);

      postEvent(BreakTriggerStep.BREAK);

      return true;

    } catch (Throwable ex) {
      // Clears the partial command before the failure is rethrown unchecked.
      reset();
      throw new RuntimeException(ex);
    }
  }

}
