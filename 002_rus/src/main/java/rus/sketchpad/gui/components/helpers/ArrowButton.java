package rus.sketchpad.gui.components.helpers;

import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * The arrow half of a drop-down button: a narrow toggle button that is enabled together with the
 * main button.
 */
public class ArrowButton extends JToggleButton implements PropertyChangeListener {

  public ArrowButton(AbstractButton mainButton, Icon icon, Icon disabledIcon) {
    super(icon);
    setDisabledIcon(disabledIcon);
    setMargin(new Insets(0, 1, 0, 1));
    setFocusPainted(false);
    mainButton.addPropertyChangeListener("enabled", this);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    setEnabled(Boolean.TRUE.equals(evt.getNewValue()));
  }
}
