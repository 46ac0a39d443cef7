/*
 * Acts as the root vertical box of an editor's content and is linked once to its owning editor and
 * listener list. That editor is returned as the text context. A changed child invalidates its own
 * cached layout and releases every cached rendering context.
 */
package app.tex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.text.block.Block;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.TextElement;
import rus.sketchpad.gui.text.flavours.text.structure.ExpressionBlock;
import rus.sketchpad.gui.text.flavours.text.structure.VBox;
import rus.sketchpad.helpers.ChangeListenerList;

public class ToplevelTeXFrame extends VBox {
  protected FormattedTextEditor document;
  protected ChangeListenerList listeners;

  public static final TeXSerializer TO_TEX_SERIALIZER = new TeXSerializer();

  public ToplevelTeXFrame(List content) {
    // An empty content list is replaced by one new ExpressionBlock, so the frame never starts
    // without a child.
    super(content.isEmpty() ? Collections.singletonList(new ExpressionBlock()) : content, false);
  }

  void initDocument(FormattedTextEditor document, ChangeListenerList listeners) {
    // A second call throws instead of relinking the frame to another editor.
    if (null != this.document) {
      throw new IllegalStateException("ToplevelTeXFrame::document can be initialized only once!");
    }
    this.document = document;
    this.listeners = listeners;
  }

  @Override
  public TextElement getTextContext() {
    return document;
  }

  @Override
  public void onChildChanged(Block child) {
    invalidateChild(blocks.indexOf(child));
    // Every rendering context in the cache is released, not only the ones used for the changed
    // child.
    for (RenderingContext rc : (Set<RenderingContext>) cache.keySet()) {
      rc.release();
    }
  }
}
