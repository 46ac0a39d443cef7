/*
 * Represents a square-root group of child blocks that starts with its own copy of the sqrt format
 * prototype. It builds one RadicalSurd frame per rendering context and caches it for later calls.
 */
package radical;

import java.util.List;

import app.text.block.View2;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.flavours.text.structure.FrameBase;

public class SqrtBlock extends RadicalBase {
  /**
   * A single RadicalCell instance shared by all sqrt blocks.
   */
  public static final RadicalCell TO_TEX_SERIALIZER = new RadicalCell();

  public SqrtBlock(List blocks) {
    super(blocks);
    format = SqrtFormat.copyPrototype();
  }

  @Override
  public View2 createView(RenderingContext renderingContext) {
    FrameBase frame = (FrameBase) cache.get(renderingContext);
    if (null == frame) {
      frame = new RadicalSurd(this, renderingContext);
      cache.put(renderingContext, frame);
    }
    return frame;
  }

  @Override
  public String toString() {
    return "sqrt[" + blocks.size() + " blocks]";
  }
}
