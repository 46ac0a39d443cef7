/*
 * Two-step controller that derives a new plot from an existing one. The user picks a plotted
 * locus, then a parameter object or an empty spot, where a new parameter is created. Once
 * finished, a subclass supplies a script that combines the source function with the parameter.
 * That script drives a new one-variable function, styled like the source and placed in the source
 * function's frame. A new locus wraps it, copying the source locus settings, and every created
 * object is added and pushed as an argument in creation order.
 */
package app.plot;

import locus.LocusFactory;
import locus.LocusObject;
import locus.PlotLocusGlue;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ParameterComponent;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.styles.ComponentStyle;

public abstract class PlotTransformation extends FsmController
{
  /**
   * Both steps are protected so subclasses can replace their title and cursor ids after this
   * constructor has run.
   */
  protected final ObjectSelectionStep choosePlotStep;
  protected final ObjectSelectionStep chooseParameterStep;

  protected PlotTransformation(String typeId, String undoCreateKey)
  {
    super(typeId, undoCreateKey);

    this.choosePlotStep = new ObjectSelectionStep(
      "choose-plot", "controllers.plot-transformations.choosePlot",
      "cursors.plot-transformations.step1", new PlotGlueFilter(this));
    this.chooseParameterStep = new ChooseParameterStep(
      this, "choose-parameter", "controllers.plot-transformations.chooseParameter", 
      "cursors.plot-transformations.step2", new ParameterTargetFilter(this));


    // Picking the plot moves on to the parameter step, and completing the parameter step finishes
    // the controller.
    addSteps(choosePlotStep, chooseParameterStep);
    addTransition(choosePlotStep, BaseStep.COMPLETED, chooseParameterStep);
    addFinalTransition(chooseParameterStep, BaseStep.COMPLETED);
  }

  @Override
  protected void onStepCompleted(Object param)
  {
    if (isFinished()) {
      ICanvasObject parameter = (ICanvasObject) getArgument(1, 0);
      // check for new parameter creation
      if (parameter == null) {
        Vector2D point = (Vector2D) getArgument(1, 1);

        ParameterComponent parameterComponent = ComponentFactory
          .createParameter(getSheet(), point, null, null);
        
        addObject(parameterComponent, getTargetFrame());
        pushArgument(parameterComponent);

        parameterComponent.setValue(1d); // default value

        parameter = parameterComponent;
      }

      // locus object
      LocusObject locusObject = (LocusObject) getArgument(0, 0);

      // These casts rely on the plot step filter, which accepts only locus objects carrying a plot
      // locus glue.
      PlotLocusGlue locusGlue = (PlotLocusGlue) locusObject.getGlue();
      ScalarFunction1 func = locusGlue.getFunction();

      // script
      ScriptSource scriptSource = buildScript(func, parameter);

      ISheet sheet = getActiveSheet();
      ScalarFunction1 funcComponent = (ScalarFunction1)
        ComponentFactory.createFunction(sheet, ComponentFactory.ONE_VARIABLE);
      funcComponent.getScriptingContext().setScriptSource(scriptSource);

      // The style is cloned, so later style edits on one function do not reach the other through a
      // shared style object.
      funcComponent.setStyle(((ComponentStyle) func.getStyle()).clone());

      IFrame frameObject = func.getOwner();
      addObject(funcComponent, frameObject);
      pushArgument(funcComponent);
      // The function is positioned in the frame only after it has been added there.
      frameObject.positionComponent(getViewCanvas(), funcComponent);

      // locus
      LocusObject locusComponent = createLocusObject(getApplication(), sheet, funcComponent, locusGlue);
      // The new locus goes to the same owner as the source locus.
      addObject(locusComponent, (IFrameObject) locusObject.getOwner());
      pushArgument(locusComponent);
    }
  }

  /**
   * Builds a locus through the factory registered as "component-locus", with the next uid for the
   * sheet and a new plot glue on the given function. Template defaults are applied first. The glue
   * settings are copied from the template glue afterwards, so for those properties the template
   * glue's values are the ones that remain.
   */
  public static LocusObject createLocusObject(IApplicationGlobal global, ISheet sheet, ScalarFunction1 scalarFunction, PlotLocusGlue glueTemplate)
  {
    LocusFactory factory = (LocusFactory) global.getGlobalFactory().getFactory("component-locus");
    String uid = factory.createNextObjectUid(sheet);
    ConstructionDefaults defaults = global.getConstructionDefaults();

    LocusObject locusComponent = new LocusObject(factory, uid, null, null);
    PlotLocusGlue glue = new PlotLocusGlue(scalarFunction);
    locusComponent.setGlue(glue);
    factory.findTemplate(defaults, locusComponent).setup(locusComponent);

    // copy common props
    glue.setAutotune(glueTemplate.isAutotune());
    glue.setAutoAdjustFrame(glueTemplate.isAutoAdjustFrame());
    glue.setResolution(glueTemplate.getResolution());
    glue.setSmoothness(glueTemplate.getSmoothness());
    glue.setMaxDerivation(glueTemplate.getMaxDerivation());
    glue.setScreenResolution(glueTemplate.getScreenResolution());
    glue.setStartPoints(glueTemplate.getStartPoints());
    return locusComponent;
  }

  /**
   * Returns the expression for the new function from the source function and the parameter, which
   * is either the selected object or the newly created parameter component.
   */
  protected abstract ScriptSource buildScript(ScalarFunction1 func, ICanvasObject parameter);

  @Override
  protected String getDescription()
  {
    return ResourceManager.format(descriptionFormat, getArgument(0, 0));
  }
}
