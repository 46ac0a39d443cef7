package app.text.block;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;

import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.GlyphVectorSource;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.format.FontFormat;

/**
 * View of a TextBlock. Splits the text into chunks by font,
 * measures the chunks and draws them.
 */
public abstract class TextLayout2 extends ElementView
{
    /** My node. */
    private final TextBlock owner;

    /** True if the layout is up to date. */
    private transient boolean layoutValid = false;

    /** String broken up into chunks rendered in different fonts...*/
    transient String[] chunkTexts;

    /** Font for each chunk.*/
    transient Font[] chunkFonts;

    /** Computed Metrics for each chunk.*/
    private transient Metrics[] chunkMetrics;

    /** Real width of rendered text. */
    private transient long width;

    /** Height of tallest char above baseline. */
    private transient long height;

    /** Depth of tallest desc below baseline. */
    private transient long depth;

    /** Midline. */
    private transient long midline;

    /** Offset of each char position. */
    private transient long[] glyphOffsets;


    public TextLayout2(TextBlock owner, RenderingContext textContext)
    {
        super(textContext);
        this.owner = owner;
    }


    /* override */
    public Metrics getMetrics()
    {
        ensureLayout();
        return new Metrics(width, height, depth, midline);
    }

    /* override */
    public Offset getPointAt(int offset)
    {
        ensureLayout();
        // Offsets run from 0 to the string length; offset n gives the x after the last char.
        return new Offset(glyphOffsets[offset], 0);
    }


    public int indexAt(Offset point)
    {
        // Returns the nearer edge of the char under x. With offsets {0, 10, 20}, x=14 gives 1 and
        // x=16 gives 2. A point outside every char gives the length.
        ensureLayout();
        for (int index = 0; index < owner.string.length(); index++)
        {
            long start = point.x - glyphOffsets[index];
            long end = glyphOffsets[index + 1] - point.x;
            if (start >= 0 && end >= 0)   // inside char
            {
                return start <= end ? index : (index + 1);
            }
        }
        return owner.string.length();
    }


    /* override */
    public void draw(Graphics2D g, Rectangle rect)
    {
        ensureLayout();
        FontFormat format = (FontFormat) textContext.adjustFormat(owner.format);
        // Scaled units per pixel; layout values are divided by it to get drawing coordinates.
        long userScaleFactor = ScaleUtils.pixelToScaledPoints(g);
        // The baseline sits one ascent (height) below the top of rect.
        int baselineOffset = rect.y + (int) (height / userScaleFactor);

        // render...
        g.setBackground(format.getBackgroundColour());
        // Background first, then selection, then text, so the text stays on top of the selection
        // fill.
        g.setColor(format.getBackgroundColour());
        g.fill(rect);
        drawSelection(g, rect);
        g.setColor(format.getColour());
        long xOffset = 0;
        
        for (int i = 0; i < chunkTexts.length; i++)
        {
            g.setFont(chunkFonts[i]);
            g.drawString(
                chunkTexts[i],
                rect.x + (int) (xOffset / userScaleFactor),
                baselineOffset);
            // xOffset stays in scaled units and is converted per chunk, so rounding does not add
            // up across chunks.
            xOffset += chunkMetrics[i].width;
        }
        if (format.isUnderline())
        {
            g.setStroke(format.getStroke());
            // Drawn one pixel above the bottom edge, inside rect.
            g.drawLine(
                rect.x,
                rect.y + rect.height - 1,
                rect.x + rect.width,
                rect.y + rect.height - 1);
        }
        // Bounds are cached only after drawing finishes.
        super.draw(g, rect);  // cache bounds
    }


    /**
     * Fills the selected range of the owner's text with the selection colour.
     * @param g
     * @param rect
     */
    private void drawSelection(Graphics2D g, Rectangle rect)
    {
        // selected range, or null
        int[] foundSelection = textContext.getBreakPoints(owner);
        // No selection in this block: nothing is filled.
        if (null == foundSelection)
        {
            return;
        }
        long userScaleFactor = ScaleUtils.pixelToScaledPoints(g);
        // Selection bounds are char indices into glyphOffsets, so each must lie from 0 to the
        // string length.
        long startOffset = glyphOffsets[foundSelection[0]];
        long endOffset = glyphOffsets[foundSelection[1]];
        g.setPaint(SwingFormUtils.getSelectionBackground());
        g.fillRect(rect.x + (int) (startOffset / userScaleFactor),
                   rect.y,
                   (int) ((endOffset - startOffset) / userScaleFactor),
                   rect.height);
    }


    private void ensureLayout()
    {
        if (layoutValid)
        {
            return;
        }

        // The adjusted format, not the block's own, decides fonts and metrics.
        FontFormat format = (FontFormat) textContext.adjustFormat(owner.format);
        splitIntoChunks(owner.string, format.getFont());
        // One entry per caret position: a string of n chars has n + 1 offsets.
        glyphOffsets = new long[owner.string.length() + 1];
        chunkMetrics = new Metrics[chunkTexts.length];
        depth = 0;
        height = 0;
        width = 0;
        // An empty string has no chunks; the font's height and depth still give the block a box.
        if (0 == owner.string.length()) // empty - just for box
        {
            long[] tuple = ScaleUtils.getFontHeightAndDepth(format.getFont());
            width = 0;
            height = tuple[0];
            depth = tuple[1];
        }
        else
        {
            int gIndex = 0;
            for (int index = 0; index < chunkTexts.length; index++)
            {
                chunkMetrics[index] =
                    measureChunk(chunkTexts[index], chunkFonts[index]);
                // Each chunk starts at the sum of the whole-chunk widths before it.
                glyphOffsets[gIndex++] = width;
                width += chunkMetrics[index].width;
                height = Math.max(height, chunkMetrics[index].height);
                depth = Math.max(depth, chunkMetrics[index].depth);
                for (int i = 0; i < chunkTexts[index].length(); i++)
                {
                    CharGlyph glyphSource = new CharGlyph(this, index, i);
                    glyphOffsets[gIndex] =
                        glyphOffsets[gIndex - 1] + ScaleUtils.getGlyphsWidth2(glyphSource);
                    gIndex++;
                }
                // Steps back so the next chunk's start overwrites this chunk's last char offset.
                // For "ab" then "c", offsets[2] first holds w(a)+w(b), then the measured width of
                // "ab", which can differ by kerning, so carets match where drawString puts "c".
                gIndex--;
            }
        }
        // The midline comes from the preferred font only, whatever fallback fonts are used.
        midline = ScaleUtils.midLine(format.getFont());
        
        // Stays valid until invalidate is called.
        layoutValid = true;
    }


    /**
     * The method which splits up the string into the chunks.<br>
     * Per chunk fonts are allocated for the Format font, or the appropriate fall-back.
     * @param string
     * @param preferred
     */
    private void splitIntoChunks(String string, Font preferred)
    {
        List foundTexts = new ArrayList();
        List foundFonts = new ArrayList();

        StringCharacterIterator iter = new StringCharacterIterator(string);
        StringBuilder sb = new StringBuilder();
        // Each char is checked on its own; chars in the preferred font are gathered into runs.
        for (int i = 0; i < string.length(); i++)
        {
            Font foundFont =
                FontsUtils.findAppropriateFont(iter, i, i + 1, preferred);
            if (null == foundFont)
            {
                // No font found: keep the preferred one.
                foundFont = preferred;
            }
            // Fonts are compared by identity. Each fallback char becomes its own one-char chunk,
            // even next to another fallback char: "abXc" with X needing a fallback gives "ab",
            // "X", "c".
            if (preferred != foundFont)
            {
                if (0 != sb.length())
                {
                    // found other font for last part - store all and start
                    // again
                    foundTexts.add(sb.toString());
                    foundFonts.add(preferred);
                }

                // store new
                foundTexts.add(new String(
                    new char[]
                    {owner.string.charAt(i)}));
                foundFonts.add(foundFont);

                // restart new clean buffer for old string...
                sb = new StringBuilder();
            }
            else
            {
                sb.append(string.charAt(i));
            }
        }
        // Flushes the trailing run in the preferred font.
        if (0 != sb.length())
        {
            foundTexts.add(sb.toString());
            foundFonts.add(preferred);
        }
        chunkTexts = (String[]) foundTexts.toArray(new String[foundTexts.size()]);
        chunkFonts =
            (Font[]) foundFonts.toArray(new Font[foundFonts.size()]);
    }


    /**
     * Computes metrics for the given text.
     * @param text
     * @param font
     * @return metrics of the text in the given font
     */
    private Metrics measureChunk(String text, Font font)
    {
        GlyphVectorSource glyphSource = new StringGlyphs(this, font, text);
        long[] tuple = ScaleUtils.getFontHeightAndDepth(font);
        long width = ScaleUtils.getGlyphsWidth2(glyphSource);
        // Height and depth come from the font, not the glyphs, so chunks in one font share them;
        // the midline is left at 0.
        long height = tuple[0];
        long depth = tuple[1];
        return new Metrics(width, height, depth, 0);
    }


    /* Clears the cache. Call on any modification. */
    void invalidate()
    {
        // Package-private; TextBlock.invalidateLayouts calls it after each change.
        layoutValid = false;
    }

}
