/*
 * Supplies one shared menu factory whose check-box menu items use ToggleButtonModelEx in place of
 * the default button model; callers reach it through getInstance.
 */
package rus.sketchpad.gui.commands;

import javax.swing.JCheckBoxMenuItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.DefaultMenuFactory;

/**
 * Singleton Factory of javax.swing.JCheckBoxMenuItem-s
 */
public class CheckBoxMenuItemFactory extends DefaultMenuFactory {

  private final static Log log = LogFactory.getLog(CheckBoxMenuItemFactory.class);

  private static final CheckBoxMenuItemFactory instance = new CheckBoxMenuItemFactory();

  private CheckBoxMenuItemFactory(){
  }

  public static CheckBoxMenuItemFactory getInstance() {
    return instance;
  }

  @Override
  public JCheckBoxMenuItem createCheckBoxMenuItem() {
    JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem();
    // Replaces the model built by the JCheckBoxMenuItem constructor, so the item's selection state
    // is held by ToggleButtonModelEx.
    checkBoxMenuItem.setModel(new ToggleButtonModelEx());
    return checkBoxMenuItem;
  }

}
