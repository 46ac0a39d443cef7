/*
 * Runs a stored script whenever an event arrives, choosing where to run it from the event's
 * current target. A scriptable target runs it in its own scripting context. So does a delegating
 * target whose real target is scriptable. Any other target has the script run in the listener's
 * context, with the target passed along. Script errors go to ErrorReporter instead of being
 * thrown. Only the script is saved; on load, the context comes from the storage node's
 * "scripting-context" context object.
 */
package ui;

import events.DelegatingTarget;
import events.Event;
import events.EventTarget;
import events.Listener;
import events.TargetObject;
import rus.sketchpad.helpers.scripting.ExpressionSource;
import rus.sketchpad.helpers.scripting.ScriptException;
import rus.sketchpad.helpers.scripting.ScriptableObject;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageItem;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ErrorReporter;

public class ScriptEventListener implements Listener, StorageItem {
	
	private final ScriptingContext context;
   	/**
   	 * Both constructors overwrite this initial value.
   	 */
   	private ExpressionSource script = ExpressionSource.DEFAULT_JAVASCRIPT;

	public ScriptEventListener(ScriptingContext context, ExpressionSource script) {
		this.context = context;
		this.script = script;
	}
   
	public ScriptEventListener(StorageNode item) throws StorageException {
		// save does not write the context, so it must be supplied by the environment doing the
		// loading.
		this.context = (ScriptingContext) item.getContextObject("scripting-context");
		this.script = ExpressionSource.read(item.getChild("script"));
	}
	
	public ExpressionSource getScript() {
		return script;
	}

	public void setScript(ExpressionSource script) {
		this.script = script;
	}
   
	public void onEvent(Event event) {
		try {
            EventTarget target = event.getCurrentTarget();
            // Scriptable targets run the script in their own context
            if (target instanceof ScriptableObject) {
            	ScriptableObject so = (ScriptableObject) target;
                so.getScriptingContext().execute(script);
                return;
            } else if (target instanceof DelegatingTarget) {
            	TargetObject realTarget = ((DelegatingTarget) target).getRealTarget();
            	if (realTarget instanceof ScriptableObject) {
            		((ScriptableObject) realTarget).getScriptingContext().execute(script);
            		return;
            	}
            }
            context.execute(script, target);
		} catch (ScriptException x) {
			ErrorReporter.report(x);
		}
    }

	public String getTypeID() {
		return ObjectLoader.SIMPLE_EVENT_LISTENER_TYPE_ID;
	}

	public void save(StorageWriter writer) throws StorageException {
		// Only the script is written; getTypeID supplies the ID the loader uses to rebuild this
		// listener.
		writer.addChild("script").put(script);
	}

}
