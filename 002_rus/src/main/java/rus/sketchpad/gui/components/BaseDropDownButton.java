/*
 * Toggle button paired with an arrow button that opens a popup menu supplied by a subclass through
 * getPopupMenu. The class listens to both button models, so rollover and pressed state mirror
 * between the two halves. It also listens to the popup, so the arrow stays selected and the main
 * button stays rolled over while the popup is open. An arrow click that comes soon after the popup
 * was cancelled only deselects the arrow. Both halves must be placed in a container, as
 * addToContainer does.
 */
package rus.sketchpad.gui.components;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.components.helpers.ArrowButton;
import rus.sketchpad.gui.components.helpers.ArrowIcon;

public abstract class BaseDropDownButton
    extends JToggleButton
    implements ActionListener,
               PropertyChangeListener,
               ChangeListener,
               PopupMenuListener {

  /**
   * Alias for this, so code can name the main half next to arrowButton.
   */
  protected final JToggleButton mainButton = this;
  protected final AbstractButton arrowButton;

  /**
   * True from popupMenuWillBecomeVisible until the popup is hidden or cancelled; stateChanged uses
   * it to hold the highlight.
   */
  private boolean popupVisible = false;
  /**
   * Time in milliseconds of the last cancel; it starts at 0, so the first arrow click always shows
   * the popup.
   */
  private long popupCanceledAt = 0;

  private static final long MULTICLICK_INTERVAL =
      SwingFormUtils.MULTICLICK_INTERVAL;

  public BaseDropDownButton() {
    mainButton.getModel().addChangeListener(this);
    mainButton.addPropertyChangeListener("enabled", this);
    arrowButton = new ArrowButton(this, new ArrowIcon(), new ArrowIcon(Color.GRAY));

    arrowButton.getModel().addChangeListener(this);
    arrowButton.setFocusable(false);
    arrowButton.addActionListener(this);
  }

  /**
   * Unlike the default constructor, this one does not listen for the enabled property or make the
   * arrow unfocusable.
   */
  public BaseDropDownButton(JButton arrowButton) {
    mainButton.getModel().addChangeListener(this);
    this.arrowButton = arrowButton;
    this.arrowButton.getModel().addChangeListener(this);
    this.arrowButton.addActionListener(this);
  }

  public AbstractButton getArrowButton() {
    return arrowButton;
  }

  public void propertyChange(PropertyChangeEvent evt) {
  }
  
  public void stateChanged(ChangeEvent e) {
    // Change on the main model: while the popup is open a lost rollover is restored and the
    // handler returns, since setRollover fires this listener again.
    if (e.getSource() == mainButton.getModel()) {
      if (popupVisible && !mainButton.getModel().isRollover()) {
        mainButton.getModel().setRollover(true);
        return;
      }

      arrowButton.getModel().setRollover(mainButton.getModel().isRollover());
      // The arrow shows selected only while the main button is both armed and pressed, that is,
      // held down with the pointer over it.
      arrowButton.setSelected(mainButton.getModel().isArmed() &&
                              mainButton.getModel().isPressed());
    }
    else {
      // Change on the arrow model: while the popup is open a deselection is undone, so the arrow
      // stays pressed in.
      if (popupVisible && !arrowButton.getModel().isSelected()) {
        arrowButton.getModel().setSelected(true);
        return;
      }

      mainButton.getModel().setRollover(popupVisible ||
                                        arrowButton.getModel().isRollover());
    }

  }
  public void actionPerformed(ActionEvent e) {
    // update popup menu
    JPopupMenu popupMenu = getPopupMenu();

    // Added on each click and removed in popupMenuWillBecomeInvisible.
    popupMenu.addPopupMenuListener(this);

    Container parent = getParent();
    SwingFormUtils.updateComponentTreeUI(popupMenu);

    // If the popup was cancelled at time t and this action arrives before t plus
    // MULTICLICK_INTERVAL, the popup is not shown again and the arrow is deselected.
    if (System.currentTimeMillis() - popupCanceledAt <= MULTICLICK_INTERVAL) {
        arrowButton.getModel().setSelected(false);
    }
    else if( parent instanceof JToolBar &&
                            ((JToolBar)parent).getOrientation() ==
                                                       JToolBar.HORIZONTAL ) {
      // In a horizontal toolbar the popup drops below the main button, aligned with its left edge;
      // otherwise it drops below the arrow.
      popupMenu.show(mainButton, 0, mainButton.getHeight());
    }
    else {
      popupMenu.show(arrowButton, 0, arrowButton.getHeight());
    }
  }

  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    popupVisible = true;
    mainButton.getModel().setRollover(true);
    arrowButton.getModel().setSelected(true);
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    popupVisible = false;
    mainButton.getModel().setRollover(false);
    arrowButton.getModel().setSelected(false);

    ((JPopupMenu)e.getSource()).removePopupMenuListener(this);
  }

  public void popupMenuCanceled(PopupMenuEvent e) {
    // The timestamp feeds the multi-click check in actionPerformed.
    popupCanceledAt = System.currentTimeMillis();
    popupVisible = false;
  }

  protected abstract JPopupMenu getPopupMenu();

  /**
   * Adds the main button and then the arrow, so in a left-to-right layout the arrow sits on the
   * right; returns the main button.
   */
  public AbstractButton addToContainer(Container container) {
    container.add(mainButton);
    container.add(arrowButton);

    return mainButton;
  }

  @Override
  public void setMargin(Insets marginInsets) {
    super.setMargin(marginInsets);
    // Keeps the arrow's margin equal to the main button's; the null check covers calls made while
    // the superclass constructor runs, before arrowButton is assigned.
    if( arrowButton != null ) {
      arrowButton.setMargin(marginInsets);
    }
  }

  @Override
  public void setFocusPainted(boolean focusPainted) {
    super.setFocusPainted(focusPainted);
    if( arrowButton != null ) {
      arrowButton.setFocusPainted(focusPainted);
    }
  }

  @Override
  public void setFocusable(boolean focusable) {
    super.setFocusable(focusable);
    if( arrowButton != null ) {
    }
  }
}
