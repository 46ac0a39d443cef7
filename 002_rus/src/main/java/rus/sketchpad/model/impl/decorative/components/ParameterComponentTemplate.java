/*
 * A template holding display settings for parameter components: whether the name, value and units
 * are shown, the units text, the fraction digits and a changing digit. In setup it copies these
 * onto a ParameterComponent, along with a bold or italic font derived from the template's own
 * style. The reader constructor passes each field's initial value as the default for its child.
 * save writes the same six keys.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.awt.Font;

import app.model.objects.ComponentTemplate;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * Шаблон параметра
 */
@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/parameter-template.xml")
public class ParameterComponentTemplate extends ComponentTemplate {
	/** индентификатор типа шаблона */
	public static final String PARAMETER_TEMPLATE_TYPE_ID = "parameter-template";
	private boolean showMeasureUnits = true;
	private boolean showParameterName = true;
	private boolean showParameterValue = true;
	
	private String measureUnits = "";
	/**
	 * This is a power-of-ten exponent, not a step; setup turns the default -1 into a step of 0.1.
	 */
	private int changingDigit = -1;
	private int fractionDigits = 1;
	
	

	public ParameterComponentTemplate(ComponentStyle style, ViewItem glue) {
		super(style, glue);
	}
	
	public ParameterComponentTemplate(StorageReader reader) throws StorageException {
		super(reader);
		// The current field values serve as fallbacks for each reader call, so the initializers
		// above act as load defaults.
		changingDigit = reader.getChild("changing-digit").getInt(changingDigit);
		fractionDigits = reader.getChild("fraction-digits").getInt(fractionDigits);
		measureUnits = reader.getChild("measure-units").getString(measureUnits);
		
		showMeasureUnits = reader.getChild("show-measure-units").getBooleanOr(showMeasureUnits);
		showParameterName = reader.getChild("show-parameter-name").getBooleanOr(showParameterName);
		showParameterValue = reader.getChild("show-parameter-value").getBooleanOr(showParameterValue);
	}
	
	@Override
	public void setup(ICanvasObject obj) {
		super.setup(obj);
		// The cast requires a ParameterComponent.
		ParameterComponent parameter = (ParameterComponent) obj;
		parameter.setFractionDigits(fractionDigits);
		parameter.setMeasureUnits(measureUnits);
		// Examples: changingDigit 2 gives step 100.0, and -2 gives 0.01.
		parameter.setStepSize(Math.pow(10, changingDigit));
		parameter.setShowMeasureUnits(showMeasureUnits);
		parameter.setShowParameterName(showParameterName);
		parameter.setShowParameterValue(showParameterValue);
		// Without bold or italic, the parameter's font is left untouched.
		if (isBold() || isItalic()) {
			int style = Font.PLAIN;
			if (isBold()) {
				// Bold and italic together give the flags BOLD | ITALIC.
				style |= Font.BOLD;
			}
			if (isItalic()) {
				style |= Font.ITALIC;
			}
			// The font is taken from the template's style, not the parameter's, and both styles
			// must be ComponentStyle.
			Font f = ((ComponentStyle) getStyle()).getFont();
			f = f.deriveFont(style);
			((ComponentStyle) parameter.getStyle()).setFont(f);
		}
	}
	
	@Override
	public String getTypeID() {
		return PARAMETER_TEMPLATE_TYPE_ID;
	}
	
	public boolean isShowMeasureUnits() {
		return showMeasureUnits;
	}
	public void setShowMeasureUnits(boolean showMeasureUnits) {
		this.showMeasureUnits = showMeasureUnits;
	}
	public boolean isShowParameterName() {
		return showParameterName;
	}
	public void setShowParameterName(boolean showParameterName) {
		this.showParameterName = showParameterName;
	}
	public boolean isShowParameterValue() {
		return showParameterValue;
	}
	public void setShowParameterValue(boolean showParameterValue) {
		this.showParameterValue = showParameterValue;
	}
	public String getMeasureUnits() {
		return measureUnits;
	}
	public void setMeasureUnits(String measureUnits) {
		this.measureUnits = measureUnits;
	}
	public int getChangingDigit() {
		return changingDigit;
	}
	/**
	 * The stored value is the exponent; setup computes the actual step.
	 */
	public void setChangingDigit(int stepSize) {
		this.changingDigit = stepSize;
	}
	public int getFractionDigits() {
		return fractionDigits;
	}
	public void setFractionDigits(int fractionDigits) {
		this.fractionDigits = fractionDigits;
	}
	@Override
	public void save(StorageWriter to) throws StorageException {
		super.save(to);
		// Keys match those read by the storage constructor.
		to.createChild("changing-digit").putInt(changingDigit);
		to.createChild("fraction-digits").putInt(fractionDigits);
		to.createChild("measure-units").putString(measureUnits);
		to.createChild("show-measure-units").putBoolean(showMeasureUnits);
		to.createChild("show-parameter-name").putBoolean(showParameterName);
		to.createChild("show-parameter-value").putBoolean(showParameterValue);
	}
	
}
