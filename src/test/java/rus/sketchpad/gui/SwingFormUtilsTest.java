package rus.sketchpad.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.alnetec.SwingEngine;
import org.junit.jupiter.api.Test;

import com.jgoodies.binding.value.Trigger;

import rus.sketchpad.gui.components.AbstractPropertiesPanel;
import rus.sketchpad.gui.components.DoubleField;
import rus.sketchpad.helpers.binding.NestedBeanModel;

/**
 * A form is built from its XML beside the bean's class, its components are found by id and bound
 * to the bean's properties of the same names, and a nested bean gets its own form with the
 * controller that form names.
 */
class SwingFormUtilsTest {

    public static class Point {
        private double x = 1.5;

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }
    }

    /** Has the form FormOwner.xml. */
    public static class FormOwner {
        private String name = "A";
        private final Point point = new Point();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Point getPoint() {
            return point;
        }
    }

    public static class PointController extends AbstractPropertiesPanel {
        public PointController(JComponent panel) {
            super(panel);
        }
    }

    @Test
    void formComponentsAreFoundByIdAndBoundToTheBean() throws Exception {
        FormOwner owner = new FormOwner();
        Trigger trigger = new Trigger();
        JPanel panel = new JPanel();
        SwingEngine engine = new SwingEngine(owner);
        engine.insert(SwingFormUtils.loadDocument(FormOwner.class.getResource("FormOwner.xml")), panel);

        SwingFormUtils.bindComponents(engine.getIdMap(), new NestedBeanModel(trigger, owner), owner);

        JTextField name = (JTextField) engine.find("name");
        assertEquals("A", name.getText());
        name.setText("B");
        trigger.triggerCommit();
        assertEquals("B", owner.getName());

        JComponent pointPanel = (JComponent) engine.find("point");
        assertTrue(pointPanel.getClientProperty(SwingFormUtils.CONTROLLER_KEY) instanceof PointController);
        SwingEngine pointEngine = (SwingEngine) pointPanel.getClientProperty(SwingFormUtils.SWING_ENGINE_KEY);
        assertEquals(1.5, ((Number) ((DoubleField) pointEngine.find("x")).getValue()).doubleValue());
    }
}
