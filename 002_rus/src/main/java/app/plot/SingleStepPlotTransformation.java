/*
 * One-step controller that derives a new plot from a chosen plotted locus. When the step
 * completes, a subclass script built from the source function and the locus drives a new
 * one-variable function. The new function gets a cloned style and goes into the source function's
 * frame. A locus created by PlotTransformation.createLocusObject is then added next to the source
 * locus, and both new objects are pushed as arguments in order.
 */
package app.plot;

import locus.LocusObject;
import locus.PlotLocusGlue;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;
import rus.sketchpad.view.styles.ComponentStyle;

public abstract class SingleStepPlotTransformation extends FsmController
{
  protected final ObjectSelectionStep choosePlotStep;

  public SingleStepPlotTransformation(String typeId, String undoCreateKey)
  {
    super(typeId, undoCreateKey);

    // The step starts with empty title and cursor ids, which subclasses set after calling this
    // constructor.
    this.choosePlotStep = new ObjectSelectionStep(
      "choose-plot", "", "", 
      new SingleStepPlotFilter(this));

    addSteps(choosePlotStep);
    addFinalTransition(choosePlotStep, BaseStep.COMPLETED);
  }

  @Override
  protected void onStepCompleted(Object param)
  {
    // Only the single step exists, so this runs once that step has completed and the locus is
    // argument (0, 0).
    if (isFinished()) {
      // locus object
      LocusObject locusObject = (LocusObject) getArgument(0, 0);

      PlotLocusGlue locusGlue = (PlotLocusGlue) locusObject.getGlue();
      ScalarFunction1 func = locusGlue.getFunction();

      // script
      ScriptSource scriptSource = buildScript(func, locusObject);

      ISheet sheet = getActiveSheet();
      ScalarFunction1 funcComponent = (ScalarFunction1)
        ComponentFactory.createFunction(sheet, ComponentFactory.ONE_VARIABLE);
      funcComponent.getScriptingContext().setScriptSource(scriptSource);

      // A cloned style keeps the new function's look independent of the source function.
      funcComponent.setStyle(((ComponentStyle) func.getStyle()).clone());

      IFrame frameObject = func.getOwner();
      addObject(funcComponent, frameObject);
      pushArgument(funcComponent);
      frameObject.positionComponent(getViewCanvas(), funcComponent);

      // locus
      LocusObject locusComponent = PlotTransformation.createLocusObject(
        getApplication(), sheet, funcComponent, locusGlue);
      addObject(locusComponent, (IFrameObject) locusObject.getOwner());
      pushArgument(locusComponent);
    }
  }

  /**
   * Subclasses return the expression for the new function, given the source function and the
   * chosen locus.
   */
  protected abstract ScriptSource buildScript(ScalarFunction1 func,
    LocusObject locus);

  @Override
  protected String getDescription()
  {
    return ResourceManager.format(descriptionFormat, getArgument(0, 0));
  }
}
