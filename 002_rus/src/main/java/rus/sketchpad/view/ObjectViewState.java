package rus.sketchpad.view;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.view.renderers.RenderUtils;

/**
 * Per-object display state: the selected, rollover, highlighted, hidden and tracing flags, plus
 * the colors each resolve method picks from. The clip rectangle is the only field a clone copies
 * deeply.
 */
public class ObjectViewState implements Cloneable {
    public static final int FILL_SELECTION_ALPHA = 50;
    /**
     * This is black at alpha FILL_SELECTION_ALPHA (50), not fully transparent.
     */
    public static final Color TRANSPARENT = new Color(0, 0, 0, FILL_SELECTION_ALPHA);

    private boolean selected = false;
    private boolean rollover = false;
    private boolean highlighted = false;
    private boolean hidden = false;
    private boolean tracing = false;

    private Color selectedColor;
    private Color rolloverColor;
    private Color highlightColor;
    private Color hiddenColor;

    private FilledPatternType selectedPattern;
    private FilledPatternType rolloverPattern;
    private FilledPatternType hiddenPattern;

    private Color selectedDecorationColor;
    private Color rolloverDecorationColor;
    private Color hiddenDecorationColor;

    private Rectangle2D clipRect;

    /**
     * Creates new view state with default colors: selection color
     * is taken from sheet settings, rollover, highlight and hidden
     * colors are taken from application settings.
     *
     * @param clipRect clip rectangle of view bounds.
     * @param appSettings application settings
     * @param settings sheet settings
     */
    public ObjectViewState(Rectangle2D clipRect, ApplicationSettings appSettings, ISheetSettings settings) {
        // The selection color serves for both the outline and the selected decoration. The hidden
        // color serves for the outline, hidden fill and hidden decoration.
        this(settings.getSelectionColor(),                      // selectedColor
                appSettings.getRolloverColor(),                   // rolloverColor
                appSettings.getHighlightColor(),         // highlightColor
                appSettings.getHiddenColor(),                     // hiddenColor
                TRANSPARENT,                                      // selected object fill color
                TRANSPARENT,                                      // rollover object fill color
                appSettings.getHiddenColor(),                     // hidden object fill color
                FilledPatternType.PLAIN_GRID,
                FilledPatternType.PLAIN_GRID,
                FilledPatternType.SOLID,
                settings.getSelectionColor(),
                appSettings.getRolloverColor(),
                appSettings.getHiddenColor(),
                clipRect);
    }

    /**
     * Returns a copy of this view state with a copy of the given
     * clipping rectangle.
     *
     * @param clipRect new clipping rectangle.
     * @return copy of this view state, with new clipRect property.
     */
    public ObjectViewState withClipRect(Rectangle2D clipRect) {
        // clone() already copies the current clip. It is then replaced by a copy of the argument,
        // so later edits to the caller's rectangle do not reach this state. A null argument throws
        // NullPointerException.
        ObjectViewState clone = (ObjectViewState)clone();
        clone.clipRect = (Rectangle2D)clipRect.clone();
        return clone;
    }

    private ObjectViewState(Color selectedColor,
                            Color rolloverColor, Color highlightColor, Color hiddenColor,
                            Color selectedFillColor, Color rolloverFillColor, Color hiddenFillColor,
                            FilledPatternType selectedPattern, FilledPatternType rolloverPattern, FilledPatternType hiddenPattern,
                            Color selectedDecorationColor, Color rolloverDecorationColor, Color hiddenDecorationColor,
                            Rectangle2D clipRect) {
        this.selectedColor = selectedColor;
        this.rolloverColor = rolloverColor;
        this.highlightColor = highlightColor;
        this.hiddenColor = hiddenColor;
        this.selectedPattern = selectedPattern;
        this.rolloverPattern = rolloverPattern;
        this.hiddenPattern = hiddenPattern;
        this.selectedDecorationColor = selectedDecorationColor;
        this.rolloverDecorationColor = rolloverDecorationColor;
        this.hiddenDecorationColor = hiddenDecorationColor;

        this.clipRect = clipRect;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean show) {
        highlighted = show;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets object selected.
     *
     * @param selected new value.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isRollover() {
        return rollover;
    }

    /**
     * Sets object rollover.
     *
     * @param rollover new value.
     */
    public void setRollover(boolean rollover) {
        this.rollover = rollover;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Sets object hidden.
     *
     * @param hidden new value.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isTracing() {return tracing;}

    public void setTracing(boolean tracing) {this.tracing = tracing;}

    /**
     * Returns color for this object depending on its state:
     * selected, rollover, other.
     *
     * @param defaultColor default color.
     * @return color depending on state.
     */
    public Color resolveColor(Color defaultColor) {
        // Tracing overrides every other flag. After it the priority is selected, then rollover,
        // then hidden, then highlighted. Hidden combined with selected or rollover only changes
        // the alpha, through toOpaque.
        if (tracing)
            return defaultColor;
        if (selected)
            return hidden ? toOpaque(selectedColor) : selectedColor;
        else if (rollover)
            return hidden ? toOpaque(rolloverColor) : rolloverColor;
        else if (hidden)
            return hiddenColor;
        else if (highlighted)
            return highlightColor;
        else
            return defaultColor;
    }

    public Color getSelectedColor() {
        // Follows the same hidden rule as the selected branch of resolveColor.
        return hidden ? toOpaque(selectedColor) : selectedColor;
    }

    /**
     * Returns fill color for this object state. If state is selected
     * - use transparent given fill; if rollover - transparent given fill,
     * or hidden color when hidden; if hidden - transparent hidden color;
     * else use default fill.
     *
     * @param defaultFill default fill color.
     * @return object state fill.
     */
    public Color resolveFillColor(Color defaultFill) {
        // The priority matches resolveColor except that tracing is ignored. A hidden rollover uses
        // half the hidden color's own alpha with int truncation, e.g. alpha 255 gives 127.
        if (selected)
            return hidden ? RenderUtils.withAlpha(toOpaque(defaultFill), FILL_SELECTION_ALPHA) : RenderUtils.withAlpha(defaultFill, FILL_SELECTION_ALPHA);
        else if (rollover)
            return hidden ? RenderUtils.withAlpha(hiddenColor, (int)(hiddenColor.getAlpha() * 0.5)) :
                            RenderUtils.withAlpha(defaultFill, FILL_SELECTION_ALPHA);
        else if (hidden)
            return RenderUtils.withAlpha(hiddenColor, FILL_SELECTION_ALPHA);
        else
            return defaultFill;
    }

    /**
     * Returns given color with alpha set to 100.
     *
     * @param c color to convert. 
     * @return color with alpha 100.
     */
    public Color toOpaque(Color c) {
        return RenderUtils.withAlpha(c, 100);
    }

    public Color getRolloverColor() {
        return rolloverColor;
    }

    public Color getHiddenColor() {
        return hiddenColor;
    }

    /**
     * Returns color to be used to draw component wrapper.
     *
     * @return decoration color so state supports decoration
     * or else <code>null</code>.
     */
    public Color getComponentDecorationColor() {
        // The priority matches resolveColor. A state with only highlighted or tracing set, or no
        // flag, returns null, meaning no decoration.
        if (selected)
            return selectedDecorationColor;
        else if (rollover)
            return rolloverDecorationColor;
        else if (hidden)
            return hiddenDecorationColor;
        else
            return null;
    }

    public Rectangle2D getClipRect() {
        return clipRect;
    }

    public Object clone() {
        try {
            // Object.clone copies flags and color references. clipRect is duplicated so the copy
            // can be re-clipped independently. A null clipRect throws NullPointerException.
            ObjectViewState ret = (ObjectViewState)super.clone();
            ret.clipRect = (Rectangle2D)clipRect.clone();
            return ret;
        } catch(CloneNotSupportedException ex) {
            // The class implements Cloneable, so super.clone() does not throw here.
            throw new RuntimeException(ex); // should not happen
        }
    }

    public void setClipRect(Rectangle2D clipRect) {
        // Stores the reference itself, unlike withClipRect, so later changes to the argument show
        // through.
        this.clipRect = clipRect;
    }

    public String toString() {
        // The order is rollover, selected, highlighted, hidden, tracing, which is not the field
        // order.
        return "[" + rollover + "," + selected + "," + highlighted + "," + hidden + "," + tracing + "]";
    }
}
