/*
 * Exclusive frontable command group whose popup menus, both its own and the one behind its
 * drop-down button, are PopupGrid instances from a GridPopupFactory bound to this group. The
 * factory reads the group's infoPattern and columns properties each time a menu is created.
 * Commands marked non-front-button are kept out of the front position.
 */
package rus.sketchpad.gui.commands;

import javax.swing.JPopupMenu;

import org.pietschy.command.ExclusiveFrontableGroup;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;
import org.pietschy.command.MenuFactory;

import rus.sketchpad.gui.components.BaseDropDownButton;

public class GridCommandGroup extends ExclusiveFrontableGroup {

  private static final String INFO_PATTERN_NAME = "infoPattern";

  private static final String COLUMNS_NAME = "columns";
  private final MenuFactory  gridFactory;

  {

    // Instance initializer, run in every constructor right after the superclass constructor, so
    // the grid factory exists before any popup can be requested.
    gridFactory = new GridPopupFactory(this);

  }

  public GridCommandGroup(String aName) {
    super(aName);
  }

  public GridCommandGroup(CommandManager aConstrainingFileFilter) {
    super(aConstrainingFileFilter);
  }

  public GridCommandGroup(CommandManager aConstrainingFileFilter,
                          String aName) {
    super(aConstrainingFileFilter, aName);
  }

  @Override
  public JPopupMenu createPopupMenu() {
    return createPopupMenu("popup", gridFactory);
  }

  private JPopupMenu createPopupMenu(String menuTypeName) {
    return createPopupMenu(menuTypeName, gridFactory);
  }

  /**
   * Creates a new drop down button.
   */
  @Override
  public BaseDropDownButton createDropDownButton() {
    BaseDropDownButton b = createDropDownButtonImpl(createPopupMenu("dropdown"));
    reattachFrontButton(b, frontCommand);
    return b;
  }

  @Override
  public void setFrontCommand(ActionCommand command) {
    // Only the exact string true blocks the command; any other value, or no property at all,
    // passes through to the superclass.
    if (!"true".equals(command.getProperty("non-front-button"))) {
       super.setFrontCommand(command);
    }
  }

}
