/*
 * Declares one script expression that drives a named property of its owning canvas object; it
 * depends on parent objects listed by index, each with a required type, and can be stored.
 */
package rus.sketchpad.model;

import java.util.List;

import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.storage.Storable;

public interface IPropertyExpression extends IDependentObject, Storable {

    public void attach(ICanvasObject owner);

    public ICanvasObject getOwner();

    public String getPropertyName();

    public List getParents();

    public Class getParentType(int index);

    public void validate();

    public boolean isDepends(ICanvasObject anObj);

    public boolean isParentsValid();

    /**
     * Declared to throw SubstituteException, so a caller must handle a refused parent
     * substitution.
     */
    public void setParent(int parentIndex, ICanvasObject parent) throws SubstituteException;

    public void detach();

    public ScriptSource getExpression();

    public void setExpression(ScriptSource expression);

}
