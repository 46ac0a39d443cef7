/*
 * Builds PopupGrid menus for its owning GridCommandGroup, using the owner's infoPattern property
 * and, when set, its columns property as the column count.
 */
package rus.sketchpad.gui.commands;

import javax.swing.JPopupMenu;

import org.pietschy.command.DefaultMenuFactory;

import rus.sketchpad.gui.components.helpers.PopupGrid;

class GridPopupFactory extends DefaultMenuFactory {

  final GridCommandGroup owner;

  GridPopupFactory(GridCommandGroup owner) {
    this.owner = owner;
  }

  @Override
  public JPopupMenu createPopupMenu() {
    String columnsProp =  owner.getProperty("columns");
    if (columnsProp == null) {
      return new PopupGrid(owner.getProperty("infoPattern"));
    } else {
      // A columns value that is not a decimal integer makes Integer.parseInt throw
      // NumberFormatException.
      return new PopupGrid(owner.getProperty("infoPattern"), Integer.parseInt(columnsProp));  
    }
  }

}
