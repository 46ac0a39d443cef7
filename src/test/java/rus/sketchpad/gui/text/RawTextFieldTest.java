package rus.sketchpad.gui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import exprdoc.ExpressionDocument;

/**
 * A formula typed in the block editor field, as the calculator's expression field does it.
 */
class RawTextFieldTest {

    @Test
    void typedFormulaIsShownAndWrittenBack() throws Exception {
        ExpressionDocument document = ExpressionDocument.importExpression("a");
        RawTextField field = new RawTextField(document);

        field.getActionMap().get("caret-right").actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
        field.getEditorCaret().insert("+");
        field.getEditorCaret().insert("b");
        assertEquals("a+b", document.toScriptSource().getSource());

        Dimension size = field.getPreferredSize();
        field.setSize(size);
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size.width, size.height);
        field.paint(g);
        g.dispose();
        int dark = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if ((image.getRGB(x, y) & 0xff) < 128)
                    dark++;
        assertTrue(dark > 20, "dark pixels " + dark);
    }
}
