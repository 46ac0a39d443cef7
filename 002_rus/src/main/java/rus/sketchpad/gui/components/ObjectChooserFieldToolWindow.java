/*
 * Floating dialog that repeats ObjectChooserField's controls in short mode: the same layout, the
 * chooser's toggle model and the chooser's text document, so the shown value is shared.
 */
package rus.sketchpad.gui.components;

import java.awt.Dimension;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.text.Document;

import rus.sketchpad.view.HtmlUtils;

/**
 * Плавающее окошко, обеспечивающее тот же гуй для {@link ObjectChooserField}, что и обычная панель в диалоге.
 */
class ObjectChooserFieldToolWindow extends JDialog {

  final JEditorPaneEx label = new JEditorPaneEx();

  final JToggleButton btnCaptureFocus = new JToggleButton();

  private final WindowListener windowListener = new ToolWindowListener(this);

  /**
   * The pane's own document, kept before the chooser's document replaces it.
   */
  final Document oldDocument;

  final ObjectChooserField chooser;

  public ObjectChooserFieldToolWindow(ObjectChooserField chooser) {
    // The host's owner must be a JFrame, or the cast fails.
    super((JFrame) chooser.getHost().getOwner());
    this.chooser = chooser;
    JPanel con = (JPanel) this.getContentPane();
    ObjectChooserField.initGUI(con, chooser.captureFocusModel, btnCaptureFocus, label);
    oldDocument = label.getDocument();// запоминаем инпутовский документ
    label.setDocument(chooser.label.getDocument());
    HtmlUtils.setNamesResolver(label, chooser.namesResolver);
    HtmlUtils.setObjectFormatter(label, chooser.formatter);
    con.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 12));
    
    this.addWindowListener(windowListener);
    this.setResizable(false);
    this.pack();
    Dimension d = this.getOwner().getSize();
    Dimension ed = this.getSize();
    // x is owner width minus twice this window's width, and y is 30% of owner height; e.g. a
    // 1200×900 owner and a 200-wide window give (800, 270).
    this.setLocation(d.width - 2 * ed.width, (int) (d.height * 0.3));
  }

}
