/*
 * Implementations carry four boolean flags, each with its own getter and setter, accept
 * ChangeListener registration, are Storable, and redeclare clone to return a public ViewItem.
 */
package rus.sketchpad.view;

import javax.swing.event.ChangeListener;

import rus.sketchpad.storage.Storable;

/**
 * Общие свойства элемента на уровне GUI: редактируемость, выделяемость,
 * перемещаемость и удаляемость.
 */
public interface ViewItem extends Cloneable, Storable {
  boolean isEditable();

  void setEditable(boolean editable);

  boolean isSelectable();

  void setSelectable(boolean selectable);

  boolean isMovable();

  void setMovable(boolean movable);

  boolean isRemovable();

  void setRemovable(boolean removable);

  void addChangeListener(ChangeListener changeListener);

  void removeChangeListener(ChangeListener changeListener);

  ViewItem clone();
}
