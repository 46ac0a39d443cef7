/*
 * Edits stroke settings with one combo that mixes LineType.NORMAL, LineType.THICK and
 * StrokeVariant.CURLY, and maps the choice onto two value models, style.lineType and
 * strokeVariant. setStrokesCountLimit runs once at construction and again whenever the combo model
 * reports a change. Each run clamps the strokes count spinner to the chosen variant's maximum.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import rus.sketchpad.gui.components.AbstractPropertiesPanel;
import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.model.impl.decorative.stroke.StrokeVariant;
import rus.sketchpad.view.LineType;

public class StrokeTemplateViewController extends AbstractPropertiesPanel {

	public StrokeTemplateViewController(final JComponent component) {
		super(component);

		this.txtStrokesCount = (IntegerSpinner) engine
				.find("strokesCount");

		this.cmbStrokeVariant = (JComboBox) engine
				.find("$strokeVariant");

		this.cmbStrokeVariant.addItem(LineType.NORMAL);
		this.cmbStrokeVariant.addItem(LineType.THICK);
		this.cmbStrokeVariant.addItem(StrokeVariant.CURLY);

		this.strokeVariantModel = model
				.getValueModel("strokeVariant");

		this.lineTypeModel = model
				.getValueModel("style.lineType");

		// A curly variant wins over the line type; otherwise the line type item is selected, since
		// straight strokes have no combo item of their own.
		if (this.strokeVariantModel.getValue() == StrokeVariant.CURLY)
			this.cmbStrokeVariant.setSelectedItem(StrokeVariant.CURLY);
		else
			this.cmbStrokeVariant.setSelectedItem(this.lineTypeModel.getValue());

		setStrokesCountLimit();

		this.cmbStrokeVariant.getModel().addListDataListener(
				new ListDataListener() {
					public void intervalAdded(final ListDataEvent listDataEvent) {
					}

					public void intervalRemoved(final ListDataEvent listDataEvent) {
					}

					public void contentsChanged(final ListDataEvent listDataEvent) {
						setStrokesCountLimit();
					}
				});
	}

	/**
	 * Ограничить число штрихов по выбранному варианту и обновить модели
	 * типа линии и варианта штриховки.
	 */
	final void setStrokesCountLimit() {
		final Object o = this.cmbStrokeVariant.getSelectedItem();
		final LineType lineType;
		final StrokeVariant strokeVariant;
		// A line type item means straight strokes, e.g. THICK gives (THICK, STRAIGHT); the curly
		// item gives (NORMAL, CURLY).
		if (o instanceof LineType) {
			lineType = (LineType) o;
			strokeVariant = StrokeVariant.STRAIGHT;
		} else {
			lineType = LineType.NORMAL;
			strokeVariant = (StrokeVariant) o;
		}

		final int maxStrokes = strokeVariant.getMaxStrokes();

		// The value is lowered before the maximum, e.g. count 10 with a maximum of 5 becomes 5, so
		// it never sits above the new limit.
		if (((Integer) txtStrokesCount.getValue()).intValue() > maxStrokes) {
			txtStrokesCount.setValue(maxStrokes);
		}

		txtStrokesCount.setMaximum(maxStrokes);

		// Writing only on change avoids needless model change events.
		if (lineTypeModel.getValue() != lineType)
			lineTypeModel.setValue(lineType);

		if (strokeVariantModel.getValue() != strokeVariant)
			strokeVariantModel.setValue(strokeVariant);
	}

	private final JComboBox cmbStrokeVariant;
	private final IntegerSpinner txtStrokesCount;

	private final ValueModel strokeVariantModel;
	private final ValueModel lineTypeModel;
}
