/*
 * Change listener that only requests a reparse of its owning function, without marking its
 * dependencies stale as the function change listener does.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;

final class FunctionReparseListener implements ChangeListener {
    final FunctionObject owner;

    FunctionReparseListener(FunctionObject anOwner) {
        this.owner = anOwner;
    }

    public void stateChanged(ChangeEvent e) {
        owner.invalidate(AbstractComponentObject.UpdateType.REPARSE);
    }
}
