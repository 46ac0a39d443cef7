/*
 * Connects the frame-properties dialog widgets to the BindingModel value models: each widget gets
 * its first value from a model, and its listeners write edits back. The constructor converts the
 * frame rectangle between logical units and screen pixels through the parent space, and shows
 * scales as the inverse of the space's cumulative scale. The public static helpers do the rest of
 * the wiring (tick and label flags, label font, grid colour, secondary grid factor, scale locking,
 * scale-change options), and other dialogs can call them with their own component names and model
 * keys. The parent's cumulative scales are read once, at construction.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.swixml.Localizer;
import org.swixml.SwingEngine;

import canvas.FrameObject;
import rus.sketchpad.gui.components.ColorSelectionModel;
import rus.sketchpad.gui.components.ColorSelectionPanel;
import rus.sketchpad.gui.components.DoubleSpinner;
import rus.sketchpad.gui.components.FontsListBox;
import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.helpers.binding.AbstractValueConverter;
import rus.sketchpad.helpers.binding.BindingModel;
import rus.sketchpad.helpers.binding.ConvertedValueModel;
import rus.sketchpad.model.IntDimension;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.XYScaledSpace;
import rus.sketchpad.view.renderers.RendererColors;

public class FrameViewController extends BaseObjectViewController
{
	/**
	 * Axis selectors for getTotalScale; any value other than X_SCALE is treated as the Y axis.
	 */
	public static final int X_SCALE = 0;
	public static final int Y_SCALE = 1;
	final IntegerSpinner txtWidth;
	final IntegerSpinner txtHeight;
	/**
	 * Model for the "space.parentFrame" rectangle, kept in logical units; the width and height
	 * spinners edit it in screen pixels.
	 */
	final ValueModel sizeModel;

	/**
	 * Secondary grid color opacity
	 */
	private static final int SECONDARY_GRID_ALPHA = 200;

	public FrameViewController(final JComponent root)
	{
		super(root);
		final ISpace space = ((FrameObject)getCanvasObject()).getSpace();
		// Computed only once, so the scale listeners below keep using the parent scales as they
		// were when the dialog opened.
		final double totalScale = getTotalScale(space.getParent(), X_SCALE);
		final double totalScale1 = getTotalScale(space.getParent(), Y_SCALE);

		txtWidth = (IntegerSpinner) engine.find("$width");
		txtHeight = (IntegerSpinner) engine.find("$height");

		sizeModel = model.getValueModel( "space.parentFrame" );

		Rectangle2D frame2d = (Rectangle2D)sizeModel.getValue();

		// Turns the logical width and height into pixels through the parent space, so the spinners
		// show screen sizes.
		IntDimension size = space.getParent().toScreen(new IntDimension( frame2d.getWidth(), frame2d.getHeight()));

		txtWidth.setValue((int)size.getWidth());
		txtHeight.setValue((int)size.getHeight());

		/*
		 * Update frame size on width/height change
		 */
		final ChangeListener changeListener = new ChangeListener()
		{
			public void stateChanged(final ChangeEvent event)
			{
				final Rectangle2D rect = (Rectangle2D)sizeModel.getValue();
				int w = txtWidth.value();
				int h = txtHeight.value();

				// The round trip keeps the rectangle's screen origin and replaces only its size.
				// Each edit to either spinner writes a whole new logical rectangle built from both
				// spinner values.
				Rectangle2D scr = space.getParent().toScreen(rect);

				scr.setFrame( scr.getX(), scr.getY(), w, h );

				Rectangle2D logical = space.getParent().toLogical(scr);

				sizeModel.setValue(logical);
			}
		};

		txtWidth.addChangeListener( changeListener );
		txtHeight.addChangeListener( changeListener );



		final IntegerSpinner scaleX = (IntegerSpinner) engine.find("$scaleX");
		final IntegerSpinner scaleY = (IntegerSpinner) engine.find("$scaleY");

		final ValueModel xmodel = model.getValueModel("space.scaleX");
		final ValueModel ymodel = model.getValueModel("space.scaleY");

		/*
		 * Spinners show the inverse of the total scale:
		 * scale = 1 / (spin * parentTotalScale)
		 */
		scaleX.setValue((int) (1 / getTotalScale(space, X_SCALE)));
		scaleX.addChangeListener(new ChangeListener()
		{
			public void stateChanged(final ChangeEvent e)
			{
				// Example: with a parent total of 0.5 and the spinner set to 4, scaleX becomes
				// 1/4/0.5 = 0.5. The space's total is then 0.5 × 0.5 = 0.25, whose inverse is the
				// 4 that was typed.
				xmodel.setValue(1.0 / scaleX.value() / totalScale);
			}
		});

		scaleY.setValue((int) (1 / getTotalScale(space, Y_SCALE)));
		scaleY.addChangeListener(new ChangeListener()
		{
			public void stateChanged(final ChangeEvent e)
			{
				ymodel.setValue(1.0 / scaleY.value() / totalScale1);
			}
		});

		final JToggleButton lockScales = (JToggleButton) engine.find("lockScales");
		attachScalesLocker(scaleX, scaleY, lockScales);

		// A null base name means the style keys are used without a prefix.
		bindTicksLabels(engine, model, "$showBorderTicks", "$showBorderLabels", "$showAxisTicks", "$showAxisLabels", null);

		bindTicksFont(engine, model, "$style.labelsFontFamily", "$style.labelsFontSizes", "style.labelsFont");

		bindGridColor(engine, model, "$style.gridColor", "style.mainGridColor", "style.secondaryGridColor");

		// The main-step spinner has the same name as its model key, "style.mainGridStep".
		bindSecondaryGridFactor(engine, model, "style.mainGridStep", "$secondaryGridFactor", "style.secondaryGridStep");
	}

	public static void bindSecondaryGridFactor( final SwingEngine engine, 
			final BindingModel model, 
			final String baseMainStep, 
			final String factor, 
			final String baseSecondaryStep )
	{
		final IntegerSpinner stepFactor = (IntegerSpinner)engine.find(factor);
		final DoubleSpinner step = (DoubleSpinner)engine.find( baseMainStep );

		final ValueModel mainStep = model.getValueModel(baseMainStep);
		final ValueModel secondaryStep = model.getValueModel(baseSecondaryStep);

		/*
		 * secondaryStep = mainStep / factor
		 */

		long factorValue = Math.round(((Number)mainStep.getValue()).doubleValue() / ((Number)secondaryStep.getValue()).doubleValue());

		stepFactor.setValue((int)factorValue);

		ChangeListener listener = new ChangeListener()
		{
			public void stateChanged(ChangeEvent event)
			{
				int f = stepFactor.value();

				// Only the secondary step is written, using the main-step spinner's current value
				// and not the model's, so a step of 2.0 with factor 4 gives 0.5.
				secondaryStep.setValue( step.value() / f );
			}
		};

		stepFactor.addChangeListener( listener );
		step.addChangeListener( listener );
	}


	public static void attachScalesLocker(final JSpinner xScale, final JSpinner yScale, final JToggleButton toggleButton)
	{
		// While it is attached, every change to the X spinner copies its value into the Y spinner.
		final ChangeListener changeListener = new ChangeListener()
		{
			public void stateChanged(final ChangeEvent e)
			{
				yScale.setValue(xScale.getValue());
			}
		};
		// Locking disables the Y spinner, attaches the copier and runs it at once so Y matches X
		// immediately. Unlocking removes the copier.
		final ActionListener lockListener = new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				final boolean selected = toggleButton.isSelected();
				yScale.setEnabled(!selected);
				if (selected)
				{
					xScale.addChangeListener(changeListener);
					changeListener.stateChanged(null);
				}
				else
				{
					xScale.removeChangeListener(changeListener);
				}
			}
		};
		toggleButton.addActionListener(lockListener);
		// Runs once with a null event to apply the button's initial state; neither listener reads
		// its event.
		lockListener.actionPerformed(null);
	}

	public static void bindMayChangeScales( final SwingEngine engine, 
			final BindingModel model,
			final String prefix )
	{
		Localizer loc_int = engine.getLocalizer();

		// logical value
		final ValueModel xScalingModel = model.getValueModel("mayChangeScaleX");
		final ValueModel yScalingModel = model.getValueModel("mayChangeScaleY");
		final ValueModel lockScalesModel = model.getValueModel("lockScales");

		// Each of these models must hold a non-null Boolean, or unboxing throws a
		// NullPointerException.
		boolean xScaling = (Boolean)xScalingModel.getValue();
		boolean yScaling = (Boolean)yScalingModel.getValue();
		boolean lockScales = (Boolean)lockScalesModel.getValue();

		boolean mayChangeScales = xScaling || yScaling;

		final JCheckBox cbxMayChangeScale = (JCheckBox)engine.find("$mayChangeScales");
		final JComboBox  mayChangeScaleType = (JComboBox)engine.find("$scaleChangeType");

		// The order of the items is the index scheme the listener below relies on: 0 both axes
		// locked, 1 both axes free, 2 X only, 3 Y only.
		mayChangeScaleType.addItem(loc_int.getString( prefix + ".scale.maychange.by-x-y-proportional" ));
		mayChangeScaleType.addItem(loc_int.getString( prefix + ".scale.maychange.by-x-y" ));
		mayChangeScaleType.addItem(loc_int.getString( prefix + ".scale.maychange.by-x" ));
		mayChangeScaleType.addItem(loc_int.getString( prefix + ".scale.maychange.by-y" ));

		// When neither flag is set, no index is chosen here, and the combo keeps whatever
		// selection adding the items produced.
		if( xScaling && yScaling )
		{
			if( lockScales )
				mayChangeScaleType.setSelectedIndex( 0 );
			else
				mayChangeScaleType.setSelectedIndex( 1 );
		}
		else if( xScaling )
		{
			mayChangeScaleType.setSelectedIndex( 2 );
		}
		else if( yScaling )
		{
			mayChangeScaleType.setSelectedIndex( 3 );
		}

		mayChangeScaleType.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				int i = mayChangeScaleType.getSelectedIndex();

				// Index mapping: 0 gives lock on with X and Y on; 1 gives X and Y on; 2 gives X on
				// and Y off; 3 gives X off and Y on.
				lockScalesModel.setValue( i == 0 );

				xScalingModel.setValue( i < 3 );

				yScalingModel.setValue( i != 2 );
			}
		});

		final JCheckBox cbxIsByAxisUnit = (JCheckBox)engine.find("$byAxisUnit");

		// The checkbox sets both axis flags to the same value and leaves the lock flag unchanged.
		ActionListener changeListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				boolean scaling = cbxMayChangeScale.isSelected();
				xScalingModel.setValue( scaling );
				yScalingModel.setValue( scaling );
			}
		};

		cbxMayChangeScale.setSelected( mayChangeScales );
		cbxMayChangeScale.addActionListener( changeListener );
	}

	public static void bindTicksLabels(	final SwingEngine engine, 
			final BindingModel model, 
			final String showBorderTicksFlag,
		    final String showBorderLabelsFlag,
		    final String showAxisTicksFlag,
		    final String showAxisLabelsFlag,
		    final String baseName)
	{
		// Prefixes every model key and the main-grid component name with "baseName.", or with
		// nothing when the base name is null.
		String realBase;
		if(baseName != null)
			realBase = baseName + ".";
		else
			realBase = "";

		final ValueModel drawAxisTicks = model.getValueModel(realBase + "style.drawAxisTicks");
		final ValueModel drawDetailedAxisTicks = model.getValueModel(realBase + "style.drawSecondaryAxisTicks");

		final ValueModel drawBorderTicks = model.getValueModel(realBase + "style.drawBorderTicks");
		final ValueModel drawDetailedBorderTicks = model.getValueModel(realBase + "style.drawSecondaryBorderTicks");

		final ValueModel labelAxisTicks = model.getValueModel(realBase + "style.labelAxisTicks");
		final ValueModel labelBorderTicks = model.getValueModel(realBase + "style.labelBorderTicks");

		final JCheckBox cbxBorderTicks = (JCheckBox)engine.find(showBorderTicksFlag);
		final JCheckBox cbxBorderLabels = (JCheckBox)engine.find(showBorderLabelsFlag);
		final JCheckBox cbxAxisTicks = (JCheckBox)engine.find(showAxisTicksFlag);
		final JCheckBox cbxAxisLabels = (JCheckBox)engine.find(showAxisLabelsFlag);
		Bindings.bind(cbxBorderTicks, drawBorderTicks);
		Bindings.bind(cbxAxisTicks, drawAxisTicks);

		Bindings.bind(cbxBorderLabels, labelBorderTicks);
		Bindings.bind(cbxAxisLabels, labelAxisTicks);

		final JCheckBox cbShowSecondary = (JCheckBox)engine.find("$style.drawSecondary");

		final JCheckBox drawMainGrid = (JCheckBox)engine.find(realBase + "style.drawMainGrid");

		final ValueModel drawSecondaryGrid = model.getValueModel(realBase + "style.drawSecondaryGrid");

		// The "show secondary" checkbox starts from the secondary-grid flag alone. The derived
		// flags below stay unchanged until a listener first fires.
		cbShowSecondary.setSelected( (Boolean)drawSecondaryGrid.getValue() );

		// Each secondary flag is on only when its primary checkbox and "show secondary" are both
		// selected; for example, axis ticks on with secondary off gives drawSecondaryAxisTicks
		// false. Button change events also fire on rollover and press, but the recomputation gives
		// the same result each time.
		final ChangeListener changeListener = new ChangeListener()
		{
			public void stateChanged(final ChangeEvent event)
			{
				drawSecondaryGrid.setValue( drawMainGrid.isSelected() && cbShowSecondary.isSelected() );
				drawDetailedAxisTicks.setValue( cbxAxisTicks.isSelected() && cbShowSecondary.isSelected() );
				drawDetailedBorderTicks.setValue( cbxBorderTicks.isSelected() && cbShowSecondary.isSelected() );
			}
		};

		cbShowSecondary.addChangeListener( changeListener );
		cbxAxisTicks.addChangeListener( changeListener );
		cbxBorderTicks.addChangeListener( changeListener );

		drawMainGrid.addChangeListener( changeListener );
	}

	public static void bindGridColor( final SwingEngine engine, 
			final BindingModel model, 
			final String selectionFlag,
		    final String mainColorStep,
		    final String backColorStep)
	{
		final ColorSelectionPanel cap = (ColorSelectionPanel)engine.find(selectionFlag);

		final ValueModel secondaryModel = model.getValueModel( backColorStep );

		// The converter reads and writes the secondary-colour model. The panel receives that
		// colour fully opaque, and a picked colour is stored with alpha 200; for example, picking
		// (10,20,30) stores (10,20,30,200).
		final ConvertedValueModel colorModel = new ConvertedValueModel(model.getValueModel(mainColorStep), new AbstractValueConverter()
		{
			public Object getValue()
			{
				/*
				 * Panel shows the secondary grid color as opaque
				 */
				return RendererColors.withAlpha((Color)secondaryModel.getValue(), 255);
			}

			public void setValue(final Object obj)
			{
				final Color color = (Color)obj;
				secondaryModel.setValue(RendererColors.withAlpha(color, SECONDARY_GRID_ALPHA));
			}
		});
		cap.setModel(new ColorSelectionModel(colorModel));
	}

	public static void bindTicksFont( final SwingEngine engine, 
			final BindingModel model, 
			final String fontFamilyFlag,
		    final String fontSizeFlag, 
		    final String labelsFont)
	{
		final FontsListBox fontsBox = (FontsListBox)engine.find(fontFamilyFlag);
		final JComboBox sizesCombo = (JComboBox)engine.find(fontSizeFlag);
		final int sizes[] = FontsUtils.FONT_SIZES;

		for (int i : sizes)
		{
			sizesCombo.addItem(i);
		}

		final ValueModel labelsValue = model.getValueModel(labelsFont);

		final Font originalFont = (Font)labelsValue.getValue();
		fontsBox.setSelectedFont(originalFont);
		// The combo holds Integer items, so the font size is passed boxed so that it can match one
		// of them.
		sizesCombo.setSelectedItem(originalFont.getSize());

		final ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				final Font selectedFont = fontsBox.getSelectedFont();
				// The derived font is always PLAIN, so any bold or italic style of the chosen
				// family is dropped. The size comes from the combo.
				final Font font = selectedFont.deriveFont(Font.PLAIN, (Integer)sizesCombo.getSelectedItem());
				labelsValue.setValue(font);
			}
		};
		fontsBox.addActionListener(actionListener);
		sizesCombo.addActionListener(actionListener);
	}

	/**
	 * Walks up from the given space to the root of the chain. Each XYScaledSpace multiplies in its
	 * scale for the chosen axis, each FrameSpace divides by its scale, and any other type throws.
	 * For example, an XYScaledSpace with scale 0.5 inside a FrameSpace with scale 2 gives 0.25. A
	 * null space gives 1.0.
	 */
	public static double getTotalScale(final ISpace space, final int dimension)
	{
		double result = 1.0;
		ISpace currentSpace = space;
		while (currentSpace != null)
		{
			if (currentSpace instanceof XYScaledSpace)
			{
				final XYScaledSpace xyscaledSpace = (XYScaledSpace) currentSpace;
				if (dimension == X_SCALE)
				{
					result *= xyscaledSpace.getScaleX();
				}
				else
				{
					result *= xyscaledSpace.getScaleY();
				}
			}
			else if (currentSpace instanceof rus.sketchpad.view.FrameSpace)
			{
				result /= ((rus.sketchpad.view.FrameSpace) currentSpace).getScale();
			}
			else
			{
				throw new IllegalStateException("Unknown space type:" + currentSpace);
			}
			currentSpace = currentSpace.getParent();
		}
		return result;
	}
}
