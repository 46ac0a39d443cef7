/*
 * Canvas component that shows a named number as one row: a name editor, an "=" label, an unbounded
 * spinner and a units label inside a JGoodies FormLayout panel. Both constructors build the same
 * panel; the reader constructor then restores the name, value, step, fraction digits, units and
 * visibility flags, and save writes the same keys. Setters store a field and call invalidate,
 * using REPARSE for the name, value and units and LAYOUT_SIZE for the digits and visibility flags;
 * most getters call validate() first. The setContent, applySize and applyStyle overrides push
 * these fields into the Swing parts.
 */
package rus.sketchpad.model.impl.decorative.components;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLDocument;

import app.reference.ReferenceResolver;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.components.DoubleSpinner;
import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.gui.components.helpers.NullCaret;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/ParameterObject.xml")
public class ParameterComponent extends TextComponentObject {
	/**
	 * Raw name text for the editor; starts as "Parameter" in both constructors.
	 */
	private String parameterName;
	/**
	 * createComponent returns this panel, so the panel itself is the component on the canvas.
	 */
	private JPanel panel = new JPanel();
	private JSpinner spinner = new JSpinner();
	private final JLabel equalsLabel = new JLabel("=");
	private final JLabel unitsLabel = new JLabel("");
	private JEditorPaneEx parameterNameEditor = new JEditorPaneEx();
	/**
	 * setContent copies this field into the spinner model; the model is never read back into it
	 * here.
	 */
	private double value;
	/**
	 * A step of 0.01 matches the default of 2 fraction digits.
	 */
	private double stepSize = 0.01;
	private int fractionDigits = 2;
	private String measureUnits = "cm";
	private boolean showMeasureUnits = false;
	private boolean showParameterName = true;
	private boolean showParameterValue = true;
	/**
	 * Both constructors leave it with no minimum or maximum.
	 */
	private final SpinnerNumberModel model = new SpinnerNumberModel();

	public ParameterComponent(ButtonFactory factory, String name, Vector2D position, ComponentStyle componentStyle,
			ViewItem viewItem) {
		super(factory, ButtonFactory.PARAMETER_TYPE_ID, ButtonFactory.PARAMETER_NAME, name, position, componentStyle,
				viewItem);

		// Odd columns hold the parts (1 name, fills and grows; 3 centered "="; 5 spinner at least
		// 40dlu wide; 7 units, grows), and even columns are fixed gaps; the single row is centered
		// and grows.
		FormLayout l = new FormLayout("f:pref:g, 2dlu, c:pref, 0dlu, max(pref;40dlu), 1dlu, pref:g", "c:pref:g");
		CellConstraints cc = new CellConstraints();
		panel.setOpaque(true);
		panel.setLayout(l);
		panel.add(parameterNameEditor, cc.xy(1, 1));
		panel.add(equalsLabel, cc.xy(3, 1));
		panel.add(spinner, cc.xy(5, 1));
		panel.add(unitsLabel, cc.xy(7, 1));

		equalsLabel.setOpaque(false);
		equalsLabel.setAlignmentX(0.5f);
		equalsLabel.setHorizontalAlignment(SwingConstants.CENTER);
		equalsLabel.setVerticalAlignment(SwingConstants.CENTER);
		equalsLabel.setDoubleBuffered(false);
		// The 9-pixel right inset separates the "=" from the spinner.
		equalsLabel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 9));

		unitsLabel.setOpaque(false);
		unitsLabel.setAlignmentX(0.5f);
		unitsLabel.setHorizontalAlignment(SwingConstants.CENTER);
		unitsLabel.setVerticalAlignment(SwingConstants.CENTER);
		unitsLabel.setDoubleBuffered(false);
		unitsLabel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));

		parameterNameEditor.setOpaque(false);
		parameterNameEditor.setBorder(null);
		parameterNameEditor.setCaret(new NullCaret());

		// Null bounds leave the spinner model unbounded; the value and step start as Doubles 0.0
		// and 0.01.
		model.setMaximum(null);
		model.setMinimum(null);
		model.setValue(new Double(0.0));
		model.setStepSize(new Double(0.01));
		spinner.setModel(model);
		panel.doLayout();
		parameterName = ButtonFactory.PARAMETER_NAME;
	}

	/**
	 * Builds the same panel as the other constructor, then overwrites the defaults from storage.
	 */
	public ParameterComponent(ButtonFactory factory, StorageReader reader) throws StorageException {
		super(factory, ButtonFactory.PARAMETER_TYPE_ID, ButtonFactory.PARAMETER_NAME, reader);

		FormLayout l = new FormLayout("f:pref:g, 2dlu, c:pref, 0dlu, max(pref;40dlu), 1dlu, pref:g", "c:pref:g");
		CellConstraints cc = new CellConstraints();
		panel.setOpaque(true);
		panel.setLayout(l);
		panel.add(parameterNameEditor, cc.xy(1, 1));
		panel.add(equalsLabel, cc.xy(3, 1));
		panel.add(spinner, cc.xy(5, 1));
		panel.add(unitsLabel, cc.xy(7, 1));

		equalsLabel.setOpaque(false);
		equalsLabel.setAlignmentX(0.5f);
		equalsLabel.setHorizontalAlignment(SwingConstants.CENTER);
		equalsLabel.setVerticalAlignment(SwingConstants.CENTER);
		equalsLabel.setDoubleBuffered(false);
		equalsLabel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 9));

		unitsLabel.setOpaque(false);
		unitsLabel.setAlignmentX(0.5f);
		unitsLabel.setHorizontalAlignment(SwingConstants.CENTER);
		unitsLabel.setVerticalAlignment(SwingConstants.CENTER);
		unitsLabel.setDoubleBuffered(false);
		unitsLabel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));

		parameterNameEditor.setOpaque(false);
		parameterNameEditor.setBorder(null);
		parameterNameEditor.setCaret(new NullCaret());

		model.setMaximum(null);
		model.setMinimum(null);
		model.setValue(new Double(0.0));
		model.setStepSize(new Double(0.01));
		spinner.setModel(model);
		panel.doLayout();

		parameterName = reader.getChild("parameter-name").getString(ButtonFactory.PARAMETER_NAME);
		// The value defaults to 0.0 when absent; the other reads fall back to the current field
		// values.
		value = reader.getChild("value").getDoubleOr(0.0);
		stepSize = reader.getChild("step-size").getDoubleOr(stepSize);
		fractionDigits = reader.getChild("fraction-digits").getInt(fractionDigits);
		measureUnits = reader.getChild("measure-units").getString(measureUnits);
		showMeasureUnits = reader.getChild("show-measure-units").getBooleanOr(showMeasureUnits);
		showParameterName = reader.getChild("show-parameter-name").getBooleanOr(showParameterName);
		showParameterValue = reader.getChild("show-parameter-value").getBooleanOr(showParameterValue);

		// Pushed into the model after loading, since the model was set to 0.0 during panel setup.
		model.setValue(value);
		model.setStepSize(stepSize);
	}

	/**
	 * The assert runs only with assertions on; without them a null reaches equals and throws. An
	 * unchanged name skips invalidation.
	 */
	public void setParameterName(String txt) {
		assert txt != null : "Text can't be null!";
		if (!txt.equals(parameterName)) {
			parameterName = txt;
			invalidate(AbstractComponentObject.UpdateType.REPARSE);
		}
	}

	public String getParameterName() {
		validate();
		return parameterName;
	}

	/**
	 * cares about &lt;html&gt; and &lt;/html&gt;
	 */
	@Override
	protected String getRawText() {
		// In HTML mode, plain text is wrapped, e.g. "a" becomes "<html>a</html>", while text that
		// is already an HTML document is left alone.
		ComponentStyle style = (ComponentStyle) getStyle();
		String text = parameterName;
		if (TextMode.HTML.equals(style.getTextMode())) {
			if (!HtmlUtils.isHtmlDocument(text))
				text = "<html>" + text + "</html>";
		}
		return text;
	}

	@Override
	protected void setContent(JComponent component, TextMode mode, String txt) {
		super.setContent(parameterNameEditor, mode, txt);
		model.setValue(value);
		model.setStepSize(stepSize);

		super.setContent(unitsLabel, mode, measureUnits);
	}

	@Override
	protected void replaceUidReference(String oldUid, String newUID) {
		// Replaces the word oldUid with newUID in the current text; setParameterName invalidates
		// only if the result differs.
		setParameterName(HtmlUtils.replaceWord(getText(), oldUid, newUID));
	}

	@Override
	protected JComponent createComponent() {
		return panel;
	}

	/**
	 * Left empty, so no margin is set on the panel or, through applyStyleToPart, on the labels and
	 * spinner; the editor's margin comes from style.getMargin.
	 */
	@Override
	protected void applyMargin(JComponent component, ComponentStyle style) {
	}

	@Override
	protected void applySize(JComponent component, ComponentStyle style) {
		// The "=" shows only when both the name and the value show, and the units only when both
		// units and value show; e.g. with the name hidden, only the spinner and maybe the units
		// remain.
		DoubleSpinner.setFractionDigits(spinner, fractionDigits);
		parameterNameEditor.setVisible(showParameterName);
		equalsLabel.setVisible(showParameterName && showParameterValue);
		spinner.setVisible(showParameterValue);
		unitsLabel.setVisible(showMeasureUnits && showParameterValue);
		// Sizes the panel, whatever component was passed in.
		super.applySize(panel, style);
	}

	@Override
	protected void applyStyle(JComponent component, ComponentStyle style, DocumentSource styleSource) {
		// Each part is styled separately after the superclass, so the labels, spinner and editor
		// share the style's font and colors.
		super.applyStyle(component, style, styleSource);
		applyStyleToPart(panel, style, styleSource);

		applyStyleToPart(parameterNameEditor, style, styleSource);
		applyStyleToPart(equalsLabel, style, styleSource);
		applyStyleToPart(spinner, style, styleSource);
		// The font is also set directly on the spinner editor's text field.
		setFontInSpinner(style.getFont(), spinner);
		applyStyleToPart(unitsLabel, style, styleSource);
	}

	/**
	 * Assumes the spinner uses a JSpinner.DefaultEditor; any other editor type fails the cast.
	 */
	public static void setFontInSpinner(Font font, JSpinner spinner) {
		JSpinner.DefaultEditor ed = (JSpinner.DefaultEditor) spinner.getEditor();
		ed.getTextField().setFont(font);
	}

	/**
	 * Editor panes get the style margin and, only when a styleSource is given, the document base,
	 * names resolver and formatter; other parts always get the resolver and formatter, plus an
	 * "html.base" client property when a styleSource is given.
	 */
	private void applyStyleToPart(JComponent component, ComponentStyle style, DocumentSource styleSource) {
		// setup common styles
		component.setFont(style.getFont());
		component.setForeground(style.getColor());
		component.setBackground(style.getBackgroundColor());

		// html-specific stuff
		if (component instanceof JEditorPane) {
			final JEditorPane editor = (JEditorPane) component;
			editor.setMargin(style.getMargin());

			if (styleSource != null) {
				// The editor must hold an HTMLDocument, or this cast fails.
				final HTMLDocument document = (HTMLDocument) editor.getDocument();
				document.setBase(styleSource.toURL());
				HtmlUtils.setNamesResolver(document, new ReferenceResolver(namesResolver, getUid()));
				HtmlUtils.setObjectFormatter(document, formatter);
			}
		} else {
			HtmlUtils.setNamesResolver(component, new ReferenceResolver(namesResolver, getUid()));
			HtmlUtils.setObjectFormatter(component, formatter);
			applyMargin(component, style);
			if (styleSource != null) {
				component.putClientProperty("html.base", styleSource.toURL());
			}
		}
	}

	public double getValue() {
		validate();
		return value;
	}

	/**
	 * No equality check, so every call invalidates with REPARSE.
	 */
	public void setValue(double value) {
		this.value = value;
		invalidate(AbstractComponentObject.UpdateType.REPARSE);
	}

	public double getStepSize() {
		validate();
		return stepSize;
	}

	/**
	 * Uses the no-argument invalidate(), unlike the other setters that pass an update type.
	 */
	public void setStepSize(double stepSize) {
		this.stepSize = stepSize;
		invalidate();
	}

	/**
	 * Returns the model without calling validate(), unlike the other getters.
	 */
	public SpinnerNumberModel getModel() {
		return model;
	}

	public JSpinner getSpinner() {
		validate();
		return spinner;
	}

	public int getFractionDigits() {
		validate();
		return fractionDigits;
	}

	public void setFractionDigits(int fractionDigits) {
		this.fractionDigits = fractionDigits;
		invalidate(AbstractComponentObject.UpdateType.LAYOUT_SIZE);
	}

	public String getMeasureUnits() {
		validate();
		return measureUnits;
	}

	public void setMeasureUnits(String measureUnits) {
		this.measureUnits = measureUnits;
		invalidate(AbstractComponentObject.UpdateType.REPARSE);
	}

	public boolean isShowMeasureUnits() {
		validate();
		return showMeasureUnits;
	}

	public void setShowMeasureUnits(boolean showMeasureUnits) {
		this.showMeasureUnits = showMeasureUnits;
		invalidate(AbstractComponentObject.UpdateType.LAYOUT_SIZE);
	}

	public boolean isShowParameterName() {
		validate();
		return showParameterName;
	}

	public void setShowParameterName(boolean showParameterName) {
		this.showParameterName = showParameterName;
		invalidate(AbstractComponentObject.UpdateType.LAYOUT_SIZE);
	}

	public boolean isShowParameterValue() {
		validate();
		return showParameterValue;
	}

	public void setShowParameterValue(boolean showParameterValue) {
		this.showParameterValue = showParameterValue;
		invalidate(AbstractComponentObject.UpdateType.LAYOUT_SIZE);
	}

	/**
	 * Writes the same child names that the reader constructor reads.
	 */
	@Override
	public void save(StorageWriter writer) throws StorageException {
		super.save(writer);
		writer.createChild("parameter-name").putString(parameterName);
		writer.createChild("value").putDouble(value);
		writer.createChild("step-size").putDouble(stepSize);
		writer.createChild("fraction-digits").putInt(fractionDigits);
		writer.createChild("measure-units").putString(measureUnits);
		writer.createChild("show-measure-units").putBoolean(showMeasureUnits);
		writer.createChild("show-parameter-name").putBoolean(showParameterName);
		writer.createChild("show-parameter-value").putBoolean(showParameterValue);
	}
}
