/*
 * Menu command that recentres a frame. It reads the frame's bounds and opens a transaction through
 * the owning FrameBorderController. It then records a SetValueCommand that sets "parentOrigin" on
 * the frame's NestedSpace to the centre of those bounds, and commits the transaction under an undo
 * name.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.Rectangle2D;

import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;

import command.SetValueCommand;
import command.Transaction;
import frame.FrameObjectImpl;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.NestedSpace;

final class ScrollToOriginCommand extends ActionCommand {
    final FrameBorderController owner;

    ScrollToOriginCommand(FrameBorderController owner,  CommandManager group, String label) {
        super(group, label);
        this.owner = owner;
    }

    @Override
    protected void handleExecute() {
        // Casts the owner's object to FrameObjectImpl and its space to NestedSpace; any other
        // types fail here with ClassCastException.
        FrameObjectImpl frame = (FrameObjectImpl) owner.object;
        Rectangle2D newBounds = frame.getFrameBounds();

        NestedSpace space = (NestedSpace) frame.getSpace();
        Transaction transaction = owner.beginTransaction();
        transaction.addCommand(new SetValueCommand(space, "parentOrigin", new Vector2D(
                newBounds.getCenterX(), newBounds.getCenterY())));
        // Committed at once, named from the "undo.scroll" resource with the scrolled object: no
        // mouse release follows a menu command to commit it.
        owner.commitWithName(ResourceManager.format("undo.scroll", owner.object));
    }

}
