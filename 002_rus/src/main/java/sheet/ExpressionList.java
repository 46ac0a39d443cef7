/*
 * Keeps the property expressions of one canvas object, attaches each to that owner and invalidates
 * the owner's hierarchy whenever the list changes. Expressions are found by property name; the
 * one-argument lookup and both setExpression forms first turn "->" into "." and trim the name. New
 * expressions created by name receive whatever scripting context the last attach stored. The
 * parent helpers treat the parents of all expressions as one flat sequence in list order, the same
 * order CombinedParentList uses after the glue parents.
 */
package sheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.ScriptingContextHolder;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IExpressions;
import rus.sketchpad.model.IPropertyExpression;
import rus.sketchpad.model.PropertyExpression;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

final class ExpressionList implements IExpressions {
    /**
     * Set only by attach; passed to each PropertyExpression created by name.
     */
    private ScriptingContext context;
    private final List expressions;
    final AbstractCanvasObject owner;

    ExpressionList(AbstractCanvasObject owner) {
        this.owner = owner;
        expressions = new ArrayList(2);
    }

    private void setContext(ScriptingContext context) {
        this.context = context;
    }

    public int size() {
        return expressions.size();
    }

    /**
     * Adding an expression already in the list does nothing: it is not attached again and the
     * hierarchy is not invalidated.
     */
    public void add(IPropertyExpression expression) {
        if (expressions.contains(expression)) {
            return;
        }
        expression.attach(owner);
        expressions.add(expression);
        owner.invalidateHierarchy();
    }

    /**
     * Unlike add, an expression that is not in the list is an error rather than a no-op.
     */
    public void remove(IPropertyExpression expression) {
        if (!expressions.contains(expression)) {
            throw new IllegalArgumentException("Can't remove expression not in list");
        }
        expression.detach();
        expressions.remove(expression);
        owner.invalidateHierarchy();
    }

    /**
     * Read-only view, so changes must go through add, remove, setExpression or clear, which keep
     * attachment and invalidation in step.
     */
    public List getExpressions() {
        return Collections.unmodifiableList(expressions);
    }

    /**
     * Matches id exactly as given, without the "->" normalization of the other lookups; with
     * create true a missing property gets a new expression that is added, and so attached, before
     * its source is returned.
     */
    public ScriptSource getExpression(final String id, boolean create) {
        for (Iterator it = expressions.iterator(); it.hasNext();) {
            IPropertyExpression expr = (IPropertyExpression) it.next();
            if (id.equals(expr.getPropertyName())) {
                return expr.getExpression();
            }
        }
        if (create) {
            IPropertyExpression expr = new PropertyExpression(context, id);
            add(expr);
            return expr.getExpression();
        }
        else {
            return null;
        }
    }

    public ScriptSource getExpression(String id) {
        // For example " a->b " becomes "a.b", so both notations find the same expression.
        id = id.replaceAll("->", ".").trim();
        for (Iterator it = expressions.iterator(); it.hasNext();) {
            IPropertyExpression expr = (IPropertyExpression) it.next();
            if (id.equals(expr.getPropertyName())) {
                return expr.getExpression();
            }
        }
        return null;
    }

    public void setExpression(String id, ScriptSource expression) {
        id = id.replaceAll("->", ".").trim();
        // A null source means delete: a matching expression is removed, and nothing is created
        // when none matches.
        boolean create = expression != null;
        for (Iterator it = expressions.iterator(); it.hasNext();) {
            IPropertyExpression expr = (IPropertyExpression) it.next();
            if (id.equals(expr.getPropertyName())) {
                if (!create) {
                    remove(expr);
                }
                else {
                    expr.setExpression(expression);
                }
                // Returning right after the first match also keeps remove from changing the list
                // while this loop is still iterating it.
                return;
            }
        }
        if (create) {
            add(new PropertyExpression(context, id, expression));
        }
    }

    public void setExpression(String id, String expression) {
        id = id.replaceAll("->", ".").trim();
        // If the wrapped source is null, the call acts as a deletion, like the ScriptSource form.
        ScriptSource src = ScriptSource.javascriptOf(expression);
        boolean create = src != null;
        for (Iterator it = expressions.iterator(); it.hasNext();) {
            IPropertyExpression expr = (IPropertyExpression) it.next();
            if (id.equals(expr.getPropertyName())) {
                if (!create) {
                    remove(expr);
                }
                else {
                    expr.setExpression(src);
                }
                return;
            }
        }
        if (create) {
            add(new PropertyExpression(context, id, src));
        }
    }

    /**
     * Unlike setExpression, id is compared as given; an unknown id does nothing.
     */
    public void clear(String id) {
        for (Iterator it = expressions.iterator(); it.hasNext();) {
            IPropertyExpression expr = (IPropertyExpression) it.next();
            if (id.equals(expr.getPropertyName())) {
                remove(expr);
                return;
            }
        }
    }

    /**
     * Detaches every expression, then empties the list in one step instead of calling remove, so
     * the hierarchy is invalidated only once.
     */
    public void clear() {
        for (Iterator it = expressions.iterator(); it.hasNext();) {
            IPropertyExpression expr = (IPropertyExpression) it.next();
            expr.detach();
        }
        expressions.clear();
        owner.invalidateHierarchy();
    }

    /**
     * Takes the scripting context from the owner when it holds one, otherwise from the owner's own
     * owner; with neither, attaching fails before any expression is attached.
     */
    public void attach(ICanvasObject owner) {
        ScriptingContext context;
        if (owner instanceof ScriptingContextHolder) {
            context = ((ScriptingContextHolder) owner).getScriptingContext();
        }
        else if (owner.getOwner() != null){
            context = owner.getOwner().getScriptingContext();
        } else {
            throw new IllegalStateException("Can't find scriptingContext:"+owner);
        }
        setContext(context);

        for (Iterator it = expressions.iterator(); it.hasNext();) {
            IPropertyExpression expression = (IPropertyExpression) it.next();
            // Attaches every current expression, including ones appended by load.
            expression.attach(owner);
        }
    }

    /**
     * Keeps the expressions and the stored context, so a later attach can restore them.
     */
    public void detach() {
        for (Iterator it = expressions.iterator(); it.hasNext();) {
            IPropertyExpression expression = (IPropertyExpression) it.next();
            expression.detach();
        }
    }

    final boolean isEmpty() {
        return expressions.isEmpty();
    }

    /**
     * True as soon as any expression depends on o; an empty list never depends.
     */
    protected boolean isDepends(ICanvasObject o) {
        if (expressions.isEmpty()) {
            return false;
        }
        boolean depends = false;
        for (Iterator it = expressions.iterator(); it.hasNext();) {
            IPropertyExpression expression = (IPropertyExpression) it.next();
            if (expression.isDepends(o)) {
                depends = true;
                break;
            }
        }
        return depends;
    }

    /**
     * Valid only if every expression reports valid parents; an empty list counts as valid.
     */
    protected boolean isParentsValid() {
        boolean valid = true;
        for (Iterator it = expressions.iterator(); it.hasNext();) {
            IPropertyExpression expression = (IPropertyExpression) it.next();
            if (! expression.isParentsValid()) {
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * parent is a flat index over all expression parents; with expressions of 2 and 3 parents,
     * index 3 sets parent 1 of the second. Returns false when the index is past the end.
     */
    protected boolean setParent(int parent, ICanvasObject replacement) {
        for (Iterator it = expressions.iterator(); it.hasNext();) {
            IPropertyExpression expression = (IPropertyExpression) it.next();
            final List parents = expression.getParents();
            if (parent < parents.size()) {
                expression.setParent(parent, replacement);
                return true;
            }
            else {
                parent -= parents.size();
            }
        }
        return false;
    }

    protected void validate() {
        for (Iterator it = expressions.iterator(); it.hasNext();) {
            IPropertyExpression expression = (IPropertyExpression) it.next();
            expression.validate();
        }
    }

    protected Iterator iterator() {
        return expressions.iterator();
    }

    protected Class getParentType(int parent) {
        int size = expressions.size();
        for (int i = 0; i < size; i++) {
            IPropertyExpression expr = (IPropertyExpression) expressions.get(i);
            List parents = expr.getParents();
            if (parent < parents.size()) {
                return expr.getParentType(parent);
            } else {
                parent -= parents.size();
            }
        }
        throw new IllegalArgumentException("Too big index :" + parent + " then size = " + size);
    }

    /**
     * Writes the whole list as one object; load reads it back as a List.
     */
    protected void save(StorageWriter writer) throws StorageException {
        writer.put(expressions);
    }

    protected void load(StorageReader reader) throws StorageException {
        // A missing stored value reads as an empty list and leaves the expressions unchanged.
        // Loaded expressions are appended without attach or duplicate check, and the hierarchy is
        // invalidated once per expression.
        for (Iterator it = ((List) reader.getObjectOr(Collections.EMPTY_LIST)).iterator(); it.hasNext();) {
            IPropertyExpression exp = (IPropertyExpression) it.next();
            expressions.add(exp);
            owner.invalidateHierarchy();
        }
    }
}
