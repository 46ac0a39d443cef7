/*
 * Opens an inline expression editor when a function component's inner area is single-clicked with
 * the left button and its script source is an expression. The superclass press handling runs
 * first, so resizing and selection behaviour is kept. For a ScalarFunction1 whose root's first
 * child is a function call, the call is handed to a PiecewiseParser and the method returns before
 * any editor is created. Otherwise the editor is built over the component's border and style. Its
 * object filter excludes objects that depend on the edited one and also applies an
 * EditablePredicate.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import app.objectfilter.AndFilter;
import expr.tree.FunctionCallNode;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.editors.richeditor.ExpressionInlineEditor2;
import rus.sketchpad.gui.dialogs.NonDependentObjectFilter;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.analyze.PiecewiseParser;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.SourceType;
import rus.sketchpad.model.impl.decorative.components.Border2;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunctionType;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.styles.ComponentStyle;
import adapters.BorderAdapter;
import adapters.StyleAdapter;

/**
 * @see rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1
 */
public class ExpressionController extends ComponentResizeController {

    public ExpressionController(ScalarFunctionType factory, FunctionObject o) {
        super(factory, o);
    }

    @Override
    public void mousePressed(ISheet sheet, InteractiveCanvasView view, MouseEvent e, boolean isProximitySelected) {
        super.mousePressed(sheet, view, e, isProximitySelected);

        Border2 border = getComponentBorder();
        Point p = e.getPoint();
        FunctionObject obj = (FunctionObject) object;
        ScriptingContext ctx = obj.getScriptingContext();
        ScriptSource source = ctx.getScriptSource();
        
        // All four conditions must hold. A double click, a right click, a click on the border
        // band, or a non-expression source leaves the press to the superclass alone.
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1 && border.containsInner(p)
                && source.getType() == SourceType.EXPRESSION) {
            if (obj instanceof ScalarFunction1) {
                // The parser gets the function's runtime and its variable name, so interval
                // collection works in that function's own variable.
                PiecewiseParser parser = new PiecewiseParser(ctx.getRuntime(), obj.getVariableName());
                // If reading the tree or parsing throws, the exception is dropped and control
                // falls through to the inline editor. The same happens when the first child is not
                // a function call.
                try {
                    ExpressionNode root = source.getRootNode();
                    ExpressionNode nd = root.getChild(0);
                    if (nd instanceof FunctionCallNode) {
                        parser.collectIntervals((FunctionCallNode) nd);
                        // This return also skips e.consume(), so the event stays unconsumed on
                        // this path.
                        return;
                    }
                } catch (Exception e2) {
                }
            }
            // Consuming the press here stops later handlers from also treating this click.
            e.consume();

            // callback invoked on inline editor close
            ScriptingEditorCallback callback = new ScriptingEditorCallback(this, ctx, obj, sheet, source, view);
            // filter the objects that depend on the edited object. Otherwise we would have a cycle
            NonDependentObjectFilter ndFilter = new NonDependentObjectFilter(object);
            // The application is reached through the sheet's workbook and shared by the predicate
            // and the editor.
            IApplicationGlobal app = sheet.getWorkbook().getApplication();
            EditablePredicate editablePredicate = new EditablePredicate(this, app);
            // The last event is redispatched to the new editor, so the click that opened it also
            // lands inside it.
            ExpressionInlineEditor2.create(new BorderAdapter(border), new StyleAdapter((ComponentStyle) getDecorativeComponent().getStyle()), new
              AndFilter(ndFilter, editablePredicate), view, app, callback).setDispatchLastEvent(true);
        }
    }
}
