/*
 * Builds a PopupList menu for its owning PopupListCommandGroup, passing the owner's infoPattern
 * property as it stands at each creation.
 */
package rus.sketchpad.gui.commands;

import javax.swing.JPopupMenu;

import org.pietschy.command.DefaultMenuFactory;

import rus.sketchpad.gui.components.helpers.PopupList;

final class ListPopupFactory extends DefaultMenuFactory {

  final PopupListCommandGroup owner;

  ListPopupFactory(PopupListCommandGroup owner) {
    this.owner = owner;
  }

  @Override
  public JPopupMenu createPopupMenu() {
    return
        new PopupList(owner.getProperty("infoPattern"));
  }

}
