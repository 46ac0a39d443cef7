/*
 * Frontable command group whose drop-down button opens a PopupList instead of the default popup.
 * The list's info pattern comes from the group property named by INFO_PATTERN_NAME, which
 * ListPopupFactory reads when it builds the list.
 */
package rus.sketchpad.gui.commands;

import org.pietschy.command.FrontableCommandGroup;
import org.pietschy.command.Command;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;

import rus.sketchpad.gui.components.BaseDropDownButton;

/**
 * A frontable CommandGroup whose drop down button shows a popup list.
 */
public class PopupListCommandGroup extends FrontableCommandGroup {

  /**
   * Same key as the literal infoPattern string that ListPopupFactory reads for the list pattern.
   */
  public static final String INFO_PATTERN_NAME = "infoPattern";

  public PopupListCommandGroup(String name) {
    super(name);
  }

  public PopupListCommandGroup(CommandManager constrainingFileFilter) {
    super(constrainingFileFilter);
  }

  public PopupListCommandGroup(CommandManager constrainingFileFilter,
                                String name) {
    super(constrainingFileFilter, name);
  }

  /**
   * Does nothing.
   */
  @Override
  public void registerCommand(Command command) {
  }

  /**
   * Does nothing.
   */
  @Override
  public void unregisterCommand(Command command) {
  }

  @Override
  public void setFrontCommand(ActionCommand command) {
    // Only delegates, so unlike GridCommandGroup any command, including one marked
    // non-front-button, can become the front command.
    super.setFrontCommand(command);
  }

  /**
   * Creates a new drop down button
   */
  @Override
  public BaseDropDownButton createDropDownButton() {
    // A fresh ListPopupFactory is made for each drop-down button, so every button gets its own
    // PopupList.
    BaseDropDownButton b = createDropDownButtonImpl(createPopupMenu("popup", new ListPopupFactory(this)));
    reattachFrontButton(b, frontCommand);
    return b;
  }

}
