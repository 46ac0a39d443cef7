/*
 * Builds the property dialog for a point and fits its widgets to the kind of glue the point has. A
 * free glue gets x and y fields and a movement checkbox that are bound to the model. A parametric
 * curve glue gets a parameter field limited to the curve's range. Any other glue shows read-only
 * coordinates. The coordinates are then filled from the point's vector. The point type combo and
 * the border and fill checkboxes decide whether the size, color and filling color controls are
 * enabled.
 */
package rus.sketchpad.gui.dialogs.objects;

import glue.FreePointGlue;
import glue.ParametricCurveGlue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

import com.jgoodies.binding.adapter.Bindings;

import rus.sketchpad.gui.components.DoubleField;
import rus.sketchpad.helpers.binding.BindingFormatters;
import rus.sketchpad.helpers.binding.BooleanModelAdapter;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.PointType;

public class PointViewController extends BaseObjectViewController{

    /**
     * Template copied from the shared binding double formatter, so each dialog can clone it and
     * set its own min and max without touching the shared one.
     */
    private static final NumberFormatter BASE_FORMATTER;

    static{
        try{
            BASE_FORMATTER = (NumberFormatter) BindingFormatters.DOUBLE_FORMATTER.clone();
        } catch(CloneNotSupportedException e){
            //Should never happen
            throw new RuntimeException(e);
        }
    }

    public PointViewController(JComponent jComponent){
        super(jComponent);
        JFormattedTextField xTF                     = (JFormattedTextField)engine.findComponent("$x");
        JFormattedTextField yTF                     = (JFormattedTextField)engine.findComponent("$y");
        JCheckBox allowMovementCB                   = (JCheckBox)engine.findComponent("$glue.allowMovement");
        DoubleField doubleParam                     = (DoubleField)engine.findComponent("glue.parameter");
        Component paramLabel                        = engine.findComponent("$pLabel");
        JComboBox comboBox                          = (JComboBox)engine.findComponent("style.pointType");
        IPointObject pointObject                    = (IPointObject)getCanvasObject();
        IGlue pointGlue                             = pointObject.getGlue();

        // Only a free glue has editable coordinates: its fields write straight to the glue through
        // the value models, and the parameter field and its label are removed from the layout.
        if (pointGlue instanceof FreePointGlue){
            doubleParam.getParent().remove(doubleParam);
            paramLabel.getParent().remove(paramLabel);
            Bindings.bind(xTF, model.getValueModel("glue.x"));
            Bindings.bind(yTF, model.getValueModel("glue.y"));
            Bindings.bind(allowMovementCB, new BooleanModelAdapter(model.getValueModel("glue.allowMovement")));
        }
        else{
            xTF.setEditable(false);
            yTF.setEditable(false);

            // Glues that are neither free nor parametric keep a disabled movement checkbox and
            // have no parameter field.
            if (!(pointGlue instanceof ParametricCurveGlue)){
                doubleParam.getParent().remove(doubleParam);
                paramLabel.getParent().remove(paramLabel);

                allowMovementCB.setEnabled(false);
            }
            else{
                allowMovementCB.getParent().remove(allowMovementCB);
                // The glue's first parent is taken as the curve; the cast throws
                // ClassCastException if that parent is not a parametric curve.
                final IParametricCurveObject paramCurve
                        = (IParametricCurveObject)pointGlue.getParents().get(0);

                try{
                    // The parameter is limited to the range of the curve the point is glued to
                    final NumberFormatter formatter = (NumberFormatter)BASE_FORMATTER.clone();

                    formatter.setMaximum(paramCurve.getRangeUpper());
                    formatter.setMinimum(paramCurve.getRangeLower());

                    // The factory returns the same bounded formatter to any field, so the range
                    // check always applies; for a curve ranging 0 to 1, a typed 1.5 fails to parse
                    // and is not committed.
                    JFormattedTextField.AbstractFormatterFactory formatterFactory =
                            new JFormattedTextField.AbstractFormatterFactory(){
                                @Override
                                public JFormattedTextField.AbstractFormatter getFormatter(
                                        JFormattedTextField field)
                                {
                                    return formatter;
                                }
                            };

                    doubleParam.setFormatterFactory(formatterFactory);
                } catch(CloneNotSupportedException e){
                    //Should never happen
                    throw new RuntimeException(e);
                }
            }
        }

        // Fields are filled from the point's current vector for every glue kind; for non-free
        // glues these values are display only, because the fields are not bound.
        Vector2D vec = pointObject.getVector();

        xTF.setValue(vec.x);
        yTF.setValue(vec.y);

        JCheckBox doDrawCB  = (JCheckBox)engine.findComponent("style.paintBorder");
        JCheckBox doFillCB  = (JCheckBox)engine.findComponent("style.paintInterior");

        // Size is enabled unless the type is DOT; border color is enabled only when the border is
        // painted and the type is not CROSS.
        AbstractAction act = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                PointViewController.this.setEnabled("style.size", comboBox.getSelectedItem() != PointType.DOT);
                PointViewController.this.setEnabled("style.color",
                        doDrawCB.isSelected() && comboBox.getSelectedItem() != PointType.CROSS);
            }
        };

        comboBox.setAction(act);
        // Run once with a null event so the enabled states match the initial selection; the
        // handler never reads the event.
        act.actionPerformed(null);

        // This also writes style.color, using the same rule as the point type handler.
        ActionListener l = new ActionListener(){
            public void actionPerformed(ActionEvent e){
                setEnabled("style.fillingColor", doFillCB.isSelected());
                setEnabled("style.color", doDrawCB.isSelected() && comboBox.getSelectedItem() != PointType.CROSS);
            }
        };

        // Same initial sync for the checkbox listener, done before it is registered on both boxes.
        l.actionPerformed(null);

        doDrawCB.addActionListener(l);
        doFillCB.addActionListener(l);
    }
}
