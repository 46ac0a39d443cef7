/*
 * Registered as "dump-deps", it calls dumpDependencies on the active sheet's root frame, casting
 * the sheet to SheetImpl and the frame to FrameObjectImpl, so any other type throws
 * ClassCastException.
 */
package rus.sketchpad.control.impl.controllers;

import controller.AbstractActionController;
import frame.FrameObjectImpl;
import rus.sketchpad.control.ActionControllerEvent;
import sheet.SheetImpl;

public class DumpDependenciesAction extends AbstractActionController
{
	// == Constants ==
	public static final String TYPE_ID = "dump-deps";

	// == Constructors ==
	public DumpDependenciesAction()
	{
		super(TYPE_ID);
	}

	// == Interface implementation ==
	public void performAction(ActionControllerEvent event)
	{
		((FrameObjectImpl)((SheetImpl)getActiveSheet()).getRootFrame()).dumpDependencies();
	}
};
