/*
 * Panel that forwards gatherer-input capture requests to the PropertiesEditorDialog that contains
 * it. The dialog is found by walking from the panel's window ancestor up through window owners.
 * With no such dialog, a capture request is only logged, a release does nothing and the captured
 * check answers false.
 */
package rus.sketchpad.gui.components;

import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.gui.components.expression.InputCaptureCallback;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;

public class CanvasInputPanel extends JPanel {

  private static final Log log = LogFactory.getLog(CanvasInputPanel.class);
  
  public CanvasInputPanel(LayoutManager layout) {
    super(layout);
  }

  public CanvasInputPanel() {
    super();
  }

  /**
   * The host is looked up on every call, so this works only while the panel sits inside a window
   * chain that includes a PropertiesEditorDialog.
   */
  public void captureGathererInput(InputCaptureCallback callback,
                                   ObjectFilter filter) {
    PropertiesEditorDialog dialog = getHost();
    if( dialog != null ) {
      dialog.captureGathererInput(callback, filter);
    }
    else {
      log.info("dialog is null");
    }
  }

  protected void releaseGathererCapture(InputCaptureCallback callback) {
    PropertiesEditorDialog dialog = getHost();
    if( dialog != null ) {
      dialog.releaseGathererCapture(callback);
    }
  }

  public boolean isGathererCaptured(InputCaptureCallback callback) {
    PropertiesEditorDialog dialog = getHost();
    if (dialog != null) {
      return dialog.isGathererCaptured(callback);
    }
    else {
      return false;
    }
  }

  /**
   * For a panel in a child dialog owned by a PropertiesEditorDialog, the loop returns that owner;
   * a panel in no window gets null from getWindowAncestor and returns null.
   */
  protected PropertiesEditorDialog getHost() {
    Window windowAncestor = SwingUtilities.getWindowAncestor(this);
    if( windowAncestor instanceof PropertiesEditorDialog ) {
      return (PropertiesEditorDialog)windowAncestor;
    }

    Window container = windowAncestor;
    while( container != null ) {
      if( container instanceof PropertiesEditorDialog ) {
        return (PropertiesEditorDialog) container;
      }
      container = container.getOwner();
    }

    return null;
  }

}
