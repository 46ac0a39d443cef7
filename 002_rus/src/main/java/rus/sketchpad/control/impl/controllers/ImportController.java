/*
 * Imports content from a URL into the workbook. The URL comes from the event's hint or from an
 * import dialog, which also sets the text encoding. A first connection only reads the content
 * type: image types become the active sheet's background through one undoable transaction, and
 * anything else is read as text, loaded into a SketchImporter, and each applet it holds is
 * imported into a sheet. The encoding field is shared state set by the dialog, an HTTP charset
 * header or a charset declared in the content, and nothing here clears it between imports.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;

import controller.AbstractActionController;
import actions.ActionCommandFactory;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.dialogs.ImportDialog;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.helpers.gsp.jsp.importer.SketchImporter;
import rus.sketchpad.helpers.gsp.jsp.parser.ParseException;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.MessageDialogs;
import command.SetValueCommand;
import command.Transaction;

/**
 * The import controller
 */
public class ImportController extends AbstractActionController {
  private static final Log log = LogFactory.getLog(ImportController.class);
  public static final String TYPE_ID = "import";
  public static final String IMPORT_ID = "import";
  /**
   * Matches a "; charset=NAME" fragment and captures NAME made of word characters and hyphens; it
   * is applied both to the Content-Type header and to the document text, so "text/html;
   * charset=UTF-8" yields "UTF-8".
   */
  private static final Pattern CHARSET_PATTERN = Pattern.compile(";\\s*charset=([\\w\\d-]+)");

  /**
   * Charset name used to decode imported text; null means the platform default charset is used.
   */
  private String encoding;

  private ActionCommand importCommand;

  public ImportController() {
    super(TYPE_ID);
  }

  @Override
  protected void registerWithDispatcher() {
    // Registers the import command with the action dispatcher and keeps its handle.
    importCommand = ActionCommandFactory.create(getActionDispatcher(),
            IMPORT_ID,
            TYPE_ID, IMPORT_ID);
  }

  public void performAction(ActionControllerEvent event) {
    try {
      Object hint = event.getDefaultHint();
      URL url = null;
      if (hint instanceof URL) {
        url = (URL) hint;
      }

      // Without a URL hint the user is asked; a cancelled dialog yields null and the action ends
      // without any message.
      if (url == null) {
        url = showImportDialog(getApplication());
      }
      if (url == null) {
        return;
      }

      InteractiveCanvasView vp = getViewCanvas();
      // The current cursor is remembered so that the finally block puts it back even when the
      // import fails.
      Cursor oldCursor = vp.getCursor();
      try {
        vp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ISheet sheet = getActiveSheet();
        // This connection only probes the content type; an HTTP connection is disconnected at
        // once, and importFromUrl opens a fresh one for the body.
        final URLConnection urlConnection = url.openConnection();
        String contentType = urlConnection.getContentType();
        if (urlConnection instanceof HttpURLConnection) {
          ((HttpURLConnection) urlConnection).disconnect();
        }
        // A null content type is treated as non-image and takes the text import path.
        if (contentType != null && contentType.startsWith("image/")) {
          insertBackgroundImage(sheet, url);
        } else {
          importFromUrl(url);
        }
      } catch (OutOfMemoryError ex) {
        // OutOfMemoryError is an Error, not an Exception, so it needs this separate catch; the
        // outer handler would not see it.
        MessageDialogs.showErrorOnRootFrame(ResourceManager.getString("error.import.out-of-memory"));
      } finally {
        if (oldCursor != null) {
          vp.setCursor(oldCursor);
        }
      }
    } catch (Exception ex) {
      // Any failure from dialog, connection, parsing or import is logged and shown to the user
      // with the message of its root cause.
      log.error("Error in import", ex);
      MessageDialogs.showErrorOnRootFrame(
              ResourceManager.format("error.jsp-import", ExceptionHelper.getRootCause(ex).getMessage()));
    }
  }

  /**
   * Reads the whole body, decodes it, decodes again if the text declares a different charset, then
   * imports every applet the importer found.
   */
  private void importFromUrl(URL url) throws Exception {
    SketchImporter importer = SketchImporter.createDefault();
    URLConnection urlConnection = url.openConnection();
    urlConnection.connect();
    // An encoding already chosen in the dialog takes precedence over the charset in the HTTP
    // header.
    if (encoding == null) {
      String headerType = urlConnection.getContentType();
      if (headerType != null) {
        Matcher headerMatcher = CHARSET_PATTERN.matcher(headerType);
        if (headerMatcher.find()) {
          encoding = headerMatcher.group(1);
        }
      }
    }
    InputStream is = urlConnection.getInputStream();
    byte[] contentBytes;
    // The stream is closed even if reading fails partway.
    try {
      contentBytes = ObjectUtils.readFully(is);
    } finally {
      is.close();
    }
    String contentText;
    if (encoding != null) {
      contentText = new String(contentBytes, encoding);
    } else {
      contentText = new String(contentBytes);
    }

    // The text is searched for an embedded charset declaration. If it names a charset other than
    // the current one, the raw bytes are decoded again with it and the first declaration is
    // removed from the text; if it matches, the text is kept unchanged with the declaration in it.
    Matcher m = CHARSET_PATTERN.matcher(contentText);
    if (m.find()) {
      String declaredEncoding = m.group(1);
      if (!declaredEncoding.equals(encoding)) {
        // we should reparse
        encoding = declaredEncoding;
        contentText = new String(contentBytes, encoding);
        contentText = contentText.replaceFirst(CHARSET_PATTERN.pattern(), "");
      }
    }

    importer.load(contentText);
    int appletCount = importer.size();

    IWorkbook workbook = getWorkbook();
    // An applet goes into the active sheet when that sheet's root frame has exactly one
    // descendant; otherwise a new sheet is created and added to the workbook for it.
    for (int i = 0; i < appletCount; i++) {
      ISheet sheet = getActiveSheet();
      Collection frameChildren = ModelHelpers.descendants(sheet.getRootFrame());
      if (frameChildren.size() != 1) {
        sheet = workbook.createSheet();
        workbook.addSheet(sheet);
      }
      importIntoSheet(importer, sheet, i);
    }
  }

  /**
   * Imports one applet and, if the importer recorded any log messages, shows them one per line in
   * a read-only scrolling text pane inside an information dialog.
   */
  private void importIntoSheet(SketchImporter importer, ISheet sheet, int appletIndex) throws ParseException {
    importer.importApplet(sheet, appletIndex);
    if (!importer.getImportLog().isEmpty()) {
      JTextComponent logText = new JTextPane();
      logText.setEditable(false);
      StringBuilder text = new StringBuilder();
      for (String logItem : (List<String>) importer.getImportLog()) {
        text.append(logItem).append("\n");
      }
      logText.setText(text.toString());

      JOptionPane.showMessageDialog(SwingFormUtils.getRootFrame(), new JScrollPane(logText),
              ResourceManager.getString("controllers.import-from-jsp.import-log-title"),
              JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Sets the background image and its anchor in one undo transaction, so a single undo reverts
   * both; for a frame spanning 0..800 by 0..600, the anchor becomes (400, 300), the frame's
   * centre.
   */
  private void insertBackgroundImage(ISheet sheet, URL url) {
    // Toolkit.createImage returns at once and loads the image data later.
    Image image = Toolkit.getDefaultToolkit().createImage(url);
    ISheetSettings ss = sheet.getSettings();
    ISpace space = sheet.getRootFrame().getSpace();
    Transaction transaction = sheet.getUndoManager().beginTransaction();
    transaction.addCommand(new SetValueCommand(ss, "backgroundImage", image));
    final Rectangle2D frame = space.getFrame();
    transaction.addCommand(new SetValueCommand(ss, "backgroundImageAnchor",
            new Vector2D(frame.getCenterX(), frame.getCenterY())));
    transaction.commitWithUid(ResourceManager.format("undo.import-image", url));
  }

  /**
   * Returns the dialog's URL and stores its encoding only when OK was pressed; otherwise returns
   * null and leaves the encoding unchanged.
   */
  private URL showImportDialog(IApplicationGlobal global) throws StorageException, MalformedURLException {
    ImportDialog dialog = new ImportDialog(getApplication());
    dialog.setVisible(true);
    if (dialog.wasOkPressed()) {
      URL url = dialog.getUrl();
      encoding = dialog.getEncoding();
      return url;
    }
    return null;
  }

  public static final String LAST_FOLDER_KEY = "last_import_folder";
  public static final FileFilter FILE_FILTER_JSP = new JspFileFilter();
  public static final FileFilter FILE_FILTER_IMG = new ImageFileFilter();
}
