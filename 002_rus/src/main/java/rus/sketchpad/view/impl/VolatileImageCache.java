/*
 * Draws images through a cache of VolatileImage copies, which is used only for images that are not
 * already accelerated on the canvas's graphics configuration. drawImage picks the path,
 * drawValidated keeps a copy valid while drawing it, and loadVolatileImage creates or refills the
 * copy. A null map entry marks an image whose copy failed for lack of memory, and such images are
 * drawn directly from then on. clear flushes every copy and empties the map.
 */
package rus.sketchpad.view.impl;

import gnu.trove.THashMap;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Transparency;
import java.awt.geom.Point2D;
import java.awt.image.VolatileImage;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Caches Images as VolatileImages, which allows for more efficient drawing. 
 */
public final class VolatileImageCache implements ImageDrawer {
	
	private static final Log log = LogFactory.getLog(ImageDrawer.class);

	private final JComponent peer;
	private final MediaTracker tracker;
	/**
	 * Entries exist only for images that have gone through loadVolatileImage; a null value means
	 * allocation failed.
	 */
	private final Map /*Image->VolatileImage*/ cache = new THashMap();
	
	public VolatileImageCache(final JComponent peer) {
		this.peer = peer;
		this.tracker = new MediaTracker(this.peer);
	}

	public void drawImage(final Graphics2D g2d, final Image image, final Point2D location) {
		VolatileImage vimg =  (VolatileImage) cache.get(image);
		if (vimg != null) {
			drawValidated(g2d, image, location);
			return;
		}		
		
		//if cached without volatile checking
		if (vimg == null && cache.containsKey(image)) {
			drawCached(g2d, image, location);
			return;
		}		
		
		//otherwise this is first request
		if (image.getCapabilities(peer.getGraphicsConfiguration()).isAccelerated()) {
			drawCached(g2d, image, location);
			return;
		}
		
		// for non-accellerated rendering we cache volatile image
		drawValidated(g2d, image, location);
	}

	/**
	 * Render normal image without using VolatileImage scheme 
	 * @param g2d - rendering graphics
	 * @param image - image to draw
	 * @param location - where to draw
	 */
	private void drawCached(Graphics2D g2d, Image image, Point2D location) {
		g2d.drawImage(image, (int) location.getX(), (int) location.getY(), peer);
	}

	private void drawValidated(Graphics2D g2d, Image image, Point2D location) {
		VolatileImage vimg;
		do {
			vimg = loadVolatileImage(image, peer, false);
			if (vimg == null) {
				drawCached(g2d, image, location);
				return;
			}
			
			final int status = vimg.validate(peer.getGraphicsConfiguration());
			// RESTORED means the surface came back without its pixels, so they are copied again.
			// INCOMPATIBLE means a new surface is needed, which reload=true allocates after
			// flushing the old one.
			if (status == VolatileImage.IMAGE_RESTORED) {
				vimg = loadVolatileImage(image, peer, false);
			}
			else if  (status == VolatileImage.IMAGE_INCOMPATIBLE) {
				vimg = loadVolatileImage(image, peer, true);
			}

			if (vimg == null) {
				drawCached(g2d, image, location);
				return;
			}

			drawCached(g2d, vimg, location);
		} while (vimg.contentsLost());
	}

	private VolatileImage loadVolatileImage(Image image, JComponent peer, boolean reload) {
		try {
			int w = image.getWidth(peer);
			int h = image.getHeight(peer);

			// A negative size means the image is not loaded yet. MediaTracker id 0 blocks until it
			// is, and an interrupt only clears the flag and waits again.
			if (w < 0 || h < 0) {
				tracker.addImage(image, 0);

				while (true) {
					try {
						tracker.waitForID(0);
						break;
					}
					catch (InterruptedException ex) {
						Thread.interrupted();
					}
				}
				
				tracker.removeImage(image, 0);
				w = image.getWidth(peer);
				h = image.getHeight(peer);
			}

			final GraphicsConfiguration gc = peer.getGraphicsConfiguration();
			VolatileImage volatileImage = (VolatileImage) cache.get(image);
			
			// A copy that is still valid and was not asked to reload is returned without being
			// redrawn.
			if (volatileImage != null && !reload && !volatileImage.contentsLost() && volatileImage.validate(gc) == VolatileImage.IMAGE_OK) {
				return volatileImage;
			}
			// Need to reallocate volatile image
			if (volatileImage == null || reload) {
				if (volatileImage != null) {
					volatileImage.flush();
				}

				volatileImage = gc.createCompatibleVolatileImage(w, h, Transparency.TRANSLUCENT);
				cache.put(image, volatileImage);
				log.info("cached VMem dual for:" + image);
			}
			do {
			    volatileImage.validate(gc);
				Graphics2D dualGraphics = (Graphics2D) volatileImage.getGraphics();
				try {
					// AlphaComposite.Src copies the pixels together with their alpha, and the
					// surrounding loop repeats the copy if the surface loses its contents
					// mid-draw.
					dualGraphics.setComposite(AlphaComposite.Src); // copy data and translucency
					dualGraphics.drawImage(image, 0, 0, peer);
				} finally {
					dualGraphics.dispose();
				}

			} while (volatileImage.contentsLost());

			return volatileImage;
		} catch (OutOfMemoryError oom) {
			// Caching null sends every later call for this image down the plain drawing path.
			cache.put(image, null);
			return null;// just use regular image
		}
	}

	/**
	 * Frees resources associated with this cache 
	 */
	public void clear() {
		for (Iterator iter = cache.values().iterator(); iter.hasNext();) {
			final VolatileImage vimg = (VolatileImage) iter.next();
			if (vimg != null) {
				vimg.flush();
			}
		}
		cache.clear();
	}
	
}
