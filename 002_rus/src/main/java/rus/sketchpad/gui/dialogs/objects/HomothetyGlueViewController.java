/*
 * Edits the glue of a homothety target with two radio pairs, which choose among four glue kinds:
 * center by coordinates or by a point object, and factor by a number or by four points. The
 * constructor fetches the nested value models, finds the widgets, shows the current glue, selects
 * the matching radios, and only then adds change listeners. submitData reads the widgets and
 * replaces the glue when its kind no longer matches the radios. Otherwise it updates the existing
 * glue through the nested models, turning OK on or off as it goes. Each replacement goes through
 * setGlue, which fetches the nested models again.
 */
package rus.sketchpad.gui.dialogs.objects;

import geom.transformation.GenericHomothetyGlue;
import geom.transformation.HomothetyFivePointGlue;
import geom.transformation.HomothetyFixedGlue;
import geom.transformation.HomothetyFourPointsGlue;
import geom.transformation.HomothetyGlue;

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

public class HomothetyGlueViewController extends AbstractPropertiesPanel {
    /**
     * Root bean model of the dialog; every value model below is looked up in it by a path under
     * target.glue.
     */
    private final BeanModel rootModel = getRootModel();
    private final ValueModel glueModel = rootModel.getValueModel("target.glue");
    /**
     * Nested models for the current glue's factor, center and four points, all reassigned together
     * by refreshNestedModels at construction and after each glue replacement.
     */
    private ValueModel factorModel;
    private ValueModel centerModel;
    private ValueModel point1Model;
    private ValueModel point2Model;
    private ValueModel point3Model;
    private ValueModel point4Model;

    final JRadioButton chkCenterByCoords;
    private final JRadioButton chkCenterByPoint;
    final DoubleSpinner txtCenterX;
    final DoubleSpinner txtCenterY;
    final ObjectChooserField chooserCenterPoint;

    final JRadioButton chkFactorByNumber;
    private final JRadioButton chkFactorByPoints;
    final DoubleSpinner txtFactor;

    final ObjectChooserField chooserPoint1;
    final ObjectChooserField chooserPoint2;
    final ObjectChooserField chooserPoint3;
    final ObjectChooserField chooserPoint4;

    public HomothetyGlueViewController(JComponent root) {
        super(root);

        // The nested models must exist before the glue's current values are read further down.
        refreshNestedModels();

        chkCenterByCoords = (JRadioButton) engine.find("$chkCenterByCoords");
        chkCenterByPoint = (JRadioButton) engine.find("$chkCenterByPoint");
        txtCenterX = (DoubleSpinner) engine.find("$centerX");
        txtCenterY = (DoubleSpinner) engine.find("$centerY");
        // Both center spinners start at zero, which is what they show when the glue carries no
        // coordinate center.
        txtCenterX.setValue(0d);
        txtCenterY.setValue(0d);
        chooserCenterPoint = (ObjectChooserField) engine.find("$centerPoint");

        // Each ButtonGroup makes its two radios exclusive; nothing here selects one until the glue
        // kind is known.
        final ButtonGroup grpCenter = new ButtonGroup();
        grpCenter.add(chkCenterByCoords);
        grpCenter.add(chkCenterByPoint);

        chkFactorByNumber = (JRadioButton) engine.find("$chkFactorByNumber");
        chkFactorByPoints = (JRadioButton) engine.find("$chkFactorByPoints");
        txtFactor = (DoubleSpinner) engine.find("$factor");
        chooserPoint1 = (ObjectChooserField) engine.find("$point1");
        chooserPoint2 = (ObjectChooserField) engine.find("$point2");
        chooserPoint3 = (ObjectChooserField) engine.find("$point3");
        chooserPoint4 = (ObjectChooserField) engine.find("$point4");

        final ButtonGroup grpFactor = new ButtonGroup();
        grpFactor.add(chkFactorByNumber);
        grpFactor.add(chkFactorByPoints);

        // Enables the inputs of the selected modes and disables the rest. For example, with center
        // by point and factor by points, the coordinate spinners and the factor spinner are off,
        // while the center chooser and the four point choosers are on. Only a real click, a
        // non-null event, then writes the data.
        final ActionListener radioListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final boolean centerByCoords = chkCenterByCoords.isSelected();
                txtCenterX.setEnabled(centerByCoords);
                txtCenterY.setEnabled(centerByCoords);
                chooserCenterPoint.setEnabled(!centerByCoords);

                final boolean factorByNumber = chkFactorByNumber.isSelected();
                txtFactor.setEnabled(factorByNumber);
                chooserPoint1.setEnabled(!factorByNumber);
                chooserPoint2.setEnabled(!factorByNumber);
                chooserPoint3.setEnabled(!factorByNumber);
                chooserPoint4.setEnabled(!factorByNumber);

                if (e != null) {
                    submitData();
                }
            }
        };

        chkCenterByCoords.addActionListener(radioListener);
        chkCenterByPoint.addActionListener(radioListener);

        chkFactorByNumber.addActionListener(radioListener);
        chkFactorByPoints.addActionListener(radioListener);

        // The glue kind decides the initial radios: fixed glue means center by point and factor by
        // number, and generic glue means coordinates and number. Four-point glue means coordinates
        // and points, and five-point glue means point and points. For any other value, including
        // null, no radio is selected, so submitData writes nothing until the user picks a center
        // mode.
        final Object glue = glueModel.getValue();
        if (glue instanceof HomothetyFixedGlue) {
            final IPointObject centerValue = (IPointObject) centerModel.getValue();
            final double factorValue = (Double) factorModel.getValue();
            chooserCenterPoint.setSelectedObject(centerValue);
            txtFactor.setValue(factorValue);

            // setSelected fires no ActionEvent, so these selections reach neither radioListener
            // nor submitData.
            chkCenterByCoords.setSelected(false);
            chkCenterByPoint.setSelected(true);

            chkFactorByNumber.setSelected(true);
            chkFactorByPoints.setSelected(false);
        } else if (glue instanceof GenericHomothetyGlue) {
            final Vector2D centerValue = (Vector2D) centerModel.getValue();
            final double factorValue = (Double) factorModel.getValue();
            txtCenterX.setValue(centerValue.x);
            txtCenterY.setValue(centerValue.y);
            txtFactor.setValue(factorValue);

            chkCenterByCoords.setSelected(true);
            chkCenterByPoint.setSelected(false);

            chkFactorByNumber.setSelected(true);
            chkFactorByPoints.setSelected(false);
        } else if (glue instanceof HomothetyFourPointsGlue) {
            final Vector2D centerValue = (Vector2D) centerModel.getValue();
            final IPointObject point1Value = (IPointObject) point1Model.getValue();
            final IPointObject point2Value = (IPointObject) point2Model.getValue();
            final IPointObject point3Value = (IPointObject) point3Model.getValue();
            final IPointObject point4Value = (IPointObject) point4Model.getValue();

            txtCenterX.setValue(centerValue.x);
            txtCenterY.setValue(centerValue.y);
            chooserPoint1.setSelectedObject(point1Value);
            chooserPoint2.setSelectedObject(point2Value);
            chooserPoint3.setSelectedObject(point3Value);
            chooserPoint4.setSelectedObject(point4Value);

            chkCenterByCoords.setSelected(true);
            chkCenterByPoint.setSelected(false);

            chkFactorByNumber.setSelected(false);
            chkFactorByPoints.setSelected(true);
        } else if (glue instanceof HomothetyFivePointGlue) {
            final IPointObject centerPointValue = (IPointObject) centerModel.getValue();
            final IPointObject point1Value = (IPointObject) point1Model.getValue();
            final IPointObject point2Value = (IPointObject) point2Model.getValue();
            final IPointObject point3Value = (IPointObject) point3Model.getValue();
            final IPointObject point4Value = (IPointObject) point4Model.getValue();

            chooserCenterPoint.setSelectedObject(centerPointValue);
            chooserPoint1.setSelectedObject(point1Value);
            chooserPoint2.setSelectedObject(point2Value);
            chooserPoint3.setSelectedObject(point3Value);
            chooserPoint4.setSelectedObject(point4Value);

            chkCenterByCoords.setSelected(false);
            chkCenterByPoint.setSelected(true);

            chkFactorByNumber.setSelected(false);
            chkFactorByPoints.setSelected(true);
        }

        // Applies the enabled states for the initial selection; a null event does not trigger
        // submitData.
        radioListener.actionPerformed(null);

        // Added after the initial values are set, so loading the glue into the spinners and
        // choosers does not call submitData.
        final ChangeListener changeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                submitData();
            }
        };

        txtCenterX.addChangeListener(changeListener);
        txtCenterY.addChangeListener(changeListener);
        chooserCenterPoint.addChangeListener(changeListener);

        txtFactor.addChangeListener(changeListener);

        chooserPoint1.addChangeListener(changeListener);
        chooserPoint2.addChangeListener(changeListener);
        chooserPoint3.addChangeListener(changeListener);
        chooserPoint4.addChangeListener(changeListener);
    }

    /**
     * Writes the widget state into the glue. The two center branches are separate ifs; the radio
     * group lets at most one run, and with no center radio selected nothing is written. Each
     * branch first enables OK, then disables it and returns early on missing input, leaving the
     * glue unchanged.
     */
    final void submitData() {
        if (chkCenterByCoords.isSelected()) {
            enableOK(true);

            final Object glue = glueModel.getValue();

            final double x = (Double) txtCenterX.getValue();
            final double y = (Double) txtCenterY.getValue();
            // The center is built before the factor branch but stored only at the end, once any
            // new glue is in place.
            final Vector2D center = new Vector2D(x, y);

            if (chkFactorByNumber.isSelected()) {
                enableOK(true);

                final Double factor = (Double) txtFactor.getValue();
                if (!(glue instanceof GenericHomothetyGlue)) {
                    // A new generic glue starts with a zero center, and centerModel.setValue below
                    // then moves it. For example, center (3, 4) and factor 2 end as a glue of
                    // factor 2 centered at (3, 4).
                    setGlue(new GenericHomothetyGlue(0.0, 0.0, factor.doubleValue()));
                } else {
                    factorModel.setValue(factor);
                }
            } else {
                final IPointObject point1 = (IPointObject) chooserPoint1.getSelectedObject();
                final IPointObject point2 = (IPointObject) chooserPoint2.getSelectedObject();
                final IPointObject point3 = (IPointObject) chooserPoint3.getSelectedObject();
                final IPointObject point4 = (IPointObject) chooserPoint4.getSelectedObject();
                // The four points must all be chosen and differ pairwise by identity. The six
                // comparisons cover every pair, so choosing the same point for point1 and point3
                // disables OK and returns before the center is stored.
                if (point1 == null || point2 == null || point3 == null || point4 == null
                        || point1 == point2 || point2 == point3 || point3 == point4 || point4 == point1
                        || point1 == point3 || point2 == point4) {
                    enableOK(false);
                    return;
                } else {
                    if (!(glue instanceof HomothetyFourPointsGlue)) {
                        // A new four-point glue already receives the center; the setValue after
                        // the branch writes it again.
                        setGlue(new HomothetyFourPointsGlue(point1, point2, point3, point4, center));
                    } else {
                        point1Model.setValue(point1);
                        point2Model.setValue(point2);
                        point3Model.setValue(point3);
                        point4Model.setValue(point4);
                    }
                }
            }
            // Reached in both factor modes once the points check has passed, and sets the center
            // on the glue that is now in place.
            centerModel.setValue(center);
        }
        if (chkCenterByPoint.isSelected()) {
            enableOK(true);

            final Object glue = glueModel.getValue();

            // A point center is required in both factor modes; without it OK is disabled and
            // nothing is written.
            final IPointObject center = (IPointObject) chooserCenterPoint.getSelectedObject();
            if (center == null) {
                enableOK(false);
                return;
            }

            if (chkFactorByNumber.isSelected()) {
                enableOK(true);

                final Double factor = (Double) txtFactor.getValue();
                if (!(glue instanceof HomothetyFixedGlue)) {
                    // A new fixed glue takes the factor and center directly; the centerModel write
                    // at the end stores the same center again.
                    setGlue(new HomothetyFixedGlue(factor.doubleValue(), center));
                } else {
                    factorModel.setValue(factor);
                }
            } else {
                final IPointObject point1 = (IPointObject) chooserPoint1.getSelectedObject();
                final IPointObject point2 = (IPointObject) chooserPoint2.getSelectedObject();
                final IPointObject point3 = (IPointObject) chooserPoint3.getSelectedObject();
                final IPointObject point4 = (IPointObject) chooserPoint4.getSelectedObject();
                // Same six-pair distinctness check as in the coordinate branch.
                if (point1 == null || point2 == null || point3 == null || point4 == null
                        || point1 == point2 || point2 == point3 || point3 == point4 || point4 == point1
                        || point1 == point3 || point2 == point4) {
                    enableOK(false);
                    return;
                } else {
                    if (!(glue instanceof HomothetyFivePointGlue)) {
                        setGlue(new HomothetyFivePointGlue(point1, point2, point3, point4, center));
                    } else {
                        point1Model.setValue(point1);
                        point2Model.setValue(point2);
                        point3Model.setValue(point3);
                        point4Model.setValue(point4);
                    }
                }
            }
            // Stores the point object itself as the center, where the coordinate branch stores a
            // Vector2D.
            centerModel.setValue(center);
        }

    }

    /**
     * Replaces the glue and at once fetches the nested models again, so the writes that follow in
     * submitData use models obtained for the new glue.
     */
    private void setGlue(HomothetyGlue glue) {
        glueModel.setValue(glue);
        refreshNestedModels();
    }

    private void refreshNestedModels() {
        factorModel = rootModel.getValueModel("target.glue.factor");
        centerModel = rootModel.getValueModel("target.glue.center");

        point1Model = rootModel.getValueModel("target.glue.point1");
        point2Model = rootModel.getValueModel("target.glue.point2");
        point3Model = rootModel.getValueModel("target.glue.point3");
        point4Model = rootModel.getValueModel("target.glue.point4");
    }

    @Override
    public Map getAdditionalParameters() {
        final ICanvasObject object = getCanvasObject();

        final Map params = new HashMap();
        params.put("objectFilter", new StraitRefsObjectsFilter(object, IPointObject.class));
        return params;
    }
}
