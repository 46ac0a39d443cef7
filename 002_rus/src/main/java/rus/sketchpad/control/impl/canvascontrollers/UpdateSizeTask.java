/*
 * Runs SpinnerEditController.updateSize as a Runnable, for queuing with
 * SwingUtilities.invokeLater.
 */
package rus.sketchpad.control.impl.canvascontrollers;

final class UpdateSizeTask implements Runnable
{
    final SpinnerEditController owner;

    UpdateSizeTask(SpinnerEditController owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.updateSize();
    }
}
