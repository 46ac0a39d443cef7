/*
 * Sets up a point's properties dialog according to the kind of glue that holds the point. A free
 * point binds x, y and the movement checkbox to the model. Any other glue makes x and y read-only.
 * Curve glue adds a parameter field limited to the curve's range, and other glue removes that
 * field and disables the checkbox. Then, in every case, the fields show the point's current
 * coordinates. The point-type and border/interior controls write straight into the point's style
 * object, and each of these handlers runs once at startup to apply the current widget state.
 */
package rus.sketchpad.gui.dialogs.objects;

import glue.CurveGlue;
import glue.EmptyPointGlue;

import com.jgoodies.binding.adapter.Bindings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

import rus.sketchpad.gui.components.DoubleField;
import rus.sketchpad.helpers.binding.ComponentBinder;
import rus.sketchpad.helpers.binding.InvertedValueModel;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.styles.PointStyle;

public class PointViewController extends BaseObjectViewController {
    /**
     * A private copy of the shared double formatter; each curve-glued point clones it again before
     * setting a min and max, so neither the shared formatter nor this copy is changed.
     */
    private static final NumberFormatter BASE_FORMATTER;

    static {
        try {
            BASE_FORMATTER = (NumberFormatter) ComponentBinder.DOUBLE_FORMATTER.clone();
        } catch (CloneNotSupportedException e) {
            // Rethrown as an unchecked exception, which makes class initialization fail with
            // ExceptionInInitializerError.
            throw new RuntimeException(e);
        }
    }

    public PointViewController(final JComponent parentComponent) {
        super(parentComponent);
        JFormattedTextField gluex = (JFormattedTextField) engine.find("$x");
        JFormattedTextField gluey = (JFormattedTextField) engine.find("$y");
        JCheckBox allowMove = (JCheckBox) engine.find("$glue.allowMovement");
        DoubleField parameter = (DoubleField) engine.find("glue.parameter");

        Component pLabel = engine.find("$pLabel");

        final JComboBox pointType = (JComboBox) engine.find("style.pointType");

        final IPointObject ipoint = (IPointObject) getCanvasObject();

        final IGlue glue = ipoint.getGlue();
        if (glue instanceof EmptyPointGlue) {
            // Removes the parameter field and its label from their containers, because a free
            // point has no curve parameter.
            parameter.getParent().remove(parameter);
            pLabel.getParent().remove(pLabel);

            Bindings.bind(gluex, model.getValueModel("glue.x"));
            Bindings.bind(gluey, model.getValueModel("glue.y"));
            Bindings.bind(allowMove, new InvertedValueModel(model.getValueModel("glue.allowMovement")));
        } else {
            gluex.setEditable(false);
            gluey.setEditable(false);
            if (!(glue instanceof CurveGlue)) {
                parameter.getParent().remove(parameter);
                pLabel.getParent().remove(pLabel);
                allowMove.setEnabled(false);
            } else {
                allowMove.getParent().remove(allowMove);
                // Requires the glue's first parent to be the parametric curve the point sits on.
                IParametricCurveObject cv = (IParametricCurveObject) glue.getParents().get(0);
                try {
                    // Копия базового форматера, ограниченная диапазоном параметра кривой
                    NumberFormatter nf = (NumberFormatter) BASE_FORMATTER.clone();
                    // With a range of 0 to 1, typed values such as 1.5 fail to parse and are not
                    // committed.
                    nf.setMaximum(cv.getRangeUpper());
                    nf.setMinimum(cv.getRangeLower());
                    // The factory returns the same bounded formatter instance for every field that
                    // asks for one.
                    parameter.setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {
                        @Override
                        public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
                            return nf;
                        }
                    });
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        Vector2D gpvector = ipoint.getVector();

        // Fills both fields from the point's current vector in every branch, including the
        // read-only ones that have no binding.
        gluex.setValue(gpvector.x);
        gluey.setValue(gpvector.y);
        AbstractAction pTypeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                PointType ptype = (PointType) pointType.getSelectedItem();
                ((PointStyle) ipoint.getStyle()).setPointType(ptype);
                // Changes the style object in place, then passes it back through setStyle so the
                // point receives the change through its setter.
                ipoint.setStyle(ipoint.getStyle());
            }
        };
        pointType.setAction(pTypeAction);
        // Run once with a null event, which the handler ignores, so the style takes the combo
        // box's initial selection.
        pTypeAction.actionPerformed(null);
        final JCheckBox paintBorder = (JCheckBox) engine.find("style.paintBorder");
        final JCheckBox paintInterior = (JCheckBox) engine.find("style.paintInterior");
        ActionListener visibleListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Takes the style from getCanvasObject() on each call, sets whichever of the two
                // flags has a checkbox, and stores the style back.
                PointStyle style = (PointStyle) getCanvasObject().getStyle();
                if (paintInterior != null) {
                    style.setPaintInterior(paintInterior.isSelected());
                }
                if (paintBorder != null) {
                    style.setPaintBorder(paintBorder.isSelected());
                }
                getCanvasObject().setStyle(style);
            }
        };
        // Applied once before the listeners are registered, so the style matches the checkboxes as
        // soon as the dialog opens.
        visibleListener.actionPerformed(null);
        paintBorder.addActionListener(visibleListener);
        paintInterior.addActionListener(visibleListener);

    }

}
