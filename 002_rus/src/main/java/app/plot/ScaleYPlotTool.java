/*
 * Plot transformation that makes a new plot equal to a chosen plot multiplied by a chosen
 * parameter, with cursor and title resource ids for its two steps.
 */
package app.plot;

import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;

public class ScaleYPlotTool extends PlotTransformation {
	public static final String TYPE_ID = "scale-y-plot";

	public ScaleYPlotTool() {
		super(TYPE_ID, "undo.create.scale-y-plot");

		choosePlotStep.setCursorId("cursors.scale-y-plot.step1");
		chooseParameterStep.setCursorId("cursors.scale-y-plot.step2");

		choosePlotStep.setTitleId("controllers.scale-y-plot.choosePlot");
		chooseParameterStep.setTitleId("controllers.scale-y-plot.chooseParameter");
	}

	@Override
	protected ScriptSource buildScript(ScalarFunction1 plot, ICanvasObject parameter) {
		return ScriptSource.expressionOf(
			plot.getUid() + "( " + plot.getVariableName() + " ) * " + parameter.getUid()
		);
	}
}
