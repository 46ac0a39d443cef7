/*
 * Declares per-type metadata used to find a stored setup template from construction defaults,
 * describe each parent slot, cast an object to another class, and build a custom JavaScript
 * wrapper for it.
 */
package rus.sketchpad.model;

import org.mozilla.javascript.Scriptable;

import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;

public interface IObjectMetadata {
    
    public SetupStorable findTemplate(ConstructionDefaults defaults, ICanvasObject influence);
    
    public IParentMetadata getParentMetadata(ICanvasObject source, int parentIndex);

    public Object castAs(ICanvasObject source, Class destClass);
    
    public boolean isCustomizeScriptableWrapper(ICanvasObject source);
    
    public Scriptable createScriptableWrapper(ICanvasObject source, Scriptable scopeJs);
    
}
