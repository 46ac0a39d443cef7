/*
 * Edits an expression template's number formatting and text style through the dialog's bound
 * model. The constructor reads seven format and units value models and fills the matching combo
 * boxes. It then selects the items that match the current model values, and only after that
 * attaches one shared listener that copies all seven selections back to the model. setupStyleTab
 * first clears the per-part font and colour values of the prefix, formula, result and suffix. It
 * then binds the bold, italic and underline checkboxes to aggregates spanning all four parts and
 * routes the font family and size combos into "style.font".
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.value.ValueModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.swixml.Localizer;

import rus.sketchpad.gui.components.FontsListBox;
import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.ComponentItem;
import rus.sketchpad.helpers.binding.AggregateValueModel;

public class ExpressionTemplateViewController extends ComponentTemplateViewController {
  /**
   * These lookups run as field initializers, after super(view) has returned and before the rest of
   * this constructor body.
   */
  final JComboBox cmbDistanceFormat = (JComboBox) engine.find("$distanceFormat");
  final JComboBox cmbAreaFormat = (JComboBox) engine.find("$areaFormat");
  final JComboBox cmbAngleFormat = (JComboBox) engine.find("$angleFormat");
  final JComboBox cmbCalcFormat = (JComboBox) engine.find("$calculationFormat");

  final JComboBox cmbDistanceUnits = (JComboBox) engine.find("$distanceUnits");
  final JComboBox cmbAreaUnits = (JComboBox) engine.find("$areaUnits");
  final JComboBox cmbAngleUnits = (JComboBox) engine.find("$angleUnits");

  final ValueModel distanceFormatModel = model.getValueModel("distanceFormat");
  final ValueModel angleFormatModel;
  final ValueModel distanceUnitsModel;
  final ValueModel areaFormatModel;
  final ValueModel areaUnitsModel;
  final ValueModel angleUnitsModel;

  final ValueModel calcFormatModel;


  public ExpressionTemplateViewController(JComponent view) {
    super(view);

    // The remaining models are final and assigned here, so each must be assigned exactly once on
    // every constructor path.
    distanceUnitsModel = model.getValueModel("distanceUnits");
    areaFormatModel = model.getValueModel("areaFormat");
    areaUnitsModel = model.getValueModel("areaUnits");
    angleFormatModel = model.getValueModel("angleFormat");
    angleUnitsModel = model.getValueModel("angleUnits");
    calcFormatModel = model.getValueModel("calculationFormat");

    // setupStyleTab resets the per-part font and colour models to null before the shared style
    // controls read "style.font".
    setupStyleTab();

    // The lists must be filled before the selection calls below, or there would be no items to
    // select.
    fillLists();

    // Every event from any of the seven combos rewrites all seven model values, not just the one
    // that changed. Each combo must therefore have a selected ComponentItem, since getValue is
    // called on all of them.
    ActionListener formatSelectedListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ComponentItem distanceFormat = (ComponentItem) cmbDistanceFormat.getSelectedItem();
        ComponentItem areaFormat = (ComponentItem) cmbAreaFormat.getSelectedItem();
        ComponentItem angleFormat = (ComponentItem) cmbAngleFormat.getSelectedItem();
        ComponentItem calcFormat = (ComponentItem) cmbCalcFormat.getSelectedItem();

        ComponentItem distanceUnits = (ComponentItem) cmbDistanceUnits.getSelectedItem();
        ComponentItem areaUnits = (ComponentItem) cmbAreaUnits.getSelectedItem();
        ComponentItem angleUnits = (ComponentItem) cmbAngleUnits.getSelectedItem();

        distanceFormatModel.setValue(distanceFormat.getValue());
        areaFormatModel.setValue(areaFormat.getValue());
        angleFormatModel.setValue(angleFormat.getValue());
        calcFormatModel.setValue(calcFormat.getValue());

        distanceUnitsModel.setValue(distanceUnits.getValue());
        areaUnitsModel.setValue(areaUnits.getValue());
        angleUnitsModel.setValue(angleUnits.getValue());
      }
    };
    // Each combo is pre-selected with a probe item that has a null label and the model's current
    // value. This runs before the listener is attached, so the initial selection does not write
    // back to the model.
    TextViewController.setSelectedItem(cmbDistanceFormat, new ComponentItem(null, distanceFormatModel.getValue()));
    TextViewController.setSelectedItem(cmbAreaFormat, new ComponentItem(null, areaFormatModel.getValue()));
    TextViewController.setSelectedItem(cmbAngleFormat, new ComponentItem(null, angleFormatModel.getValue()));
    TextViewController.setSelectedItem(cmbCalcFormat, new ComponentItem(null, calcFormatModel.getValue()));

    TextViewController.setSelectedItem(cmbDistanceUnits, new ComponentItem(null, distanceUnitsModel.getValue()));
    TextViewController.setSelectedItem(cmbAreaUnits, new ComponentItem(null, areaUnitsModel.getValue()));
    TextViewController.setSelectedItem(cmbAngleUnits, new ComponentItem(null, angleUnitsModel.getValue()));

    // The same listener instance serves all seven combos.
    cmbDistanceFormat.addActionListener(formatSelectedListener);
    cmbAreaFormat.addActionListener(formatSelectedListener);
    cmbAngleFormat.addActionListener(formatSelectedListener);
    cmbCalcFormat.addActionListener(formatSelectedListener);

    cmbDistanceUnits.addActionListener(formatSelectedListener);
    cmbAreaUnits.addActionListener(formatSelectedListener);
    cmbAngleUnits.addActionListener(formatSelectedListener);
  }

  /**
   * Precision entries come from TextViewController's shared filler. Each unit entry pairs a
   * localized display name (the "-name" key) with a localized unit string, and that unit string is
   * what the listener stores in the model. Distance offers five units, area four and angle two.
   */
  private void fillLists() {
    Localizer localizer = engine.getLocalizer();

    TextViewController.fillPrecisionList(cmbDistanceFormat, localizer);
    TextViewController.fillPrecisionList(cmbAreaFormat, localizer);
    TextViewController.fillPrecisionList(cmbAngleFormat, localizer);
    TextViewController.fillPrecisionList(cmbCalcFormat, localizer);


    cmbDistanceUnits.addItem(new ComponentItem(localizer.getString("text.units.mm-name"), localizer.getString("text.units.mm")));
    cmbDistanceUnits.addItem(new ComponentItem(localizer.getString("text.units.cm-name"), localizer.getString("text.units.cm")));
    cmbDistanceUnits.addItem(new ComponentItem(localizer.getString("text.units.dm-name"), localizer.getString("text.units.dm")));
    cmbDistanceUnits.addItem(new ComponentItem(localizer.getString("text.units.m-name"), localizer.getString("text.units.m")));
    cmbDistanceUnits.addItem(new ComponentItem(localizer.getString("text.units.km-name"), localizer.getString("text.units.km")));

    cmbAreaUnits.addItem(new ComponentItem(localizer.getString("text.units.cm2-name"), localizer.getString("text.units.cm2")));
    cmbAreaUnits.addItem(new ComponentItem(localizer.getString("text.units.dm2-name"), localizer.getString("text.units.dm2")));
    cmbAreaUnits.addItem(new ComponentItem(localizer.getString("text.units.m2-name"), localizer.getString("text.units.m2")));
    cmbAreaUnits.addItem(new ComponentItem(localizer.getString("text.units.km2-name"), localizer.getString("text.units.km2")));

    cmbAngleUnits.addItem(new ComponentItem(localizer.getString("text.units.degree-name"), localizer.getString("text.units.degree")));
    cmbAngleUnits.addItem(new ComponentItem(localizer.getString("text.units.rad-name"), localizer.getString("text.units.rad")));
  }

  /**
   * This view wires its style controls in setupStyleTab, and this hook does nothing here.
   */
  @Override
  protected void bindTextStyle() {
  }

  /**
   * Wires one named part's own font family and size combos, looked up as "$<part>.font-family" and
   * "$<part>.font-size". The size list is filled before selecting so the current size can match an
   * entry, and the family is selected by the font's name string. "<part>.font" must hold a Font,
   * since its name and size are read directly. The listener is attached last, so the initial
   * selection does not write to the model.
   */
  private void bindStyle(String partName) {
    JComboBox cmbFontFamily = (JComboBox) engine.find("$" + partName + ".font-family");
    JComboBox cmbFontSize = (JComboBox) engine.find("$" + partName + ".font-size");

    for (int fontSize : FontsUtils.FONT_SIZES) {
      cmbFontSize.addItem(fontSize);
    }

    ValueModel fontModel = model.getValueModel(partName + ".font");
    Font font = (Font) fontModel.getValue();
    cmbFontFamily.setSelectedItem(font.getName());
    cmbFontSize.setSelectedItem(font.getSize());

    ActionListener fontStyleListener = new FontStyleListener(this, fontModel, cmbFontFamily, cmbFontSize);
    cmbFontFamily.addActionListener(fontStyleListener);
    cmbFontSize.addActionListener(fontStyleListener);
  }

  /**
   * This hook does nothing here, like bindTextStyle; style changes go through the listeners
   * created in setupStyleTab.
   */
  @Override
  protected void updateTextStyle() {
  }

  private void setupStyleTab() {
    // Each part's font and colour are reset to null every time this controller is built, so any
    // per-part values are discarded before editing starts.
    model.getValueModel("prefixAttributes.font").setValue(null);
    model.getValueModel("formulaAttributes.font").setValue(null);
    model.getValueModel("resultAttributes.font").setValue(null);
    model.getValueModel("suffixAttributes.font").setValue(null);

    model.getValueModel("prefixAttributes.color").setValue(null);
    model.getValueModel("formulaAttributes.color").setValue(null);
    model.getValueModel("resultAttributes.color").setValue(null);
    model.getValueModel("suffixAttributes.color").setValue(null);

    FontsListBox cmbFontFamily = (FontsListBox) engine.find("$font-family");
    JComboBox cmbFontSize = (JComboBox) engine.find("$font-size");


    JCheckBox cmbBold = (JCheckBox) engine.find("$bold");
    JCheckBox cmbItalic = (JCheckBox) engine.find("$italic");
    JCheckBox cmbUnderline = (JCheckBox) engine.find("$underline");
    // Each checkbox is bound to one aggregate that wraps the same flag from all four parts rather
    // than to any single part.
    AggregateValueModel boldAggregateModel = new AggregateValueModel(
            model.getValueModel("prefixAttributes.bold"),
            model.getValueModel("formulaAttributes.bold"),
            model.getValueModel("resultAttributes.bold"),
            model.getValueModel("suffixAttributes.bold")
    );
    AggregateValueModel italicAggregateModel = new AggregateValueModel(
            model.getValueModel("prefixAttributes.italic"),
            model.getValueModel("formulaAttributes.italic"),
            model.getValueModel("resultAttributes.italic"),
            model.getValueModel("suffixAttributes.italic")
    );
    AggregateValueModel underlineAggregateModel = new AggregateValueModel(
            model.getValueModel("prefixAttributes.underline"),
            model.getValueModel("formulaAttributes.underline"),
            model.getValueModel("resultAttributes.underline"),
            model.getValueModel("suffixAttributes.underline")
    );
    Bindings.bind(cmbBold, boldAggregateModel);
    Bindings.bind(cmbItalic, italicAggregateModel);
    Bindings.bind(cmbUnderline, underlineAggregateModel);

    // Sizes are added before the current size is selected so that size can match an entry.
    for (int fontSize : FontsUtils.FONT_SIZES) {
      cmbFontSize.addItem(fontSize);
    }

    // "style.font" must hold a Font. Its size is read directly, and the family list selects by
    // Font rather than by name.
    ValueModel fontModel = model.getValueModel("style.font");
    Font font = (Font) fontModel.getValue();
    cmbFontFamily.setSelectedFont(font);
    cmbFontSize.setSelectedItem(font.getSize());

    // Listeners are attached after the initial selection, so setting the current font does not
    // trigger a write back.
    ActionListener fontStyleListener = new StyleFontListener(this, cmbFontFamily, fontModel, cmbFontSize);
    cmbFontFamily.addActionListener(fontStyleListener);
    cmbFontSize.addActionListener(fontStyleListener);
  }
}
