/*
 * Tests calculator panels built on the event thread without a sheet, the ranges variant, and the
 * script editor dialog. Typing is simulated in two ways. replaceSelection inserts a string at the
 * caret. The keymap's default action, called with a character as its action command, follows the
 * route a typed key takes through the text field.
 */
package rus.sketchpad.gui.components.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.IPointObject;
import sheet.SheetFixture;

/**
 * A formula typed into a calculator that no sheet has given its names yet.
 */
class CalculatorPanelTest {

    @Test
    void typedFormulaKeepsEveryCharacter() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CalculatorPanel calculator = new CalculatorPanel();
            // Each piece replaces the empty selection at the caret, so the pieces are appended in
            // order: "1", "+", "2" gives "1+2".
            for (String typed : new String[] {"1", "+", "2"})
                calculator.txtExpression.replaceSelection(typed);
            assertEquals("1+2", calculator.getExpression());
            // A typed "1+2" must also be accepted as parsed.
            assertTrue(calculator.isExpressionParsed());
        });
    }

    @Test
    void objectPickedFromTheListGoesIntoTheFormula() throws Exception {
        // The fixture sheet spans x and y from -10 to 10 (origin -10,-10, size 20 by 20), so the
        // point at (1, 2) lies inside it.
        SheetFixture fixture = new SheetFixture(new Rectangle2D.Double(-10, -10, 20, 20));
        IPointObject point = fixture.point(1, 2);
        SwingUtilities.invokeAndWait(() -> {
            CalculatorPanel calculator = new CalculatorPanel();
            // The fixture sheet's scripting context supplies the objects the combo offers for
            // picking.
            calculator.setScriptingContext(fixture.sheet.getScriptingContext());
            calculator.cmbMeasurableObjects.setSelectedItem(point);
            // Picking the point writes its uid into the formula. The expected index 0 means the
            // combo shows its first entry again after the pick.
            assertEquals(point.getUid(), calculator.getExpression().trim());
            assertEquals(0, calculator.cmbMeasurableObjects.getSelectedIndex());
        });
    }

    @Test
    void theVariableOfAFunctionCanBeTyped() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CalculatorPanel calculator = new CalculatorPanel();
            // Once "x" is the variable, a typed x is kept and the letter a, which is no variable,
            // is dropped: "2*xa" becomes "2*x".
            calculator.setVariableName("x");
            // typed keys reach the action the keymap gives them; a letter that is no variable is dropped
            for (char typed : "2*xa".toCharArray())
                calculator.txtExpression.getKeymap().getDefaultAction().actionPerformed(
                        new ActionEvent(calculator.txtExpression, ActionEvent.ACTION_PERFORMED, String.valueOf(typed)));
            assertEquals("2*x", calculator.getExpression());
        });
    }

    @Test
    void aCharacterTypedInFrontOfTheVariableStaysApartFromIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CalculatorPanel calculator = new CalculatorPanel();
            calculator.setVariableName("x");
            for (String typed : new String[] {"1", "+", "x"})
                calculator.txtExpression.replaceSelection(typed);
            // Offset 2 lies between "1+" and "x", so the digit is typed in front of the variable.
            // The result must keep a space between the two: "1+2 x".
            calculator.txtExpression.setCaretPosition(2);
            calculator.txtExpression.getKeymap().getDefaultAction().actionPerformed(
                    new ActionEvent(calculator.txtExpression, ActionEvent.ACTION_PERFORMED, "2"));
            assertEquals("1+2 x", calculator.getExpression());
        });
    }

    @Test
    void rangesTurnedOnAndOffKeepAFormulaThatDoesNotParse() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CalculatorWithRangesPanel calculator = new CalculatorWithRangesPanel();
            // "x+(" has an unclosed parenthesis and does not parse. Clicking the checkbox twice
            // returns to the starting mode, and the text must come through unchanged.
            calculator.setSource(ScriptSource.expressionOf("x+("));
            JCheckBox ranges = (JCheckBox) calculator.engine.find("chkSplitRanges");
            ranges.doClick();
            ranges.doClick();
            assertEquals("x+(", calculator.getExpression());
        });
    }

    @Test
    void theScriptEditorOpenedThroughStartIsShown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The dialog gets a new frame as its owner. Its checked exceptions are rethrown as
                // an AssertionError, so they fail the test.
                JSEditorDialog editor = new JSEditorDialog(new JFrame(), false);
                editor.start();
                assertTrue(editor.isVisible());
                // The editor is disposed so its window does not stay open after the test.
                editor.dispose();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
