/*
 * Adapts a label object to the inline editor: it supplies font, colors, margin and a shadow border
 * from the label's style, places the editor at the label's screen position, and relays events to
 * an outer callback. A hidden JEditorPaneEx holding the same text is used only to measure the size
 * the editor needs. When the editor is created, its document is restyled, the beautifier is
 * installed and a document listener keeps the measurements in step; submit or reset detach that
 * listener.
 */
package rus.sketchpad.gui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.event.DocumentListener;
import javax.swing.text.html.HTMLDocument;

import app.label.LabelObject;
import rus.sketchpad.gui.components.editors.richeditor.EditorEventCallback;
import rus.sketchpad.gui.components.editors.richeditor.IInlineEditorCallback.Result;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.LabelStyle;
import inlineeditor.EditorBorder;
import inlineeditor.EditorLocationListener;
import inlineeditor.EditorStyle;

class LabelEditorCallback implements EditorEventCallback, EditorStyle, EditorBorder {
    private final ILabelObject label;
    private final EditorEventCallback callback;
    /**
     * Top-left of the label's screen bounds, fixed at construction; getBounds keeps this corner
     * and only changes the size.
     */
    private final Point origin;
    private final LabelStyle style;
    /**
     * Off-screen pane used only for sizing, set up with the label's text, font, the no-break
     * property and a 5-pixel empty border.
     */
    final JEditorPaneEx measurementsPane = new JEditorPaneEx();
    /**
     * A NoOpLocationListener until attachToEditor replaces it.
     */
    EditorLocationListener locationListener;
    private DocumentListener docListener;
    /**
     * Null until editorCreated runs; submitted and resetted dereference it, so they rely on
     * editorCreated having been called first.
     */
    private RichTextPane editor;

    public LabelEditorCallback(ILabelObject label, InteractiveCanvasView canvasView, NamesResolver resolver,
                               EditorEventCallback callback) {
        this.label = label;
        this.callback = callback;
        this.style = (LabelStyle)label.getStyle();
        this.origin = getOrigin(canvasView);
        locationListener = new NoOpLocationListener(this);
        HtmlUtils.setNamesResolver(measurementsPane, resolver);
        measurementsPane.getDocument().putProperty("no-break", "true");
        measurementsPane.setText(label.getLabelText());
        measurementsPane.setFont(getFont());
        measurementsPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    private Point getOrigin(InteractiveCanvasView canvasView) {
        // Only the corner of the label's screen bounds is kept; the width and height come from the
        // measurement pane.
        Rectangle rect =   LabelObject.getScreenLabelBounds(label).getBounds();
        return new Point(rect.x, rect.y);
    }

    public void attachToEditor(EditorLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public Rectangle2D getBounds() {
        Dimension dim = getPreferredSize();
        return new Rectangle2D.Double(origin.x, origin.y, dim.width, dim.height);
    }

    public boolean isInBorder(Point point) {
        return false;
    }

    private Dimension getPreferredSize() {
        // Resetting to zero size first keeps an earlier size from constraining the preferred size
        // reported next.
        measurementsPane.setSize(0, 0);
        return measurementsPane.getPreferredSize();
    }

    public TextMode getTextMode() {
        return TextMode.HTML;
    }

    public Font getFont() {
        return style.getFont();
    }

    public Color getColor() {
        return style.getColor();
    }

    public Color getBackgroundColor() {
        return Color.WHITE;
    }

    public Border getBorder() {
        // A new ShadowBorder is built on every call.
        return new ShadowBorder(InlineLabelEditor.SHADOW_SHIFT, InlineLabelEditor.SHADOW_COLOR, InlineLabelEditor.BORDER_COLOR)   ;
    }

    public Insets getMargin() {
        return new Insets(3, 3, 3, 3);
    }

    public void editorCreated(JComponent comp) {
        editor = (RichTextPane)comp;
        callback.editorCreated(comp);
        editor.getDocument().putProperty("USE_ADVANCED_SERIALIZING", Boolean.FALSE);
        // The existing label text is restyled once here; the beautifier installed next handles
        // later input.
        InlineLabelEditor.preprocessLabelText((HTMLDocument)editor.getDocument());
        InlineLabelEditor.installBeautifier(editor);
        // The listener is kept in a field so submitted or resetted can remove it from the same
        // document.
        MeasurementsUpdater updater = new MeasurementsUpdater(this, comp);
        docListener = new DocumentUpdateListener(this, updater);
        editor.getDocument().addDocumentListener(docListener);
    }

    public void submitted(Object text) {
        // Paragraph markup is turned into font markup and the result trimmed before it reaches the
        // outer callback.
        String modified = HtmlUtils.paragraphToFont((String)text);
        callback.submitted(modified.trim());
        // The outer callback is notified first, then measurement tracking stops.
        editor.getDocument().removeDocumentListener(docListener);
    }

    public void resetted() {
        callback.resetted();
        editor.getDocument().removeDocumentListener(docListener);
    }

    public Result dispatchEvent(KeyEvent event) {
        return callback.dispatchEvent(event);
    }

    public Result dispatchEvent(MouseEvent event) {
        return callback.dispatchEvent(event);
    }

}
