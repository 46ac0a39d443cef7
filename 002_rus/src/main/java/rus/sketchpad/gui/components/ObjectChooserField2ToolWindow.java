/*
 * Floating dialog that repeats ObjectChooserField2's controls in short mode: it builds the same
 * layout, uses the chooser's toggle model and shows the chooser's combo model, so choices made in
 * either place are shared.
 */
package rus.sketchpad.gui.components;

import java.awt.Dimension;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import rus.sketchpad.view.HtmlUtils;

/**
 * Плавающее окошко, обеспечивающее тот же гуй для {@link ObjectChooserField2}, что и обычная панель в диалоге.
 */
class ObjectChooserField2ToolWindow extends JDialog {

  final JComboBox label = new JComboBox();

  final JToggleButton btnCaptureFocus = new JToggleButton();

  private final WindowListener windowListener = new ToolWindowListener2(this);

  /**
   * The combo's own model, kept before the chooser's model replaces it.
   */
  final ComboBoxModel oldModel;

  final ObjectChooserField2 chooser;

  public ObjectChooserField2ToolWindow(ObjectChooserField2 chooser) {
    // Needs a host dialog whose owner is a JFrame; any other owner fails the cast.
    super((JFrame) chooser.getHost().getOwner());
    this.chooser = chooser;
    JPanel con = (JPanel) this.getContentPane();
    ObjectChooserField2.initGUI(con, chooser.captureFocusModel, btnCaptureFocus, label);
    oldModel = label.getModel();// запоминаем инпутовскую модель
    label.setModel(chooser.label.getModel());
    HtmlUtils.setNamesResolver(label, chooser.namesResolver);
    HtmlUtils.setObjectFormatter(label, chooser.formatter);
    con.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 12));
    
    this.addWindowListener(windowListener);
    this.setResizable(false);
    this.pack();
    Dimension d = this.getOwner().getSize();
    Dimension ed = this.getSize();
    // x is owner width minus twice this window's width, and y is 30% of owner height; e.g. a
    // 1000×800 owner and a 150-wide window give (700, 240).
    this.setLocation(d.width - 2 * ed.width, (int) (d.height * 0.3));
  }

}
