/*
 * Renders command buttons and menu items, adding tooltips, icon-only labels and client properties
 * taken from each command's face. When built with Quaqua enabled, a toolbar button in a group also
 * gets a Quaqua button style. That style depends on the group's size, the group's toolbar style
 * property and the button's position in the group. Face properties prefixed with Aqua. are then
 * stored with the prefix removed.
 */
package rus.sketchpad.gui.commands;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

import org.pietschy.command.CommandGroup;
import org.pietschy.command.RenderContext;
import org.pietschy.command.Face;
import org.pietschy.command.DefaultCommandRenderer;

public class CommandButtonStyler extends DefaultCommandRenderer {

  /**
   * Fixed at construction; switches on both the Quaqua button styles and the stripping of the
   * Aqua. prefix in copyClientProperties.
   */
  private final boolean quaquaEnabled;

  public CommandButtonStyler() {
    this(false);
  }

  public CommandButtonStyler(boolean enableQuaqua) {
    quaquaEnabled = enableQuaqua;
  }

  @Override
  public void renderButton(AbstractButton button, RenderContext command) {
    super.renderButton(button, command);

    Face face = command.getFace();

    // A button with an icon shows only the icon, because the text set by the superclass render is
    // cleared here.
    if (face.getIcon() != null) {
      button.setText("");
    }

    button.setToolTipText(face.getDescription());

    /*
     The styles "toggleWest", "toggleCenter", and "toggleEast" are used for toggle buttons as the first,
     middle, and last button in a toggle group. If there is only one toggle button the style "toggle" is used.
     */

    if (quaquaEnabled) {

      CommandGroup group = command.getGroup();
      if (group != null) {
        String style = command.getGroup().getProperty("Quaqua.Toolbar.style", "");
        // A group with one member gets the plain toggle style whatever its toolbar style is.
        if (group.getMemberCount() == 1) {
          button.putClientProperty("Quaqua.Button.style", "toggle");
        } else if ("rounded".equals(style)) {
          // For a rounded group of three, the first button gets toggleWest, the second
          // toggleCenter and the third toggleEast; the first-member test runs before the
          // last-member test.
          if (command.isFirstMemeber()) {
            button.putClientProperty("Quaqua.Button.style", "toggleWest");
          } else if (command.isLastMember()) {
            button.putClientProperty("Quaqua.Button.style", "toggleEast");
          } else {
            button.putClientProperty("Quaqua.Button.style", "toggleCenter");
          }
        } else if ("tabbed".equalsIgnoreCase(style)){
          button.putClientProperty("Quaqua.Button.style", "toolBarTab");
        } else {
          button.putClientProperty("Quaqua.Button.style", "toggle");
          button.putClientProperty("JButton.buttonType", "toolbar");
        }
      }
    }

    // Runs after the style is chosen, so a face client property with the same name, such as
    // Quaqua.Button.style, overrides the computed style.
    copyClientProperties(command, button);

  }

  @Override
  public void renderMenuItem(JMenuItem item, RenderContext command) {
    super.renderMenuItem(item, command);

    copyClientProperties(command, item);
  }

  private void copyClientProperties(RenderContext command, AbstractButton button) {
    Face face = command.getFace();
    String[] clientPropertyNames = face.getClientPropertyNames();
    for (int i = 0; i < clientPropertyNames.length; i++) {
      String propertyName = clientPropertyNames[i];
      Object propertyValue = face.getClientProperty(propertyName);
      if (quaquaEnabled && propertyName.startsWith("Quaqua.")) {
        button.putClientProperty(propertyName, propertyValue);
      } else if (quaquaEnabled && propertyName.startsWith("Aqua.")) {
        // Drops everything through the first dot, so Aqua.foo is stored as foo; without Quaqua the
        // last branch keeps the full name.
        button.putClientProperty(propertyName.substring(propertyName.indexOf('.') + 1), propertyValue);
      } else {
        button.putClientProperty(propertyName, propertyValue);
      }
    }
  }

  @Override
  protected void configureButton(AbstractButton button, Face face) {
    if (button instanceof JMenuItem) {
      // With Quaqua on, a menu item whose face is named menu skips the superclass configuration;
      // every other button is configured normally.
      if (!quaquaEnabled || !"menu".equals(face.getName())) {
        super.configureButton(button, face);
      }
    } else {
      super.configureButton(button, face);
    }
  }
}
