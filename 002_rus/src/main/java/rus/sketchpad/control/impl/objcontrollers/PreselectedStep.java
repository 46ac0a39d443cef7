package rus.sketchpad.control.impl.objcontrollers;

/**
 * A <code>RectangleSelectController</code> subclass that completes at once
 * with the owner's plot frame when one is already set.
 */
final class PreselectedStep extends RectangleSelectController
{
	final PlotController owner;

	PreselectedStep(PlotController controller, String name, String smartHint, 
			String smartCursor)
	{
		super(name, smartHint, smartCursor);
		owner = controller;
	}

	@Override
	public void start()
	{
		super.start();
		// The base start runs first. Then, if a frame is already set, it is pushed as the result
		// and the step completes without user input.
		if (owner.plotFrame != null)
		{
			pushArgument(owner.plotFrame);
			sendEvent(COMPLETED);
		}
	}
}
