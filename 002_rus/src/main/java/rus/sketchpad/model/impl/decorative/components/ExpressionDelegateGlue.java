/*
 * Links a component to a named property expression held by a target object; the script source is
 * kept in the target's expression list, not in this glue. findOrCreateExpression finds the
 * expression with a matching property name or adds a new one, and getting or setting the source,
 * attach and detach all go through it. The glue has no parents, and moving it shifts only the
 * owner component. save writes the target, the property name and the source, which the storage
 * constructor reads back.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.Iterator;

import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.SourceType;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IPropertyExpression;
import rus.sketchpad.model.PropertyExpression;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

/**
 * Текстовый хинт, привязанный к другому объекту
 */
public class ExpressionDelegateGlue extends ParentedGlue implements IMovableGlue {
	public ICanvasObject getTargetObject() {
		return targetObject;
	}

	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * Renaming does not rename the existing expression; later lookups match the new name and may
	 * add another expression.
	 */
	public void setPropertyName(String s) {
		this.propertyName = s;
	}

	/**
	 * Even this getter can add an expression to the target.
	 */
	public ScriptSource getScriptletSource() {
		return findOrCreateExpression().getExpression();
	}

	public void setScriptletSource(ScriptSource source) {
		// The assertion is checked only when assertions are enabled; otherwise a null is passed on
		// to setExpression.
		assert source != null : "source can't be null!";
		findOrCreateExpression().setExpression(source);
	}

	private IPropertyExpression findOrCreateExpression() {
		// Linear search; if names repeat, the first match wins.
		for (Iterator i = targetObject.getExpressions().getExpressions()
				.iterator(); i.hasNext();) {

			IPropertyExpression expression = (IPropertyExpression) i.next();
			if (propertyName.equals(expression.getPropertyName())) {
				return expression;
			}
		}

		PropertyExpression expr = new PropertyExpression(scriptingContext,
				propertyName);

		// A new expression is bound to this glue's scripting context.
		targetObject.getExpressions().add(expr);
		return expr;
	}

	private String propertyName;
	private ICanvasObject targetObject;
	private final ScriptingContext scriptingContext;

	public ExpressionDelegateGlue(ScriptingContext scriptingContext,
			ICanvasObject target, String propertyName, ScriptSource source) {
		super("expression-delegate-glue");
		this.propertyName = propertyName;
		this.targetObject = target;
		this.scriptingContext = scriptingContext;
		// Called last because findOrCreateExpression needs targetObject and propertyName set.
		setScriptletSource(source);
	}

	public ExpressionDelegateGlue(StorageReader reader)
			throws StorageException {
		super(reader, "expression-delegate-glue");
		this.targetObject = (ICanvasObject) reader.getChild("target")
				.getObject();
		this.propertyName = reader.getChild("property-name").getString();
		// The context comes from a reader entry rather than a stored child.
		scriptingContext = (ScriptingContext) reader
				.getEntry("scripting-context");
		// save() writes the script source object; a plain string is read as JavaScript.
		setScriptletSource(ScriptSource.readFrom(reader.getChild("expression")));
	}

	public Class getParentType(int i) {
		// Throws for every index, since the glue has no parents.
		throw new IllegalArgumentException("There is no parents");
	}

	public void validate() {
	}

	public boolean isDepends(ICanvasObject object) {
		return false;
	}

	public boolean isParentsValid() {
		return true;
	}

	@Override
	public Vector2D transferMovement(int parentIndex, Vector2D delta) {
		// Movement from any parent index contributes nothing.
		return Vector2D.ZERO;
	}

	/**
	 * The owner must be an IComponentObject; the vector is returned as applied.
	 */
	public Vector2D move(Vector2D vector) {
		((IComponentObject) getOwner()).shiftLocation(vector);
		return vector;
	}

	public boolean substitute(ICanvasObject substitute, ICanvasObject with)
			throws SubstituteException {
		return false;
	}

	@Override
	public void attach(ICanvasObject object) {
		super.attach(object);
		// Ensures the target holds an expression for this property once attached.
		findOrCreateExpression();
	}

	@Override
	public void detach() {
		super.detach();
		// If no matching expression exists, one is created and then removed at once.
		targetObject.getExpressions().remove(findOrCreateExpression());
	}

	@Override
	public void save(StorageWriter writer) throws StorageException {
		super.save(writer);
		writer.createChild("target").put(targetObject);
		writer.createChild("property-name").putString(propertyName);
		writer.createChild("expression").put(getScriptletSource());
	}

}
