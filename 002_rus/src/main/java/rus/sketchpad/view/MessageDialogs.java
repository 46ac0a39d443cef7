/*
 * Builds and shows the application's message, confirmation and error dialogs, taking a Frame or
 * Dialog owner from the given parent component. Error, warning and exception calls go through
 * DialogVisibilityTask, which runs either at once or after being posted to the Swing event queue.
 * Confirm calls set the dialog visible and then read its return value. Keys of one-time errors
 * live in a shared static set: an error whose key is already in it is skipped, and the key is
 * passed on to the task.
 */
package rus.sketchpad.view;

import gnu.trove.THashSet;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.dialogs.ConfirmDialog;
import rus.sketchpad.gui.dialogs.MessageDialog;
import rus.sketchpad.gui.dialogs.MessageDialogWithCheckbox;
import rus.sketchpad.gui.dialogs.ScriptErrorDialog;
import rus.sketchpad.gui.dialogs.SendErrorDialog;

public class MessageDialogs {
  private final static Log log = LogFactory.getLog(MessageDialogs.class);

  /**
   * A raw, package-visible set shared by every caller; showError only reads it, to skip a one-time
   * error whose key is already present.
   */
  static final Set shownMessageKeys = new THashSet();

  /**
   * With async true the task goes to invokeLater, and the caller returns before the dialog is
   * shown; otherwise the task runs on the calling thread.
   */
  private static void showDialog(final JDialog dialog, boolean async, final String dialogKey) {
    if (async)
      SwingUtilities.invokeLater(new DialogVisibilityTask(dialog, dialogKey));
    else
      new DialogVisibilityTask(dialog, dialogKey).run();
  }

  /**
   * Only one-time errors get the checkbox dialog, and only if their key is not yet in
   * shownMessageKeys. The type codes used in this class are 0 for errors, 2 for warnings, 1 for
   * questions and -1 for plain messages.
   */
  public static void showError(Component parent, String message, boolean async, boolean showOneTimeError, String onetimeKey) {
    MessageDialog errorDialog;
    if (showOneTimeError) {
      if (shownMessageKeys.contains(onetimeKey))
        return;
      errorDialog = createMessageDialogWithCheckbox(parent);
    } else {
      errorDialog = createMessageDialog(parent);
    }
    errorDialog.setTitle(ResourceManager.getString("error.title"));
    errorDialog.setMessage(message);
    errorDialog.setType(0);
    showDialog(errorDialog, async, onetimeKey);
  }

  /**
   * Not one-time, so a null key is passed and the set is never consulted.
   */
  public static void showError(Component parent, String message, boolean async) {
    showError(parent, message, async, false, null);
  }

  public static void showError(Component parent, String message) {
    showError(parent, message, false);
  }

  public static void showErrorOnRootFrame(String message, boolean async) {
    showError(SwingFormUtils.getRootFrame(), message, async);
  }

  public static void showErrorOnRootFrame(String message) {
    showErrorOnRootFrame(message, false);
  }

  public static void showWarning(Component parent, String message, boolean async) {
    MessageDialog warningDialog = createMessageDialog(parent);
    warningDialog.setTitle(ResourceManager.getString("warning.title"));
    warningDialog.setMessage(message);
    warningDialog.setType(2);
    showDialog(warningDialog, async, null);
  }

  public static void showWarning(Component parent, String message) {
    showWarning(parent, message, false);
  }

  public static void showWarningOnRootFrame(String message, boolean async) {
    showWarning(SwingFormUtils.getRootFrame(), message, async);
  }

  public static void showWarningOnRootFrame(String message) {
    showWarningOnRootFrame(message, false);
  }

  /**
   * A Frame or Dialog parent becomes the owner directly. Any other component uses its window
   * ancestor, which is cast to Dialog whenever it is not a Frame, so a null ancestor reaches the
   * Dialog constructor as null.
   */
  private static MessageDialog createMessageDialog(Component parent) {
    MessageDialog messageDialog;
    if (parent instanceof Frame) {
      messageDialog = new MessageDialog((Frame) parent);
    } else if (parent instanceof Dialog) {
      messageDialog = new MessageDialog((Dialog) parent);
    } else {
      final Window anc = SwingUtilities.getWindowAncestor(parent);
      if (anc instanceof Frame)
        messageDialog = new MessageDialog((Frame)anc);
      else
        messageDialog = new MessageDialog((Dialog)anc);
    }
    return messageDialog;
  }

  /**
   * Uses the same owner choice as createMessageDialog, for the checkbox variant.
   */
  private static MessageDialogWithCheckbox createMessageDialogWithCheckbox(Component parent) {
    MessageDialogWithCheckbox messageDialog;
    if (parent instanceof Frame) {
      messageDialog = new MessageDialogWithCheckbox((Frame) parent);
    } else if (parent instanceof Dialog) {
      messageDialog = new MessageDialogWithCheckbox((Dialog) parent);
    } else {
      final Window anc = SwingUtilities.getWindowAncestor(parent);
      if (anc instanceof Frame)
        messageDialog = new MessageDialogWithCheckbox((Frame)anc);
      else
        messageDialog = new MessageDialogWithCheckbox((Dialog)anc);
    }
    return messageDialog;
  }

  /**
   * Always shown synchronously through setVisible, with the warning title and type -1; no key is
   * involved.
   */
  public static void showPlainMessage(Component parent, String message) {
    MessageDialog messageDialog = createMessageDialog(parent);
    messageDialog.setTitle(ResourceManager.getString("warning.title"));
    messageDialog.setMessage(message);
    messageDialog.setType(-1);
    messageDialog.setVisible(true);
  }

  /**
   * Returns getReturnValue() read right after setVisible(true) returns; all three confirm variants
   * use the warning title and differ only in type.
   */
  public static int confirmWarning(Component parent, String message) {
    ConfirmDialog confirmDialog = createConfirmDialog(parent);

    confirmDialog.setMessage(message);
    confirmDialog.setTitle(ResourceManager.getString("warning.title"));
    confirmDialog.setType(2);

    confirmDialog.setVisible(true);

    return confirmDialog.getReturnValue();
  }

  public static int confirmQuestion(Component parent, String message) {
    ConfirmDialog confirmDialog = createConfirmDialog(parent);

    confirmDialog.setMessage(message);
    confirmDialog.setTitle(ResourceManager.getString("warning.title"));
    confirmDialog.setType(1);

    confirmDialog.setVisible(true);

    return confirmDialog.getReturnValue();
  }

  public static int confirmPlain(Component parent, String message) {
    ConfirmDialog confirmDialog = createConfirmDialog(parent);

    confirmDialog.setMessage(message);
    confirmDialog.setTitle(ResourceManager.getString("warning.title"));
    confirmDialog.setType(0);

    confirmDialog.setVisible(true);

    return confirmDialog.getReturnValue();
  }

  /**
   * Uses the same owner choice as createMessageDialog, applied to ConfirmDialog.
   */
  private static ConfirmDialog createConfirmDialog(Component parent) {
    ConfirmDialog confirmDialog;
    if (parent instanceof Frame) {
      confirmDialog = new ConfirmDialog((Frame) parent);
    } else if (parent instanceof Dialog) {
      confirmDialog = new ConfirmDialog((Dialog) parent);
    } else {
      Window wnd = SwingUtilities.getWindowAncestor(parent);
      if (wnd instanceof Frame)
        confirmDialog = new ConfirmDialog((Frame)wnd);
      else
        confirmDialog = new ConfirmDialog((Dialog)wnd);
    }
    return confirmDialog;
  }

  /**
   * The error is logged only after setVisible returns.
   */
  public static void showSendErrorDialog(Throwable e) {
    new SendErrorDialog(e).setVisible(true);
    log.error("Error", e);
  }

  public static void showScriptError(String message, Throwable e) {
    new ScriptErrorDialog(message, e).setVisible(true);
    log.error(message, e);
  }

  public static void showException(Throwable e) {
    showException(e, false);
  }

  /**
   * Logs with an empty message before showing the dialog, so the log entry exists even when the
   * dialog is posted asynchronously.
   */
  public static void showException(Throwable e, boolean async) {
    final ScriptErrorDialog dialog = new ScriptErrorDialog(e);
    log.error("", e);
    showDialog(dialog, async, null);
  }
}
