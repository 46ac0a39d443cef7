/*
 * Binds Swing and application components to named properties of a BeanModel, picking the
 * connection from the component's class and the property's type. bindComponent hands optional
 * parameters to the component, resolves the property type and its ValueModel, then walks an
 * ordered chain of instanceof checks where the first match wins. It returns false when the name is
 * skipped, the property is unknown or no branch fits. Shared number formatters are built once and
 * copied per field.
 */
package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.BindableComponent;
import rus.sketchpad.gui.components.CheckboxTitledPanel;
import rus.sketchpad.gui.components.ColorSelectionModelAdapter;
import rus.sketchpad.gui.components.ColorSelectionPanel;
import rus.sketchpad.gui.components.DimensionEditor;
import rus.sketchpad.gui.components.DoubleField;
import rus.sketchpad.gui.components.ExpressionablePanel;
import rus.sketchpad.gui.components.FontSelectionModel;
import rus.sketchpad.gui.components.FontSelectionPanel;
import rus.sketchpad.gui.components.IntegerField;
import rus.sketchpad.gui.components.ObjectChooserField;
import rus.sketchpad.gui.components.editors.richeditor.RichTextEditor;
import rus.sketchpad.gui.components.editors.richeditor.RichTextField;
import rus.sketchpad.gui.components.expression.JSEditorPanel;
import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.model.ICanvasObject;

public class ComponentBinder {
	private static final Log log = LogFactory.getLog(ComponentBinder.class);
	/**
	 * Shows doubles with one to four fraction digits, e.g. 7 as "7.0" and 12.5 as "12.5"; its
	 * value class is set in the static block.
	 */
	public final static NumberFormatter DOUBLE_FORMATTER;
	/**
	 * Whole numbers only, at least one digit shown; its value class is set to Integer in the
	 * static block.
	 */
	public final static NumberFormatter INTEGER_FORMATTER = new NumberFormatter(new DecimalFormat("########0"));
	/**
	 * Property names starting with this prefix are not bound, e.g. "$title" makes bindComponent
	 * return false, though parameters have already been injected.
	 */
	public static String SKIP_PROPERTY_PREFIX = "$";

	/**
	 * Client property key; when set to "true", the {@link javax.swing.JCheckBox} is bound to the inverted {@link Boolean} value
	 */
	public static final String REVERSE_VALUE = "reverse-value";
	public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("########0.0###");

	static {
		DOUBLE_FORMATTER = new NumberFormatter(DECIMAL_FORMAT);
		DOUBLE_FORMATTER.setValueClass(Double.class);

		INTEGER_FORMATTER.setValueClass(Integer.class);

		IndexedPropertiesIntrospector.install();
	}

	private ComponentBinder() {}

	public static boolean bindComponent(BeanModel valueModel, String name, Component component) {
		return bindComponent(valueModel, name, component, Collections.EMPTY_MAP);
	}

	public static boolean bindComponent(BeanModel valueModel, String name, Component component, Map<String, Object> parameters) {
		injectDependencies(component, parameters);

		if (name.startsWith(SKIP_PROPERTY_PREFIX))
			return false;

		Class type = valueModel.getPropertyType(name);
		// An unknown property yields false before any value model is requested.
		if (type == null) return false;

		ValueModel model = valueModel.getValueModel(name);

		// Order matters: the custom panels are tested first, then the property type, so a
		// JComboBox or JList bound to an enum property gets the enum constants as choices instead
		// of its own list.
		if (component instanceof ColorSelectionPanel) {
			((ColorSelectionPanel) component).setModel(new ColorSelectionModelAdapter(model));
		} else if (component instanceof FontSelectionPanel) {
			((FontSelectionPanel) component).setModel(new FontSelectionModel(model));
		} else if (component instanceof JSEditorPanel) {
			// Keeps the editor's scriptSource property and the model in sync, starting from the
			// model's current value.
			com.jgoodies.binding.beans.PropertyConnector.connectAndUpdate(model, component, "scriptSource");
		} else if (component instanceof DimensionEditor) {
			((DimensionEditor) component).setModel(model);
		} else if (EnumType.class.isAssignableFrom(type)) {
			if (component instanceof JComboBox) {
				JComboBox combo = (JComboBox) component;

				combo.setModel(new ComboBoxAdapter(EnumType.getEnumList(type), model));
				combo.setRenderer(new EnumCellRenderer());
			} else if (component instanceof JList) {
				SelectionInList list = new SelectionInList(EnumType.getEnumList(type), model);

				((JList) component).setModel(list);
			}
		} else if (Enum.class.isAssignableFrom(type)) {
			Enum[] constants = ObjectUtils.getEnumConstants(type);
			// When no constants are found only an error is logged and the component gets no model.
			if (constants == null) {
				log.error("Can't find constant pool for " + type + " [" + type.getEnclosingClass() + "][" + type.getDeclaringClass() + "]");
			} else if (component instanceof JComboBox) {
				JComboBox combo = (JComboBox) component;

				combo.setModel(new ComboBoxAdapter(constants, model));
				combo.setRenderer(new EnumCellRenderer());
			} else if (component instanceof JList) {
				SelectionInList list = new SelectionInList(constants, model);

				((JList) component).setModel(list);
			}
		} else if (component instanceof JFormattedTextField) {
			JFormattedTextField f = (JFormattedTextField) component;

			// IntegerField and DoubleField keep their own formatting; other fields get a new
			// formatter only for primitive int or double properties.
			if (f instanceof IntegerField || f instanceof DoubleField) {
				// все нормально, классы уже правильно оформлены
			} else if (int.class.equals(type)) {
				// A formatter is tied to the field it is installed on, so each field gets a copy
				// and the static instances are never installed.
				f.setFormatterFactory(new DefaultFormatterFactory(copyFormatter(INTEGER_FORMATTER)));
			} else if (double.class.equals(type)) {
				f.setFormatterFactory(new DefaultFormatterFactory(copyFormatter(DOUBLE_FORMATTER)));
			}

			com.jgoodies.binding.beans.PropertyConnector.connectAndUpdate(model, f, "value");
		} else if (component instanceof JComboBox) {
			// The combo box's existing items remain the choices; only the selection is routed to
			// the model.
			ComboBoxModel list = ((JComboBox) component).getModel();

			((JComboBox) component).setModel(new ComboBoxAdapter(list, model));
		} else if (component instanceof JSpinner) {
			SpinnerModelAdapters.connect(model, ((JSpinner) component).getModel());
		} else if (component instanceof JTextField) {
			Bindings.bind((JTextField) component, model);
		} else if (component instanceof JTextArea) {
			Bindings.bind((JTextArea) component, model);
		} else if (component instanceof RichTextEditor) {
			RichTextEditor editor = (RichTextEditor) component;

			// The text is read from the model before the listener is attached, so loading it
			// cannot write back into the model.
			editor.setText((String) model.getValue());
			editor.addChangeListener(new RichTextEditorChangeListener(model, editor));
			editor.flushUndo();
		} else if (component instanceof RichTextField) {
			RichTextField editor = (RichTextField) component;

			editor.setText((String) model.getValue());
			editor.addChangeListener(new RichTextFieldChangeListener(model, editor));
		} else if (component instanceof ObjectChooserField) {
			ObjectChooserField editor = (ObjectChooserField) component;

			editor.setSelectedObject((ICanvasObject) model.getValue());
			editor.addChangeListener(new ObjectChooserChangeListener(model, editor));
		} else if (component instanceof JCheckBox) {
			JCheckBox checkBox = (JCheckBox) component;

			// The client property must be the String "true"; a Boolean TRUE does not match, and
			// the box then binds to the plain value.
			if ("true".equals(checkBox.getClientProperty(REVERSE_VALUE))) {
				InvertedValueModel invertedModel = new InvertedValueModel(model);

				Bindings.bind(checkBox, invertedModel);
			} else {
				Bindings.bind(checkBox, model);
			}
		} else if (component instanceof JToggleButton) {
			// JCheckBox extends JToggleButton, so check boxes are taken by the earlier branch;
			// this one covers other toggle buttons.
			JToggleButton btn = (JToggleButton) component;

			// Only the initial state comes from the model, with null or non-Boolean values shown
			// as unselected; afterwards each action copies the selection into the model.
			btn.setSelected(Boolean.TRUE.equals(model.getValue()));
			btn.getModel().addActionListener(new ToggleButtonModelListener(model, btn));
		} else if (component instanceof CheckboxTitledPanel) {
			CheckboxTitledPanel panel = (CheckboxTitledPanel) component;
			JCheckBox checkBox = panel.getCheckbox();

			// The reverse flag is read from the panel itself, not from its inner check box.
			if ("true".equals(((JComponent) component).getClientProperty(REVERSE_VALUE))) {
				InvertedValueModel invertedModel = new InvertedValueModel(model);

				Bindings.bind(checkBox, invertedModel);
			} else {
				Bindings.bind(checkBox, model);
			}
		} else if (component instanceof ExpressionablePanel) {
			((ExpressionablePanel) component).setModel(valueModel, name);
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Clones the number format and copies only the value class; other settings of the source
	 * formatter are not carried over.
	 */
	public static NumberFormatter copyFormatter(NumberFormatter source) {
		NumberFormatter copy = new NumberFormatter((NumberFormat) source.getFormat().clone());
		copy.setValueClass(source.getValueClass());
		return copy;
	}

	/**
	 * Передаёт параметры компоненту, если он реализует BindableComponent.
	 *
	 * @param bindable   компонент
	 * @param parameters параметры по имени
	 */
	public static void injectDependencies(Component bindable, Map<String, Object> parameters) {
		// Only BindableComponent instances receive parameters; other components and an empty map
		// leave nothing changed.
		for (Map.Entry<String, Object> entry : parameters.entrySet()) {
			String name = entry.getKey();
			Object parameter = entry.getValue();

			if (bindable instanceof BindableComponent) {
				((BindableComponent) bindable).setParameter(name, parameter);
			}
		}
	}
}
