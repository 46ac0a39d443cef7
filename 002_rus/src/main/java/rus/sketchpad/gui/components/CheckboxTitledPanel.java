/*
 * Panel framed by a titled border whose title is drawn by a check box. A ComponentBorderProxy
 * combines the check box, this panel and a TitledBorder. setTitle gives the TitledBorder a blank
 * title of the same length, so the check box text covers the space it reserves.
 */
package rus.sketchpad.gui.components;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Panel with border and checkbox in title of this border.
 * Checkbox can be selected or deselected.
 */
public class CheckboxTitledPanel extends JPanel {

  private final JCheckBox checkbox = new JCheckBox();
  private final TitledBorder titledBorder = new TitledBorder("");
  /**
   * Field initializers run before the constructors call initGUI, so the proxy is complete when it
   * is installed as the panel's border.
   */
  private final ComponentBorderProxy border = new ComponentBorderProxy(checkbox, this, titledBorder);

  public CheckboxTitledPanel(LayoutManager layout) {
    super(layout);
    initGUI();
  }

  public CheckboxTitledPanel() {
    initGUI();
  }

  private void initGUI() {
    checkbox.setFocusable(false);
    checkbox.setFocusPainted(false);
    checkbox.setOpaque(true);
    super.setBorder(border);
  }

  public String getTitle() {
    return checkbox.getText();
  }

  public void setTitle(String title) {
    checkbox.setText(title);
    // Every character except line terminators becomes a space, so Options becomes seven spaces; a
    // null title makes replaceAll throw NullPointerException.
    String spacer = title.replaceAll(".", " ");
    titledBorder.setTitle(spacer);
  }

  public boolean isSelected() {
    return checkbox.isSelected();
  }

  public void setSelected(boolean isSelected) {
    checkbox.setSelected(isSelected);
  }

  @Override
  public void setBorder(Border _border) {
    // Calls made while the superclass constructor runs find the field still null and set the
    // panel's own border; later calls replace the line the TitledBorder draws and leave the proxy
    // installed.
    if( titledBorder != null ) {
      titledBorder.setBorder(_border);
    }
    else {
      super.setBorder(_border);
    }
  }

  @Override
  protected void paintComponent(Graphics graphics) {
    super.paintComponent(graphics);
  }

  public JCheckBox getCheckbox() {
    return checkbox;
  }
}
