/*
 * Feeds canvas objects picked during input capture into the JS editor. The picked object's uid
 * becomes the current argument, the editor then moves to the next argument, and key events are
 * passed to the panel.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.KeyEvent;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.MessageDialogs;

final class ArgumentInsertCallback implements InputCaptureCallback  {

    final JSEditorPanel panel;

    ArgumentInsertCallback(JSEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void dispatchEvent(KeyEvent event) {
        panel.dispatchEvent(event);
    }

    @Override
    public void objectGathered(final ICanvasObject object) {
        try {
            panel.insertArgument(object.getUid(), false);
            panel.moveNextArgument();
        }
        catch (Exception ex) {
            MessageDialogs.showSendErrorDialog(ex);
            JSEditorPanel.log.error("Error in insert argument", ex);
        }
    }

    /**
     * Misses and focus changes need no action here.
     */
    @Override
    public void objectMissed() { }

    @Override
    public void focusCaptured() { }

    @Override
    public void focusReleased() { }

}
