/*
 * Filter for the single plot step that accepts only locus objects whose glue is a plot locus glue,
 * matching the casts made when the controller finishes.
 */
package app.plot;

import app.objectfilter.ObjectFilter;
import locus.LocusObject;
import locus.PlotLocusGlue;
import rus.sketchpad.model.ICanvasObject;

final class SingleStepPlotFilter implements ObjectFilter
{
  final SingleStepPlotTransformation plotTransformation;

  SingleStepPlotFilter(SingleStepPlotTransformation plotTransformation)
  {
    this.plotTransformation = plotTransformation;
  }

  public boolean evaluate(ICanvasObject object)
  {
    return (object instanceof LocusObject) &&
      (object.getGlue() instanceof PlotLocusGlue);
  }
}
