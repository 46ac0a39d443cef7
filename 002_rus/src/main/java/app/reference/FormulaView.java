/*
 * Renders a piece of a text document as a typeset formula built by a FormattedTextEditor. The
 * source is the element's "formula" attribute, else its "tex" attribute, else the element's own
 * text. Most entry points call sync, which finds the owning component and names resolver and,
 * while the dirty flag is set, reloads font, colours and insets from the document and rebuilds the
 * formula box. Sizes and vertical alignment come from the box's metrics, converted to pixels.
 * Document changes and presentation invalidations from the dependency tracker set the dirty flag
 * again.
 */
package app.reference;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.text.block.Block;
import app.text.block.BlockElement;
import app.text.block.Metrics;
import app.tex.FormattedTextEditor;
import formatting.ObjectFormatter;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.flavours.text.input.SourceType;
import rus.sketchpad.gui.text.flavours.text.structure.CompositeBlock;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.gui.text.format.FontFormat;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.model.dependencies.DependencyAware;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyTrackerImpl;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.impl.decorative.components.TextComponentObject;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.renderers.RenderUtils;

/**
 * Passes itself as the RenderingContext when asking the formula box for its layout, and as
 * DependencyAware so that presentation changes in the box or the owning component reach it.
 */
public class FormulaView
extends View
implements RenderingContext,
           DependencyAware
{
  static final Log log = LogFactory.getLog (FormulaView.class);

  /**
   * Resolved in setPropertiesFromAttributes: the style sheet's view attributes in an HTML
   * document, otherwise the element's own; null until the first sync in a styled document.
   */
  private AttributeSet attributes;
  private Container container;
  private Color foreground;
  private Color background;
  /**
   * Resolved from the attributes; createFormula copies its name and size into the formula's
   * format.
   */
  Font            font;
  private boolean underlined;
  /**
   * Insets come from the CSS box painter, truncated to int; they start at zero and are only set
   * when a box painter exists.
   */
  private int leftInset;

  private int rightInset;

  private int topInset;

  private int bottomInset;

  /**
   * Ascent and descent of the laid-out formula in pixels, set by createFormula and used by
   * getAlignment to place the baseline.
   */
  private float height;

  private float depth;

  /**
   * The constructor sets at most one of formula and tex; createFormula uses tex only when formula
   * is null.
   */
  private String formula;

  private String tex;

  /**
   * Names iterated by detach to unregister this view's tracker from the objects they resolve to.
   */
  private Map    dependentNames;

  private FormattedTextEditor formulaBox;

  /**
   * Starts true so the first sync builds the formula; document changes, presentation invalidations
   * and release set it again.
   */
  private boolean             dirty              = true;

  private StyleSheet.BoxPainter boxPainter;

  private NamesResolver namesResolver;

  ObjectFormatter             formatter;

  TextComponentObject component;

  /**
   * Created for this view; sync makes it depend on the owning component's tracker once that
   * component is found.
   */
  private final DependencyTracker         dependencyTracker;

  static final Color transparent = new Color (0, 0, 0, 0);

  /**
   * Background of the panes that preview referenced expressions inside a formula.
   */
  static final Color EDITOR_BACKGROUND = transparent;

  /**
   * Non-breaking spaces (U+00A0) become plain spaces in whichever source is used. If reading the
   * element's text fails, the error is logged and both sources stay null.
   */
  public FormulaView (final Element elem)
  {
    super (elem);
    dependentNames = new HashMap();
    dependencyTracker = new DependencyTrackerImpl (this);
    AttributeSet attribs = elem.getAttributes();
    if (attribs.isDefined ("formula"))
    {
      formula = ((String) attribs.getAttribute ("formula")).replace ('\u00a0', ' ');
    }
    else if (attribs.isDefined ("tex"))
    {
      tex = ((String) attribs.getAttribute ("tex")).replace ('\u00a0', ' ');
    }
    else
    {
      try
      {
        formula = getDocument().getText (getStartOffset(),
                                         getEndOffset() - getStartOffset())
                               .replace ('\u00a0', ' ');
      }
      catch (BadLocationException ble)
      {
        log.error (ble);
      }
    }
  }

  /**
   * Runs sync first, so the first call may resolve the attributes and build the formula.
   */
  @Override
  public AttributeSet getAttributes()
  {
    sync();
    return attributes;
  }

  /**
   * Reads style from the document, builds a new formula box with it, then asks the parent to
   * re-lay out this view. Only a styled document sets font and colours; an HTML document also
   * supplies a CSS box painter for insets and background.
   */
  protected void setPropertiesFromAttributes()
  {
    Document doc = getDocument();
    AttributeSet a = getElement().getAttributes();
    if ((doc instanceof StyledDocument))
    {
      if ((doc instanceof HTMLDocument))
      {
        StyleSheet sheet = ((HTMLDocument) doc).getStyleSheet();
        attributes = sheet.getViewAttributes(this);
        boxPainter = sheet.getBoxPainter(attributes);
      }
      else
      {
        attributes = a;
        boxPainter = null;
      }

      StyledDocument styledDocument = (StyledDocument) doc;
      font = styledDocument.getFont (attributes);
      // Underlining comes from a CSS text-decoration value containing "underline" or from the
      // StyleConstants underline flag; String.valueOf turns a missing CSS value into "null", which
      // does not match.
      underlined = ((String.valueOf (attributes.getAttribute (CSS.Attribute.TEXT_DECORATION)).indexOf ("underline") >= 0)
                    || (StyleConstants.isUnderline (attributes)));
      foreground = styledDocument.getForeground (attributes);
      if (null == foreground)
      {
        foreground = getContainer().getForeground();
      }
      background = styledDocument.getBackground (attributes);
      if (null == background)
      {
        background = getContainer().getBackground();
      }
      // A ColorUIResource background is copied into a plain Color with the same red, green, blue
      // and alpha.
      if (background instanceof ColorUIResource)
      {
        ColorUIResource colour = (ColorUIResource) background;
        background = new Color (colour.getRed(), colour.getGreen(),
                                colour.getBlue(), colour.getAlpha());
      }
    }

    if (null != boxPainter)
    {
      leftInset  = (int) boxPainter.getInset (SwingConstants.LEFT,   this);
      rightInset  = (int) boxPainter.getInset (SwingConstants.RIGHT,  this);
      topInset    = (int) boxPainter.getInset (SwingConstants.TOP,    this);
      bottomInset = (int) boxPainter.getInset (SwingConstants.BOTTOM, this);
    }

    // Must come after font, colours and underline are set, because createFormula copies them into
    // the formula's format.
    createFormula();

    View parent = getParent();
    if (parent != null)
    {
      // The new box may change both width and height, so both axes are reported.
      parent.preferenceChanged (this, true, true);
    }
  }

  public void setParent (View parent)
  {
    super.setParent (parent);
    // Cached so paint and paintHighlights can reach the text component; cleared when the view
    // loses its parent.
    container = ((parent != null) ? getContainer() : null);
  }

  public void changedUpdate (DocumentEvent changes,
                             Shape         a,
                             ViewFactory   f)
  {
    super.changedUpdate (changes, a, f);
    preferenceChanged (null,
                       true,
                       true);
    // Only marks the view; the rebuild happens on the next call that runs sync.
    dirty = true;
  }

  @Deprecated
  public void reserved()
  {
  }

  /**
   * Draws in order: editable tint, CSS box, text highlights, then the formula inside the insets.
   * Clip, paint and both antialiasing hints are restored in finally, so an exception from the
   * formula layout does not leave them changed for later painting.
   */
  public void paint (Graphics g, Shape a)
  {
    Graphics2D ga = (Graphics2D) g;
    sync();
    Rectangle rect = (a instanceof Rectangle) ? (Rectangle) a : a.getBounds();

    // In an editable text component the whole allocation is filled with a translucent version of
    // the foreground colour.
    if ((container instanceof JTextComponent) && ((JTextComponent) container).isEditable())
    {
      ga.setColor (RenderUtils.withAlpha (foreground, 20));
      ga.fill (a);
    }

    if (null != boxPainter)
    {
      boxPainter.paint (ga,
                        rect.x,
                        rect.y,
                        rect.width,
                        rect.height,
                        this);
    }

    Shape savedClip = ga.getClip();
    Paint savedPaint = ga.getPaint();

    Object savedAntialias     = ga.getRenderingHint (RenderingHints.KEY_ANTIALIASING);
    Object savedTextAntialias = ga.getRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING);
    try
    {
      paintHighlights (ga, a);

      // Example: a 100 by 30 allocation with left and right insets 2, top inset 4 and bottom inset
      // 0 gives an inner area at x + 2, y + 4, 96 wide and 26 high.
      Rectangle inner = new Rectangle (rect);
      inner.x += leftInset;
      inner.y += topInset;
      inner.width -= leftInset + rightInset;
      inner.height -= topInset + bottomInset;

      ga.setRenderingHint (RenderingHints.KEY_ANTIALIASING,      RenderingHints.VALUE_ANTIALIAS_ON);
      ga.setRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      if (null != formulaBox)
      {
        // The formula is drawn only once a box has been built.
        formulaBox.getLayout (this).draw (ga, inner);
      }
    }
    finally
    {
      ga.setClip (savedClip);
      ga.setPaint (savedPaint);
      ga.setRenderingHint (RenderingHints.KEY_ANTIALIASING, savedAntialias);
      ga.setRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING, savedTextAntialias);
    }
  }

  /**
   * Only a LayeredHighlighter can paint highlights for this view's offset range; highlights from
   * other highlighter kinds are not painted here.
   */
  private void paintHighlights (final Graphics g,
                                final Shape    shape)
  {
    if (container instanceof JTextComponent)
    {
      JTextComponent jtz = (JTextComponent) container;
      Highlighter   h   = jtz.getHighlighter();
      if (h instanceof LayeredHighlighter)
      {
        ((LayeredHighlighter) h).paintLayeredHighlights (g,
                                                         getStartOffset(),
                                                         getEndOffset(),
                                                         shape,
                                                         jtz,
                                                         this);
      }
    }
  }

  /**
   * Preferred, minimum and maximum spans are all equal, so layout cannot stretch or squeeze the
   * formula.
   */
  public float getPreferredSpan (final int axis)
  {
    return getMinimumSpan (axis);
  }

  public float getMinimumSpan (final int axis)
  {
    sync();
    if (null == formulaBox)
    {
      // With no formula box the view reports a fixed 38 on either axis.
      return (X_AXIS == axis) ? (38) : (38);
    }
    // Layout metrics are in scaled points; dividing by the points per pixel gives pixels,
    // truncated, before the insets are added. Example: width 2400 at 100 points per pixel with
    // insets 2 and 2 gives 24 + 4 = 28. The vertical span counts height plus depth.
    long pixelSize = ScaleUtils.pixelToScaledPoints (null);
    Metrics imageMetrics = formulaBox.getLayout (this).getMetrics();
    return (X_AXIS == axis)
           ? ((int) (imageMetrics.width / pixelSize) + leftInset + rightInset)
           : ((int) ((imageMetrics.height + imageMetrics.depth) / pixelSize) + topInset + bottomInset);
  }

  public float getMaximumSpan (final int axis)
  {
    return getMinimumSpan (axis);
  }

  /**
   * The vertical alignment puts the baseline at height / (height + depth): height 12 and depth 4
   * give 0.75. With no box, or a zero total, it is 0.
   */
  public float getAlignment (final int axis)
  {
    if (X_AXIS == axis)
    {
      return super.getAlignment (axis);
    }
    else
    {
      if (null == formulaBox)
      {
        return .0f;
      }
      return (0 == height + depth) ? .0f : height / (height + depth);
    }
  }

  /**
   * Treats the formula as one unit: offsets from start up to, but not including, the end map to a
   * zero-width rectangle at the left edge, the end offset to the right edge, and offsets outside
   * the view give null.
   */
  public Shape modelToView (final int     pos,
                            final Shape   a,
                            final Position.Bias b)
      throws BadLocationException
  {
    int startOffset = getStartOffset();
    int endOffset   = getEndOffset();
    if ((pos >= startOffset) && (pos <= endOffset))
    {
      Rectangle rect = a.getBounds();
      if (pos == endOffset)
      {
        // The end offset sits on the right edge of the formula
        rect.x += rect.width;
      }
      rect.width = 0;
      return rect;
    }
    return null;
  }

  public int viewToModel (final float     x,
                          final float     y,
                          final Shape     a,
                          final Position.Bias[] bias)
  {
    // Any point left of the right edge maps to the start offset.
    Rectangle alloc = (Rectangle) a;
    if (x < alloc.x + alloc.width)
    {
      bias[0] = Position.Bias.Forward;
      return getStartOffset();
    }
    bias[0] = Position.Bias.Backward;
    return getEndOffset();
  }

  /**
   * The size offered by the parent is not stored, because the span comes from the formula itself;
   * the call only brings the formula up to date.
   */
  public void setSize (final float width, final float height)
  {
    sync();
  }

  /**
   * Looks up the owning component once, through a document property, and links the trackers for
   * presentation changes when it is found. The names resolver and formatter are refreshed on every
   * call, but the rebuild runs only while dirty.
   */
  private void sync()
  {
    Document document = getDocument();
    if (component == null)
    {
      component = (TextComponentObject) document.getProperty ("in context of component object");
      if (component != null)
      {
        dependencyTracker.addDependency (DependencyType.PRESENTATION, component.getDependencyTracker());
      }
    }
    namesResolver = HtmlUtils.getNamesResolver (document);
    formatter     = HtmlUtils.EXPRESSION_FORMATTER;
    if (dirty)
    {
      // Cleared before reloading, so a getAttributes call made during the reload does not reload
      // recursively.
      dirty = false;
      setPropertiesFromAttributes();
    }
  }

  /**
   * Builds an editor from the expression source, or from the TeX source wrapped in a document
   * environment. It then registers this view as a presentation dependent, so that changes in the
   * box mark this view dirty. Any Throwable is caught and logged with the expression text, so a
   * formula that fails to build does not stop the caller.
   */
  private void createFormula()
  {
    NamesResolver namesResolver = HtmlUtils.getNamesResolver (getDocument());
    ExpressionPresenter presenter = new ExpressionPresenter (this, namesResolver);
    try
    {
      if (null != formula)
      {
        formulaBox = FormattedTextEditor.create (SourceType.EXPRESSION,
                                                 formula,
                                                 presenter,
                                                 null);
      }
      else
      {
        formulaBox = FormattedTextEditor.create (SourceType.TeX_MARKUP,
                                                 "\\begin{document}" + tex + "\\end{document}",
                                                 presenter,
                                                 null);
      }
      // From here the new box's changes reach hierarchyInvalidated.
      formulaBox.getDependencyTracker().addDependent (DependencyType.PRESENTATION, this);
      FontFormat fontFormat = new FontFormat();
      fontFormat.setFontName (font.getName());
      fontFormat.setFontSize (font.getSize());
      fontFormat.setUnderline (underlined);
      fontFormat.setForegroundColour (foreground);
      fontFormat.setBackgroundColour (background);
      fontFormat.setBGOpacity (0.0);
      // The whole formula takes the format. A caret moved from the start to the end of the line
      // would stay inside a structure (x^2, a fraction) that opens the formula.
      ((CompositeBlock) formulaBox.getModel()).applyFormat (fontFormat, true);
      Metrics metrics = formulaBox.getLayout (this).getMetrics();
      long pixelSize = ScaleUtils.pixelToScaledPoints (null);
      // Same conversion as in getMinimumSpan, but kept as floats for getAlignment.
      height = (float) metrics.height / pixelSize;
      depth  = (float) metrics.depth  / pixelSize;
    }
    catch (final Throwable t)
    {
      log.warn ("formula: " + formula, t);
    }
  }

  /**
   * Only presentation invalidations mark the view dirty; the rebuild waits for the next sync.
   */
  public void hierarchyInvalidated (final DependencyType type,
                                    final DependencyTracker theOther)
  {
    if (DependencyType.PRESENTATION == type)
    {
      dirty = true;
    }
  }

  public DependencyTracker getDependencyTracker()
  {
    return dependencyTracker;
  }

  /**
   * Removes this view's tracker from the presentation dependents of each object a stored name
   * resolves to, skipping names the sheet does not know. Only a SheetNamesResolver is searched by
   * uid; with any other resolver nothing happens.
   */
  public void detach()
  {
    namesResolver = HtmlUtils.getNamesResolver (getDocument());
    if (namesResolver instanceof SheetNamesResolver)
    {
      SheetNamesResolver sheetNamesResolver = (SheetNamesResolver) namesResolver;
      Iterator it = dependentNames.keySet().iterator();
      while (it.hasNext())
      {
        String name = (String) it.next();
        if (sheetNamesResolver.isKnownName (name))
        {
          sheetNamesResolver.getObjectByUid (name).getDependencyTracker().removeDependent (DependencyType.PRESENTATION, dependencyTracker);
        }
      }
    }
  }

  /**
   * As a rendering context this view sets no extent limit, reports no block as visible, gives no
   * break points and passes colour formats through unchanged.
   */
  public long getMaxExtent()
  {
    return Long.MAX_VALUE;
  }

  /**
   * Marks the view so that the next sync rebuilds the formula box.
   */
  public void release()
  {
    dirty = true;
  }

  public boolean isVisible (final Block block)
  {
    return false;
  }

  public ColourFormat adjustFormat (final ColourFormat format)
  {
    return format;
  }

  public int[] getBreakPoints (final BlockElement bElement)
  {
    return null;
  }
}
