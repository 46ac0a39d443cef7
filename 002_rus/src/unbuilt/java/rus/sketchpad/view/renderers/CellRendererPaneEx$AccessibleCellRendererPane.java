/*
 * Gives a CellRendererPaneEx an accessibility context, bound to that pane through pane.super(),
 * whose role is always reported as a panel.
 */
package rus.sketchpad.view.renderers;

import java.awt.Container;

import javax.accessibility.AccessibleRole;

public class CellRendererPaneEx$AccessibleCellRendererPane extends Container.AccessibleAWTContainer {
  final CellRendererPaneEx owner;

  protected CellRendererPaneEx$AccessibleCellRendererPane(CellRendererPaneEx pane) {
    pane.super();
    owner = pane;
  }

  @Override
  public AccessibleRole getAccessibleRole() {
    return AccessibleRole.PANEL;
  }

}
