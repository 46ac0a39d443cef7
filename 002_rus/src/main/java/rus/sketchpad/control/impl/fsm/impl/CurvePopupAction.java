/*
 * Swing menu action, labelled with the curve's rich-text form, that calls placeOnCurve on its
 * owning TangentPointStep with the stored curve and position when chosen.
 */
package rus.sketchpad.control.impl.fsm.impl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import rus.sketchpad.model.FormatType;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;

class CurvePopupAction extends AbstractAction {
    private final IParametricCurveObject curve;
    private final Vector2D position;
    final TangentPointStep owner;

    public CurvePopupAction(TangentPointStep owner, IParametricCurveObject curve, Vector2D position) {
        super(curve.toString(FormatType.RICH_TEXT));
        this.owner = owner;
        this.curve = curve;
        this.position = position;
    }

    public void actionPerformed(ActionEvent e) {
        owner.placeOnCurve(curve, position);
    }
}
