/*
 * Creates a text input field with a checkbox beside it, in two steps: a rectangle drag, then an
 * edit step. When a step completes with the edit step object as its data, the field is sized,
 * placed and traced. The checkbox is then created with a script built from a uid, pushed as an
 * argument and handed to the edit step through setObject. When the construction is finished and
 * argument (1, 0) is Boolean.FALSE, the controller is reset.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.steps.EditObjectStep;
import rus.sketchpad.control.impl.fsm.steps.RectangleDragStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.CheckboxGlue;
import rus.sketchpad.model.impl.decorative.components.TextInputFieldObject;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * Controller that creates a text input field with a check box next to it.
 */
public class TextInputFieldController extends FsmController {

    private final RectangleDragStep selectRectangleStep = new RectangleDragStep("select-rectangle", "controllers.text-input-field", "cursors.input-field");
    private final EditObjectStep editFieldStep = new EditObjectStep("edit-field", "controllers.text-input-field", "cursors.input-field");

    public TextInputFieldController() {
        super("component-text-input-field", "undo.add.description.single", false);
        addSteps(selectRectangleStep, editFieldStep);
        addTransition(selectRectangleStep, BaseStep.COMPLETED, editFieldStep);
        addFinalTransition(editFieldStep, BaseStep.COMPLETED);
    }

    @Override
    protected void onStepCompleted(final Object data) {
        final ISpace space = getTargetFrame().getSpace();
        final ISheet activeSheet = getActiveSheet();
        if (data == editFieldStep) {
            final Rectangle bounds = (Rectangle) getArgument(0, 0);
            final ComponentStyle style = (ComponentStyle) getApplication().getConstructionDefaults().getTextInputTemplate().getStyle();
            // Width and height are checked against 30 separately, and each one that is too small
            // is replaced by the text input template's value; a 10 by 80 drag becomes the style
            // width by 80.
            if (bounds.getWidth() < 30) {
                bounds.setSize(style.getWidth(), (int)bounds.getHeight());
            }
            if (bounds.getHeight() < 30) {
                bounds.setSize((int)bounds.getWidth(), style.getHeight());
            }
            // The conversion runs after the size fix, so the logical bounds match the final pixel
            // size.
            final Rectangle2D logicalBounds = space.toLogical(bounds);
            final TextInputFieldObject obj = ComponentFactory.createTextInput(activeSheet);
            ((ComponentStyle)obj.getStyle()).setBounds(new Dimension((int) bounds.getWidth(), (int) bounds.getHeight()));
            obj.setOrigin(new Vector2D(logicalBounds.getX(), logicalBounds.getMaxY()));
            addObject(obj, getTargetFrame());
            pushArgument(obj);
            getViewCanvas().traceObject(obj);
            // The checkbox sits 5 screen units to the right of the field, a distance turned into
            // logical width by scaleToLogical, at the same maximum y as the field's origin.
            final CheckboxGlue checkBox = ComponentFactory.createCheckbox(
                    activeSheet, new Vector2D(logicalBounds.getMaxX() + space.scaleToLogical(5.0, 0.0).getWidth(), logicalBounds.getMaxY()),
                    null, ResourceManager.getString("controllers.text-input-field.check"));
            // The script format receives the uid of argument (0, 1).
            checkBox.setJavaScript(String.format(ResourceManager.getString("controllers.text-input-field.script"), ((ICanvasObject)getArgument(0, 1)).getUid()));
            pushArgument(checkBox);
            editFieldStep.setObject(checkBox);
        }
        // This check runs on every completion, and Boolean.FALSE.equals lets a null or non-Boolean
        // argument (1, 0) skip the reset.
        if (isFinished() && Boolean.FALSE.equals(getArgument(1, 0))) {
            reset();
        }
    }

    @Override
    protected String getDescription() {
        return ResourceManager.format(descriptionFormat, getArgument(0, 1));
    }

}
