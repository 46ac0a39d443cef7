package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.control.impl.fsm.Previewable;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;

/**
 * A <code>SmartPointStep</code> subclass that does not treat a mouse-button
 * release as a press.
 */
final class ReleaseIgnoringStep extends SmartPointStep
{
	final VerticalLineController owner;

	/**
	 * @param name step-name
	 * @param smartHint hint
	 * @param smartCursor cursor
	 * @param provider preview provider
	 * @param smartFilter filter
	 */
	ReleaseIgnoringStep(VerticalLineController controller, String name, 
			String smartHint, String smartCursor, Previewable provider, 
			ObjectFilter smartFilter)
	{
		// The flag is cleared after super() so that it overrides whatever the base constructor
		// set. After this, a release does not count as a press.
		super(name, smartHint, smartCursor, provider, smartFilter);
		owner = controller;
		/* a release is not handled like a press */
		setTreatReleaseAsPressed(false);
	}
}
