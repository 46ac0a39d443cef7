package rus.sketchpad.gui.components.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A formula typed into a calculator that no sheet has given its names yet.
 */
class CalculatorPanelTest {

    @Test
    void typedFormulaKeepsEveryCharacter() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CalculatorPanel calculator = new CalculatorPanel();
            for (String typed : new String[] {"1", "+", "2"})
                calculator.txtExpression.replaceSelection(typed);
            assertEquals("1+2", calculator.getExpression());
            assertTrue(calculator.isExpressionParsed());
        });
    }
}
