/*
 * Tells the host page through a host command that the applet started; a failure only logs a
 * warning and is not rethrown.
 */
package rus.sketchpad.gui;

final class HostNotifier implements Runnable{
    final ConstructionLoader loader;

    HostNotifier(ConstructionLoader loader) {
        this.loader = loader;
    }

    public void run(){
        try {
            loader.applet.application.executeHostCommand("appletWasStarted()");
        } catch (Throwable e) {
            SketchpadApplet.log.warn("Tried to inform host page -- failed:" + e.getMessage(), e);
        }
    }
}
