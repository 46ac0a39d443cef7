/*
 * A button whose script animates another canvas object. It keeps a target, a speed, lower and
 * upper bounds and a repeating type, and whenever any of them changes, updateScript rebuilds the
 * JavaScript from SCRIPT_TEMPLATE and hands it to the superclass. Objects are built either
 * directly or from a StorageReader. save writes the same five child entries that the reading
 * constructor reads back.
 */
package rus.sketchpad.model.impl.decorative.components;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/AnimateButtonObject.xml")
public class AnimateButton extends SimpleButtonObject {

	/**
	 * The target uid fills %1$s twice, naming both the animated object and its timer variable, and
	 * the old timer is passed back in. For example, uid p1, speed 0.5 and bounds 0 and 1 give "var
	 * p1_timer = animate( p1, 0.5, 0.0, 1.0, ...".
	 */
	public static final String SCRIPT_TEMPLATE = "var %1$s_timer = animate( %1$s, %2$s, %3$s, %4$s, \"%5$s\", %1$s_timer );";

	private ICanvasObject target;
	private RepeatingType repeatingType;
	private double lowerBound;
	private double upperBound;
	private double speed;

	public AnimateButton(ButtonFactory factory, ICanvasObject target,
			double speed, double lowerBound, double upperBound,
			RepeatingType repeatingType, ScriptingContext context,
			String script, Vector2D location, ComponentStyle style, ViewItem glue) {
		// The script passed here is replaced by updateScript at the end, once every field it reads
		// is set.
		super(factory, "animate-button", "Button", context, script,
				location, style, glue);
		this.speed = speed;
		this.target = target;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.repeatingType = repeatingType;
		// updateScript dereferences target and repeatingType, so both must be non-null here.
		updateScript();
	}

	public AnimateButton(ButtonFactory factory, StorageReader reader)
			throws StorageException {
		super(factory, "animate-button", "Button", reader);
		// The child names match those written by save.
		speed = reader.getChild("speed").getDouble();
		target = (ICanvasObject) reader.getChild("target").getObject();

		lowerBound = reader.getChild("lower-bound").getDouble();
		upperBound = reader.getChild("upper-bound").getDouble();
		// для окружности верхняя граница 2*PI заменяется на 1
		if (target.getGlue().getParents().get(0) instanceof ICircleObject
				&& upperBound == 2 * Math.PI) {
			// The test looks only at the first parent of the target's glue, and the comparison is
			// exact, so a stored 6.28 is left unchanged.
			upperBound = 1;
		}
		repeatingType = (RepeatingType) reader.getChild("repeating-type")
				.getObject();
		// This runs after the bound adjustment, so the script uses the corrected upper bound.
		updateScript();
	}

	public ICanvasObject getTarget() {
		return target;
	}

	public void setTarget(ICanvasObject target) {
		// An equal target is ignored: no script rebuild and no parentReplaced. The current target
		// must be non-null.
		if (!this.target.equals(target)) {
			ICanvasObject oldTarget = this.target;
			this.target = target;
			updateScript();
			// parentReplaced is called after the script already names the new target's uid.
			parentReplaced(oldTarget, target);
		}
	}

	public double getSpeed() {
		return speed;
	}

	/**
	 * Each setter rebuilds the script at once. No check keeps lowerBound below upperBound.
	 */
	public void setSpeed(double speed) {
		this.speed = speed;
		updateScript();
	}

	public RepeatingType getRepeatingType() {
		return repeatingType;
	}

	public void setRepeatingType(RepeatingType repeatingType) {
		this.repeatingType = repeatingType;
		updateScript();
	}

	public double getLowerBound() {
		return lowerBound;
	}

	public void setLowerBound(double lowerBound) {
		this.lowerBound = lowerBound;
		updateScript();
	}

	public double getUpperBound() {
		return upperBound;
	}

	public void setUpperBound(double upperBound) {
		this.upperBound = upperBound;
		updateScript();
	}

	public ScriptSource getScriptSource() {
		return getScript();
	}

	public void setScriptSource(String s) {

	}

	private void updateScript() {
		super.setJavaScript(String.format(SCRIPT_TEMPLATE, target.getUid(),
				speed, lowerBound, upperBound, repeatingType.getJsName()));
	}

	@Override
	public void save(StorageWriter to) throws StorageException {
		// Base entries are written first, then this class's five children.
		super.save(to);
		to.createChild("speed").putDouble(speed);
		to.createChild("target").put(target);
		to.createChild("lower-bound").putDouble(lowerBound);
		to.createChild("upper-bound").putDouble(upperBound);
		to.createChild("repeating-type").put(repeatingType);
	}

}
