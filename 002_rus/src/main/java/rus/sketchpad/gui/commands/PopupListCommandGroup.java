package rus.sketchpad.gui.commands;

import org.pietschy.command.FrontableCommandGroup;
import org.pietschy.command.ad_2;
import org.pietschy.command.bb_2;
import org.pietschy.command.bg_2;

import rus.sketchpad.gui.components.BaseDropDownButton;

/**
 * A frontable CommandGroup whose drop down button shows a popup list.
 */
public class PopupListCommandGroup extends FrontableCommandGroup {

  /**
   * Property name that ListPopupFactory reads for the list's info pattern.
   */
  public static final String INFO_PATTERN_NAME = "infoPattern";

  public PopupListCommandGroup(String name) {
    super(name);
  }

  public PopupListCommandGroup(bg_2 constrainingFileFilter) {
    super(constrainingFileFilter);
  }

  public PopupListCommandGroup(bg_2 constrainingFileFilter,
                                String name) {
    super(constrainingFileFilter, name);
  }

  /**
   * Does nothing.
   */
  @Override
  public void registerCommand(ad_2 command) {
  }

  /**
   * Does nothing.
   */
  @Override
  public void unregisterCommand(ad_2 command) {
  }

  @Override
  public void setFrontCommand(bb_2 command) {
    super.setFrontCommand(command);
  }

  /**
   * Creates a new drop down button
   */
  @Override
  public BaseDropDownButton createDropDownButton() {
    // Each drop-down button gets its own ListPopupFactory bound to this group, so its popup reads
    // the group's properties when it is built.
    BaseDropDownButton b = createDropDownButtonImpl(createPopupMenu("popup", new ListPopupFactory(this)));
    reattachFrontButton(b, frontCommand);
    return b;
  }

}
