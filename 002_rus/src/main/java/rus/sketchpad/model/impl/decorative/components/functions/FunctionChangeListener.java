/*
 * Change listener that, on any change event, marks its owning function's dependencies stale and
 * invalidates it twice: once under the "function" key and once for a reparse.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;

final class FunctionChangeListener implements ChangeListener {
    final FunctionObject owner;

    FunctionChangeListener(FunctionObject anOwner) {
        this.owner = anOwner;
    }

    public void stateChanged(ChangeEvent e) {
        owner.dependenciesStale = true;
        owner.invalidate("function");
        owner.invalidate(AbstractComponentObject.UpdateType.REPARSE);
    }
}
