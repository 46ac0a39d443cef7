/*
 * Storable template of label defaults: the object-to-label distance (initially 10) and six
 * auto-labelling and formatting flags. Values come from the constructor or from named storage
 * children, and save writes the same seven children back. Applying the template to an object also
 * forces its label style into HTML text mode.
 */
package app.label;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.StorableCanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.LabelStyle;

/**
 * Model for a label template.
 *
 */

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/labels/label-template.xml")
public class LabelTemplate extends StorableCanvasObject {
	public static final String TYPE_ID = "label-template";

	/**
	 * The initial 10 serves as the fallback when storage is read.
	 */
	private int distance = 10;// distance between object and it's component.
	private boolean autoLabelPoints;
	private boolean autoLabelTransform;
	private boolean autoLabelMeasured;
	private boolean autoItalicLetters;
	private boolean autoBeautify;

	private boolean anglesLabelGreek;

	public LabelTemplate(LabelStyle aStyle, ViewItem aViewItem, int aDistance, boolean aAutoLabelPoint,
			boolean autoLabelMeasured, boolean autoLabelTransform, boolean autoItalicLetters, boolean autoBeautify,
			boolean anglesLabelGreek) {
		// Every setting is taken as given; the distance gets no range check.
		super(aStyle, aViewItem);
		this.distance = aDistance;
		this.autoLabelPoints = aAutoLabelPoint;
		this.autoLabelMeasured = autoLabelMeasured;
		this.autoLabelTransform = autoLabelTransform;
		this.autoItalicLetters = autoItalicLetters;
		this.autoBeautify = autoBeautify;
		this.anglesLabelGreek = anglesLabelGreek;

	}

	public LabelTemplate(StorageReader aIn) throws StorageException {
		super(aIn);
		// Each read passes the field's initial value as the fallback, so flags default to false
		// and distance to 10.
		distance = aIn.getChild("distance").getInt(distance);
		autoLabelPoints = aIn.getChild("auto-label-points").getBooleanOr(autoLabelPoints);
		autoLabelMeasured = aIn.getChild("auto-label-measured").getBooleanOr(autoLabelMeasured);
		autoLabelTransform = aIn.getChild("auto-label-transform").getBooleanOr(autoLabelTransform);
		autoItalicLetters = aIn.getChild("auto-italic-letters").getBooleanOr(autoItalicLetters);
		autoBeautify = aIn.getChild("auto-beautify").getBooleanOr(autoBeautify);
		anglesLabelGreek = aIn.getChild("angles-label-greek").getBooleanOr(anglesLabelGreek);

	}

	public String getTypeID() {
		return TYPE_ID;
	}

	public void setup(ICanvasObject aObject) {
		// The superclass setup runs first, then the style is switched to HTML, overriding any mode
		// set there. The object's style must be a LabelStyle.
		super.setup(aObject);
		((LabelStyle) aObject.getStyle()).setTextMode(TextMode.HTML);
	}

	public boolean isAutoLabelPoint() {
		return autoLabelPoints;
	}

	/**
	 * Setters only assign the field; nothing is invalidated or written until save runs.
	 */
	public void setAutoLabelPoint(boolean aAutoLabelPoint) {
		this.autoLabelPoints = aAutoLabelPoint;
	}

	public boolean isAutoLabelMeasured() {
		return autoLabelMeasured;
	}

	public void setAutoLabelMeasured(boolean autoLabelMeasured) {
		this.autoLabelMeasured = autoLabelMeasured;
	}

	public boolean isAutoItalicLetters() {
		return autoItalicLetters;
	}

	public void setAutoItalicLetters(boolean autoItalicLetters) {
		this.autoItalicLetters = autoItalicLetters;
	}

	public boolean isAutoBeautify() {
		return autoBeautify;
	}

	public void setAutoBeautify(boolean autoBeautify) {
		this.autoBeautify = autoBeautify;
	}

	public boolean isAnglesLabelGreek() {
		return anglesLabelGreek;
	}

	public void setAnglesLabelGreek(boolean anglesLabelGreek) {
		this.anglesLabelGreek = anglesLabelGreek;
	}

	public int getDistance() {
		return distance;
	}

	/**
	 * Any int is accepted, including negative values.
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	public boolean isAutoLabelTransform() {
		return autoLabelTransform;
	}

	public void setAutoLabelTransform(boolean autoLabelTransform) {
		this.autoLabelTransform = autoLabelTransform;
	}

	public void save(StorageWriter aOut) throws StorageException {
		// Keys must match those read by the storage constructor, or reloaded values fall back to
		// defaults; distance is written last.
		super.save(aOut);
		aOut.createChild("auto-label-points").putBoolean(autoLabelPoints);
		aOut.createChild("auto-label-measured").putBoolean(autoLabelMeasured);
		aOut.createChild("auto-label-transform").putBoolean(autoLabelTransform);
		aOut.createChild("auto-italic-letters").putBoolean(autoItalicLetters);
		aOut.createChild("auto-beautify").putBoolean(autoBeautify);
		aOut.createChild("angles-label-greek").putBoolean(anglesLabelGreek);		
		aOut.createChild("distance").putInt(distance);
	}
}
