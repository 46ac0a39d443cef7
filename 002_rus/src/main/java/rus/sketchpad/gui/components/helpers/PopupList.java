/*
 * A popup that shows ActionCommand items in a JList inside a borderless scroll pane, with a
 * centred info label below it; none of the list, scroll pane or scroll bar is focusable. Items are
 * stored in PopupListModel, and each row is painted by the shared Renderer. The renderer reads
 * that row's names resolver and object formatter from the command's default face. Mouse, motion,
 * selection and scroll events go to helper listeners that are built with this popup. The popup
 * also listens to its own visibility so that it selects the first row when shown and clears the
 * selection when hidden.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;

import formatting.ObjectFormatter;
import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.helpers.expressions.editorkit.NullNamesResolver;
import rus.sketchpad.view.HtmlUtils;

/**
 * Popup holding a non-focusable list of ActionCommand items above an info label. It listens to its own
 * visibility to prepare the list each time it is shown.
 */
public class PopupList extends JPopupMenu implements PopupMenuListener {

    private static final Log log = LogFactory.getLog(PopupList.class);

    /**
     * Upper limit on the rows shown before the list scrolls.
     */
    private static final int MAX_VISIBLE_ROWS = 10;

    final JList list;
    final PopupListModel listModel = new PopupListModel();
    private final JScrollPane scrollPane;
    final JLabel infoLabel = new JLabel();
    final String infoPattern;
    /**
     * Popup-wide resolver and formatter kept for callers; the renderer uses the per-row values
     * from the model instead.
     */
    private NamesResolver resolver;
    private ObjectFormatter formatter;

    public PopupList(final String infoPattern) {
        this.infoPattern = infoPattern;
        setBorderPainted(true);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setOpaque(true);
        setFocusable(false);

        // One handler serves as both the motion listener and, through insertFirst, the list's
        // mouse listener.
        final PopupListMouseHandler mouseHandler = new PopupListMouseHandler(this);
        list = new JList(listModel);
        list.setCellRenderer(new Renderer());
        list.setVisibleRowCount(MAX_VISIBLE_ROWS);
        list.setFocusable(false);
        list.setRequestFocusEnabled(false);
        list.setAutoscrolls(true);
        list.setBorder(null);
        // With single-interval mode, a selection can only be one contiguous run of rows.
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        list.addMouseMotionListener(mouseHandler);
        // Removes every mouse listener the list already has, including the look-and-feel ones,
        // before the handler is installed.
        insertFirst(list, mouseHandler);
        list.getSelectionModel().addListSelectionListener(new PopupListSelectionListener(this));
        scrollPane = new JScrollPane(list);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getVerticalScrollBar().addAdjustmentListener(new PopupListScrollListener(this));
        scrollPane.getVerticalScrollBar().setFocusable(false);
        scrollPane.setFocusable(false);
        // Added before the label, so the scroll pane sits above it in the popup's vertical layout.
        super.add(scrollPane);

        infoLabel.setHorizontalAlignment(SwingConstants.CENTER);

        super.add(infoLabel);

        // The popup registers itself, so the three PopupMenuListener methods below run on its own
        // show and hide.
        addPopupMenuListener(this);
    }

    public NamesResolver getNamesResolver() {
        return resolver;
    }

    public void setNamesResolver(final NamesResolver resolver) {
        this.resolver = resolver;
    }

    public ObjectFormatter getObjectFormatter() {
        return formatter;
    }

    public void setObjectFormatter(final ObjectFormatter formatter) {
        this.formatter = formatter;
    }

    public PopupListModel getListModel() {
        return listModel;
    }

    private static void insertFirst(final JList list, final PopupListMouseHandler mouseHandler) {
        final MouseListener[] listeners = list.getMouseListeners();
        for (int i = 0; i < listeners.length; i++) {
            MouseListener listener = listeners[i];
            list.removeMouseListener(listener);
        }

        // first we'll handle mouse clicks
        list.addMouseListener(mouseHandler);
    }

    /**
     * With no items the list is hidden and only the label shows. Otherwise it scrolls to the top,
     * selects row 0 (which fires the selection listener) and shows min(10, size + 1) rows, so 3
     * items give 4 rows and 20 items give 10.
     */
    public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
        if (0 == listModel.getSize()) {
            list.setVisible(false);
        } else {
            list.setVisible(true);
            list.ensureIndexIsVisible(0);
            list.setSelectedIndex(0);
            list.setVisibleRowCount(Math.min(MAX_VISIBLE_ROWS, listModel.getSize() + 1));
        }
    }

    public void popupMenuCanceled(final PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
        // Clearing the selection drops any selection left from this showing.
        list.clearSelection();
    }

    /**
     * List model over ActionCommand handles. The list shows each default face's text. Per-row resolver and
     * formatter are looked up under the keys "namesResolver" and "objectFormatter".
     */
    public static class PopupListModel extends AbstractListModel {
        /**
         * Holds ActionCommand handles in display order.
         */
        private java.util.List items = new ArrayList();

        public void addItem(final ActionCommand handle) {
            // The assert only runs when assertions are enabled; without them a null would be
            // stored.
            assert handle != null : "Command can't be null";
            items.add(handle);
            // Reports only the appended row, so adding to a list of 2 fires interval 2..2.
            fireIntervalAdded(this, items.size() - 1, items.size() - 1);
        }

        /**
         * An out-of-range index makes the ArrayList throw before any event fires.
         */
        public void remove(final int index) {
            items.remove(index);
            fireIntervalRemoved(this, index, index);
        }

        public void remove(final ActionCommand item) {
            final int index = items.indexOf(item);

            // Removes the first equal command; an unknown command is ignored.
            if (index >= 0)
                remove(index);
        }

        public ActionCommand getItem(final int index) {
            return (ActionCommand) items.get(index);
        }

        public void removeAll() {
            final int size = items.size();

            // No event fires for an empty model, since 0..-1 would not be a valid interval.
            if (size != 0) {
                items.clear();
                fireIntervalRemoved(this, 0, size - 1);
            }
        }

        public int getSize() {
            return items.size();
        }

        /**
         * The default face's text is the cell value, which the renderer may treat as HTML.
         */
        public Object getElementAt(final int index) {
            return getItem(index).getDefaultFace().getText();
        }

        /**
         * Returns null when the face has no such client property.
         */
        public NamesResolver getResolver(final int index) {
            return (NamesResolver) getItem(index).getDefaultFace().getClientProperty("namesResolver");
        }

        public ObjectFormatter getFormatter(final int index) {
            return (ObjectFormatter) getItem(index).getDefaultFace().getClientProperty("objectFormatter");
        }
    }

    /**
     * A single instance is reused for every cell, so each call resets the colours, font, resolver,
     * formatter and text.
     */
    public class Renderer extends JEditorPaneEx implements ListCellRenderer {

        public Renderer() {
            setOpaque(true);
            setEditable(false);
            // Without a caret, the read-only pane shows no cursor in a row.
            setCaret(null);
            setMargin(new Insets(0, 0, 0, 0));
            setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            // This placeholder resolver applies until the first cell sets the row's own resolver.
            HtmlUtils.setNamesResolver(this, new NullNamesResolver());
        }

        public Component getListCellRendererComponent(final JList list,
                                                      final Object value,
                                                      final int index,
                                                      final boolean isSelected, final boolean cellHasFocus)
        {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setFont(list.getFont());

            final PopupListModel model = (PopupListModel) list.getModel();
            HtmlUtils.setNamesResolver(this, model.getResolver(index));
            HtmlUtils.setObjectFormatter(this, model.getFormatter(index));

            final String text = String.valueOf(value);
            // HTML fragments that are not full documents get a style that zeroes body margins,
            // which keeps rows tight; plain text and full documents are set unchanged.
            if (HtmlUtils.looksLikeHtml(text) && !HtmlUtils.isHtmlDocument(text)) {
                setText(HtmlUtils.wrapWithStyle("body{ margin-top:0;margin-bottom:0;margin-left:0;margin-right:0 }", text));
            } else {
                setText(text);
            }
            return this;
        }
    }
}
