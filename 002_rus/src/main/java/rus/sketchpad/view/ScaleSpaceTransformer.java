package rus.sketchpad.view;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

/**
* A space transformer that scales logical coordinates and flips the y axis
*/
public final class ScaleSpaceTransformer extends AbstractSpace {
	private double scale = 0;
	private Rectangle2D logicalRect;
	/**
	 * Derived from logicalRect in setLogicalRect, so it is rebuilt whenever the rect is set,
	 * including on load.
	 */
	private transient Vector2D origin;

	/**
	 * Constructs new instance of transformer that uses specified local
	 * coordinate rectangle and scale
	 * @param rect logical viewport
	 * @param scale current scale
	 */
	public ScaleSpaceTransformer(Rectangle2D rect, double scale) {
		this.scale = scale;
		setLogicalRect(rect);
	}

	/**
	 * Loads scale transformer from the storage node
	 * @param root storage node for loading
	 * @throws StorageException if load failed
	 */
	public ScaleSpaceTransformer(StorageReader root) throws StorageException {
		// -1 marks a missing "scale". Any negative stored value also falls back to "zoom".
		this.scale = root.getChild("scale").getDoubleOr(-1);
		if (scale < 0) {
			// falls back to the older "zoom" key
			this.scale = root.getChild("zoom").getDouble();
		}
		// "frame-rect" is preferred; "canvas-rect" is read only when it is absent.
		Rectangle2D frame = (Rectangle2D) root.getChild("frame-rect").getObjectOr(null);
		if (frame == null) {
			setLogicalRect((Rectangle2D) root.getChild("canvas-rect").getObject());
		} else {
			setLogicalRect(frame);
		}
	}

    /**
     * Returns location of top-left corner of this space
     * (along with size, measured in logical units)
     *
     * @return location of top-left corner of this space
     */
    public Rectangle2D getFrame() {
        return this.logicalRect;
    }

    public void setLogicalRect(Rectangle2D logicalRect) {
		// The origin is the rect's top-left with y pointing up, and it maps to screen (0,0).
		// Example: rect x=10, y=0, w=100, h=50 with scale 2 gives origin (10,50); logical (60,0)
		// maps to screen (100,100).
		Vector2D logicalOrigin = new Vector2D(logicalRect.getX(), logicalRect.getMaxY());
		this.logicalRect = logicalRect;
        this.origin = logicalOrigin;
		listeners.fireTransformationChanged();
    }

	@Override
	public ISpace getParent() {
		return null;
	}

 	/**
	 * Returns the transform from logical to screen coordinates
	 * @return scaling transform with the y axis flipped around the origin
	 */
	@Override
	public AffineTransform toTransform() {
	     // translate is concatenated after scale, so a point is shifted first and then scaled.
	     // This gives x' = s(x-ox) and y' = -s(y-oy), the same as toScreenX and toScreenY.
	     AffineTransform at = AffineTransform.getScaleInstance(scale, -scale);
		 at.translate(-origin.x, -origin.y);
		 return at;
	}

	/**
	 * Returns current scale
	 * @return scale, screen units per logical unit
	 */
	public double getScale() {
		return scale;
	}

	/**
	 * Sets new scale
	 * @param scale scale as screen units per logical unit
	 */
	public void setScale(double scale) {
		// Listeners fire only when the value actually changes.
		if (this.scale != scale) {
			this.scale = scale;
			listeners.fireTransformationChanged();
		}
	}

	/**
	 * Scales up local width to screen width
	 * @param localWidth width as local units
	 */
	@Override
	public double scaleWidthToScreen(double localWidth) {
		return scale*localWidth;
	}

	/**
	 * Scales up local height to screen height
	 * @param localHeight height as local units
	 */
	@Override
	public double scaleHeightToScreen(double localHeight) {
		return scale*localHeight;
	}

    @Override
    protected double toScreenX(double logicalX) {
		return scaleWidthToScreen(logicalX - origin.x);
	}

	@Override
	protected double toScreenY(double logicalY) {
		return scaleHeightToScreen(-(logicalY - origin.y));
	}

	/**
	 * Scales down local width to logical width
	 * @param localWidth width, as screen level units
	 */
	@Override
	public double scaleWidthToLogical(double localWidth) {
		// Divides by scale, so the scale must be non-zero.
		return localWidth/scale;
	}

	/**
	 * Scales down local height to logical height
	 * @param localHeight height, as screen level units
	 */
	@Override
	public double scaleHeightToLogical(double localHeight) {
		return localHeight/scale;
	}

    @Override
    protected double toLogicalX(double screenX) {
        return screenX/scale + origin.x;
    }

    @Override
    protected double toLogicalY(double screenY) {
        // Inverse of toScreenY: screen y 100 with scale 2 and origin y 50 gives -50 + 50 = 0.
        return -screenY/scale + origin.y;
    }

	@Override
	public String getTypeID() {
		return "space-transformer";
	}

	@Override
	public void save(StorageWriter target) throws StorageException {
		// Writes the keys the loading constructor tries first.
		target.createChild("scale").putDouble(this.scale);
		target.createChild("frame-rect").put(this.logicalRect);
	}
}
