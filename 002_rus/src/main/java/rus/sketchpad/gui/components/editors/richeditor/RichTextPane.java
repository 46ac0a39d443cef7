/*
 * A text pane that keeps one RichTextDocumentListener attached to whichever document it currently
 * shows and stores FALSE under ONLY_SAFE_UPDATES for each new document. While repaintInProgress is
 * set, it posts incoming AWT events back to the event queue instead of handling them. It also
 * switches to a look-and-feel disabled background when disabled, and points its navigation filter
 * at each new HTML document.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.AWTEvent;
import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;
import javax.swing.text.html.HTMLDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.JEditorPaneEx;

/**
 * Расширенный JTextPane, откладывающий обработку событий на время перерисовки.
 */
public class RichTextPane extends JTextPane {

    private static final Log log = LogFactory.getLog(RichTextPane.class);

    /**
     * Document property key; setText and setDocument both store Boolean.FALSE under it.
     */
    public final static Object ONLY_SAFE_UPDATES = "Updates are safe";
    private final HeadSkippingNavigationFilter filter = new HeadSkippingNavigationFilter(this, null);

    /**
     * InputAttributesRefresher clears this flag after a reload. While it is true, processEvent
     * defers every event.
     */
    volatile boolean repaintInProgress = false;

    public RichTextPane() {
        setNavigationFilter(filter);
        this.disabledBackground = UIManager.getColor("RawTextField.disabledBackground");
        this.repaintAllUponUpdate = new RichTextDocumentListener(this);
    }

    @Override
    public void setText(String text) {
        // снимаем слушателя со старого документа
        if (null != getDocument()) {
            // Removing the listener before adding it again keeps it from being registered twice on
            // one document.
            getDocument().removeDocumentListener(repaintAllUponUpdate);
        }

        super.setText(text);
        JEditorPaneEx.updateFontAndColors(this);


        // сбрасываем признак безопасных обновлений
        getDocument().putProperty(ONLY_SAFE_UPDATES, Boolean.FALSE);

        // подписываем слушателя на текущий документ
       getDocument().addDocumentListener(repaintAllUponUpdate);
    }


    /**
     * Background saved when the pane is disabled and restored when it is enabled; transient, so it
     * is not serialized.
     */
    private transient Color backgroundColor;
    private final Color disabledBackground;

    @Override
    public void setEnabled(boolean enabled) {
        // Only real state changes act. The current background is saved on the enabled-to-disabled
        // change and restored on the way back; repeated calls with the same value change nothing.
        if (isEnabled() && !enabled) {
            backgroundColor = getBackground();
            setBackground(disabledBackground);
        } else if (!isEnabled() && enabled) {
            setBackground(backgroundColor);
        }
        super.setEnabled(enabled);
    }

    private DocumentListener repaintAllUponUpdate;


    @Override
    public void setDocument(javax.swing.text.Document doc) {
        if (null != getDocument()) {
            getDocument().removeDocumentListener(repaintAllUponUpdate);
        }
        super.setDocument(doc);

        // сбрасываем признак безопасных обновлений
        doc.putProperty(ONLY_SAFE_UPDATES, Boolean.FALSE);
        doc.addDocumentListener(repaintAllUponUpdate);

        // Only HTML documents are passed to the navigation filter; for other documents the filter
        // keeps the last HTML document it was given.
        if (doc instanceof HTMLDocument) {
            filter.setDocument((HTMLDocument) doc);
        }


    }


    @Override
    protected void processEvent(AWTEvent e) {
        // During a repaint, each event is wrapped in a RichTextEventDispatcher and posted with
        // invokeLater, so it is handled after the events already queued.
        if (!repaintInProgress) {
            super.processEvent(e);
        } else {
            dispatchEventLater(e);
        }
    }

    private void dispatchEventLater(AWTEvent e) {
        SwingUtilities.invokeLater(new RichTextEventDispatcher(this, e));
    }

    protected void finalize() throws Throwable {
        // Logs at debug level when the pane is finalized by the garbage collector.
        log.debug("finalized:" + this);
    }
}
