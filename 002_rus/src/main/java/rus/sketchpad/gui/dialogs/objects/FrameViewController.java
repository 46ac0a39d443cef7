/*
 * Edits a frame object: its on-screen size, the reciprocal of its cumulative axis scales, and its
 * tick, label, grid and font style. The constructor reads the frame's space and converts the
 * parent frame rectangle to screen pixels. It then hands spinners, models and limits to separate
 * listener classes. The public static binders are shared with FrameTemplateViewController; each
 * takes the SwingEngine for component lookup, the BeanModel for value models, and component and
 * property names. getTotalScale combines scales up a space's parent chain and supplies both the
 * displayed scales and their lower limits.
 */
package rus.sketchpad.gui.dialogs.objects;

import frame.FrameObjectImpl;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;

import org.swixml.SwingEngine;
import org.swixml.Localizer;

import rus.sketchpad.gui.components.ColorSelectionModelAdapter;
import rus.sketchpad.gui.components.ColorSelectionPanel;
import rus.sketchpad.gui.components.DoubleSpinner;
import rus.sketchpad.gui.components.FontsListBox;
import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.helpers.binding.AbstractValueModel2;
import rus.sketchpad.helpers.binding.AggregateValueModel;
import rus.sketchpad.helpers.binding.BeanModel;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.ScaleSpaceTransformer;
import rus.sketchpad.view.NestedSpace;
import rus.sketchpad.view.renderers.RenderUtils;

public class FrameViewController extends BaseObjectViewController {
  /**
   * Axis selectors for getTotalScale; for nested spaces, any value other than X_SCALE is treated
   * as the Y axis.
   */
  public static final int X_SCALE = 0;
  public static final int Y_SCALE = 1;

  final IntegerSpinner txtWidth;
  final IntegerSpinner txtHeight;
  final ValueModel sizeModel;

  public FrameViewController(JComponent view) {
    super(view);

    // The canvas object must be a FrameObjectImpl, or this cast fails.
    FrameObjectImpl frameImpl = (FrameObjectImpl) getCanvasObject();
    ISpace space = frameImpl.getSpace();

    // These limits use only the parent chain, excluding this frame's own space, and are passed on
    // to the scale listeners.
    final double minScaleX = getTotalScale(space.getParent(), X_SCALE);
    final double minScaleY = getTotalScale(space.getParent(), Y_SCALE);


    txtWidth = (IntegerSpinner) engine.find("$width");
    txtHeight = (IntegerSpinner) engine.find("$height");
    sizeModel = model.getValueModel("space.parentFrame");
    // The width and height of "space.parentFrame" are converted to screen size by the parent space
    // and truncated to int, so 120.7 pixels shows as 120.
    Rectangle2D parentFrame = (Rectangle2D) sizeModel.getValue();
    Size2D size = space.getParent().toScreen(new Size2D(parentFrame.getWidth(), parentFrame.getHeight()));
    txtWidth.setValue((int) size.getWidth());
    txtHeight.setValue((int) size.getHeight());

    ChangeListener sizeChangeListener = new SizeChangeListener(this, space);
    txtWidth.addChangeListener(sizeChangeListener);
    txtHeight.addChangeListener(sizeChangeListener);


    IntegerSpinner txtScaleX = (IntegerSpinner) engine.find("$scaleX");
    IntegerSpinner txtScaleY = (IntegerSpinner) engine.find("$scaleY");

    ValueModel scaleXModel = model.getValueModel("space.scaleX");
    ValueModel scaleYModel = model.getValueModel("space.scaleY");

    // The spinner shows one over the cumulative scale including this space, truncated. A total of
    // 0.25 shows 4, 0.3 shows 3, and any total above 1 shows 0.
    txtScaleX.setValue((int) (1 / getTotalScale(space, X_SCALE)));
    txtScaleX.addChangeListener(new ScaleXChangeListener(this, scaleXModel, txtScaleX, minScaleX));

    txtScaleY.setValue((int) (1 / getTotalScale(space, Y_SCALE)));
    txtScaleY.addChangeListener(new ScaleYChangeListener(this, scaleYModel, txtScaleY, minScaleY));

    // The lock toggle is found as "lockScales", without the "$" prefix the other lookups here use.
    attachScalesLocker(txtScaleX, txtScaleY, (JToggleButton) engine.find("lockScales"));

    bindTicksLabels(engine, model,
            "$showBorderTicks", "$showBorderLabels", "$showAxisTicks", "$showAxisLabels",
            null
    );

    bindTicksFont(engine, model,
            "$style.labelsFontFamily", "$style.labelsFontSizes", "style.labelsFont");

    bindGridColor(engine, model, "$style.gridColor", "style.mainGridColor", "style.secondaryGridColor");

    bindSecondaryGridFactor(engine, model, "style.mainGridStep", "$secondaryGridFactor", "style.secondaryGridStep");
  }

  /**
   * The factor shown is the main step divided by the secondary step, rounded: main 10 with
   * secondary 2.5 gives 4, and main 10 with secondary 3 gives 3. The mainGridStep name serves both
   * as the spinner's component name and as the model path. One listener is attached to both
   * spinners, so a change in either the factor or the main step reaches it.
   */
  public static void bindSecondaryGridFactor(SwingEngine engine, BeanModel model, String mainGridStep, String secondaryFactor, String secondaryGridStep) {
    IntegerSpinner txtGridFactor = (IntegerSpinner) engine.find(secondaryFactor);
    DoubleSpinner txtMainGridStep = (DoubleSpinner) engine.find(mainGridStep);

    ValueModel mainGridStepModel = model.getValueModel(mainGridStep);
    ValueModel secondaryGridStepModel = model.getValueModel(secondaryGridStep);

    txtGridFactor.setValue(
            (int) Math.round(
                    ((Number) mainGridStepModel.getValue()).doubleValue() /
                            ((Number) secondaryGridStepModel.getValue()).doubleValue()));

    SecondaryGridFactorListener gridFactorListener = new SecondaryGridFactorListener(txtGridFactor, secondaryGridStepModel, txtMainGridStep);
    txtGridFactor.addChangeListener(gridFactorListener);
    txtMainGridStep.addChangeListener(gridFactorListener);
  }

  public static void attachScalesLocker(JSpinner txtScaleX, JSpinner txtScaleY, JToggleButton btnLockScales) {
    // One linker is created per call and handed to the lock listener together with both spinners.
    ScalesLinker propertyChangeListener = new ScalesLinker(txtScaleY, txtScaleX);

    ActionListener lockScalesListener = new ScalesLockListener(btnLockScales, txtScaleY, txtScaleX, propertyChangeListener);
    btnLockScales.addActionListener(lockScalesListener);
    // Runs once with a null event so the current toggle state takes effect immediately, so the
    // listener must accept a null event.
    lockScalesListener.actionPerformed(null);
  }

  /**
   * Chooses one of four scale-change entries, added at indices 0 to 3, from the two may-change
   * flags and the lock flag. Both flags with lock selects 0, both without lock 1, only X 2, and
   * only Y 3. When neither flag is set, no index is chosen here and the checkbox starts cleared,
   * since it is selected when either flag is true. All three flags are unboxed and must be
   * non-null Booleans; localePrefix begins each entry's localization key.
   */
  public static void bindMayChangeScales(SwingEngine engine, BeanModel model, String localePrefix) {
    Localizer localizer = engine.getLocalizer();

    ValueModel mayChangeScaleXModel = model.getValueModel("mayChangeScaleX");
    ValueModel mayChangeScaleYModel = model.getValueModel("mayChangeScaleY");
    ValueModel lockScalesModel = model.getValueModel("lockScales");
    boolean may_change_x = (Boolean) mayChangeScaleXModel.getValue();
    boolean may_change_y = (Boolean) mayChangeScaleYModel.getValue();
    boolean lock_scales = (Boolean) lockScalesModel.getValue();
    boolean may_change = may_change_x || may_change_y;

    final JCheckBox cmbMayChangeScales = (JCheckBox) engine.find("$mayChangeScales");
    JComboBox cmbScaleChangeType = (JComboBox) engine.find("$scaleChangeType");
    cmbScaleChangeType.addItem(localizer.getString(localePrefix + ".scale.maychange.by-x-y-proportional"));
    cmbScaleChangeType.addItem(localizer.getString(localePrefix + ".scale.maychange.by-x-y"));
    cmbScaleChangeType.addItem(localizer.getString(localePrefix + ".scale.maychange.by-x"));
    cmbScaleChangeType.addItem(localizer.getString(localePrefix + ".scale.maychange.by-y"));
    if (may_change_x && may_change_y) {
      if (lock_scales) {
        cmbScaleChangeType.setSelectedIndex(0);
      } else {
        cmbScaleChangeType.setSelectedIndex(1);
      }
    } else {
      if (may_change_x) {
        cmbScaleChangeType.setSelectedIndex(2);
      } else if (may_change_y) {
        cmbScaleChangeType.setSelectedIndex(3);
      }
    }
    cmbScaleChangeType.addActionListener(new ScaleChangeTypeListener(cmbScaleChangeType, lockScalesModel, mayChangeScaleXModel, mayChangeScaleYModel));

    final JCheckBox cmbByAxisUnit = (JCheckBox) engine.find("$byAxisUnit");


    ActionListener maychangeListener = new MayChangeScalesListener(cmbMayChangeScales, mayChangeScaleXModel, mayChangeScaleYModel);
    cmbMayChangeScales.setSelected(may_change);
    cmbMayChangeScales.addActionListener(maychangeListener);
  }

  public static void bindTicksLabels(SwingEngine engine, BeanModel model,
                                     String borderTicksName,
                                     String borderLabesName,
                                     String axisTicksName,
                                     String axisLabelsName,
                                     String prefix) {
    // With a null prefix the paths are "style.drawAxisTicks" and so on; with prefix "p" they
    // become "p.style.drawAxisTicks".
    String prefixName = prefix != null ? prefix + "." : "";
    ValueModel drawAxisTicksModel = model.getValueModel(prefixName + "style.drawAxisTicks");
    ValueModel drawSecondaryAxisTicksModel = model.getValueModel(prefixName + "style.drawSecondaryAxisTicks");
    ValueModel drawBorderTicksModel = model.getValueModel(prefixName + "style.drawBorderTicks");
    ValueModel drawSecondaryBorderTicksModel = model.getValueModel(prefixName + "style.drawSecondaryBorderTicks");
    ValueModel labelAxisTicksModel = model.getValueModel(prefixName + "style.labelAxisTicks");
    ValueModel labelBorderTicksModel = model.getValueModel(prefixName + "style.labelBorderTicks");

    JCheckBox cmbDrawBorderTicks = (JCheckBox) engine.find(borderTicksName);
    JCheckBox cmbDrawBorderLabels = (JCheckBox) engine.find(borderLabesName);
    JCheckBox cmbDrawAxisTicks = (JCheckBox) engine.find(axisTicksName);
    JCheckBox cmbDrawAxisLabels = (JCheckBox) engine.find(axisLabelsName);

    // These four checkboxes are bound to their models through JGoodies Bindings, while the
    // secondary-grid checkbox below is only set once by hand.
    Bindings.bind(cmbDrawBorderTicks, drawBorderTicksModel);
    Bindings.bind(cmbDrawAxisTicks, drawAxisTicksModel);
    Bindings.bind(cmbDrawBorderLabels, labelBorderTicksModel);
    Bindings.bind(cmbDrawAxisLabels, labelAxisTicksModel);

    // The "$style.drawSecondary" name ignores the prefix, while the main-grid checkbox name and
    // every model path include it.
    JCheckBox cmbDrawSecondary = (JCheckBox) engine.find("$style.drawSecondary");
    JCheckBox cmbDrawMainGrid = (JCheckBox) engine.find(prefixName + "style.drawMainGrid");
    ValueModel drawSecondaryModel = model.getValueModel(prefixName + "style.drawSecondaryGrid");

    cmbDrawSecondary.setSelected((Boolean) drawSecondaryModel.getValue());

    // One listener is registered on the secondary, axis-ticks, border-ticks and main-grid
    // checkboxes, so a state change in any of the four reaches it along with the three secondary
    // models it holds.
    ChangeListener secondaryStateListener = new TicksLabelsListener(drawSecondaryModel, cmbDrawMainGrid, cmbDrawSecondary,
            drawSecondaryAxisTicksModel, cmbDrawAxisTicks,
            drawSecondaryBorderTicksModel, cmbDrawBorderTicks);

    cmbDrawSecondary.addChangeListener(secondaryStateListener);
    cmbDrawAxisTicks.addChangeListener(secondaryStateListener);
    cmbDrawBorderTicks.addChangeListener(secondaryStateListener);
    cmbDrawMainGrid.addChangeListener(secondaryStateListener);
  }

  public static void bindGridColor(SwingEngine engine, BeanModel model, String gridColorName, String mainGridColorName, String secondaryGridColorName) {
    ColorSelectionPanel cmbGridColor = (ColorSelectionPanel) engine.find(gridColorName);
    final ValueModel secondaryGridColorModel = model.getValueModel(secondaryGridColorName);
    final ValueModel mainGridColorModel = model.getValueModel(mainGridColorName);

    // The secondary grid shares the main grid colour but is stored with a fixed alpha
    AggregateValueModel gridColorModel = new AggregateValueModel(
            mainGridColorModel,
            new AbstractValueModel2() {
              // Reading returns the secondary colour made fully opaque, so the panel can show it
              // alongside the main grid colour.
              public Object getValue() {
                return RenderUtils.withAlpha((Color) secondaryGridColorModel.getValue(), 255);
              }

              // Writing stores the chosen colour with alpha SECONDARY_GRID_ALPHA, so picking an
              // opaque red gives the secondary grid red at alpha 200.
              public void setValue(Object newValue) {
                Color newColor = (Color) newValue;
                secondaryGridColorModel.setValue(RenderUtils.withAlpha(newColor, SECONDARY_GRID_ALPHA));
              }
            }
    );
    // The panel reads and writes through this aggregate rather than through either model alone.
    cmbGridColor.setModel(new ColorSelectionModelAdapter(gridColorModel));
  }

  /**
   * Out of 255, so the secondary grid colour is stored at about 78% opacity.
   */
  private static final int SECONDARY_GRID_ALPHA = 200;

  /**
   * The size list is filled before selecting so the current Font size can match an entry. The font
   * model must hold a non-null Font, and the listener is attached only after the initial
   * selection.
   */
  public static void bindTicksFont(SwingEngine engine, BeanModel model, String ticksFontFamilyName, String ticksFontSizeName, String labelsFontName) {
    FontsListBox cmbTicksFontFamily = (FontsListBox) engine.find(ticksFontFamilyName);
    JComboBox cmbTicksFontSize = (JComboBox) engine.find(ticksFontSizeName);

    for (int fontSize : FontsUtils.FONT_SIZES) {
      cmbTicksFontSize.addItem(fontSize);
    }

    ValueModel fontModel = model.getValueModel(labelsFontName);
    Font font = (Font) fontModel.getValue();
    cmbTicksFontFamily.setSelectedFont(font);
    cmbTicksFontSize.setSelectedItem(font.getSize());

    ActionListener ticksFontListener = new TicksFontListener(cmbTicksFontFamily, fontModel, cmbTicksFontSize);
    cmbTicksFontFamily.addActionListener(ticksFontListener);
    cmbTicksFontSize.addActionListener(ticksFontListener);
  }

  // Walks up the parent chain: nested spaces multiply their axis scale, scale transformers divide by theirs
  public static double getTotalScale(ISpace space, int type) {
    // Starts at 1, so a null space returns 1. For X_SCALE, a NestedSpace with scaleX 0.5 whose
    // parent is a ScaleSpaceTransformer with scale 2 and no further parent gives 1 × 0.5 / 2 =
    // 0.25. A transformer divides by its single scale whichever axis is asked for.
    double totalScale = 1;

    while (space != null) {
      if (space instanceof NestedSpace) {
        NestedSpace nestedSpace = (NestedSpace) space;
        if (type == X_SCALE) {
          totalScale *= nestedSpace.getScaleX();
        } else {
          totalScale *= nestedSpace.getScaleY();
        }
      } else if (space instanceof ScaleSpaceTransformer) {
        ScaleSpaceTransformer transformer = (ScaleSpaceTransformer) space;
        totalScale /= transformer.getScale();
      } else {
        // Any other space type in the chain ends the walk with this exception instead of being
        // skipped.
        throw new IllegalStateException("Unknown space type:" + space);
      }

      space = space.getParent();
    }
    return totalScale;
  }
}
