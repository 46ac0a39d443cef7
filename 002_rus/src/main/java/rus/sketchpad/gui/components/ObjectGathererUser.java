/*
 * Base panel for inputs that collect canvas input through an ObjectPickController. Only one such
 * panel holds capture at a time, tracked by a static current holder guarded by a static lock.
 * captureFocus silently releases any previous holder and activates this panel's controller; when
 * no panel held capture before, it also turns a modal parent dialog non-modal so other windows can
 * be used. releaseFocus acts only for the current holder: it deactivates the controller and
 * restores modality. The gatherer field is not assigned here, so a subclass must set it before
 * captureFocus or setEnabled is called.
 */
package rus.sketchpad.gui.components;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;

import javax.swing.ButtonModel;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rus.sketchpad.control.impl.controllers.ObjectPickController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.commands.ToggleButtonModelEx;

/**
 * Basic class for custom components that need to colect some input controlled 
 * by an {@link ObjectPickController}.
 */
public abstract class ObjectGathererUser extends JPanel {
  
  /**
   * ButtonModel for stating an rselasing "Capture focus" state.
   * Also provides MVC part for the same purpose.
   */
  protected ButtonModel captureFocusModel=new ToggleButtonModelEx();

  protected ObjectPickController gatherer; 
  
  protected Window parentWindow;
  
  /**
   * Whether the parent dialog was modal before capture; it is passed from one holder to the next
   * so that the final release can restore it.
   */
  protected boolean parentWindowWasModal=false;
  
  /**
   * The application that current chooser is plugged into. 
   * Should be initialized manually by the client.
   */
  protected IApplicationGlobal application;

  protected final WindowAdapter windowAdapter = new WindowCloseAdapter(this);
  
  protected final HierarchyListener hierarhyListener = new HierarchyForwarder(this);
  
  protected final ComponentAdapter componentAdapter = new ComponentMoveAdapter(this);

  /**
   * The panel now holding capture, or null; read and written only under lock.
   */
  protected static ObjectGathererUser currentGatherer=null;
  
  protected static final Object lock=new Object();
  
  /**
   * Makes current chooser to capture the focus, first releasing 
   * the focus from all other gatherer users.
   */
  public void captureFocus() {
    synchronized(lock) {
      boolean inform=true;
      // Taking over from another panel releases it without restoring modality and inherits its
      // flag, so modality is restored only when the last holder releases.
      if (null != currentGatherer) {
        parentWindowWasModal=currentGatherer.parentWindowWasModal;
        inform=false;
        currentGatherer.releaseFocusUnlocked(false);
      }
      currentGatherer=this;
      if (!gatherer.isActive()) {
        gatherer.captureFocus();
        if (inform)
          unsetParentModal();
        if (parentWindow != null)
          SwingUtilities.invokeLater(new ParentWindowInitRunnable(this));
      }
      // Set even if the controller was already active, so the toggle always shows capture.
      captureFocusModel.setSelected(true);
    }  
  }
  
  public void releaseFocus() {
    synchronized(lock) {
      if (this == currentGatherer) {
       currentGatherer=null;    
       releaseFocusUnlocked(true);
      }  
    }  
  }

  /**
   * Callers hold lock; does nothing if the controller is inactive.
   */
  protected void releaseFocusUnlocked(boolean informUser) {
    if (gatherer.isActive()) {
      gatherer.releaseFocus();
      captureFocusModel.setSelected(false);
      if (parentWindow != null)
        parentWindow.removeComponentListener(componentAdapter);
      if (informUser)
        restoreParentModality();
    }
  }

  protected void unsetParentModal() {
    if ((this.parentWindow != null) && (this.parentWindow instanceof JDialog)) { 
     JDialog parentDialog=(JDialog)this.parentWindow;
     // Modality of a visible dialog is changed by hiding it, switching the flag and showing it
     // again; non-dialog parents and non-modal dialogs are left alone.
     if (parentDialog.isModal()) {
        parentWindowWasModal=true;
        parentDialog.setVisible(false);
        parentDialog.setModal(false);
        parentDialog.setVisible(true);
     }
    }  
  }

  protected void restoreParentModality() {
    if ((this.parentWindow != null) && (this.parentWindow instanceof JDialog)) { 
      JDialog parentDialog=(JDialog)this.parentWindow;
      // Skips a dialog that is already closed, and one that was not modal before capture.
      if (parentWindowWasModal && parentDialog.isVisible()) {
        parentDialog.setVisible(false);
        parentDialog.setModal(parentWindowWasModal);
        parentDialog.setVisible(true);
      }    
    }    
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Disabling while capture is active releases it first.
    if (!enabled && gatherer.isActive())
      releaseFocus();
    captureFocusModel.setEnabled(enabled);
  }

  public Window getParentWindow() {
    return parentWindow;
  }

}
