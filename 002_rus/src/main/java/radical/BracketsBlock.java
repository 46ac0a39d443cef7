/*
 * Represents a bracketed group of child blocks whose format starts as a copy of the brackets
 * prototype. createView builds one BracketsRenderer frame per rendering context and stores it in
 * the inherited cache.
 */
package radical;

import java.util.List;

import app.text.block.View2;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.flavours.text.structure.FrameBase;

public class BracketsBlock extends RadicalBase {
  public static final BracketsTexSerializer TO_TEX_SERIALIZER
    = new BracketsTexSerializer();

  public BracketsBlock(List blocks) {
    super(blocks);
    format = BracketsFormat.copyPrototype();
  }

  @Override
  public View2 createView(RenderingContext renderingContext) {
    // A cached frame is returned as is, so repeated calls with the same context give the same
    // frame object.
    FrameBase frame = (FrameBase) cache.get(renderingContext);
    if (null == frame) {
      frame = new BracketsRenderer(this, renderingContext);
      cache.put(renderingContext, frame);
    }
    return frame;
  }

  @Override
  public String toString() {
    return "brackets[" + blocks.size() + " blocks]";
  }
}
