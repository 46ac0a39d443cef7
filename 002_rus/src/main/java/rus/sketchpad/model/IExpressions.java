/*
 * Declares the collection of property expressions bound to one owning canvas object, looked up by
 * property name.
 */
package rus.sketchpad.model;

import java.util.List;

import rus.sketchpad.helpers.scripting.ScriptSource;

public interface IExpressions {

    public void attach(ICanvasObject owner);

    public void detach();

    public int size();

    public void add(IPropertyExpression expression);

    public void remove(IPropertyExpression expression);

    public List getExpressions();

    public ScriptSource getExpression(String propertyName);

    public ScriptSource getExpression(String propertyName, boolean create);

    public void setExpression(String propertyName, ScriptSource expression);

    /**
     * This overload takes the expression as raw source text, while the one before it takes a
     * ScriptSource.
     */
    public void setExpression(String propertyName, String expressionSource);

    public void clear(String propertyName);

    /**
     * This form takes no property name, so it acts on the whole collection rather than one
     * property.
     */
    public void clear();

}
