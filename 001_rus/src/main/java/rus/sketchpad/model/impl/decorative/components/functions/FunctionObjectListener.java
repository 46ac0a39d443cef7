/*
 * Keeps a FunctionComponent's cached definition in step with the objects it observes. Every change
 * notification resets the owner's definition cache. A uid change also rewrites the owner's script
 * so that references to the old uid use the new one.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import java.beans.PropertyVetoException;
import java.util.Collections;

import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ExpressionSource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;

final class FunctionObjectListener implements IObjectStateListener
{
  final FunctionComponent owner;

  FunctionObjectListener(FunctionComponent owner)
  {
    this.owner = owner;
  }

  public void objectUidChanged(ICanvasObject o, String oldUid, String newUid)
  {
    // The replacement uses a single old-to-new entry. If the source cannot be transformed, the
    // exception is swallowed and the script stays as it was, but the cache is still reset below.
    ExpressionSource script = owner.scriptingContext.getScriptSource();
    try
    {
      owner.scriptingContext.setScriptSource( script.replaceIds( Collections.singletonMap( oldUid, newUid ) ) );
    }
    catch( CantTransformSource x )
    {
    }
    //invalidate structure
    owner.resetDefinitionCache();
  }

  /**
   * Accepts every uid change and never throws the veto.
   */
  public void objectUidChanging(ICanvasObject o, String oldUid, String newUid) throws PropertyVetoException
  {
  }

  public void hierarchyChanged(ICanvasObject o)
  {
    //invalidate function
      owner.resetDefinitionCache();
  }

  public void objectChanged(ICanvasObject o)
  {
    owner.resetDefinitionCache();
  }

  public void objectChanged(ICanvasObject o, Object hint)
  {
    //invalidate function
    owner.resetDefinitionCache();
  }
}
