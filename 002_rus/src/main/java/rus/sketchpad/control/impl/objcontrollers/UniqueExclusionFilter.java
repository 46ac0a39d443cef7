/*
 * Accepts candidates that pass ONLY_UNIQUE and are not among the controller's current
 * partitionPoints. A null partitionPoints list excludes nothing, and the list is read anew on each
 * evaluation.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

final class UniqueExclusionFilter implements ObjectFilter
{
  final SegmentPartitionController controller;

  UniqueExclusionFilter(SegmentPartitionController controller)
  {
    this.controller = controller;
  }

  public boolean evaluate(ICanvasObject candidate)
  {
    return controller.ONLY_UNIQUE.evaluate(candidate) &&
        (controller.partitionPoints == null || !controller.partitionPoints.contains(candidate));
  }
}
