/*
 * Single-step controller that turns a dragged rectangle into a frame. When the drag step completes
 * and the machine is finished, the screen rectangle from the first argument is converted to the
 * logical coordinates of the target frame's space. An empty-glue frame is then built with the next
 * uid from the "component-frame" factory, added, set up from the construction defaults and pushed
 * as an argument.
 */
package rus.sketchpad.control.impl.fsm.impl;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import frame.FrameFactory;
import frame.FrameEmptyGlue;
import frame.FrameObjectImpl;
import frame.FrameTemplate;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.RectangleDragStep;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.view.ISpace;

public class RectangleFrameController extends FsmController {
    public static final String TYPE_ID = "frame";

    private final RectangleDragStep selectRectangleStep = new RectangleDragStep("select-rectangle",
            "controllers.frame.select-rect", "cursors.frame");

    public RectangleFrameController() {
        super(TYPE_ID, "undo.create.frame");
        addSteps(selectRectangleStep);
        addFinalTransition(selectRectangleStep, BaseStep.COMPLETED);
    }

    @Override
    protected void onStepCompleted(Object preview) {
        if (isFinished()) {
            Rectangle selectedRectangle = (Rectangle) getArgument(0, 0);

            final ISpace space = getTargetFrame().getSpace();
            final ISheet sheet = getSheet();

            final IApplicationGlobal application = getApplication();

            FrameFactory factory = (FrameFactory) application.getGlobalFactory().getFactory("component-frame");
            String newFrameUid = factory.createNextObjectUid(sheet);

            Rectangle2D rect;

            FrameTemplate constructionDefaults = application.getConstructionDefaults().getFrameTemplate();
            // Both sides must exceed 20; e.g. a 15 by 40 drag fails on width, so a frame of the
            // default size is placed at the drag origin instead.
            if (selectedRectangle.getWidth() > 20 && selectedRectangle.getHeight() > 20) {
                rect = space.toLogical(selectedRectangle);
            } else {    //  small selection; use default size
                // Cloned so that setFrame changes a copy and not the shared default size.
                final Rectangle2D defaultRect = (Rectangle2D) constructionDefaults.getDefaultSize().clone();
                defaultRect.setFrame(selectedRectangle.getX(),
                        selectedRectangle.getY(),
                        defaultRect.getWidth(), defaultRect.getHeight());

                rect = space.toLogical(defaultRect);
            }

            FrameObjectImpl preFrame = new FrameObjectImpl(factory, newFrameUid, "",
                    rect, space,
                    sheet.getScriptingContext(),
                    null, null);
            preFrame.setGlue(new FrameEmptyGlue());
            addObject(preFrame);

            constructionDefaults.setup(preFrame);
            pushArgument(preFrame);
        }
    }

    @Override
    protected String getDescription() {
        // Formats the description with the second object recorded by the drag step.
        return ResourceManager.format(descriptionFormat, getArgument(0, 1));
    }
}
