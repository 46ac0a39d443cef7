/*
 * Drives the sheet settings dialog. It fills the size and per-axis scale spinners from the sheet
 * and writes their edits back through value models. It hands the frame ticks, labels font, grid
 * color and grid step bindings to FrameViewController, and lets the user load or clear a
 * background image. The size listener is shared, so scale edits and the size-by-window checkbox
 * can resend the current width and height. configureTabPane then repacks the enclosing window
 * whenever the main tab changes.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.swixml.Localizer;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.BaseViewController;
import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.model.IntDimension;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.FrameSpace;

public class SheetViewController extends BaseViewController {

	public SheetViewController(final JComponent component) {
		super(component);

		final Localizer localizer = engine.getLocalizer();

		final ISheet sheet = getSheet();

		// The root space scale is captured once; the scale spinners show it divided by the model
		// scale, and edits write it divided by the spinner value.
		final double scale = ((FrameSpace) sheet.getRootSpace()).getScale();

		this.txtWidth = (IntegerSpinner) engine.bJ("$width");
		this.txtHeight = (IntegerSpinner) engine.bJ("$height");

		final JCheckBox box = (JCheckBox) engine.bJ("settings.sizeByWindow");

		final IntegerSpinner ss1 = (IntegerSpinner) engine.bJ("$scaleX");
		final IntegerSpinner ss2 = (IntegerSpinner) engine.bJ("$scaleY");

		final ValueModel vs1 = model
				.getValueModel("rootFrame.space.scaleX");
		final ValueModel vs2 = model
				.getValueModel("rootFrame.space.scaleY");

		final ValueModel valueModel2 = model
				.getValueModel("screenSize");
		final Dimension2D d = sheet.getScreenSize();
		this.txtWidth.setValue((int) d.getWidth());
		this.txtHeight.setValue((int) d.getHeight());
		// The result is truncated to int, e.g. a sheet scale of 2.0 and a model scaleX of 0.5
		// shows 4.
		ss1.setValue((int) (scale / ((Number) vs1.getValue()).doubleValue()));
		ss2.setValue((int) (scale / ((Number) vs2.getValue()).doubleValue()));

		// Each size edit replaces screenSize with a new IntDimension built from both spinners.
		final ChangeListener changeSizeStateListener = new ChangeListener() {
			public void stateChanged(final ChangeEvent changeEvent) {
				int width = txtWidth.value();
				int height = txtHeight.value();
				valueModel2
						.setValue(new IntDimension(width, height));
			}
		};

		txtWidth.addChangeListener(changeSizeStateListener);
		txtHeight.addChangeListener(changeSizeStateListener);

		// When the size-by-window box is checked, the scale write is followed by resending the
		// current width and height through the shared size listener.
		ss1.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent changeEvent) {
				if (box.isSelected()) {
					vs1.setValue(scale / ss1.value());
					changeSizeStateListener.stateChanged(null);
				} else
					vs1.setValue(scale / ss1.value());
			}
		});

		ss2.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent changeEvent) {
				if (box.isSelected()) {
					vs2.setValue(scale / ss2.value());
					changeSizeStateListener.stateChanged(null);
				} else
					vs2.setValue(scale / ss2.value());
			}
		});

		// Checking the box resends the current size at once; unchecking it writes nothing.
		box.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent actionEvent) {
				if (box.isSelected())
					changeSizeStateListener.stateChanged(null);
			}
		});

		// Масштабы по осям должны быть одинаковы.
		FrameViewController.attachScalesLocker(ss1, ss2,
				(JToggleButton) engine.bJ("rootFrame.lockScales"));

		// Биндим чекбоксы двух групп «Делений» и «Меток» рамки.
		FrameViewController.bindTicksLabels(engine, model,
				"$showBorderTicks", "$showBorderLabels", "$showAxisTicks",
				"$showAxisLabels", "rootFrame");

		// Биндим редактирование свойств шрифта для подписей к делениям рамок.
		FrameViewController
				.bindTicksFont(
						engine,
						model,
						"$rootFrame.style.labelsFontFamily",
						"$rootFrame.style.labelsFontSizes",
						"rootFrame.style.labelsFont");

		// Биндим редактирование цвета основной и вторичной сетки.
		FrameViewController
				.bindGridColor(engine, model,
						"$rootFrame.style.gridColor",
						"rootFrame.style.mainGridColor",
						"rootFrame.style.secondaryGridColor");

		// Биндим и настраиваем редактирование шага сетки + вторичный шаг
		// сетки.
		FrameViewController
				.bindSecondaryGridFactor(engine, model,
						"rootFrame.style.mainGridStep",
						"$secondaryGridFactor",
						"rootFrame.style.secondaryGridStep");

		final ValueModel valueModel3 = model
				.getValueModel("settings.backgroundImage");
		final ValueModel valueModel4 = model
				.getValueModel("settings.backgroundImageAnchor");

		final JButton btnLoadBackgroundImage = (JButton) engine
				.bJ("$btnLoadBackgroundImage");
		final JButton btnClearBackgroundImage = (JButton) engine
				.bJ("$btnClearBackgroundImage");

		btnLoadBackgroundImage.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent actionEvent) {
				final JFileChooser fc = new JFileChooser();
				fc.setAcceptAllFileFilterUsed(true);
				// Names are upper-cased so the extension test ignores case; directories pass so
				// the user can browse into them.
				fc.setFileFilter(new FileFilter() {
					public boolean accept(final File f) {
						final String fileName = f.getName().toUpperCase();
						return f.isDirectory() || fileName.endsWith(".PNG")
								|| fileName.endsWith(".GIF")
								|| fileName.endsWith(".JPG")
								|| fileName.endsWith(".JPEG");
					}

					public String getDescription() {
						return localizer
								.getString("sheet.styles.background.image.filter");
					}
				});
				fc.setDialogType(JFileChooser.OPEN_DIALOG);
				// Any result other than approve, such as cancel, leaves the image and its anchor
				// unchanged.
				final int returnVal = fc.showOpenDialog(component);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					final File file = fc.getSelectedFile();
					// Toolkit.createImage loads the pixels lazily, so a bad file is not reported
					// here.
					final Image i = Toolkit.getDefaultToolkit().createImage(
							file.getAbsolutePath());
					valueModel3.setValue(i);
					// The new image is anchored at the centre of the root frame's space rectangle.
					final Rectangle2D bo = sheet.getRootFrame().getSpace()
							.getFrame();
					valueModel4
							.setValue(new Vector2D(bo.getCenterX(), bo
									.getCenterY()));
				}
			}
		});

		btnClearBackgroundImage.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent actionEvent) {
				// Clearing sets the image to null and leaves the anchor as it was.
				valueModel3.setValue(null);
			}
		});

		configureTabPane(component);
	}

	// Корректируем размер диалога при переключении табов.
	private void configureTabPane(final JComponent component) {

		// With no tab pane found, no listener is added and the dialog keeps its size.
		final JTabbedPane tabbedPane = findMainTabPane(component);

		if (null == tabbedPane)
			return;

		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				final Window window = SwingUtilities
						.getWindowAncestor(component);
				// pack is deferred with invokeLater so it runs after the tab switch has been
				// processed; a component without a window is skipped.
				if (window != null)
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							window.pack();
						}
					});
			}
		});
	}

	// Ищем главный JTabPane-контейнер вкладок.
	protected JTabbedPane findMainTabPane(final JComponent component) {
		// A component found under $tabbedPane is preferred; otherwise the first JTabbedPane the
		// engine's iterator yields is used, or null if there is none.
		Component comp = (Component) engine.bJ("$tabbedPane");
		if (null != comp)
			return (JTabbedPane) comp;
		else {
			final Iterator i = engine.getAllComponentItertor();
			while (i.hasNext()) {
				final Object o = i.next();
				if (o instanceof JTabbedPane)
					return (JTabbedPane) o;
			}
			return null;
		}
	}

	/**
	 * Read by the shared size listener on every width, height or scale change.
	 */
	final IntegerSpinner txtWidth;
	final IntegerSpinner txtHeight;
}
