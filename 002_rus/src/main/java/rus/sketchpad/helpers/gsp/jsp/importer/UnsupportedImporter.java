/*
 * Fallback importer that accepts any statement name and rejects it by logging a warning and
 * throwing ObjectNotImportedException.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ICanvasObject;

public class UnsupportedImporter implements ObjectImporter {

  private static final Log log = LogFactory.getLog(UnsupportedImporter.class);

  /**
   * Every name matches.
   */
  public boolean supports(String name) {
    return true;
  }

  /**
   * This never returns normally; the statement is reported through the exception.
   */
  public ICanvasObject create(SketchImporter importer, Statement code) {
    log.warn("'" + code.name() + "' function is not implemented yet");
    throw new JSPImporter.ObjectNotImportedException(code);
  }
}
