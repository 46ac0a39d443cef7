/*
 * Holds the settings that a new expression text object starts with: prefix, result format pattern
 * and suffix strings, a show flag and style attributes for each of the four parts, a default
 * expression, a lightweight flag, and number formats and units for distances, areas, angles and
 * calculations. The reader constructor restores these values and save writes them back under the
 * same child names. setup first runs the superclass setup, then pushes the text, flags, styles,
 * alignment and default expression into the ExpressionGlue of the target TextObject and sets its
 * lightweight flag.
 */
package rus.sketchpad.model.impl.decorative.components;

import app.model.objects.ComponentTemplate;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.StyleAttributes;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * Template recorded under TYPE_ID; getTypeID returns it.
 */
@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/expression-template.xml")
public class ExpressionTemplate extends ComponentTemplate {
	public static final String TYPE_ID = "expression-template";

	/**
	 * The prefix, pattern and suffix have no default and are null until given by a constructor or
	 * setter.
	 */
	private String prefix;
	private String resultFormatPattern;
	private String suffix;
	/**
	 * These four flags start true, but the reader constructor reads them with no fallback and so
	 * always overwrites them from storage.
	 */
	private boolean showPrefix = true;
	private boolean showFormula = true;
	private boolean showResult = true;
	private boolean showSuffix = true;
	/**
	 * Starts true, and when loaded it falls back to true if the stored child is absent.
	 */
	private boolean lightweight = true;

	/**
	 * Final, so setup and load work on these same instances; setup passes each one to copyFrom on
	 * the glue's matching attributes object.
	 */
	private final StyleAttributes prefixAttributes = new StyleAttributes();
	private final StyleAttributes formulaAttributes = new StyleAttributes();
	private final StyleAttributes resultAttributes = new StyleAttributes();
	private final StyleAttributes suffixAttributes = new StyleAttributes();

	/**
	 * Empty by default, and kept as-is on load when no stored value exists; setup wraps it with
	 * ScriptSource.expressionOf.
	 */
	private String defaultExpression = "";

	/**
	 * These are number patterns whose part after ';' is the negative subpattern, so -2.34 renders
	 * as &ndash;2.3 (an HTML dash) and 2.34 as 2.3.
	 */
	private String distanceFormat = "{0,number,0.0;'&ndash;'0.0}";
	/**
	 * Units shown next to distance values; the area and angle units follow, with angles using the
	 * degree sign.
	 */
	private String distanceUnits = "cm";
	private String areaFormat = "{0,number,0.0;'&ndash;'0.0}";
	private String areaUnits = "sq. cm";
	private String angleFormat = "{0,number,0;'&ndash;'0}";
	private String angleUnits = "\u00b0";
	private String calculationFormat = "{0,number,0.0;'&ndash;'0.0}";

	/**
	 * Only the three text parts are supplied; flags, attributes, formats and units keep their
	 * field defaults.
	 */
	public ExpressionTemplate(ComponentStyle componentStyle, ViewItem viewItem, String resultFormatPattern, String suffix,
			String prefix) {
		super(componentStyle, viewItem);
		this.resultFormatPattern = resultFormatPattern;
		this.suffix = suffix;
		this.prefix = prefix;
	}

	/**
	 * super(reader) runs first, matching save, which calls super.save before writing its own
	 * children.
	 */
	public ExpressionTemplate(StorageReader reader) throws StorageException {
		super(reader);
		// The text parts and show flags are read without fallbacks, while the default expression,
		// formats, units and lightweight flag fall back to their field defaults.
		resultFormatPattern = reader.getChild("result-format-pattern").getString();
		suffix = reader.getChild("suffix").getString();
		prefix = reader.getChild("prefix").getString();
		defaultExpression = reader.getChild("default-expression").getString(defaultExpression);

		showPrefix = reader.getChild("show-prefix").getBoolean();
		showFormula = reader.getChild("show-formula").getBoolean();
		showResult = reader.getChild("show-result").getBoolean();
		showSuffix = reader.getChild("show-suffix").getBoolean();

		// Loads into the existing final attribute objects instead of replacing them.
		prefixAttributes.load(reader.getChild("prefix-attributes"));
		formulaAttributes.load(reader.getChild("formula-attributes"));
		resultAttributes.load(reader.getChild("result-attributes"));
		suffixAttributes.load(reader.getChild("suffix-attributes"));

		distanceFormat = reader.getChild("distance-format").getString(distanceFormat);
		distanceUnits = reader.getChild("distance-units").getString(distanceUnits);
		areaFormat = reader.getChild("area-format").getString(areaFormat);
		areaUnits = reader.getChild("area-units").getString(areaUnits);
		angleFormat = reader.getChild("angle-format").getString(angleFormat);
		angleUnits = reader.getChild("angle-units").getString(angleUnits);
		calculationFormat = reader.getChild("calculation-format").getString(calculationFormat);
		lightweight = reader.getChild("lightweight").getBooleanOr(true);
	}

	public String getDistanceFormat() {
		return distanceFormat;
	}

	public void setDistanceFormat(String distanceFormat) {
		this.distanceFormat = distanceFormat;
	}

	public String getDistanceUnits() {
		return distanceUnits;
	}

	public void setDistanceUnits(String distanceUnits) {
		this.distanceUnits = distanceUnits;
	}

	public String getAreaFormat() {
		return areaFormat;
	}

	public void setAreaFormat(String areaFormat) {
		this.areaFormat = areaFormat;
	}

	public String getAreaUnits() {
		return areaUnits;
	}

	public void setAreaUnits(String areaUnits) {
		this.areaUnits = areaUnits;
	}

	public String getAngleFormat() {
		return angleFormat;
	}

	public void setAngleFormat(String angleFormat) {
		this.angleFormat = angleFormat;
	}

	public String getAngleUnits() {
		return angleUnits;
	}

	public void setAngleUnits(String angleUnits) {
		this.angleUnits = angleUnits;
	}

	public String getCalculationFormat() {
		return calculationFormat;
	}

	public void setCalculationFormat(String calculationFormat) {
		this.calculationFormat = calculationFormat;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getResultFormatPattern() {
		return resultFormatPattern;
	}

	public void setResultFormatPattern(String resultFormatPattern) {
		this.resultFormatPattern = resultFormatPattern;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public boolean isShowPrefix() {
		return showPrefix;
	}

	public void setShowPrefix(boolean showPrefix) {
		this.showPrefix = showPrefix;
	}

	public boolean isShowFormula() {
		return showFormula;
	}

	public void setShowFormula(boolean showFormula) {
		this.showFormula = showFormula;
	}

	public boolean isShowResult() {
		return showResult;
	}

	public void setShowResult(boolean showResult) {
		this.showResult = showResult;
	}

	public boolean isShowSuffix() {
		return showSuffix;
	}

	public void setShowSuffix(boolean showSuffix) {
		this.showSuffix = showSuffix;
	}

	public StyleAttributes getPrefixAttributes() {
		return prefixAttributes;
	}

	public StyleAttributes getFormulaAttributes() {
		return formulaAttributes;
	}

	public StyleAttributes getResultAttributes() {
		return resultAttributes;
	}

	public StyleAttributes getSuffixAttributes() {
		return suffixAttributes;
	}

	public boolean isLightweight() {
		return lightweight;
	}

	public void setLightweight(boolean lightweight) {
		this.lightweight = lightweight;
	}

	public String getDefaultExpression() {
		return defaultExpression;
	}

	public void setDefaultExpression(String defaultExpression) {
		this.defaultExpression = defaultExpression;
	}

	/**
	 * The target must be a TextObject whose glue is an ExpressionGlue, or these casts fail.
	 */
	@Override
	public void setup(ICanvasObject object) {
		super.setup(object);
		TextObject textObject = (TextObject) object;
		final ExpressionGlue glue = (ExpressionGlue) textObject.getGlue();
		glue.setResultFormatPattern(resultFormatPattern);
		glue.setSuffix(suffix);
		glue.setPrefix(prefix);
		glue.setShowPrefix(showPrefix);
		glue.setShowFormula(showFormula);
		glue.setShowResult(showResult);
		glue.setShowSuffix(showSuffix);
		// The distance, area, angle and calculation formats and units are not pushed here; they
		// are only read through their getters.
		glue.getPrefixAttributes().copyFrom(prefixAttributes);
		glue.getFormulaAttributes().copyFrom(formulaAttributes);
		glue.getResultAttributes().copyFrom(resultAttributes);
		glue.getSuffixAttributes().copyFrom(suffixAttributes);
		// Alignment comes from the superclass template, not from a field of this class.
		glue.setAlignment(getAlignment());
		// Every setup replaces the glue's script with one built from defaultExpression.
		glue.setScriptletSource(ScriptSource.expressionOf(defaultExpression));
		textObject.setLightweight(lightweight);
	}

	@Override
	public String getTypeID() {
		return TYPE_ID;
	}

	@Override
	public void save(StorageWriter writer) throws StorageException {
		super.save(writer);
		writer.createChild("result-format-pattern").putString(resultFormatPattern);
		writer.createChild("suffix").putString(suffix);
		writer.createChild("prefix").putString(prefix);
		writer.createChild("show-prefix").putBoolean(showPrefix);
		writer.createChild("show-formula").putBoolean(showFormula);
		writer.createChild("show-result").putBoolean(showResult);
		writer.createChild("show-suffix").putBoolean(showSuffix);
		prefixAttributes.save(writer.createChild("prefix-attributes"));
		formulaAttributes.save(writer.createChild("formula-attributes"));
		resultAttributes.save(writer.createChild("result-attributes"));
		suffixAttributes.save(writer.createChild("suffix-attributes"));
		writer.createChild("lightweight").putBoolean(lightweight);
		writer.createChild("distance-format").putString(distanceFormat);
		writer.createChild("distance-units").putString(distanceUnits);
		writer.createChild("area-format").putString(areaFormat);
		writer.createChild("area-units").putString(areaUnits);
		writer.createChild("angle-format").putString(angleFormat);
		writer.createChild("angle-units").putString(angleUnits);
		writer.createChild("calculation-format").putString(calculationFormat);
		writer.createChild("default-expression").putString(defaultExpression);
	}
}
