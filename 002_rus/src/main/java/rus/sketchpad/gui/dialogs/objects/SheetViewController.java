/*
 * Builds the property panel for the current sheet: screen size, root-frame scales, tick and grid
 * styling, and a background image. Scale spinners show the root space scale divided by the model's
 * scaleX or scaleY, and write the inverse back. Width and height feed the screenSize model only
 * while size-by-window is off. While it is on, each scale edit pushes the current width and height
 * instead. Spinners are filled before any listener is attached, and every tab switch revalidates
 * and repaints the customizer.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.swixml.Localizer;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.AbstractPropertiesPanel;
import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.ScaleSpaceTransformer;

public class SheetViewController extends AbstractPropertiesPanel {

    final IntegerSpinner txtWidth;
    final IntegerSpinner txtHeight;

    public SheetViewController(final JComponent customizer) {
        super(customizer);
        final Localizer localizer = engine.getLocalizer();
        final ISheet sheet = getSheet();
        // height holds the root space's scale from ScaleSpaceTransformer and is the numerator for
        // both axes. With 100 here and scaleX 2.5, the spinner shows 40; entering 50 stores 100 /
        // 50 = 2.0.
        final double height = ((ScaleSpaceTransformer) sheet.getRootSpace()).getScale();
        txtWidth = (IntegerSpinner) engine.find("$width");
        txtHeight = (IntegerSpinner) engine.find("$height");
        final JCheckBox chkByWindow = (JCheckBox) engine.find("settings.sizeByWindow");
        final IntegerSpinner txtScaleX = (IntegerSpinner) engine.find("$scaleX");
        final IntegerSpinner txtScaleY = (IntegerSpinner) engine.find("$scaleY");

        final ValueModel rootSpaceScaleX = model.getValueModel("rootFrame.space.scaleX");
        final ValueModel rootSpaceScaleY = model.getValueModel("rootFrame.space.scaleY");
        final ValueModel screenSize = model.getValueModel("screenSize");

        Dimension2D windowSize = sheet.getScreenSize();
        txtWidth.setValue((int) windowSize.getWidth());
        txtHeight.setValue((int) windowSize.getHeight());
        // The int cast truncates, so 100 / 3.0 = 33.3 shows as 33.
        txtScaleX.setValue((int) (height / ((Number) rootSpaceScaleX.getValue()).doubleValue()));
        txtScaleY.setValue((int) (height / ((Number) rootSpaceScaleY.getValue()).doubleValue()));

        // Pushes the spinners' width and height into screenSize as a new Size2D. It is attached to
        // the size spinners only while size-by-window is off, and the scale handlers call it
        // directly while it is on.
        final ChangeListener managedListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int w = txtWidth.value();
                int h = txtHeight.value();
                screenSize.setValue(new Size2D(w, h));
            }
        };

        txtScaleX.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (chkByWindow.isSelected()) {
                    // While size-by-window is on, the handler is detached during its write and the
                    // screen-size push. A change event raised on this spinner in that time
                    // therefore does not run it again. It is re-added afterwards.
                    txtScaleX.removeChangeListener(this);
                    rootSpaceScaleX.setValue(height / txtScaleX.value());
                    managedListener.stateChanged(e);
                    txtScaleX.addChangeListener(this);
                } else
                    rootSpaceScaleX.setValue(height / txtScaleX.value());
            }

        });
        txtScaleY.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (chkByWindow.isSelected()) {
                    txtScaleY.removeChangeListener(this);
                    rootSpaceScaleY.setValue(height / txtScaleY.value());
                    managedListener.stateChanged(e);
                    txtScaleY.addChangeListener(this);
                } else
                    rootSpaceScaleY.setValue(height / txtScaleY.value());
            }
        });
        final AbstractAction byWindowListener = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Both listeners are removed on every toggle and re-added only when unchecked, so
                // repeated toggling never attaches managedListener twice.
                txtWidth.removeChangeListener(managedListener);
                txtHeight.removeChangeListener(managedListener);
                if (chkByWindow.isSelected()) {
                    txtWidth.setEnabled(false);
                    txtHeight.setEnabled(false);
                } else {
                    txtWidth.setEnabled(true);
                    txtHeight.setEnabled(true);
                    txtWidth.addChangeListener(managedListener);
                    txtHeight.addChangeListener(managedListener);
                }
            }
        };
        chkByWindow.addActionListener(byWindowListener);
        // Run once so a dialog opened with size-by-window on starts with the size fields disabled.
        byWindowListener.actionPerformed(null);

        FrameViewController.attachScalesLocker(txtScaleX, txtScaleY, (JToggleButton) engine.find("rootFrame.lockScales"));

        FrameViewController.bindTicksLabels(
                engine, model, "$showBorderTicks", "$showBorderLabels", "$showAxisTicks", "$showAxisLabels", "rootFrame");

        FrameViewController.bindTicksFont(
                engine, model, "$rootFrame.style.labelsFontFamily", "$rootFrame.style.labelsFontSizes", "rootFrame.style.labelsFont");


        FrameViewController.bindGridColor(
                engine, model, "$rootFrame.style.gridColor",
                "rootFrame.style.mainGridColor", "rootFrame.style.secondaryGridColor");


        FrameViewController.bindSecondaryGridFactor(
                engine, model, "rootFrame.style.mainGridStep", "$secondaryGridFactor",
                "rootFrame.style.secondaryGridStep");

        //Background Image Controls
        final ValueModel bgImageModel = model.getValueModel("settings.backgroundImage");
        final ValueModel bgImageAnchorModel = model.getValueModel("settings.backgroundImageAnchor");

        JButton chooseBGImage = (JButton) engine.find("$btnLoadBackgroundImage");
        JButton clearBGImage = (JButton) engine.find("$btnClearBackgroundImage");
        chooseBGImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setAcceptAllFileFilterUsed(true);
                // Directories stay accepted so the user can navigate. Files must end in .gif or
                // .jpg, compared in lower case, and the all-files filter remains available too.
                chooser.setFileFilter(
                        new FileFilter() {
                            public boolean accept(File f) {
                                return f.isDirectory()
                                        || f.getName().toLowerCase().endsWith(".gif")
                                        || f.getName().toLowerCase().endsWith(".jpg");
                            }

                            public String getDescription() {
                                return localizer.getString("file.filter.images");
                            }
                        }
                );
                chooser.setDialogType(JFileChooser.OPEN_DIALOG);
                int result = chooser.showOpenDialog(customizer);
                if (JFileChooser.APPROVE_OPTION == result) {
                    File file = chooser.getSelectedFile();
                    Toolkit kit = Toolkit.getDefaultToolkit();
                    // Toolkit.createImage loads the image in the background, so the model may
                    // receive it before its pixels are ready.
                    Image image = kit.createImage(file.getAbsolutePath());
                    bgImageModel.setValue(image);
                    // A new image is anchored at the center of the root frame's space frame. A
                    // frame from (0,0) to (10,6) gives the anchor (5,3).
                    Rectangle2D frame = sheet.getRootFrame().getSpace().getFrame();
                    bgImageAnchorModel.setValue(new Vector2D(
                            frame.getCenterX(),
                            frame.getCenterY()
                    ));
                }
            }
        });
        clearBGImage.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Clearing removes only the image; the anchor model keeps its last value.
                bgImageModel.setValue(null);
            }
        });


        configureTabPane(customizer);
    }

    /**
     * Without a tabbed pane nothing is registered. Otherwise each tab switch revalidates and
     * repaints the customizer so the layout follows the newly shown tab.
     */
    private void configureTabPane(JComponent customizer) {
        JTabbedPane tabbedPane = findMainTabPane(customizer);
        if (null == tabbedPane)
            return;
        final JComponent rootComponent = customizer;
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                rootComponent.revalidate();
                rootComponent.repaint();
            }
        });
    }

    /**
     * Tries the id $tabbedPane first. Failing that, it returns the first JTabbedPane in the
     * engine's component iteration, or null when there is none.
     */
    protected JTabbedPane findMainTabPane(JComponent root) {
        Component comp = engine.find("$tabbedPane");
        if (null != comp)
            return (JTabbedPane) comp;

        Iterator it = engine.getAllComponentItertor();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof JTabbedPane)
                return (JTabbedPane) o;
        }
        return null;
    }

}
