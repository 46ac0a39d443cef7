/*
 * Shows an Interval in five controls laid out left to right: left end, its sign, the variable
 * label, the right sign and the right end. setInterval writes a value into the controls and never
 * notifies listeners. Enter, a focus loss or a sign choice runs edited, which parses the controls
 * back into an Interval. Input that cannot be taken restores the controls from the last good
 * interval.
 */
package rus.sketchpad.gui.components;

import intervals.Interval;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import rus.sketchpad.helpers.ChangeListenerList;

/**
 * Editor of an interval ("interval-editor") written as "a &lt; x &le; b": the two ends, whether each
 * is strict, and the variable's name between them. An empty end is infinite. Listeners hear of
 * each edit that gives a valid interval.
 */
public class IntervalEditor extends JPanel {
    private static final String LESS = "<";
    private static final String LESS_OR_EQUAL = "\u2264";

    private final JTextField txtLeft = new JTextField(5);
    private final JTextField txtRight = new JTextField(5);
    private final JComboBox cmbLeft = new JComboBox(new Object[]{LESS, LESS_OR_EQUAL});
    private final JComboBox cmbRight = new JComboBox(new Object[]{LESS, LESS_OR_EQUAL});
    private final JLabel lblVar = new JLabel("x");
    private final ChangeListenerList listeners = new ChangeListenerList();
    private Interval interval = Interval.createDefault();
    /**
     * Set while setInterval fills the controls, because setSelectedItem fires the combo boxes'
     * action events. Without it, edited would read half-updated controls.
     */
    private boolean updating;

    public IntervalEditor() {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        txtLeft.setHorizontalAlignment(JTextField.RIGHT);
        add(txtLeft);
        add(cmbLeft);
        add(lblVar);
        add(cmbRight);
        add(txtRight);
        ActionListener edit = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edited();
            }
        };
        FocusAdapter leave = new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                edited();
            }
        };
        txtLeft.addActionListener(edit);
        txtRight.addActionListener(edit);
        txtLeft.addFocusListener(leave);
        txtRight.addFocusListener(leave);
        cmbLeft.addActionListener(edit);
        cmbRight.addActionListener(edit);
        // Fills the controls from the default interval.
        setInterval(interval);
    }

    public Interval getInterval() {
        return interval;
    }

    public void setInterval(Interval interval) {
        this.interval = interval;
        updating = true;
        try {
            // An infinite end shows as an empty field, which parse reads back as the same
            // infinity.
            txtLeft.setText(Double.isInfinite(interval.getLeft()) ? "" : format(interval.getLeft()));
            txtRight.setText(Double.isInfinite(interval.getRight()) ? "" : format(interval.getRight()));
            // LESS marks an open (strict) end and LESS_OR_EQUAL a closed one.
            cmbLeft.setSelectedItem(interval.isLeftOpen() ? LESS : LESS_OR_EQUAL);
            cmbRight.setSelectedItem(interval.isRightOpen() ? LESS : LESS_OR_EQUAL);
        } finally {
            updating = false;
        }
    }

    public void setVarName(String name) {
        lblVar.setText(name);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.addListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Also passes the state to the child controls, which the panel's own setEnabled leaves
     * unchanged.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        txtLeft.setEnabled(enabled);
        txtRight.setEnabled(enabled);
        cmbLeft.setEnabled(enabled);
        cmbRight.setEnabled(enabled);
    }

    /** Takes the fields when they give an interval (left end not above the right one). */
    private void edited() {
        if (updating) {
            return;
        }
        try {
            double left = parse(txtLeft.getText(), Double.NEGATIVE_INFINITY);
            double right = parse(txtRight.getText(), Double.POSITIVE_INFINITY);
            // Reversed ends, such as left 5 and right 2, are not stored: the controls go back to
            // the last good interval and nothing fires.
            if (left > right) {
                setInterval(interval);
                return;
            }
            Interval edited = new Interval(left, right, LESS.equals(cmbLeft.getSelectedItem()), LESS.equals(cmbRight.getSelectedItem()));
            // Listeners fire only when the new interval is not equal, by Interval.equals, to the
            // stored one.
            if (!edited.equals(interval)) {
                interval = edited;
                listeners.fireSourceChanged(this);
            }
        } catch (NumberFormatException e) {
            // Unparseable text such as "abc" puts the last good values back into the controls.
            setInterval(interval);
        }
    }

    private static double parse(String text, double infinity) {
        // A comma is taken as the decimal separator, so " 2,5 " becomes "2.5" and parses to 2.5.
        text = text.trim().replace(',', '.');
        return text.length() == 0 ? infinity : Double.parseDouble(text);
    }

    private static String format(double value) {
        // Whole numbers print without a fraction, so 3.0 shows as "3". Magnitudes of 1e15 and
        // more, such as 1e20, keep the double form "1.0E20".
        return value == Math.rint(value) && Math.abs(value) < 1e15 ? String.valueOf((long) value) : String.valueOf(value);
    }
}
