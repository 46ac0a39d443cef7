/*
 * Swing menu action, labelled with the curve's plain toString, that calls placePointOnCurve on its
 * owning TangentPointStep with the stored existing point, curve and position when chosen.
 */
package rus.sketchpad.control.impl.fsm.impl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

class PointCurvePopupAction extends AbstractAction {
    private final IPointObject point;
    private final IParametricCurveObject curve;
    private final Vector2D position;
    final TangentPointStep owner;

    PointCurvePopupAction(TangentPointStep owner, IPointObject point, IParametricCurveObject curve, Vector2D position) {
        super(curve.toString());
        this.owner = owner;
        this.point = point;
        this.curve = curve;
        this.position = position;
    }

    public void actionPerformed(ActionEvent e) {
        owner.placePointOnCurve(point, curve, position);
    }
}
