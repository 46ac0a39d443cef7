/*
 * Drives a multi-step command that makes transformed copies of the collected geometric objects
 * under a transformation that each subclass builds in createTransform. When the edit step
 * completes, prepareCopies lazily creates the transform, pushes it as an argument and hands it to
 * editStep. Once the transform is valid, it makes one copy per collected IGeomObject that is not a
 * parent of the transform, gluing each copy to its source. On finish, a FALSE last argument
 * discards the command; otherwise interactive runs store the transform's glue as the default
 * template, copies are ensured and the parents get labels. createdObjects makes copying happen
 * once per command, and reset clears the transform, the edit object and that list.
 */
package app.transform2;

import geom.transformation.AffineTransformationObject;

import command.Transaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import factory.GeomObjectFactory;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep;
import rus.sketchpad.control.impl.fsm.steps.EditObjectStep;
import rus.sketchpad.control.impl.fsm.steps.RectangleSelectStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.StorageException;
import sketch.transform.TransformedObjectGlue;

/**
 * Creates transformed copies of all selected source objects.
 */
public abstract class MultiSourceTransformController extends FsmController {
  /**
   * Used only to report a failed commit of construction defaults.
   */
  private static final Log log = LogFactory.getLog(MultiSourceTransformController.class);

  /**
   * Collection of all transformed copies created during command preparation
   */
  protected final ArrayList createdObjects = new ArrayList();

  /**
   * Collects IGeomObject sources by rectangle, with empty message and cursor keys.
   */
  protected final RectangleSelectStep chooseSourcesStep = new RectangleSelectStep(
      "choose-sources", "", "", IGeomObject.class);

  /**
   * ENTER is bound to the step wrapping the source selection; executeOnSelection posts
   * BreakTriggerStep.BREAK.
   */
  protected final Step confirmStep = new BreakTriggerStep(chooseSourcesStep, KeyStroke.getKeyStroke("ENTER"), true);

  /**
   * Its object is set to the transform in onStepCompleted and cleared in reset.
   */
  protected final EditObjectStep editStep = new EditObjectStep("edit-object", null, null);

  protected MultiSourceTransformController(String type) {
    this(type, "undo.transform");
  }

  protected MultiSourceTransformController(String type, String name) {
    super(type, name, true);

    setCommandModeMixed(true);
    setClearSelection(true);
  }

  /**
   * Created once per command in prepareCopies and reused until reset sets it to null.
   */
  private transient AffineTransformationObject transform;

  /**
   * The returned transformation may not be valid yet; prepareCopies makes no copies until
   * isValid() is true.
   */
  protected abstract AffineTransformationObject createTransform();

  @Override
  protected void onStepCompleted(Object event) {
    // prepareCopies runs first so the transform is non-null when it is handed to the edit step.
    if (event == editStep) {
      prepareCopies();
      editStep.setObject(transform);
    }

    if (isFinished()) {
      int count = getArgumentsDepth();
      // With a depth of 3, this reads getArgument(2, 0); FALSE there abandons the command through
      // reset.
      if (Boolean.FALSE.equals(getArgument(count - 1, 0))) {
        reset();
      } else {
        // Only interactive runs with an edited object update the transformation template. A
        // storage error is logged, not thrown, so the copies are still made.
        if (isInteractiveMode()) {
          if (editStep.getObject() != null) {
            ConstructionDefaults ct = getApplication().getConstructionDefaults();
            ct.getTransformationTemplate().update(transform.getGlue());
            try {
              ct.commit();
            } catch (StorageException ex) {
              log.error("Error saving defaults", ex);
            }
          }
        }

        // Does nothing if copies were already made at the edit step; otherwise it makes them now
        // that the transform may have become valid.
        prepareCopies();
        updateLabels();
      }
    }
  }

  protected void prepareCopies() {
    ISheet sheet = getActiveSheet();

    // The transform is pushed as an argument only when it is first created.
    if (transform == null) {
      transform = createTransform();
      pushArgument(transform);
    }

    // If the transform is invalid, nothing is copied and a later call tries again; if
    // createdObjects is non-empty, no second set is made.
    if (transform.isValid() && createdObjects.isEmpty()) {
      getTargetFrame().positionComponent(getViewCanvas(), transform);

      List objects = new ArrayList();
      // Objects that define the transform are dropped, so a point that is both selected and a
      // parent of the transform is not copied.
      collectArguments(IGeomObject.class, objects);
      for (Iterator i = objects.iterator(); i.hasNext();) {
        Object obj = i.next();
        if (transform.getParents().contains(obj))
          i.remove();
      }

      ConstructionDefaults defaults = getApplication().getConstructionDefaults();

      for (Iterator i = objects.iterator(); i.hasNext();) {
        IGeomObject source = (IGeomObject) i.next();
        // The source's factory makes the copy, and TransformedObjectGlue ties its geometry to
        // source and transform.
        IGeomObject copy = ((GeomObjectFactory) source.getFactory()).copy(source, sheet, defaults);
        copy.setGlue(new TransformedObjectGlue(source, transform));
        copy.setZOrder(source.getZOrder());
        addObject(copy);

        TransformController.copyLabel(sheet, transform, source, copy, getTransaction());

        // Copies are IGeomObjects too, so without the createdObjects guard a later call would
        // collect and copy them again.
        pushArgument(copy);
        createdObjects.add(copy);
      }
    }
  }

  /**
   * Does nothing unless auto-labelling of transforms is on; the transform's parents get labels
   * with no fixed location.
   */
  protected void updateLabels() {
    ISheet sheet = getActiveSheet();
    boolean autoLabel = getApplication().getConstructionDefaults().getLabelTemplate().isAutoLabelTransform();
    if (!autoLabel)
      return;
    Transaction t = getTransaction();
    for (Iterator i = transform.getParents().iterator(); i.hasNext();) {
      ICanvasObject obj = (ICanvasObject) i.next();
      if (obj instanceof ILabelable) {
        ModelHelpers.stickLabel((ILabelable) obj, null, Visibility.VISIBLE, sheet, t);
      }
    }
  }

  @Override
  protected boolean executeOnSelection(ActionControllerEvent event) {
    List selection = getActiveSheet().getSelection().list();
    if (selection.isEmpty())
      return false;

    // Interactive mode is off while the selection is fed in; if any object is refused, the method
    // returns false before it is restored.
    setInteractiveMode(false);

    try {
      for (Iterator i = selection.iterator(); i.hasNext();) {
        ICanvasObject obj = (ICanvasObject) i.next();
        if (!acceptObject(obj))
          return false;
      }
      // Every selected object was accepted, so source selection is ended by posting BREAK.
      setInteractiveMode(true);

      postEvent(BreakTriggerStep.BREAK);

      return true;

    } catch (Throwable ex) {
      // Any failure clears the command state before it is rethrown unchecked.
      reset();
      throw new RuntimeException(ex);
    }
  }

  @Override
  protected void reset() {
    // The base state is reset first, then this controller's transform, edit object and copies.
    super.reset();
    transform = null;
    editStep.setObject(null);
    createdObjects.clear();
  }

  @Override
  protected String getDescription() {
    // Clearing after the count is read means a second call reports 0, and the next prepareCopies
    // can make a new set. For example, 3 copies are formatted as 3.
    int count = createdObjects.size();
    createdObjects.clear();
    return ResourceManager.format(descriptionFormat, count);
  }


}
