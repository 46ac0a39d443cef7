/*
 * Turns the showbutton, hidebutton, movebutton, simultaneousbutton and animatebutton statements
 * into a SimpleButtonObject that carries a generated JavaScript action. Argument group 0 holds the
 * button position, any extra numbers, and the title as its last entry. Group 1 lists the objects,
 * which ImportStyler resolves to canvas objects. Each command builds its script in one
 * StringBuilder. The button is then added to the root frame and styled from the statement options.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import glue.EmptyPointGlue;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.gsp.jsp.ast.Arguments;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.impl.decorative.components.RepeatingType;
import rus.sketchpad.model.impl.decorative.components.SimpleButtonObject;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.styles.ComponentStyle;

public class ButtonFactory implements ObjectImporter {

    public boolean supports(String cmdName) {

        return "showbutton".equalsIgnoreCase(cmdName) ||
                "hidebutton".equalsIgnoreCase(cmdName) ||
                "movebutton".equalsIgnoreCase(cmdName) ||
                "simultaneousbutton".equalsIgnoreCase(cmdName) ||
                "animatebutton".equalsIgnoreCase(cmdName);
    }

    public ICanvasObject create(SketchImporter context, Statement statement) {

        String cmdName = statement.name();
        ISheet sheet = context.getSheet();
        // Every button command needs at least two argument groups; animatebutton reads three more
        // further down.
        Arguments arguments0 = (Arguments) statement.getArgumentLists().get(0);
        Arguments arguments1 = (Arguments) statement.getArgumentLists().get(1);

        double x = ((Number) arguments0.get(0)).doubleValue();
        double y = ((Number) arguments0.get(1)).doubleValue();
        // The title is always the last entry of group 0, so extra numbers such as the movebutton
        // speed at index 2 do not move it.
        String title = (String) arguments0.get(arguments0.size() - 1);

        ISpace space = sheet.getRootFrame().getSpace();

        // Escapes only '<' before wrapping in HTML. For example, "a<b" becomes "a&lt;b" inside the
        // wrapper.
        String htmlTitle = HtmlUtils.wrapInHtml(title.replaceAll("<", "&lt;"));
        SimpleButtonObject button = ComponentFactory.createButton(
                sheet, space.toLogical(x, y), new Dimension(50, 25), htmlTitle);
        // The default action name is the HTML title. Each branch below replaces it with a
        // localized template name when the title is blank or only whitespace.
        button.setActionName(htmlTitle);
        ComponentStyle style = (ComponentStyle) button.getStyle();
        style.setResizeByContent(true);

        List args = ImportStyler.resolveObjects(context, arguments1);
        StringBuilder sb = new StringBuilder();
        if ("showbutton".equalsIgnoreCase(cmdName)) {

            // For objects with uids u1 and u2 this yields "showObjects(  u1, u2);". The hidebutton
            // branch follows the same pattern.
            sb.append("showObjects( ");
            for (Iterator i = args.iterator(); i.hasNext();) {
                ICanvasObject obj = (ICanvasObject) i.next();
                sb.append(" ").append(obj.getUid());
                if (i.hasNext()) {
                    sb.append(",");
                }
            }

            sb.append(");");
            if (title.trim().length() == 0) {
                button.setActionName(ResourceManager.getString("controllers.script-template-show.name"));
            }
        } else if ("hidebutton".equalsIgnoreCase(cmdName)) {

            sb.append("hideObjects( ");
            for (Iterator i = args.iterator(); i.hasNext();) {
                ICanvasObject obj = (ICanvasObject) i.next();
                sb.append(" ").append(obj.getUid());
                if (i.hasNext()) {
                    sb.append(",");
                }
            }

            sb.append(");");
            if (title.trim().length() == 0) {
                button.setActionName(ResourceManager.getString("controllers.script-template-hide.name"));
            }
        } else if ("movebutton".equalsIgnoreCase(cmdName)) {

            // [уезжайте выбранную точку]
            double speed = ((Number) arguments0.get(2)).doubleValue();
            // A positive speed gives a smooth move at the speed converted to logical units. Zero
            // or a negative speed falls through to an instant move.
            if (speed > 0) {

                double speedToLogical = ModelHelpers.speedToLogical(space, speed);
                for (Iterator i = args.iterator(); i.hasNext();) {

                    ICanvasObject target = (ICanvasObject) i.next();
                    // The resolved objects are read in pairs (target, point), so each loop pass
                    // consumes two entries.
                    ICanvasObject point = (ICanvasObject) i.next();

                    // A point that cannot be dragged directly but has EmptyPointGlue has movement
                    // enabled, so the generated script can move it.
                    if (!point.isDirectlyMovable() &&
                        point.getGlue() instanceof EmptyPointGlue) {
                        ((EmptyPointGlue) point.getGlue()).setAllowMovement(true);
                    }
                    sb.append("smoothMovePointTo( ").append(point.getUid()).append(", ")
                            .append(target.getUid()).append(", ").append(speedToLogical).append(");\n");
                }

                if (title.trim().length() == 0) {

                    button.setActionName(ResourceManager.getString("controllers.script-template-smove.name"));
                }
            } else {

                //[уехать моментально]

                for (Iterator i = args.iterator(); i.hasNext();) {
                    ICanvasObject target = (ICanvasObject) i.next();
                    ICanvasObject point = (ICanvasObject) i.next();
                    if (!point.isDirectlyMovable() &&
                        point.getGlue() instanceof EmptyPointGlue) {
                        ((EmptyPointGlue) point.getGlue()).setAllowMovement(true);
                    }
                    sb.append("movePointTo( ").append(point.getUid()).append(", ").
                            append(target.getUid()).append(");\n");
                }

                if (title.trim().length() == 0) {
                    button.setActionName(ResourceManager.getString("controllers.script-template-move.name"));
                }
            }
        } else if ("simultaneousbutton".equalsIgnoreCase(cmdName)) {

            // Uids are joined with ", 0, ". For u1 and u2 this yields "presentation(  u1, 0,
            // u2);".
            sb.append("presentation( ");
            for (Iterator i = args.iterator(); i.hasNext();) {

                ICanvasObject obj = (ICanvasObject) i.next();
                sb.append(" ").append(obj.getUid());
                if (i.hasNext()) {
                    sb.append(", 0, ");
                }
            }

            sb.append(");");

            if (title.trim().length() == 0) {
                button.setActionName(ResourceManager.getString("controllers.script-template-presentation.name"));
            }

        } else if ("animatebutton".equalsIgnoreCase(cmdName)) {

            // [start animating selected objects]

            Arguments args2 = (Arguments) statement.getArgumentLists().get(2);
            // Groups 2, 3 and 4 each hold one value per (object, curve) pair: speed, direction
            // flag and repeat flag. They are indexed by the pair counter i.
            Arguments args3 = (Arguments) statement.getArgumentLists().get(3);
            Arguments args4 = (Arguments) statement.getArgumentLists().get(4);

            int i = 0;
            for (Iterator i1 = args.iterator(); i1.hasNext();) {

                ICanvasObject obj = (ICanvasObject) i1.next();
                IParametricCurveObject curve = (IParametricCurveObject) i1.next();
                double speed2 = ((Number) args2.get(i)).doubleValue();
                double speedToLogical = ModelHelpers.speedToLogical(space, speed2);
                // A direction flag of 0 means unidirectional, and a repeat flag of 1 means
                // infinite.
                boolean unidirectional = ((Integer) args3.get(i)).intValue() == 0;
                boolean infinite = ((Integer) args4.get(i)).intValue() == 1;

                // Not unidirectional gives ONCE. Unidirectional on a line gives CYCLIC when
                // infinite, otherwise WIGWAG. Unidirectional on any other curve is always CYCLIC.
                RepeatingType type = RepeatingType.ONCE;
                if (unidirectional) {

                    if (curve instanceof ILineObject) {
                        if (infinite) {
                            type = RepeatingType.CYCLIC;
                        } else {
                            type = RepeatingType.WIGWAG;
                        }
                    } else {
                        type = RepeatingType.CYCLIC;
                    }
                }

                // An infinite parameter range is clamped to -1 on the lower end and 1 on the upper
                // end.
                double rangeFrom = Double.isInfinite(curve.getRangeLower()) ? -1 : curve.getRangeLower();
                double rangeTo = Double.isInfinite(curve.getRangeUpper()) ? 1 : curve.getRangeUpper();
                // For uid p3, speed 0.5 and a clamped range, this emits "var p3_timer = animate(
                // p3, 0.5, -1.0, 1.0, "<js name>", p3_timer );". The existing timer variable is
                // passed back in.
                sb.append(String.format(
                        "var %1$s_timer = animate( %1$s, %2$s, %3$s, %4$s, \"%5$s\", %1$s_timer );",
                        obj.getUid(), speedToLogical, rangeFrom, rangeTo, type.getJsName()));
                sb.append("\n");
                i++;
            }

            if (title.trim().length() == 0) {
                button.setActionName(ResourceManager.getString("controllers.animator.button-title"));
            }
        }

        // If the command matches none of the branches, the script is empty.
        button.setScript(ScriptSource.javascriptOf(sb.toString()));
        sheet.getRootFrame().addObject(button);
        ImportStyler.applyCommonOptions(context, button, sheet, statement.getOptions());
        style.setFont(ImportStyler.applyFontOptions(statement.getOptions(), context.getButtonsFont()));
        style.setColor(ImportStyler.parseColor(statement.getOptions()));
        style.setMargin(new Insets(0, 1, 0, 1));
        style.setBackgroundColor(Color.WHITE);
        return button;
    }
}
