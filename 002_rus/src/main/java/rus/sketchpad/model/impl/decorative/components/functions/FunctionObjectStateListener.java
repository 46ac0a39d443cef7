/*
 * Reacts to state events from canvas objects by invalidating the owning function's cached
 * evaluation. A uid rename also rewrites the owner's script source to refer to the new uid.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import java.beans.PropertyVetoException;
import java.util.Collections;

import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;

final class FunctionObjectStateListener implements IObjectStateListener {
    final FunctionObject owner;

    FunctionObjectStateListener(FunctionObject anOwner) {
        this.owner = anOwner;
    }

    public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
        ScriptSource initialSource = owner.scriptingContext.getScriptSource();
        try {
            // Renames oldUid to newUid throughout the script; if the source can't be transformed,
            // the old script is kept and the function is still invalidated below.
            owner.scriptingContext.setScriptSource(initialSource.substitute(Collections.singletonMap(oldUid, newUid)));
        } catch (CantTransformSource ex) {
            // ignore
        }
        owner.invalidateFunction();
    }

    /**
     * Raises no veto, so every uid rename is allowed.
     */
    public void objectUidChanging(ICanvasObject object, String oldUid, String newUid) throws PropertyVetoException {
    }

    public void hierarchyChanged(ICanvasObject object) {
        owner.invalidateFunction();
    }

    public void objectChanged(ICanvasObject o) {
        owner.invalidateFunction();
    }

    public void objectChanged(ICanvasObject obj, Object context) {
        owner.invalidateFunction();
    }
}
