/*
 * Draws a bracket pair around the content of a RadicalBox. updatePads sizes the side pads from the
 * content height and the symbols, and sizes the vertical pads so the brackets reach equally above
 * and below the midline. drawSurd then sets a stroke scaled to the content height and draws one
 * shape per side, chosen by comparing the symbol strings. A symbol that matches no branch draws
 * nothing and leaves that side's pad as it was.
 */
package radical;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import app.text.block.Metrics;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RenderingContext;

/**
 * Draws the bracket pair in the side padding that updatePads reserves around the content. Left
 * shapes use horizontalPad[0] and right shapes use horizontalPad[1]. Dividing a scaled pad by hEm
 * gives pixels.
 */
class BracketsRenderer extends RadicalBox {
  /**
   * The block whose format chooses the symbols, the stroke and the pad sizes.
   */
  final BracketsBlock block;

  public BracketsRenderer(BracketsBlock block, RenderingContext renderingContext) {
    super(block, renderingContext);
    this.block = block;
  }

  @Override
  protected void drawSurd(Graphics2D g, Rectangle rect) {
    // The block's format is passed through textContext.adjustFormat on every paint, so the symbols
    // come from the current format rather than from a stored value.
    BracketsFormat format = (BracketsFormat) textContext.adjustFormat((BracketsFormat) block.format);

    // Must come first: the draw methods below use only the stroke and colour already set on g.
    setupPen(g);

    // The previous hint is saved so the finally block can restore it even if drawing throws.
    // VALUE_STROKE_PURE keeps the curve geometry exact instead of snapping it to pixels.
    Object hint = g.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
    g.setRenderingHint
      (RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    // Each side is matched on its own, and only against its own set of symbols. A left symbol of
    // ")" therefore draws no left shape.
    try {
      // Draw left
      if ("(".equals(format.getLeftSymbol()))
        drawLeftParen(g, rect);
      else if ("{".equals(format.getLeftSymbol()))
        drawLeftBrace(g, rect);
      else if ("[".equals(format.getLeftSymbol()))
        drawLeftBracket(g, rect);
      else if ("|".equals(format.getLeftSymbol()))
        drawLeftBar(g, rect);
      else if ("<".equals(format.getLeftSymbol()))
        drawLeftAngle(g, rect);
      // Draw right
      if (")".equals(format.getRightSymbol()))
        drawRightParen(g, rect);
      else if ("}".equals(format.getRightSymbol()))
        drawRightBrace(g, rect);
      else if ("]".equals(format.getRightSymbol()))
        drawRightBracket(g, rect);
      else if ("|".equals(format.getRightSymbol()))
        drawRightBar(g, rect);
      else if (">".equals(format.getRightSymbol()))
        drawRightAngle(g, rect);
    }
    finally {
      g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, hint);
    }
  }

  private void setupPen(Graphics2D g) {
    BracketsFormat format = (BracketsFormat) textContext.adjustFormat((BracketsFormat) block.format);
    Metrics metrics = measureContent();
    // hEm is the number of scaled points per pixel for this graphics. The stroke is computed from
    // the content's full height (height plus depth) in scaled points.
    long hEm = ScaleUtils.pixelToScaledPoints(g);
    g.setStroke(format.createStroke(metrics.height + metrics.depth, hEm));
    g.setColor(format.getColour());
  }

  /**
   * Two quadratic arcs start at the pad's centre at mid-height. They bend through control points
   * 1/10 of the height from the top and bottom and end at 4/5 of the pad width, 1/20 of the height
   * from each edge. With a 20 px pad and a height of 100, the upper arc runs from (x+10, y+50)
   * with control (x+10, y+10) to (x+16, y+5).
   */
  private void drawLeftParen(Graphics2D g, Rectangle rect) {
    long hEm = ScaleUtils.pixelToScaledPoints(g);
    GeneralPath path = new GeneralPath();
    // Upper arch
    path.moveTo
      ((float) (rect.x + horizontalPad[0] / 2.0 / hEm), (float) (rect.y + rect.height / 2.0));
    path.quadTo((float) (rect.x+ horizontalPad[0] / 2.0 / hEm), (float) (rect.y + rect.height / 10.0),
                (float) (rect.x + 4.0 * horizontalPad[0] / hEm / 5.0), (float) (rect.y + rect.height / 20.0));
    // Lower arch
    path.moveTo
      ((float) (rect.x + horizontalPad[0] / 2.0 / hEm), (float) (rect.y + rect.height / 2.0));
    path.quadTo((float) (rect.x + horizontalPad[0] / 2.0 / hEm), (float) (rect.y + rect.height - rect.height / 10.0),
                (float) (rect.x + 4.0 * horizontalPad[0] / hEm / 5.0),
                (float) (rect.y + rect.height - rect.height / 20.0));
    // Draw arches
    g.draw(path);
  }

  /**
   * Mirror image of drawLeftParen, measured inward from the right edge with horizontalPad[1].
   */
  private void drawRightParen(Graphics2D g, Rectangle rect) {
    long hEm = ScaleUtils.pixelToScaledPoints(g);
    GeneralPath path = new GeneralPath();
    // Upper arch
    path.moveTo
      ((float) (rect.x + rect.width - horizontalPad[1] / 2.0 / hEm), (float) (rect.y + rect.height / 2.0));
    path.quadTo((float) (rect.x + rect.width - horizontalPad[1] / 2.0 / hEm), (float) (rect.y + rect.height / 10.0),
                (float) (rect.x + rect.width - 4.0 * horizontalPad[1] / hEm / 5.0),
                (float) (rect.y + rect.height / 20.0));
    // Lower arch
    path.moveTo
      ((float) (rect.x + rect.width - horizontalPad[1] / 2.0 / hEm), (float) (rect.y + rect.height / 2.0));
    path.quadTo((float) (rect.x + rect.width - horizontalPad[1] / 2.0 / hEm),
                (float) (rect.y + rect.height - rect.height / 10.0),
                (float) (rect.x + rect.width - 4.0 * horizontalPad[1] / hEm / 5.0),
                (float) (rect.y + rect.height - rect.height / 20.0));
    // Draw arches
    g.draw(path);
  }

  /**
   * Four arcs share a spine at half the pad width. The two upper arcs meet at a quarter of the
   * height and the two lower ones at three quarters. The outer arcs end in tips at 2/3 of the pad
   * width near the top and bottom edges. The inner ones meet in a cusp at 1/3 of the pad width at
   * mid-height. With a 30 px pad the spine is at x+15, the tips at x+20 and the cusp at x+10.
   */
  private void drawLeftBrace(Graphics2D g, Rectangle rect) {
    long hEm = ScaleUtils.pixelToScaledPoints(g);
    GeneralPath path = new GeneralPath();
    // Upper arch
    path.moveTo
      ((float) (rect.x + horizontalPad[0] / 2.0 / hEm), (float) (rect.y + rect.height / 4.0));
    path.quadTo((float) (rect.x + horizontalPad[0] / 2.0 / hEm), (float) (rect.y + rect.height / 20.0),
                (float) (rect.x + 2.0 * horizontalPad[0] / hEm / 3.0), (float) (rect.y + rect.height / 20.0));
    // Lower arch
    path.moveTo
      ((float) (rect.x + horizontalPad[0]/ 2.0 / hEm), (float) (rect.y + rect.height / 4.0));
    path.quadTo((float) (rect.x + horizontalPad[0] / 2.0 / hEm), (float) (rect.y + rect.height / 2.0),
                (float) (rect.x + (double) horizontalPad[0] / hEm / 3.0),
                (float) (rect.y + rect.height / 2.0));
    // Upper arch
    path.moveTo
      ((float) (rect.x + horizontalPad[0] / 2.0 / hEm), (float) (rect.y + 3 * rect.height / 4.0));
    path.quadTo((float) (rect.x + horizontalPad[0] / 2.0 / hEm), (float) (rect.y + 19 * rect.height / 20.0),
                (float) (rect.x + 2.0 * horizontalPad[0] / hEm / 3.0), (float) (rect.y + 19 * rect.height / 20.0));
    // Lower arch
    path.moveTo
      ((float) (rect.x + horizontalPad[0] / 2.0 / hEm), (float) (rect.y + 3 * rect.height / 4.0));
    path.quadTo((float) (rect.x + horizontalPad[0] / 2.0 / hEm), (float) (rect.y + rect.height / 2.0),
                (float) (rect.x + (double) horizontalPad[0] / hEm / 3.0),
                (float) (rect.y + rect.height / 2.0));
    // Draw arches
    g.draw(path);
  }

  /**
   * Mirror image of drawLeftBrace, measured inward from the right edge with horizontalPad[1].
   */
  private void drawRightBrace(Graphics2D g, Rectangle rect) {
    long hEm = ScaleUtils.pixelToScaledPoints(g);
    GeneralPath path = new GeneralPath();
    // Upper arch
    path.moveTo
      ((float) (rect.x + rect.width - horizontalPad[1] / 2.0 / hEm), (float) (rect.y + rect.height / 4.0));
    path.quadTo((float) (rect.x + rect.width - horizontalPad[1] / 2.0 / hEm),
                (float) (rect.y + rect.height / 20.0),
                (float) (rect.x + rect.width - 2.0 * horizontalPad[1]/ hEm / 3.0),
                (float) (rect.y + rect.height / 20.0));
    // Lower arch
    path.moveTo
      ((float) (rect.x + rect.width - horizontalPad[1] / 2.0 / hEm), (float) (rect.y + rect.height / 4.0));
    path.quadTo((float) (rect.x + rect.width - horizontalPad[1] / 2.0 / hEm), (float) (rect.y + rect.height / 2.0),
                (float) (rect.x + rect.width - (double) horizontalPad[1] / hEm / 3.0),
                (float) (rect.y + rect.height / 2.0));
    // Upper arch
    path.moveTo
      ((float) (rect.x + rect.width - horizontalPad[1] / 2.0 / hEm), (float) (rect.y + 3 * rect.height / 4.0));
    path.quadTo((float) (rect.x + rect.width - horizontalPad[1] / 2.0 / hEm),
                (float) (rect.y + 19 * rect.height / 20.0),
                (float) (rect.x + rect.width - 2.0 * horizontalPad[1] / hEm / 3.0),
                (float) (rect.y + 19 * rect.height / 20.0));
    // Lower arch
    path.moveTo
      ((float) (rect.x + rect.width - horizontalPad[1] / 2.0 / hEm),
       (float) (rect.y + 3 * rect.height / 4.0));
    path.quadTo((float) (rect.x + rect.width - horizontalPad[1] / 2.0 / hEm),
                (float) (rect.y + rect.height / 2.0),
                (float) (rect.x + rect.width - (double) horizontalPad[1] / hEm / 3.0),
                (float) (rect.y + rect.height / 2.0));
    // Draw arches
    g.draw(path);
  }

  /**
   * Unlike the curves, these coordinates use long division and land on whole pixels. A pad of
   * 20500 with hEm 1000 gives 20 px, a spine at x+10 and serifs reaching x+20 along the top and
   * bottom edges of rect.
   */
  private void drawLeftBracket(Graphics2D g, Rectangle rect) {
    // Upper bar
    long hEm = ScaleUtils.pixelToScaledPoints(g);
    g.drawLine
      (rect.x + (int) (horizontalPad[0] / hEm / 2), rect.y,
       rect.x + (int) (horizontalPad[0] / hEm), rect.y);
    // Vertical line
    g.drawLine
      (rect.x + (int) (horizontalPad[0] / hEm / 2), rect.y,
       rect.x + (int) (horizontalPad[0] / hEm / 2), rect.y + rect.height);
    // Lower bar
    g.drawLine
      (rect.x + (int) (horizontalPad[0] / hEm / 2), rect.y + rect.height,
       rect.x + (int) (horizontalPad[0] / hEm), rect.y + rect.height);
  }

  /**
   * Mirror image of drawLeftBracket: the spine sits half the right pad in from the right edge, and
   * the serifs reach inward to the full pad width.
   */
  private void drawRightBracket(Graphics2D g, Rectangle rect) {
    // Upper bar
    long hEm = ScaleUtils.pixelToScaledPoints(g);
    g.drawLine
      (rect.x + rect.width - (int) (horizontalPad[1] / hEm / 2), rect.y,
       rect.x + rect.width - (int) (horizontalPad[1] / hEm), rect.y);
    // Vertical line
    g.drawLine
      (rect.x + rect.width - (int) (horizontalPad[1] / hEm / 2), rect.y,
       rect.x + rect.width - (int) (horizontalPad[1] / hEm / 2), rect.y + rect.height);
    // Lower bar
    g.drawLine
      (rect.x + rect.width - (int) (horizontalPad[1] / hEm / 2), rect.y + rect.height,
       rect.x + rect.width - (int) (horizontalPad[1] / hEm), rect.y + rect.height);
  }

  /**
   * A single vertical line at half the pad width that spans the full height of rect, truncated to
   * whole pixels.
   */
  private void drawLeftBar(Graphics2D g, Rectangle rect) {
    long hEm = ScaleUtils.pixelToScaledPoints(g);
    // Vertical line
    g.drawLine
      (rect.x + (int) (horizontalPad[0] / 2 / hEm), rect.y,
       rect.x + (int) (horizontalPad[0] / 2 / hEm), rect.y + rect.height);
  }

  private void drawRightBar(Graphics2D g, Rectangle rect) {
    long hEm = ScaleUtils.pixelToScaledPoints(g);
    // Vertical line
    g.drawLine
      (rect.x + rect.width - (int) (horizontalPad[1] / 2 / hEm), rect.y,
       rect.x + rect.width - (int) (horizontalPad[1] / 2 / hEm), rect.y + rect.height);
  }

  /**
   * The apex sits at half the pad width at mid-height, and two lines run from it to the full pad
   * width at the top and bottom corners of rect.
   */
  private void drawLeftAngle(Graphics2D g, Rectangle rect) {
    // Upper line
    long hEm = ScaleUtils.pixelToScaledPoints(g);
    g.drawLine
      (rect.x + (int) (horizontalPad[0] / 2 / hEm), rect.y + rect.height / 2,
       rect.x + (int) (horizontalPad[0] / hEm), rect.y);
    // Lower line
    g.drawLine
      (rect.x + (int) (horizontalPad[0] / 2 / hEm), rect.y + rect.height / 2,
       rect.x + (int) (horizontalPad[0] / hEm), rect.y + rect.height);
  }

  /**
   * Mirror of drawLeftAngle: the apex is half the right pad in from the right edge and the lines
   * open toward the content.
   */
  private void drawRightAngle(Graphics2D g, Rectangle rect) {
    // Upper line
    long hEm = ScaleUtils.pixelToScaledPoints(g);
    g.drawLine
      (rect.x + rect.width - (int) (horizontalPad[1] / 2 / hEm), rect.y + rect.height / 2,
       rect.x + rect.width - (int) (horizontalPad[1] / hEm), rect.y);
    // Lower line
    g.drawLine
      (rect.x + rect.width - (int) (horizontalPad[1] / 2 / hEm), rect.y + rect.height / 2,
       rect.x + rect.width - (int) (horizontalPad[1] / hEm), rect.y + rect.height);
  }

  /**
   * top and bottom are the content's reach above and below the midline. The larger reach is scaled
   * by the size factor, and each vertical pad extends its side to that common reach, which centres
   * the brackets on the midline. With height 900, depth 100 and midline 300, top is 600 and bottom
   * 400; a factor of 1.1 gives 660, so the pads are 60 and 260.
   */
  @Override
  protected void updatePads() {
    BracketsFormat format = (BracketsFormat) textContext.adjustFormat((BracketsFormat) block.format);
    Metrics metrics = measureContent();
    long top = Math.max(metrics.height - metrics.midline, 0);
    long bottom = metrics.depth + metrics.midline;
    long scaledSizeAboveAxis = format.scale(Math.max(top, bottom));
    long contentHeight = metrics.height + metrics.depth;
    // Horizontal padding
    if ("(".equals(format.getLeftSymbol()))
      horizontalPad[0] = contentHeight / 2;
    else if ("{".equals(format.getLeftSymbol()))
      horizontalPad[0] = contentHeight / 2;
    else if ("[".equals(format.getLeftSymbol()))
      horizontalPad[0] = contentHeight / 4;
    else if ("<".equals(format.getLeftSymbol()))
      horizontalPad[0] = contentHeight / 2;
    else if ("|".equals(format.getLeftSymbol()))
      horizontalPad[0] = contentHeight / 4;
    // Parens, braces and angles get half the content height as width, while brackets and bars get
    // a quarter, e.g. 400 and 200 for a content height of 800.
    if (")".equals(format.getRightSymbol()))
      horizontalPad[1] = contentHeight / 2;
    else if ("}".equals(format.getRightSymbol()))
      horizontalPad[1] = contentHeight / 2;
    else if ("]".equals(format.getRightSymbol()))
      horizontalPad[1] = contentHeight / 4;
    else if (">".equals(format.getRightSymbol()))
      horizontalPad[1] = contentHeight / 2;
    else if ("|".equals(format.getRightSymbol()))
      horizontalPad[1] = contentHeight / 4;
    // Vertical padding
    verticalPad[0] = scaledSizeAboveAxis - top;
    verticalPad[1] = scaledSizeAboveAxis - bottom;
  }
}
