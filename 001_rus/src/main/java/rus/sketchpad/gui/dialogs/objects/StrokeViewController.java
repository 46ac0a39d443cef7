/*
 * Object dialog controller that keeps the strokes count spinner and two value models,
 * style.lineType and strokeVariant, in step with a single combo holding LineType.NORMAL,
 * LineType.THICK and StrokeVariant.CURLY. The combo's initial item is derived from the models, and
 * every combo model change reruns setStrokesCountLimit.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.model.impl.decorative.stroke.StrokeVariant;
import rus.sketchpad.view.LineType;

public class StrokeViewController extends BaseObjectViewController {

	public StrokeViewController(final JComponent component) {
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

		// Non-curly strokes are shown by their line type item, which setStrokesCountLimit later
		// maps back to STRAIGHT.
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

					// Selection changes in a combo model are reported through contentsChanged, so
					// only this callback acts.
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
		// An item that is not a LineType must be the curly StrokeVariant; the line type then falls
		// back to NORMAL.
		if (o instanceof LineType) {
			lineType = (LineType) o;
			strokeVariant = StrokeVariant.STRAIGHT;
		} else {
			lineType = LineType.NORMAL;
			strokeVariant = (StrokeVariant) o;
		}

		final int maxStrokes = strokeVariant.getMaxStrokes();

		// The current count is cut to the limit before setMaximum, e.g. 8 with a limit of 3
		// becomes 3.
		if (((Integer) txtStrokesCount.getValue()).intValue() > maxStrokes) {
			txtStrokesCount.setValue(maxStrokes);
		}

		txtStrokesCount.setMaximum(maxStrokes);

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
