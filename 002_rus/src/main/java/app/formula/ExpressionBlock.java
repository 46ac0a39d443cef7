/*
 * Base for the expression token blocks: it formats each block from a highlighting rules resource
 * loaded once, reports removal to the owning frame, and supplies caret contexts, cached views and
 * the text tests subclasses use to classify typed input. Parents are cast to ExpressionFrame
 * throughout, so these methods only work on blocks attached to one.
 */
package app.formula;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import app.text.block.BlockElement;
import app.text.block.Position2;
import app.text.block.TextBlock;
import app.text.block.View2;
import expression.frame.BlockEditorContext;
import expression.frame.ExpressionFrame;

import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.gui.text.format.FontFormat;

public abstract class ExpressionBlock extends TextBlock
{
  /**
   * Maps a block's simple class name to the format built from that rule's parameters; it is filled
   * only by the static initializer.
   */
  private static Map highlightRules = new HashMap();

  // load the highlighting format for each block type, keyed by the block's simple class name
  static {
    try (InputStream in = ExpressionBlock.class.getResourceAsStream("/rus/sketchpad/gui/text/flavours/expression/structure/highlighting-rules.xml")) {

      org.jdom.input.SAXBuilder b = new org.jdom.input.SAXBuilder();

      Document doc = b.build(in);
      Element root = doc.getRootElement();
      List<Element> rules = root.getChildren("for-block");

      for ( Element rule : rules ) {
        String block = rule.getAttributeValue("type");
        List<Element> parameters = rule.getChildren("parameter");
        Map<String,String> params = new HashMap<String,String>();

        for (Element parameter: parameters) {
          params.put(parameter.getAttributeValue("name"), parameter.getAttributeValue("value"));
        }

        highlightRules.put(block, FontFormat.fromMap(params));
      }
    }
    catch (Exception ex)
    {
      // Any read or parse failure aborts class initialisation, so no expression block can be
      // created afterwards.
      throw new RuntimeException(ex);
    }
  }

  /**
   * The format is looked up by the concrete subclass name and covers the whole initial text; for a
   * subclass with no rule the lookup yields null.
   */
  ExpressionBlock(String text)
  {
    setString(text);
    applyFormat(
    		(ColourFormat) highlightRules.get(getClass().getSimpleName()),
    		0, text.length(),  
    		   
    		0);
  }

  @Override
  public void detach()
  {
    // The frame is taken before super.detach() clears the parent.
    ExpressionFrame frame = (ExpressionFrame)this.parent;
    super.detach();
    frame.reportBlockRemoved(this);
  }

  public CaretModel getCursorAtStart()
  {
    ExpressionFrame frame = (ExpressionFrame)this.parent;
    return new BlockEditorContext(RenderingContext.EMPTY_RENDERING_CONTEXT, frame, this, 0);
  }

  public CaretModel getCursorAtEnd()
  {
    ExpressionFrame frame = (ExpressionFrame)this.parent;
    return new BlockEditorContext(RenderingContext.EMPTY_RENDERING_CONTEXT, frame, this, length());
  }

  /**
   * Returns null unless the offset is at the end of this block and the right neighbour is a
   * variable or function node; in that case the neighbour's getPositionAfter(0) decides.
   */
  public Position2 getPositionBefore(int offset)
  {
    BlockElement next = getRightBlock();
    if ((length() == offset) && ((next instanceof VariableBlock)))
      return next.getPositionAfter(0);
    if ((length() == offset) && ((next instanceof FunctionNode)))
      return next.getPositionAfter(0);
    return null;
  }

  /**
   * Mirror of getPositionBefore: only at offset 0 with a variable or function node on the left is
   * the decision passed to that neighbour's getPositionBefore at its end.
   */
  public Position2 getPositionAfter(int offs)
  {
    BlockElement prev = getLeftBlock();
    if ((0 == offs) && ((prev instanceof VariableBlock)))
      return prev.getPositionBefore(prev.length());
    if ((0 == offs) && ((prev instanceof FunctionNode))) {
      return prev.getPositionBefore(prev.length());
    }
    return null;
  }

  /**
   * Accepts letters and underscores only, while isAlphanumericName also accepts digits, so "x1"
   * passes that test but not this one.
   */
  protected boolean isNameText(String text)
  {
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if ((!Character.isLetter(c)) && ('_' != c)) {
        return false;
      }
    }
    return true;
  }

  protected boolean isAlphanumericName(String text) {
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if ((!Character.isLetter(c)) && ('_' != c) && (!Character.isDigit(c))) {
        return false;
      }
    }
    return true;
  }

  /**
   * On success the value is stored in the shared static lastParsedNumber, so a caller must read it
   * before any other isNumber call.
   */
  protected boolean isNumber(String text) {
    try {
      lastParsedNumber = Double.parseDouble(text);
      return true;
    }
    catch (NumberFormatException ex) {
    }
    return false;
  }

  protected boolean isOperator(String text)
  {
    return ("+".equals(text)) || ("-".equals(text)) || ("*".equals(text)) || ("/".equals(text)) || ("^".equals(text));
  }

  /**
   * Keeps one view per rendering context in the inherited cache, so repeated calls with the same
   * context return the same view.
   */
  public ExpressionEditorView createView(RenderingContext renderingContext)
  {
    View2 result = (View2)this.cache.get(renderingContext);
    if (null == result)
    {
      result = new ExpressionEditorView(this, renderingContext);

      this.cache.put(renderingContext, result);
    }

    return (ExpressionEditorView)result;
  }

  public abstract String getSource();
  public static double lastParsedNumber = 0D ;
}
