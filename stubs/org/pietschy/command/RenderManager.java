// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

/** Holds the renderer all commands use. */
public final class RenderManager {
    private static CommandRenderer renderer = new DefaultCommandRenderer();

    private RenderManager() {
    }

    public static CommandRenderer getRenderer() {
        return renderer;
    }

    public static void setRenderer(CommandRenderer renderer) {
        RenderManager.renderer = renderer;
    }
}
