package app.reference;

import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.text.html.HTML;

class ImageUpdateObserver implements ImageObserver {
    /** The image view to lay out again when the image is resized. */
    final ImageView view;

    /**
     * Creates a new ImageUpdateObserver.
     * 
     * @param view
     *            the ImageView.
     */
    ImageUpdateObserver(ImageView view) {
        this.view = view;
    }

    /**
     * Returning false stops further updates for this image, and true keeps them coming.
     */
    public boolean imageUpdate(final Image img, int flags, int x, int y, int newWidth, int newHeight) {
        // Updates for an image the view no longer shows are ignored.
        if ((this.view.image == null) || (this.view.image != img)) {
            return false;
        }
        // A view that is not in a hierarchy has nothing to lay out.
        if (this.view.getParent() == null) {
            return false;
        }
        // Check bits we're interested in.
        if ((flags & (ERROR | ABORT)) != 0) {
            // Error or abort while loading: remove image, layout and repaint.
            this.view.repaint(0);
            // The image, width, height and state fields are read and written under the view's
            // monitor here.
            synchronized (this.view) {
                if (this.view.image == img) {
                    this.view.image = null;
                    if ((this.view.state & ImageView.WIDTH_FIXED) != ImageView.WIDTH_FIXED) {
                        // A failed image falls back to the placeholder size unless the attributes
                        // fix the size.
                        this.view.width = ImageView.PLACEHOLDER_SIZE;
                    }
                    if ((this.view.state & ImageView.HEIGHT_FIXED) != ImageView.HEIGHT_FIXED) {
                        this.view.height = ImageView.PLACEHOLDER_SIZE;
                    }
                }
                if ((this.view.state & ImageView.LOADING) == ImageView.LOADING) {
                    // No need to resize or repaint, still in the process of
                    // loading.
                    return false;
                }
            }
            // The image failed to load: drop the cached size and lay out again.
            this.view.invalidateSize();
            this.view.relayout();
            return false;
        }

        // Bit 1 means HEIGHT was reported and no height attribute is set. Bit 2 means the same for
        // WIDTH.
        short changed = 0;
        if (((flags & (ImageObserver.HEIGHT)) != 0)
                && (!this.view.getElement().getAttributes().isDefined(HTML.Attribute.HEIGHT))) {
            changed |= 1;
        }
        if (((flags & (ImageObserver.WIDTH)) != 0)
                && (!this.view.getElement().getAttributes().isDefined(HTML.Attribute.WIDTH))) {
            changed |= 2;
        }

        // Image dimensions have changed.
        synchronized (this.view) {
            // The check is repeated under the lock because the image may have been replaced since
            // the first check.
            if (this.view.image != img) {
                return (false);
            }
            if ((changed & 1) == 1
                    && (this.view.state & ImageView.WIDTH_FIXED) == 0) {
                this.view.width = newWidth;
            }
            if ((changed & 2) == 2
                    && (this.view.state & ImageView.HEIGHT_FIXED) == 0) {
                this.view.height = newHeight;
            }

            if ((this.view.state & ImageView.LOADING) == ImageView.LOADING) {
                // No need to resize or repaint, still in the process of
                // loading.
                return true;
            }
        }
        // Size changed: lay out again.
        if (changed != 0) {
            this.view.relayout();
            return true;
        } else if ((flags & (ALLBITS | FRAMEBITS)) != 0) {
            // No significant change, if we have all the bits, repaint.
            this.view.repaint(0);
        } else if ((flags & SOMEBITS) != 0) {
            // Partial frames are repainted only for animated images, after animationDelay.
            if (ImageView.animated) {
                this.view.repaint(ImageView.animationDelay);
            }
        }
        // Stop receiving updates once all bits are loaded.
        return (flags & ALLBITS) == 0;
    }
}
