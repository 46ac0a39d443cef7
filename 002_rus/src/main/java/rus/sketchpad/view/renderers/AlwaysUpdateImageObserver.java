/*
 * Image observer whose imageUpdate returns true for every call, whatever the flags, so it keeps
 * asking for further image updates.
 */
package rus.sketchpad.view.renderers;

import java.awt.Image;
import java.awt.image.ImageObserver;

final class AlwaysUpdateImageObserver implements ImageObserver {
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        return true;
    }
}
