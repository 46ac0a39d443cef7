package solver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

import expr.tree.RootNode;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.helpers.expressions.parser.ExpressionAnalyzer;
import rus.sketchpad.helpers.runtime.FunctionLibrary;

/**
 * An implicit plot f(x,y)=0 traced the way the plot tool does it.
 */
class ImplicitCurveTest {

    @Test
    void tracesCircle() throws Exception {
        RootNode circle = new ExpressionAnalyzer().parse("x^2+y^2-4");
        assertTrue(ExpressionValidator.isValid(circle));
        Interval[] frame = {new Interval(-5, 5), new Interval(-5, 5)};
        List curves = new PolylineChainer(circle, new FunctionLibrary(), Arrays.asList("x", "y"), frame, 2, 0.0001, 0.001, .05)
                .trace(0.1);
        assertFalse(curves.isEmpty());
        double length = 0;
        for (Iterator i = curves.iterator(); i.hasNext();) {
            Polyline curve = (Polyline) i.next();
            length += curve.length();
            for (int p = 0; p < curve.x.length; p++)
                assertEquals(2, Math.hypot(curve.x[p], curve.y[p]), 1e-3);
        }
        assertEquals(4 * Math.PI, length, 0.1);
    }
}
