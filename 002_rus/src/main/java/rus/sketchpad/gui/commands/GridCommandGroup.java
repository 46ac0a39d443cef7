package rus.sketchpad.gui.commands;

import javax.swing.JPopupMenu;

import org.pietschy.command.ExclusiveFrontableGroup;
import org.pietschy.command.bb_2;
import org.pietschy.command.bg_2;
import org.pietschy.command.f_2;

import rus.sketchpad.gui.components.BaseDropDownButton;

public class GridCommandGroup extends ExclusiveFrontableGroup {

  private static final String INFO_PATTERN_NAME = "infoPattern";

  private static final String COLUMNS_NAME = "columns";
  private final f_2  gridFactory;

  {

    // Built in the instance initializer, so every constructor gets the factory; it reads this
    // group's properties each time it builds a popup.
    gridFactory = new GridPopupFactory(this);

  }

  public GridCommandGroup(String aName) {
    super(aName);
  }

  public GridCommandGroup(bg_2 aConstrainingFileFilter) {
    super(aConstrainingFileFilter);
  }

  public GridCommandGroup(bg_2 aConstrainingFileFilter,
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
  public void setFrontCommand(bb_2 command) {
    // Commands whose non-front-button property is the string "true" never become the front
    // command. A missing or other value lets them.
    if (!"true".equals(command.getProperty("non-front-button"))) {
       super.setFrontCommand(command);
    }
  }

}
