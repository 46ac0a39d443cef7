/*
 * Forwards every write, flush and close straight to the wrapped writer, so the output reaches it
 * unchanged.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.io.IOException;
import java.io.Writer;

final class PassthroughWriter
  extends Writer
{
  final Writer out;
  final MathMLEditorKit kit;

  PassthroughWriter(MathMLEditorKit kit, Writer out) {
    this.kit = kit;
    this.out = out;
  }

  /**
   * The given slice of buf goes to out as it is, with the same offset and length.
   */
  public void write(char[] buf, int off, int len) throws IOException {
    String text = new String(buf, off, len);


    out.write(buf, off, len);
  }

  public void flush() throws IOException {
    out.flush();
  }

  public void close() throws IOException {
    out.close();
  }
}
