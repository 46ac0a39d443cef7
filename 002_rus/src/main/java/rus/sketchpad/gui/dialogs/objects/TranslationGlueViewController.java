/*
 * Edits the translation glue of the target object in one of two modes: a fixed vector entered in x
 * and y spinners, or a pair of points picked in chooser fields. Two grouped radio buttons choose
 * the mode. The constructor reads the current glue from the root model to pick the mode and fill
 * the controls. It then sets which inputs are enabled, and only afterwards attaches listeners, so
 * every later edit goes through submitData. submitData writes back through the "target.glue"
 * property paths, swaps the glue object when its kind differs from the chosen mode, and enables OK
 * only for valid input.
 */
package rus.sketchpad.gui.dialogs.objects;

import geom.transformation.TranslationTwoPointsGlue;
import geom.transformation.TranslationFixedGlue;

import com.jgoodies.binding.value.ValueModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.components.DoubleSpinner;
import rus.sketchpad.gui.components.ObjectChooserField;
import rus.sketchpad.gui.components.AbstractPropertiesPanel;
import rus.sketchpad.helpers.binding.BeanModel;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

public class TranslationGlueViewController extends AbstractPropertiesPanel {
    final JRadioButton chkByCoords;
    final JRadioButton chkByPoints;

    final DoubleSpinner txtX;
    final DoubleSpinner txtY;

    final ObjectChooserField chooserFirstPoint;
    final ObjectChooserField chooserSecondPoint;

    /**
     * Field initializers run after the superclass constructor returns and before the constructor
     * body, so every model below exists before any control is read.
     */
    private final BeanModel rootModel = getRootModel();
    private final ValueModel glueModel = rootModel.getValueModel("target.glue");
    /**
     * These nested paths read and write properties of whichever glue object currently sits at
     * "target.glue". They only make sense when that object's kind matches the mode.
     */
    private final ValueModel vectorModel = rootModel.getValueModel("target.glue.vector");
    private final ValueModel firstPointModel = rootModel.getValueModel("target.glue.firstPoint");
    private final ValueModel secondPointModel = rootModel.getValueModel("target.glue.secondPoint");

    public TranslationGlueViewController(JComponent holder) {
        super(holder);

        chkByCoords = (JRadioButton) engine.find("$chkByCoords");
        chkByPoints = (JRadioButton) engine.find("$chkByTwoPoints");

        txtX = (DoubleSpinner) engine.find("$x");
        txtY = (DoubleSpinner) engine.find("$y");

        chooserFirstPoint = (ObjectChooserField) engine.find("$firstPoint");
        chooserSecondPoint = (ObjectChooserField) engine.find("$secondPoint");

        // The group makes the two radio buttons mutually exclusive.
        ButtonGroup binalyFormat = new ButtonGroup();
        binalyFormat.add(chkByCoords);
        binalyFormat.add(chkByPoints);

        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                txtX.setEnabled(chkByCoords.isSelected());
                txtY.setEnabled(chkByCoords.isSelected());

                chooserFirstPoint.setEnabled(chkByPoints.isSelected());
                chooserSecondPoint.setEnabled(chkByPoints.isSelected());

                // Only a real user event submits data. The initial call below passes null so that
                // it only sets the enabled state.
                if (e != null) {
                    submitData();
                }
            }
        };

        chkByCoords.addActionListener(listener);
        chkByPoints.addActionListener(listener);

        // If the glue is neither kind, no radio button is selected. Then all four inputs end up
        // disabled and submitData changes nothing.
        Object current = glueModel.getValue();
        if (current instanceof TranslationFixedGlue) {
            chkByCoords.setSelected(true);

            final Vector2D v = (Vector2D) vectorModel.getValue();
            txtX.setValue(v.x);
            txtY.setValue(v.y);
        } else if (current instanceof TranslationTwoPointsGlue) {
            chkByPoints.setSelected(true);

            IPointObject firstPoint = (IPointObject) firstPointModel.getValue();
            IPointObject secondPoint = (IPointObject) secondPointModel.getValue();

            chooserFirstPoint.setSelectedObject(firstPoint);
            chooserSecondPoint.setSelectedObject(secondPoint);
        }

        // Called with a null event to set the initial enabled state; a null event does not
        // trigger submitData.
        listener.actionPerformed(null);

        // These listeners are attached after the controls have been filled, so the initial values
        // set above do not cause a submit.
        ChangeListener changeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                submitData();
            }
        };

        txtX.addChangeListener(changeListener);
        txtY.addChangeListener(changeListener);

        chooserFirstPoint.addChangeListener(changeListener);
        chooserSecondPoint.addChangeListener(changeListener);
    }

    /**
     * In coordinate mode OK is always enabled. A non-fixed glue is first replaced by a fixed glue
     * with a zero vector, and then the vector is written. For example, switching from points with
     * spinners at 3 and 4 yields a fixed glue holding (3, 4).
     */
    final void submitData() {
        if (chkByCoords.isSelected()) {
            enableOK(true);

            if (!(glueModel.getValue() instanceof TranslationFixedGlue)) {
                glueModel.setValue(new TranslationFixedGlue(Vector2D.ZERO));
            }

            double x = (Double) txtX.getValue();
            double y = (Double) txtY.getValue();
            vectorModel.setValue(new Vector2D(x, y));
        } else if (chkByPoints.isSelected()) {
            Object current = glueModel.getValue();

            IPointObject firstPoint = (IPointObject) chooserFirstPoint.getSelectedObject();
            IPointObject secondPoint = (IPointObject) chooserSecondPoint.getSelectedObject();

            // The two points must both be chosen and must be different objects.
            if (firstPoint != secondPoint && firstPoint != null && secondPoint != null) {
                enableOK(true);

                // A new two-point glue is created only when switching kinds. Otherwise the
                // existing glue's points are updated in place through the property paths.
                if (!(current instanceof TranslationTwoPointsGlue)) {
                    glueModel.setValue(new TranslationTwoPointsGlue(firstPoint, secondPoint));
                } else {
                    firstPointModel.setValue(firstPoint);
                    secondPointModel.setValue(secondPoint);
                }
            } else {
                // Invalid input resets the glue to a fixed zero vector. The next valid pair
                // therefore always builds a fresh two-point glue.
                enableOK(false);
                glueModel.setValue(new TranslationFixedGlue(new Vector2D(0, 0)));
            }
        }
    }

    /**
     * Supplies an "objectFilter" entry built from the current canvas object and the point
     * interface, for use by the panel's choosers.
     */
    @Override
    public Map getAdditionalParameters() {
        ICanvasObject object = getCanvasObject();

        Map params = new HashMap();
        params.put(
                "objectFilter",
                new StraitRefsObjectsFilter(object, IPointObject.class));

        return params;
    }
}
