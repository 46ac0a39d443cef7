/*
 * Style for a coordinate frame covering its bounds, axes, main and secondary grids, tick marks,
 * labels and background. Each setter stores the value and fires fireStyleChanged with the field
 * name, even where the parameter is named differently. The reader accepts two storage layouts,
 * chosen by whether draw-axis-ex has a value, while save writes only the newer main and secondary
 * keys, so an old style is rewritten in the new layout on its next save. actuallyDrawAxisTicks and
 * actuallyDrawBorderTicks combine the tick switches with the axis and bounds switches.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;
import java.awt.Font;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.LineType;

@BundleKey(key = "/rus/sketchpad/view/styles/FrameStyle.xml")
public class FrameStyle extends AbstractStyle {
    private boolean clipBounds = true;

    /**
     * Also gates border ticks through actuallyDrawBorderTicks.
     */
    private boolean drawBounds = true;
    /**
     * The color-taking constructor leaves this black; only loading without bounds-color copies the
     * inherited style color here.
     */
    private Color borderColor = Color.BLACK;
    private LineType boundsType = LineType.NORMAL;

    /**
     * Also gates axis ticks through actuallyDrawAxisTicks.
     */
    private boolean drawAxis = true;
    private Color axisColor = Color.GRAY;
    private LineType axisStyle = LineType.NORMAL;

    private boolean drawMainGrid = false;
    /**
     * Both grid steps default to 2.
     */
    private double mainGridStep = 2;
    /**
     * brighter() runs per instance, so each style starts with its own lighter gray object.
     */
    private Color mainGridColor = Color.GRAY.brighter();
    private LineType mainGridStyle = LineType.NORMAL;


    /**
     * These switches take effect only together with drawAxis or drawBounds; see the actuallyDraw
     * methods at the end.
     */
    private boolean drawAxisTicks = false;
    private boolean drawBorderTicks = false;

    private boolean labelAxisTicks = true;
    private boolean labelBorderTicks = false;

    /**
     * Loading without labels-color copies ticksColor, so labels follow the tick color unless set
     * separately.
     */
    private Color labelsColor = Color.BLACK;

    /**
     * Secondary grid settings exist only in the newer layout; loading the older one leaves them at
     * these defaults.
     */
    private boolean drawSecondaryGrid = false;
    private double secondaryGridStep = 2;
    private Color secondaryGridColor = Color.GRAY.brighter();
    private LineType secondaryGridStyle = LineType.NORMAL;

    private boolean drawSecondaryAxisTicks = false;
    private boolean drawSecondaryBorderTicks = false;

    private Color ticksColor = Color.BLACK;
    /**
     * Default 9-point plain Arial; loading prefers labels-font, then ticks-font, then this.
     */
    private Font labelsFont = new Font("Arial", Font.PLAIN, 9);
    private Color backgroundColor = Color.WHITE;
    /**
     * The constructor sets this from its opaque argument; loading uses background-opaque when
     * present.
     */
    private boolean opaqueBackground = false;

    public FrameStyle(Color frameColor, Color axisColor,
                      Color gridColor, Color backgroundColor, boolean opaque) {
        // frameColor becomes the inherited style color, not borderColor; the other settings keep
        // their initializers.
        super("frame-style", frameColor);
        this.axisColor = axisColor;
        this.mainGridColor = gridColor;
        this.backgroundColor = backgroundColor;
        this.opaqueBackground = opaque;
    }

    public FrameStyle(StorageReader reader) throws StorageException {
        super(reader, "frame-style");
        // Each key falls back to the value the field already holds, so absent keys keep the
        // initializer defaults.
        clipBounds = reader.getChild("clip-bounds").getBooleanOr(clipBounds);

        drawBounds = reader.getChild("draw-bounds").getBooleanOr(drawBounds);
        // Without a bounds-color key, the border takes the inherited color that super has just
        // read, not black.
        borderColor = (Color) reader.getChild("bounds-color").getObjectOr(getColor());
        boundsType = (LineType) reader.getChild("bounds-style").getObjectOr(boundsType);

        drawAxis = reader.getChild("draw-axis").getBooleanOr(drawAxis);
        axisColor = (Color) reader.getChild("axis-color").getObjectOr(axisColor);
        axisStyle = (LineType) reader.getChild("axis-style").getObjectOr(axisStyle);

        // A value under draw-axis-ex marks the older layout and selects its keys.
        if (reader.getChild("draw-axis-ex").hasValue()) {
            drawMainGrid = reader.getChild("draw-axis-ex").getBooleanOr(drawMainGrid);
            mainGridColor = (Color) reader.getChild("axis-color-ex").getObjectOr(mainGridColor);
            mainGridStyle = (LineType) reader.getChild("extended-axis-style").getObjectOr(mainGridStyle);
            mainGridStep = reader.getChild("grid-step").getDoubleOr(mainGridStep);
            // The older layout has a single draw-ticks key, which feeds both axis and border
            // ticks.
            drawAxisTicks = reader.getChild("draw-ticks").getBooleanOr(drawAxisTicks);
            drawBorderTicks = reader.getChild("draw-ticks").getBooleanOr(drawBorderTicks);
        } else {
            // Newer layout, matching the keys that save writes.
            drawMainGrid = reader.getChild("draw-main-grid").getBooleanOr(drawMainGrid);
            mainGridColor = (Color) reader.getChild("main-grid-color").getObjectOr(mainGridColor);
            mainGridStyle = (LineType) reader.getChild("main-grid-style").getObjectOr(mainGridStyle);
            mainGridStep = reader.getChild("main-grid-step").getDoubleOr(mainGridStep);

            drawAxisTicks = reader.getChild("draw-main-axis-ticks").getBooleanOr(drawAxisTicks);
            drawBorderTicks = reader.getChild("draw-main-border-ticks").getBooleanOr(drawBorderTicks);

            drawSecondaryGrid = reader.getChild("draw-secondary-grid").getBooleanOr(drawSecondaryGrid);
            secondaryGridStep = reader.getChild("secondary-grid-step").getDoubleOr(secondaryGridStep);
            secondaryGridColor = (Color) reader.getChild("secondary-grid-color").getObjectOr(secondaryGridColor);
            secondaryGridStyle = (LineType) reader.getChild("secondary-grid-style").getObjectOr(secondaryGridStyle);

            drawSecondaryAxisTicks = reader.getChild("draw-secondary-axis-ticks").getBooleanOr(drawSecondaryAxisTicks);
            drawSecondaryBorderTicks = reader.getChild("draw-secondary-border-ticks").getBooleanOr(drawSecondaryBorderTicks);
        }

        // Background, tick labels and tick color use the same keys in both layouts.
        opaqueBackground = reader.getChild("background-opaque").getBooleanOr(opaqueBackground);
        backgroundColor = (Color) reader.getChild("background-color").getObjectOr(backgroundColor);

        labelAxisTicks = reader.getChild("label-axis-ticks").getBooleanOr(labelAxisTicks);
        labelBorderTicks = reader.getChild("label-border-ticks").getBooleanOr(labelBorderTicks);

        ticksColor = (Color) reader.getChild("ticks-color").getObjectOr(ticksColor);
        // Three-step fallback: labels-font, then the older ticks-font, then the 9-point Arial
        // default.
        labelsFont = (Font) reader.getChild("labels-font").getObjectOr(
                reader.getChild("ticks-font").getObjectOr(labelsFont));
        // Must come after ticks-color is read, because a missing labels-color falls back to the
        // tick color just loaded, not to the black initializer.
        labelsColor = (Color) reader.getChild("labels-color").getObjectOr(ticksColor);
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
        // The event carries the field name, so listeners can match on it.
        this.fireStyleChanged("borderColor");
    }

    public boolean isDrawSecondaryGrid() {
        return drawSecondaryGrid;
    }

    public void setDrawSecondaryGrid(boolean drawSecondaryGrid) {
        this.drawSecondaryGrid = drawSecondaryGrid;
        this.fireStyleChanged("drawSecondaryGrid");
    }

    public double getSecondaryGridStep() {
        return secondaryGridStep;
    }

    public void setSecondaryGridStep(double secondaryGridStep) {
        this.secondaryGridStep = secondaryGridStep;
        this.fireStyleChanged("secondaryGridStep");
    }

    public Color getSecondaryGridColor() {
        return secondaryGridColor;
    }

    public void setSecondaryGridColor(Color secondaryGridColor) {
        this.secondaryGridColor = secondaryGridColor;
        this.fireStyleChanged("secondaryGridColor");
    }

    public LineType getSecondaryGridStyle() {
        return secondaryGridStyle;
    }

    public void setSecondaryGridStyle(LineType secondaryGridStyle) {
        this.secondaryGridStyle = secondaryGridStyle;
        this.fireStyleChanged("secondaryGridStyle");
    }

    public boolean isDrawSecondaryAxisTicks() {
        return drawSecondaryAxisTicks;
    }

    public void setDrawSecondaryAxisTicks(boolean drawSecondaryAxisTicks) {
        this.drawSecondaryAxisTicks = drawSecondaryAxisTicks;
        this.fireStyleChanged("drawSecondaryAxisTicks");
    }

    public boolean isDrawSecondaryBorderTicks() {
        return drawSecondaryBorderTicks;
    }

    public void setDrawSecondaryBorderTicks(boolean drawSecondaryBorderTicks) {
        this.drawSecondaryBorderTicks = drawSecondaryBorderTicks;
        this.fireStyleChanged("drawSecondaryBorderTicks");
    }

    public boolean isLabelAxisTicks() {
        return labelAxisTicks;
    }

    public void setLabelAxisTicks(boolean labelAxisTicks) {
        this.labelAxisTicks = labelAxisTicks;
        this.fireStyleChanged("labelAxisTicks");
    }

    public boolean isLabelBorderTicks() {
        return labelBorderTicks;
    }

    public void setLabelBorderTicks(boolean labelBorderTicks) {
        this.labelBorderTicks = labelBorderTicks;
        this.fireStyleChanged("labelBorderTicks");
    }

    public LineType getAxisStyle() {
        return axisStyle;
    }

    public void setAxisStyle(LineType axisStyle) {
        this.axisStyle = axisStyle;
        this.fireStyleChanged("axisStyle");
    }

    public LineType getMainGridStyle() {
        return mainGridStyle;
    }

    /**
     * The parameter keeps another name; the stored field and the event name are mainGridStyle.
     */
    public void setMainGridStyle(LineType extendedAxesStyle) {
        this.mainGridStyle = extendedAxesStyle;
        this.fireStyleChanged("mainGridStyle");
    }

    public LineType getBoundsType() {
        return boundsType;
    }

    public void setBoundsType(LineType boundsType) {
        this.boundsType = boundsType;
        this.fireStyleChanged("boundsType");
    }

    public boolean isClipBounds() {
        return clipBounds;
    }

    public void setClipBounds(boolean clipBounds) {
        this.clipBounds = clipBounds;
        this.fireStyleChanged("clipBounds");
    }

    public boolean isOpaqueBackground() {
        return opaqueBackground;
    }

    public void setOpaqueBackground(boolean opaqueBackground) {
        this.opaqueBackground = opaqueBackground;
        this.fireStyleChanged("opaqueBackground");
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.fireStyleChanged("backgroundColor");
    }

    public Color getAxisColor() {
        return axisColor;
    }

    public void setAxisColor(Color axisColor) {
        this.axisColor = axisColor;
        this.fireStyleChanged("axisColor");
    }

    public boolean isDrawAxis() {
        return drawAxis;
    }

    /**
     * Turning the axis off also hides axis ticks through actuallyDrawAxisTicks, while
     * drawAxisTicks keeps its value.
     */
    public void setDrawAxis(boolean drawAxes) {
        this.drawAxis = drawAxes;
        this.fireStyleChanged("drawAxis");
    }

    public Color getMainGridColor() {
        return mainGridColor;
    }

    public void setMainGridColor(Color extendedAxesColor) {
        this.mainGridColor = extendedAxesColor;
        this.fireStyleChanged("mainGridColor");
    }

    public boolean isDrawMainGrid() {
        return drawMainGrid;
    }

    public void setDrawMainGrid(boolean drawExtendedAxes) {
        this.drawMainGrid = drawExtendedAxes;
        this.fireStyleChanged("drawMainGrid");
    }

    public double getMainGridStep() {
        return mainGridStep;
    }

    public void setMainGridStep(double gridStep) {
        this.mainGridStep = gridStep;
        this.fireStyleChanged("mainGridStep");
    }

    public Font getLabelsFont() {
        return labelsFont;
    }

    public void setLabelsFont(Font labelsFont) {
        this.labelsFont = labelsFont;
        this.fireStyleChanged("labelsFont");
    }

    public Color getTicksColor() {
        return ticksColor;
    }

    /**
     * A later tick color change leaves labelsColor alone; labels follow the tick color only at
     * load time.
     */
    public void setTicksColor(Color ticksColor) {
        this.ticksColor = ticksColor;
        this.fireStyleChanged("ticksColor");
    }

    public boolean isDrawAxisTicks() {
        return drawAxisTicks;
    }

    public void setDrawAxisTicks(boolean drawTicks) {
        this.drawAxisTicks = drawTicks;
        this.fireStyleChanged("drawAxisTicks");
    }

    public boolean isDrawBorderTicks() {
        return drawBorderTicks;
    }

    public void setDrawBorderTicks(boolean drawBorderTicks) {
        this.drawBorderTicks = drawBorderTicks;
        this.fireStyleChanged("drawBorderTicks");
    }

    public boolean isDrawBounds() {
        return drawBounds;
    }

    /**
     * Turning bounds off also hides border ticks through actuallyDrawBorderTicks, while
     * drawBorderTicks keeps its value.
     */
    public void setDrawBounds(boolean drawBounds) {
        this.drawBounds = drawBounds;
        this.fireStyleChanged("drawBounds");
    }

    public Color getLabelsColor() {
        return labelsColor;
    }

    public void setLabelsColor(Color labelsColor) {
        this.labelsColor = labelsColor;
        this.fireStyleChanged("labelsColor");
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        // Always writes the newer layout and never draw-axis-ex or ticks-font, so a reload takes
        // the new-key branch and reads labels-font.
        super.save(writer);
        writer.createChild("clip-bounds").putBoolean(clipBounds);

        writer.createChild("draw-bounds").putBoolean(drawBounds);
        writer.createChild("bounds-style").put(boundsType);
        writer.createChild("bounds-color").put(borderColor);

        writer.createChild("draw-main-grid").putBoolean(drawMainGrid);
        writer.createChild("main-grid-step").putDouble(mainGridStep);
        writer.createChild("main-grid-color").put(mainGridColor);
        writer.createChild("main-grid-style").put(mainGridStyle);


        writer.createChild("draw-main-axis-ticks").putBoolean(drawAxisTicks);
        writer.createChild("draw-main-border-ticks").putBoolean(drawBorderTicks);


        writer.createChild("draw-secondary-grid").putBoolean(drawSecondaryGrid);
        writer.createChild("secondary-grid-step").putDouble(secondaryGridStep);
        writer.createChild("secondary-grid-color").put(secondaryGridColor);
        writer.createChild("secondary-grid-style").put(secondaryGridStyle);

        writer.createChild("draw-secondary-axis-ticks").putBoolean(drawSecondaryAxisTicks);
        writer.createChild("draw-secondary-border-ticks").putBoolean(drawSecondaryBorderTicks);

        writer.createChild("draw-axis").putBoolean(drawAxis);
        writer.createChild("axis-color").put(axisColor);
        writer.createChild("axis-style").put(axisStyle);

        writer.createChild("ticks-color").put(ticksColor);
        writer.createChild("label-axis-ticks").putBoolean(labelAxisTicks);
        writer.createChild("label-border-ticks").putBoolean(labelBorderTicks);

        writer.createChild("labels-font").put(labelsFont);
        writer.createChild("labels-color").put(labelsColor);

        writer.createChild("background-color").put(backgroundColor);
        writer.createChild("background-opaque").putBoolean(opaqueBackground);
    }

    /**
     * Example: drawAxis false with drawAxisTicks true gives false; both must be on.
     */
    public boolean actuallyDrawAxisTicks() {
        return drawAxis && drawAxisTicks;
    }

    /**
     * Same rule for border ticks: drawBounds and drawBorderTicks must both be true.
     */
    public boolean actuallyDrawBorderTicks() {
        return drawBounds && drawBorderTicks;
    }
}
