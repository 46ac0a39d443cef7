/*
 * Binds a script to one bean property of an owner canvas object, recomputes that property from the
 * script, and tracks which objects the script reads. The parents list is rebuilt lazily from the
 * scripting context's detected dependencies whenever dirty is set. Each parent gets this object as
 * a state listener, so any change in a parent invalidates the owner. attach must run before
 * validate or any listener callback, because they use the owner; detach removes the listeners.
 * Parents are saved with their uids so that loading can rewrite the script when objects return
 * under different uids.
 */
package rus.sketchpad.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeListener;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.MessageDialogs;

public final class PropertyExpression implements IObjectStateListener, IPropertyExpression  {
  private static final Log log = LogFactory.getLog(PropertyExpression.class);

  /**
   * validate sets this to false on the first failure to run or apply the script; nothing in this
   * class sets it back, so later validate calls return at once.
   */
  boolean scriptValid = true;

  private ICanvasObject target;
  private String propertyName;
  private ScriptingContext scriptingContext;

  /**
   * Registered on the scripting context in attach and removed again in detach.
   */
  private final ChangeListener detectionListener;

  private final List parents = new ArrayList(5);
  /**
   * Read-only view returned by getParents, so callers cannot alter the list that mirrors the
   * listener registrations.
   */
  private final List parentsView = Collections.unmodifiableList(parents);
  /**
   * When true, the next method that goes through ensureDetected rebuilds parents from the script's
   * detected dependencies.
   */
  transient boolean dirty = true;

  public PropertyExpression(ScriptingContext scriptingContext, String propertyName) {
    detectionListener = new InvalidatingChangeListener(this);

    // Only the root of the given context is kept and used as this expression's context.
    this.scriptingContext = scriptingContext.getRoot();
    this.propertyName = propertyName;
  }

  public PropertyExpression(ScriptingContext scriptingContext, String propertyName, ScriptSource expression) {
    detectionListener = new InvalidatingChangeListener(this);

    this.scriptingContext = scriptingContext.getRoot();
    this.propertyName = propertyName;

    this.scriptingContext.setScriptSource(expression);
  }

  public PropertyExpression(StorageReader in) throws StorageException {
    detectionListener = new InvalidatingChangeListener(this);

    ScriptingContext parentScriptingContext = (ScriptingContext) in.getEntry("scripting-context");
    propertyName = in.getChild("property").getString();
    scriptingContext = parentScriptingContext.getRoot();

    ScriptSource expression = ScriptSource.readFrom(in.getChild("expression"));
    Map parentsMap = (Map) in.getChild("parents-map").getObject();

    // Collects saved-uid to current-uid pairs for parents whose uid changed since saving; a saved
    // key "a" whose object now reports "b" adds a->b, and the script is rewritten with these
    // pairs.
    Map mapping = new HashMap(5);
    for (Iterator iterator = parentsMap.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry entry = (Map.Entry) iterator.next();
      String savedUid = (String) entry.getKey();
      ICanvasObject o = (ICanvasObject) entry.getValue();
      if (!o.getUid().equals(savedUid)) {
        mapping.put(savedUid, o.getUid());
      }
    }

    if (!mapping.isEmpty()) {
      try {
        expression = expression.substitute(mapping);
        // Here parents are taken from the stored map rather than from dependency detection.
        applyExpression(expression, parentsMap.values());
      } catch (CantTransformSource e) {
        // If the script cannot be rewritten, the unrewritten source is set and parents are left to
        // lazy detection, since dirty is still true.
        setExpression(expression);
      }
    } else
      applyExpression(expression, parentsMap.values());
  }

  public ScriptSource getExpression() {
    return scriptingContext.getScriptSource();
  }

  public void setExpression(ScriptSource expression) {
    assert expression != null : "source can't be null!";

    // Setting an equal source does nothing; a different one marks parents for re-detection and
    // invalidates the owner's hierarchy when an owner is attached.
    if (!expression.equals(scriptingContext.getScriptSource())) {
      scriptingContext.setScriptSource(expression);
      dirty = true;
      if (getOwner() != null)
        getOwner().invalidateHierarchy();
    }
  }

  private void applyExpression(ScriptSource expression, Collection parents) {
    assert expression != null : "source can't be null!";

    // Unlike setExpression, this sets parents directly from the given collection, and it does
    // nothing at all when the source is unchanged.
    if (!expression.equals(scriptingContext.getScriptSource())) {
      scriptingContext.setScriptSource(expression);

      setParents(parents);

      if (getOwner() != null)
        getOwner().invalidateHierarchy();
    }
  }

  public ICanvasObject getOwner() {
    return target;
  }

  public String getPropertyName() {
    return propertyName;
  }

  public List getParents() {
    ensureDetected();
    return parentsView;
  }

  public Class getParentType(int index) {
    ensureDetected();
    if (index < 0 || index >= parents.size())
      throw new IllegalArgumentException("Index should be >=0 && <" + parents.size() + " only");
    // Every valid index has type ICanvasObject; an out-of-range index throws instead.
    return ICanvasObject.class;
  }

  /**
   * Runs the script and converts the result to the property's declared type, or to Object when
   * PropertyUtils finds none, then sets the value on the owner. If either stage fails, it logs the
   * error, shows a script error dialog and stops all further validation.
   */
  public void validate() {
    if (!scriptValid)
      return;

    Object newValue = null;
    try {
      ensureDetected();
      Object result = scriptingContext.execute();

      Class pClass = PropertyUtils.getPropertyType(getOwner(), propertyName);
      if (pClass != null)
        newValue = scriptingContext.toType(result, pClass);
      else
        newValue = scriptingContext.toType(result, Object.class);
    }
    catch (Exception e) {
      scriptValid = false;

      log.error("Invalid script for '" + propertyName + "' in " + target + " ", e);
      MessageDialogs.showScriptError(
              ResourceManager.format("invalid-script.property-expression", propertyName, getOwner()),
              e
      );
      return;
    }

    try {
      PropertyUtils.setProperty(getOwner(), propertyName, newValue);
    }
    catch (Exception e) {
      scriptValid = false;

      log.error("Can't set property '" + propertyName + "' in " + target + " to '" + newValue + "'", e);
      MessageDialogs.showScriptError(
              ResourceManager.format("invalid-script.cant-set-property", propertyName, getOwner(), newValue),
              e
      );
    }
  }

  /**
   * True when p is a direct parent or any parent reports depending on it, so the check reaches
   * through the parents' own dependencies.
   */
  public boolean isDepends(ICanvasObject p) {
    ensureDetected();
    if (parents.contains(p))
      return true;

    for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
      ICanvasObject object = (ICanvasObject) iterator.next();
      if (object.doesDependOn(p))
        return true;
    }

    return false;
  }

  public boolean isParentsValid() {
    ensureDetected();
    for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
      ICanvasObject o = (ICanvasObject) iterator.next();
      if (!o.isValid())
        return false;
    }
    return true;
  }

  /**
   * Replaces a parent by rewriting its uid to the new parent's uid in the script, and the parents
   * list refreshes lazily through setExpression. An index past the end throws here, a failed
   * rewrite comes back as SubstituteException, and a rewrite equal to the old source changes
   * nothing.
   */
  public void setParent(int index, ICanvasObject newParent) throws SubstituteException {
    ensureDetected();
    if (parents.size() <= index)
      throw new ArrayIndexOutOfBoundsException("" + parents.size() + " parents exists, but " + index + " was asked to replace");

    ICanvasObject parent = (ICanvasObject) parents.get(index);
    ScriptSource exp = scriptingContext.getScriptSource();
    Map substituteMap = Collections.singletonMap(parent.getUid(), newParent.getUid());
    try {
      setExpression(exp.substitute(substituteMap));
    } catch (CantTransformSource cantTransformSource) {
      throw new SubstituteException(cantTransformSource);
    }
  }

  /**
   * Names the context from the owner's uid and the property, so owner "p1" with property "x" gives
   * "p1[x]"; setting dirty forces detection against the new scope.
   */
  public void attach(ICanvasObject owner) {
    target = owner;
    scriptingContext.setName(owner.getUid() + "[" + propertyName + "]");
    scriptingContext.setScopeObject(owner);
    scriptingContext.addChangeListener(detectionListener);
    scriptingContext.release();
    dirty = true;
  }

  /**
   * Stops listening to the context and to each parent, but the parents list itself is kept.
   */
  public void detach() {
    scriptingContext.detach();
    scriptingContext.removeChangeListener(detectionListener);

    for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
      ICanvasObject canvasObject = (ICanvasObject) iterator.next();
      canvasObject.removeStateChangeListener(this);
    }
    target = null;
  }

  public String getTypeID() {
    return "property-expression";
  }

  public void save(StorageWriter out) throws StorageException {
    out.createChild("property").putString(propertyName);
    out.createChild("expression").put(scriptingContext.getScriptSource());
    // Keys are the parent uids at save time; the loading constructor compares them with the uids
    // of the restored objects.
    Map parentsMap = new HashMap(parents.size() * 2 / 3);
    for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
      ICanvasObject p = (ICanvasObject) iterator.next();
      parentsMap.put(p.getUid(), p);
    }

    out.createChild("parents-map").put(parentsMap);
  }

  private void ensureDetected() {
    if (dirty) {
      detectDependencies();
      dirty = false;
    }
  }

  private void detectDependencies() {
    Map dependencies = scriptingContext.getDetectedDependencies();
    setParents(dependencies.values());
  }

  private void setParents(Collection newParents) {
    clearParents();
    for (Iterator iterator = newParents.iterator(); iterator.hasNext();) {
      ICanvasObject p = (ICanvasObject) iterator.next();
      addParent(p);
    }
  }

  private void clearParents() {
    for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
      ICanvasObject p = (ICanvasObject) iterator.next();
      p.removeStateChangeListener(this);
    }
    parents.clear();
  }

  private void addParent(ICanvasObject p) {
    // The owner is never added as its own parent, so it never listens to itself.
    if (p != getOwner()) {
      parents.add(p);
      p.addStateChangeListener(this);
    }
  }

  /**
   * Invalidates the owner, then rewrites the old uid to the new one in the script; if the rewrite
   * fails, the script stays as it was.
   */
  public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
    getOwner().invalidate();

    if (!oldUid.equals(newUid)) {
      ScriptSource expression = getExpression();
      try {
        expression = expression.substitute(Collections.singletonMap(oldUid, newUid));
        setExpression(expression);
      } catch (CantTransformSource ignore) {

      }
    }
  }

  /**
   * Nothing happens before the change; the uid is handled once the change is complete, in
   * objectUidChanged.
   */
  public void objectUidChanging(ICanvasObject object, String oldUid, String newUid) {
  }

  public void hierarchyChanged(ICanvasObject object) {
    getOwner().invalidate();
  }

  public void objectChanged(ICanvasObject object) {
    getOwner().invalidate();
  }

  public void objectChanged(ICanvasObject object, Object hint) {
    getOwner().invalidate();
  }

  /**
   * Untyped overload; the cast throws ClassCastException for anything that is not an
   * ICanvasObject.
   */
  public void setParent(int index, Object newParent) throws SubstituteException {
    setParent(index, (ICanvasObject) newParent);
  }
}
