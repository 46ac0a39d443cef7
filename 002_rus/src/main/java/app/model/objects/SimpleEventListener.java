/*
 * Handles an event by running a stored script in a scripting context chosen per event. It prefers
 * the current target's own context, then that of the real target behind an EventDispatcher, and
 * finally the listener's own context with the target supplied. A ScriptException is shown in a
 * message dialog instead of propagating. Only the script is saved; the context is taken from the
 * reader's "scripting-context" entry when the listener is loaded.
 */
package app.model.objects;

import eventapi.Event;
import eventapi.EventHandler;
import eventapi.EventSource;
import app.events.EventDispatcher;
import eventapi.EventTarget;
import rus.sketchpad.helpers.scripting.ScriptException;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.ScriptingContextHolder;
import rus.sketchpad.storage.Storable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.MessageDialogs;

public class SimpleEventListener implements EventHandler, Storable {

    private final ScriptingContext context;
    /**
     * Both constructors overwrite this default.
     */
    private ScriptSource script = ScriptSource.DEFAULT_JAVASCRIPT;

    public SimpleEventListener(ScriptingContext context, ScriptSource script) {
        this.context = context;
        this.script = script;
    }

    public SimpleEventListener(StorageReader sr) throws StorageException {
        this.context = (ScriptingContext) sr.getEntry("scripting-context");
        this.script = ScriptSource.readFrom(sr.getChild("script"));
    }


    public ScriptSource getScript() {
        return script;
    }


    public void setScript(ScriptSource script) {
        this.script = script;
    }


    public void handleEvent(Event event) {
		try {
			EventTarget target = event.getCurrentTarget();
			// A target that holds its own context runs the script there, and the listener's
			// context is not used.
			if (target instanceof ScriptingContextHolder) {
				((ScriptingContextHolder) target).getScriptingContext().execute2(script);
				return;
			}
			if (target instanceof EventDispatcher) {
				EventSource realTarget = ((EventDispatcher) target).getRealTarget();
				if (realTarget instanceof ScriptingContextHolder) {
					((ScriptingContextHolder) realTarget).getScriptingContext().execute2(script);
					return;
				}
			}
			// This fallback runs when neither the target nor a dispatcher's real target holds a
			// context. The target is passed along with the script.
			context.executeWith(script, target);
		} catch (ScriptException e) {
			MessageDialogs.showException(e);
		}
    }


    public String getTypeID() {
        return ModelLoader.SIMPLE_EVENT_LISTENER_TYPE_ID;
    }


    public void save(StorageWriter f) throws StorageException {
        // Only the script is written; the reading constructor gets its context from the reader
        // entry instead.
        f.createChild("script").put(script);
    }
}
