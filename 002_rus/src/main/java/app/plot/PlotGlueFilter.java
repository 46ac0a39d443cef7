/*
 * Filter for the plot step that accepts only locus objects whose glue is a plot locus glue, the
 * two types the controller later casts the choice to.
 */
package app.plot;

import app.objectfilter.ObjectFilter;
import locus.LocusObject;
import locus.PlotLocusGlue;
import rus.sketchpad.model.ICanvasObject;

final class PlotGlueFilter implements ObjectFilter
{
  final PlotTransformation plotTransformation;

  PlotGlueFilter(PlotTransformation plotTransformation)
  {
    this.plotTransformation = plotTransformation;
  }

  public boolean evaluate(ICanvasObject object)
  {
    return (object instanceof LocusObject) &&
      (object.getGlue() instanceof PlotLocusGlue);
  }
}
