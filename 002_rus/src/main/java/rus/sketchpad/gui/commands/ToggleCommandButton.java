/*
 * Toolbar factory whose toggle buttons use ToggleButtonModelEx and take the factory's insets as
 * margin, paint no focus and use the factory's focusability.
 */
package rus.sketchpad.gui.commands;

import java.awt.Insets;

import javax.swing.AbstractButton;

import org.pietschy.command.DefaultToolbarFactory;

public class ToggleCommandButton extends DefaultToolbarFactory {

  public ToggleCommandButton() {
  }

  public ToggleCommandButton(Insets margin, boolean enableText, boolean enableIcons) {
    super(margin, enableText, enableIcons);
  }

  public ToggleCommandButton(boolean enableText, boolean enableIcons) {
    // Zero insets, so buttons from this constructor have no margin.
    super(new Insets(0,0,0,0), enableText, enableIcons);
  }

  @Override
  public AbstractButton createToggleButton() {

    AbstractButton button = super.createToggleButton();
    // The model is swapped on the button the superclass made; configureButton then applies the
    // margin and focus settings to it.
    button.setModel(new ToggleButtonModelEx());

    configureButton(button);

    return button;

  }

  public void configureButton(AbstractButton button) {
    button.setMargin(getInsets());
    button.setFocusPainted(false);
    button.setFocusable(isFocusable());
  }

}
