/*
 * Edits the rotation glue of the object behind a properties panel, choosing between four glue
 * kinds from two radio choices: center by coordinates or by a point, and angle as a number or by
 * points. The constructor loads the current glue into the widgets. After that, every widget change
 * goes through submitData. submitData either updates the current glue through the nested value
 * models or, when the chosen combination needs another kind, builds a new glue and installs it
 * with setGlue. Angles are stored in radians and only shown in the chosen unit.
 */
package rus.sketchpad.gui.dialogs.objects;

import geom.transformation.GenericRotationGlue;
import geom.transformation.RotationFixedGlue;
import geom.transformation.RotationFourPointGlue;
import geom.transformation.RotationGlue;
import geom.transformation.RotationThreePointGlue;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.components.AbstractPropertiesPanel;
import rus.sketchpad.gui.components.DoubleSpinner;
import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.ObjectChooserField;
import rus.sketchpad.helpers.binding.BeanModel;
import rus.sketchpad.model.AngleMU;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

/**
 * The widget fields are final. The nested value models are not, because setGlue replaces them
 * whenever a new glue object is installed.
 */
public class RotationGlueViewController extends AbstractPropertiesPanel {

    private final BeanModel rootModel;
    private final ValueModel glueModel;
    /**
     * Models for the glue's own properties, fetched by path under target.glue. refreshNestedModels
     * reassigns all seven, and setGlue calls it after each replacement, so code should read these
     * fields rather than keep local copies.
     */
    private ValueModel angleModel;
    private ValueModel centerModel;
    private ValueModel pointCenterModel;
    private ValueModel point1Model;
    private ValueModel point2Model;
    private ValueModel pointAngleCenterModel;
    private ValueModel measureUnitModel;

    final JRadioButton chkCenterByCoords;
    private final JRadioButton chkCenterByPoint;
    final DoubleSpinner txtCenterX;
    final DoubleSpinner txtCenterY;
    final ObjectChooserField chooserCenterPoint;
    final JRadioButton chkAngleByNumber;
    private final JRadioButton chkAngleByPoints;
    final DoubleSpinner txtAngle;
    final ObjectChooserField chooserPoint1;
    final ObjectChooserField chooserPoint2;
    final ObjectChooserField chooserPoint3;
    final JRadioButton chkDegrees;
    final JRadioButton chkRadians;
    final JButton btnPi;

    public RotationGlueViewController(JComponent customizer) {
        super(customizer);
        rootModel = getRootModel();
        glueModel = rootModel.getValueModel("target.glue");
        // The nested models must exist before the loading branches below read angle, center and
        // point values from them.
        refreshNestedModels();

        chkCenterByCoords = (JRadioButton) engine.find("$chkCenterByCoords");
        chkCenterByPoint = (JRadioButton) engine.find("$chkCenterByPoint");
        txtCenterX = (DoubleSpinner) engine.find("$centerX");
        txtCenterY = (DoubleSpinner) engine.find("$centerY");
        chooserCenterPoint = (ObjectChooserField) engine.find("$centerPoint");

        // Each button group makes its pair of radios mutually exclusive, so submitData sees at
        // most one center mode and one angle mode selected.
        ButtonGroup centerGroup = new ButtonGroup();
        centerGroup.add(chkCenterByCoords);
        centerGroup.add(chkCenterByPoint);

        chkAngleByNumber = (JRadioButton) engine.find("$chkAngleByNumber");
        chkAngleByPoints = (JRadioButton) engine.find("$chkAngleByPoints");
        txtAngle = (DoubleSpinner) engine.find("$angle");
        chooserPoint1 = (ObjectChooserField) engine.find("$point1");
        chooserPoint2 = (ObjectChooserField) engine.find("$point2");
        chooserPoint3 = (ObjectChooserField) engine.find("$point3");

        ButtonGroup anglesGroup = new ButtonGroup();
        anglesGroup.add(chkAngleByNumber);
        anglesGroup.add(chkAngleByPoints);

        chkDegrees = (JRadioButton) engine.find("$chkDegree");
        chkRadians = (JRadioButton) engine.find("$chkRadians");
        btnPi = (JButton) engine.find("$btnPi");

        // The preset menu is built once and reused. It opens just below the button, horizontally
        // centred: x is half the button's width, y is its height.
        JPopupMenu anglesPopupMenu = createAnglesPopup();
        btnPi.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent anEvent) {
                anglesPopupMenu.show(btnPi, btnPi.getWidth() / 2, btnPi.getHeight());
            }
        });

        ButtonGroup unitesGroup = new ButtonGroup();
        unitesGroup.add(chkDegrees);
        unitesGroup.add(chkRadians);

        // One handler serves all six radios. It enables the center inputs that match the center
        // mode and the angle inputs that match the angle mode; the preset button only works for a
        // numeric angle. Then it writes the state back. Radios fire it only on user clicks,
        // because setSelected does not raise action events.
        final ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (chkCenterByCoords.isSelected()) {
                    txtCenterX.setEnabled(true);
                    txtCenterY.setEnabled(true);
                    chooserCenterPoint.setEnabled(false);
                } else {
                    txtCenterX.setEnabled(false);
                    txtCenterY.setEnabled(false);
                    chooserCenterPoint.setEnabled(true);
                }
                if (chkAngleByNumber.isSelected()) {
                    txtAngle.setEnabled(true);
                    chooserPoint1.setEnabled(false);
                    chooserPoint2.setEnabled(false);
                    chooserPoint3.setEnabled(false);
                    btnPi.setEnabled(true);
                } else {
                    txtAngle.setEnabled(false);
                    chooserPoint1.setEnabled(true);
                    chooserPoint2.setEnabled(true);
                    chooserPoint3.setEnabled(true);
                    btnPi.setEnabled(false);
                }
                submitData();
            }
        };

        chkCenterByCoords.addActionListener(actionListener);
        chkCenterByPoint.addActionListener(actionListener);
        chkAngleByNumber.addActionListener(actionListener);
        chkAngleByPoints.addActionListener(actionListener);
        chkDegrees.addActionListener(actionListener);
        chkRadians.addActionListener(actionListener);

        // Loads the current glue into the widgets, and each branch sets both radios of the center
        // and angle groups explicitly. A glue of none of these kinds leaves those radios
        // unselected, and submitData then writes nothing.
        Object glueObject = glueModel.getValue();

        if (glueObject instanceof RotationFixedGlue) {
            IPointObject centerPoint = (IPointObject) pointCenterModel.getValue();
            double angle = ((Double) angleModel.getValue()).doubleValue();
            AngleMU measureUnit = (AngleMU) measureUnitModel.getValue();
            chooserCenterPoint.setSelectedObject(centerPoint);
            // angleModel holds radians. For any unit other than RADIAN the value is shown in
            // degrees, so π/2 stored appears as 90.
            if (AngleMU.RADIAN == measureUnit) {
                txtAngle.setValue(angle);
                chkRadians.setSelected(true);
            } else {
                txtAngle.setValue(angle * 180 / Math.PI);
                chkDegrees.setSelected(true);
            }
            chkCenterByCoords.setSelected(false);
            chkCenterByPoint.setSelected(true);
            chkAngleByNumber.setSelected(true);
            chkAngleByPoints.setSelected(false);
        } else if (glueObject instanceof GenericRotationGlue) {
            final Vector2D center = (Vector2D) centerModel.getValue();
            double angle = ((Double) angleModel.getValue()).doubleValue();
            AngleMU measureUnit = (AngleMU) measureUnitModel.getValue();
            txtCenterX.setValue(center.x);
            txtCenterY.setValue(center.y);
            if (AngleMU.RADIAN == measureUnit) {
                txtAngle.setValue(angle);
                chkRadians.setSelected(true);
            } else {
                txtAngle.setValue(angle * 180 / Math.PI);
                chkDegrees.setSelected(true);
            }
            chkCenterByCoords.setSelected(true);
            chkCenterByPoint.setSelected(false);
            chkAngleByNumber.setSelected(true);
            chkAngleByPoints.setSelected(false);
        } else if (glueObject instanceof RotationThreePointGlue) {
            Vector2D center = (Vector2D) centerModel.getValue();
            IPointObject point1 = (IPointObject) point1Model.getValue();
            IPointObject point2 = (IPointObject) point2Model.getValue();
            IPointObject pointAngleCenter = (IPointObject) pointAngleCenterModel.getValue();
            txtCenterX.setValue(center.x);
            txtCenterY.setValue(center.y);
            chooserPoint1.setSelectedObject(point1);
            chooserPoint2.setSelectedObject(point2);
            chooserPoint3.setSelectedObject(pointAngleCenter);
            chkCenterByCoords.setSelected(true);
            chkCenterByPoint.setSelected(false);
            chkAngleByNumber.setSelected(false);
            chkAngleByPoints.setSelected(true);
            chkDegrees.setSelected(true);
        } else if (glueObject instanceof RotationFourPointGlue) {
            IPointObject composer = (IPointObject) pointCenterModel.getValue();
            IPointObject follower = (IPointObject) point1Model.getValue();
            IPointObject composerBase = (IPointObject) pointAngleCenterModel.getValue();
            IPointObject followerBase = (IPointObject) point2Model.getValue();
            chooserCenterPoint.setSelectedObject(composer);
            chooserPoint1.setSelectedObject(follower);
            chooserPoint2.setSelectedObject(composerBase);
            chooserPoint3.setSelectedObject(followerBase);
            chkCenterByCoords.setSelected(false);
            chkCenterByPoint.setSelected(true);
            chkAngleByNumber.setSelected(false);
            chkAngleByPoints.setSelected(true);
            chkDegrees.setSelected(true);
        }

        // Runs the shared handler once with no event so that enablement matches the loaded mode.
        // This also calls submitData, which writes the loaded values back.
        actionListener.actionPerformed(null);

        // Value listeners are attached only after loading. Otherwise each setValue and
        // setSelectedObject above would submit a half-filled form.
        final ChangeListener internalListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                submitData();
            }
        };
        txtCenterX.addChangeListener(internalListener);
        txtCenterY.addChangeListener(internalListener);
        chooserCenterPoint.addChangeListener(internalListener);
        txtAngle.addChangeListener(internalListener);
        chooserPoint1.addChangeListener(internalListener);
        chooserPoint2.addChangeListener(internalListener);
        chooserPoint3.addChangeListener(internalListener);
    }

    /**
     * Создает выпадающее меню с предустановленными углами.
     *
     * @return выпадающее меню.
     */
    private JPopupMenu createAnglesPopup() {
        JPopupMenu anglesPopupMenu = new JPopupMenu();
        Font anglesMenuFont = FontsUtils.defaultAntiqua(0, 16.0F);
        anglesPopupMenu.setFont(anglesMenuFont);
        // ANGLES alternates label and Angle, so the loop steps by two and reads index i as the
        // label and i + 1 as its preset.
        for (int i = 0; i < ANGLES.length; i += 2) {
            final String name = (String) ANGLES[i];
            final Angle angle = (Angle) ANGLES[i + 1];
            JMenuItem item = new JMenuItem(name);
            item.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // The unit radios are set before the value. setValue fires the spinner's
                    // change listener, which calls submitData, and submitData reads chkDegrees to
                    // decide how to convert the number. Reversing the order would convert π/2 with
                    // the previous unit.
                    chkDegrees.setSelected(AngleMU.DEGREE == angle.measureUnit);
                    chkRadians.setSelected(AngleMU.RADIAN == angle.measureUnit);
                    txtAngle.setValue(angle.value);
                }
            });
            item.setFont(anglesMenuFont);
            anglesPopupMenu.add(item);
        }
        return anglesPopupMenu;
    }

    /**
     * Writes the widget state into the glue model. Each mode first enables OK, then disables it
     * when required input is missing: a center point, or three distinct non-null angle points. If
     * the glue already has the chosen kind, only its properties are updated; otherwise a new glue
     * is built and installed with setGlue. Numbers are converted to radians, and the chosen unit
     * is stored separately for display.
     */
    @SuppressWarnings("unchecked")
    final void submitData() {
        if (chkCenterByCoords.isSelected()) {
            enableOK(true);
            Object glueObject = glueModel.getValue();
            double x = ((Double) txtCenterX.getValue()).doubleValue();
            double y = ((Double) txtCenterY.getValue()).doubleValue();
            Vector2D center = new Vector2D(x, y);
            if (chkAngleByNumber.isSelected()) {
                enableOK(true);
                Number angle = (Number) txtAngle.getValue();
                AngleMU measureUnit;
                if (chkDegrees.isSelected()) {
                    measureUnit = AngleMU.DEGREE;
                } else {
                    measureUnit = AngleMU.RADIAN;
                }
                // The spinner number is taken in the selected unit. For example, 90 with Degrees
                // selected is stored as π/2 radians with unit DEGREE, and the loader shows it as
                // 90 again.
                if (!(glueObject instanceof GenericRotationGlue)) {
                    GenericRotationGlue newGlueObject = new GenericRotationGlue(x, y, AngleMU.RADIAN.convertFrom(angle.doubleValue(), measureUnit));
                    newGlueObject.setMeasureUnit(measureUnit);
                    setGlue(newGlueObject);
                } else {
                    angleModel.setValue(AngleMU.RADIAN.convertFrom(angle.doubleValue(), measureUnit));
                    measureUnitModel.setValue(measureUnit);
                }
            } else {
                IPointObject point1 = (IPointObject) chooserPoint1.getSelectedObject();
                IPointObject point2 = (IPointObject) chooserPoint2.getSelectedObject();
                IPointObject point3 = (IPointObject) chooserPoint3.getSelectedObject();
                // Points are compared by reference. The same point picked twice disables OK, while
                // two distinct points at one position pass.
                if ((point1 == null) || (point2 == null) || (point3 == null)
                        || (point1 == point2) || (point2 == point3) || (point1 == point3)) {
                    enableOK(false);
                } else {
                    if (!(glueObject instanceof RotationThreePointGlue)) {
                        // The arguments go as point1, point3 (the angle center), point2, center,
                        // which matches the update branch below that writes point3 to
                        // pointAngleCenterModel.
                        RotationThreePointGlue newGlueObject = new RotationThreePointGlue(point1, point3, point2, center);
                        setGlue(newGlueObject);
                    } else {
                        point1Model.setValue(point1);
                        point2Model.setValue(point2);
                        pointAngleCenterModel.setValue(point3);
                    }
                }
            }
            // This write comes after any setGlue, so it goes through the refreshed centerModel.
            centerModel.setValue(center);
        }
        if (chkCenterByPoint.isSelected()) {
            enableOK(true);
            Object glueObject = glueModel.getValue();
            IPointObject composer = (IPointObject) chooserCenterPoint.getSelectedObject();
            // Without a center point nothing can be built. The method returns before touching the
            // angle inputs or pointCenterModel.
            if (composer == null) {
                enableOK(false);
                return;
            }
            if (chkAngleByNumber.isSelected()) {
                enableOK(true);
                Number angle = (Number) txtAngle.getValue();
                AngleMU measureUnit;
                if (chkDegrees.isSelected()) {
                    measureUnit = AngleMU.DEGREE;
                } else {
                    measureUnit = AngleMU.RADIAN;
                }
                if (!(glueObject instanceof RotationFixedGlue)) {
                    RotationFixedGlue newGlueObject = new RotationFixedGlue(AngleMU.RADIAN.convertFrom(angle.doubleValue(), measureUnit), composer);
                    newGlueObject.setMeasureUnit(measureUnit);
                    setGlue(newGlueObject);
                } else {
                    angleModel.setValue(AngleMU.RADIAN.convertFrom(angle.doubleValue(), measureUnit));
                    measureUnitModel.setValue(measureUnit);
                }
            } else {
                IPointObject follower = (IPointObject) chooserPoint1.getSelectedObject();
                IPointObject composerBase = (IPointObject) chooserPoint2.getSelectedObject();
                IPointObject followerBase = (IPointObject) chooserPoint3.getSelectedObject();
                if ((follower == null) || (composerBase == null) || (followerBase == null)
                        || (follower == composerBase) || (composerBase == followerBase) || (follower == followerBase)) {
                    enableOK(false);
                } else {
                    if (!(glueObject instanceof RotationFourPointGlue)) {
                        // The constructor takes follower, follower base, composer base, composer.
                        // The update branch writes the same points to the models the loader reads
                        // them from.
                        RotationFourPointGlue newGlueObject = new RotationFourPointGlue(follower, followerBase, composerBase, composer);
                        setGlue(newGlueObject);
                    } else {
                        point1Model.setValue(follower);
                        point2Model.setValue(followerBase);
                        pointAngleCenterModel.setValue(composerBase);
                    }
                }
            }
            // This write comes after any setGlue, so it reaches the refreshed pointCenterModel.
            // For a freshly built glue it repeats the composer already passed to the constructor.
            pointCenterModel.setValue(composer);
        }
    }

    /**
     * Replaces the glue object and then re-fetches every nested model. Later writes, such as the
     * center assignments at the end of submitData, depend on that refresh.
     */
    private void setGlue(RotationGlue glue) {
        glueModel.setValue(glue);
        refreshNestedModels();
    }

    private void refreshNestedModels() {
        angleModel = rootModel.getValueModel("target.glue.angle");
        centerModel = rootModel.getValueModel("target.glue.rotationCenter");
        pointCenterModel = rootModel.getValueModel("target.glue.centerPoint");
        point1Model = rootModel.getValueModel("target.glue.firstPoint");
        pointAngleCenterModel = rootModel.getValueModel("target.glue.angleCenterPoint");
        point2Model = rootModel.getValueModel("target.glue.secondPoint");
        measureUnitModel = rootModel.getValueModel("target.glue.measureUnit");
    }

    /**
     * Returns one entry, objectFilter: a StraitRefsObjectsFilter built from the edited canvas
     * object and the IPointObject type.
     */
    @Override
    public Map getAdditionalParameters() {
        final ICanvasObject locator = getCanvasObject();
        final Map parameters = new HashMap();
        parameters.put("objectFilter", new StraitRefsObjectsFilter(locator, IPointObject.class));
        return parameters;
    }

    // Pairs of menu label and preset angle.
    private static final Object[] ANGLES = new Object[]{
            "30°", new Angle(30, AngleMU.DEGREE),
            "45°", new Angle(45, AngleMU.DEGREE),
            "60°", new Angle(60, AngleMU.DEGREE),
            "90°", new Angle(90, AngleMU.DEGREE),
            "120°", new Angle(120, AngleMU.DEGREE),
            "180°", new Angle(180, AngleMU.DEGREE),
            "π/6", new Angle(Math.PI / 6, AngleMU.RADIAN),
            "π/4", new Angle(Math.PI / 4, AngleMU.RADIAN),
            "π/3", new Angle(Math.PI / 3, AngleMU.RADIAN),
            "π/2", new Angle(Math.PI / 2, AngleMU.RADIAN),
            "2π/3", new Angle(Math.PI * 2 / 3, AngleMU.RADIAN),
            "3π/4", new Angle(Math.PI * 3 / 4, AngleMU.RADIAN),
            "π", new Angle(Math.PI, AngleMU.RADIAN)
    };

    /**
     * A preset angle. value is in measureUnit's own terms, for example 30 with DEGREE or Math.PI /
     * 6 with RADIAN. The menu puts it into the spinner unconverted.
     */
    private static final class Angle {
        final AngleMU measureUnit;
        final double value;

        Angle(double value, AngleMU measureUnit) {
            this.value = value;
            this.measureUnit = measureUnit;
        }
    }

}
