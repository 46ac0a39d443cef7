/*
 * Object-selection step that completes with a null object and the pressed position when a press
 * hits nothing, which the controller later turns into a new parameter at that point; presses on
 * objects keep the normal selection handling.
 */
package app.plot;

import java.awt.event.MouseEvent;
import java.util.List;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.model.Vector2D;

final class ChooseParameterStep extends ObjectSelectionStep
{
  final PlotTransformation plotTransformation;

  ChooseParameterStep(PlotTransformation plotTransformation, String name, String titleKey, String cursorId, ObjectFilter objectFilter)
  {
    super(name, titleKey, cursorId, objectFilter);
    this.plotTransformation = plotTransformation;
  }

  @Override
  protected void pressObjects(List objects, MouseEvent e, Vector2D pos)
  {
    if (objects.isEmpty() && pos != null) {
      completeWithObject(null, pos);
    }
    else {
      super.pressObjects(objects, e, pos);
    }
  }
}
