package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

/**
 * To prevent the user from planting this midpoint onto itself.
 */
final class OtherObjectFilter implements ObjectFilter
{
	final MiddlePointController owner;

	/**
	 * @param controller owning controller
	 */
	OtherObjectFilter(MiddlePointController controller)
	{
		owner = controller;
	}

	/**
	 * @param object object to test
	 * @return whether the above condition holds
	 */
	public boolean evaluate(ICanvasObject object)
	{
		// Both conditions must hold: the object passes the uniqueness filter and is not the
		// owner's midpoint, which is read on each call.
		return owner.ONLY_UNIQUE.evaluate(object) && object != owner.midPoint;
	}
}
