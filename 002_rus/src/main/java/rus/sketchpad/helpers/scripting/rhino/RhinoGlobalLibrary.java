package rus.sketchpad.helpers.scripting.rhino;

import java.awt.Color;
import java.util.Iterator;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Wrapper;

import glue.CurveGlue;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.helpers.animation.Task;
import rus.sketchpad.helpers.animation.TaskScheduler;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.ActionComponent;
import rus.sketchpad.model.impl.decorative.components.RepeatingType;
import rus.sketchpad.model.impl.decorative.components.TextInputFieldObject;
import rus.sketchpad.view.MessageDialogs;

/**
 * Functions of the scripts' top-level scope, in Rhino's variable-arguments form. Canvas objects
 * come as their script wrappers. The scope object of the top-level scope is the application.
 */
public final class RhinoGlobalLibrary {
    private static final String[] FUNCTIONS = {"showObjects", "hideObjects", "toggleObjectsVisibility",
            "smoothHideObjects", "movePointTo", "smoothMovePointTo", "animate", "presentation", "check",
            "checkInputField", "alert", "reload"};

    /**
     * Milliseconds between two frames of an animation.
     */
    private static final long FRAME_DELAY = 40;

    /**
     * Distance under which two points are taken for one.
     */
    private static final double EPSILON = 1e-6;

    private RhinoGlobalLibrary() {
    }

    public static void defineFunctions(ScriptableObject scope) {
        scope.defineFunctionProperties(FUNCTIONS, RhinoGlobalLibrary.class, ScriptableObject.DONTENUM);
    }

    private static Object unwrap(Object value) {
        return value instanceof Wrapper ? ((Wrapper) value).unwrap() : value;
    }

    private static IApplicationGlobal application(Function function) {
        return (IApplicationGlobal) unwrap(ScriptableObject.getTopLevelScope(function));
    }

    private static TaskScheduler scheduler(Function function) {
        return application(function).getActionDispatcher().getTimer();
    }

    public static void showObjects(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        for (int i = 0; i < args.length; i++) {
            ((ICanvasObject) unwrap(args[i])).setVisibility(Visibility.VISIBLE);
        }
    }

    public static void hideObjects(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        for (int i = 0; i < args.length; i++) {
            ((ICanvasObject) unwrap(args[i])).setVisibility(Visibility.HIDDEN);
        }
    }

    public static void toggleObjectsVisibility(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        for (int i = 0; i < args.length; i++) {
            ICanvasObject object = (ICanvasObject) unwrap(args[i]);
            object.setVisibility(object.getVisibility().isVisible() ? Visibility.HIDDEN : Visibility.VISIBLE);
        }
    }

    /**
     * Fades the objects out before hiding them.
     */
    public static void smoothHideObjects(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        for (int i = 0; i < args.length; i++) {
            ICanvasObject object = (ICanvasObject) unwrap(args[i]);
            Color color = object.getStyle().getColor();
            new FadeAnimation(color, object, scheduler(funObj), color).run();
        }
    }

    /**
     * movePointTo(point, target): moves the point onto the target point.
     */
    public static void movePointTo(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        IPointObject point = (IPointObject) unwrap(args[0]);
        IPointObject target = (IPointObject) unwrap(args[1]);
        point.move(target.getVector().diff(point.getVector()));
    }

    /**
     * smoothMovePointTo(point, target, speed): moves the point onto the target point at the given
     * speed, in logical units per millisecond.
     */
    public static void smoothMovePointTo(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        IPointObject point = (IPointObject) unwrap(args[0]);
        IPointObject target = (IPointObject) unwrap(args[1]);
        double step = Context.toNumber(args[2]) * FRAME_DELAY;
        TaskScheduler scheduler = scheduler(funObj);
        SmoothMove move = new SmoothMove(point, target, step, scheduler);
        move.task = new Task("smooth move:" + point, FRAME_DELAY, true, move);
        scheduler.schedule(move.task, true);
    }

    /**
     * animate(point, speed, from, to, repeating, timer): runs the point along its curve between the
     * parameters from and to, at speed parameter units per second; repeating is the script name of
     * a RepeatingType. Returns the timer of the animation, or stops the running animation whose
     * timer is given and returns null, so that one button starts and stops it.
     */
    public static Object animate(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        TaskScheduler scheduler = scheduler(funObj);
        Object previous = args.length > 5 ? unwrap(args[5]) : null;
        if (previous instanceof Task && !((Task) previous).isStopped()) {
            scheduler.unschedule((Task) previous);
            return null;
        }
        IPointObject point = (IPointObject) unwrap(args[0]);
        PointAnimation animation = new PointAnimation((CurveGlue) point.getGlue(), Context.toNumber(args[1]),
                Context.toNumber(args[2]), Context.toNumber(args[3]), Context.toString(args[4]), scheduler);
        animation.task = new Task("animate:" + point, FRAME_DELAY, true, animation);
        scheduler.schedule(animation.task, true);
        return Context.javaToJS(animation.task, ScriptableObject.getTopLevelScope(funObj));
    }

    /**
     * presentation(component, delay, component, delay, component...): performs the action of each
     * component in turn, waiting the given milliseconds between two of them.
     */
    public static void presentation(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        if (args.length == 0) {
            return;
        }
        ((ActionComponent) unwrap(args[0])).getEventTarget().dispatchActionEvent();
        if (args.length > 2) {
            Object[] rest = new Object[args.length - 2];
            System.arraycopy(args, 2, rest, 0, rest.length);
            Task task = new Task("presentation", (long) Context.toNumber(args[1]), false,
                    new PresentationTask(cx, thisObj, rest, funObj));
            scheduler(funObj).schedule(task, true);
        }
    }

    /**
     * check(sheet, answer): whether another object of the sheet coincides with the answer: a point
     * at the same place, or a line of the same variant or an arc covering the same points.
     */
    public static Object check(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        ISheet sheet = (ISheet) unwrap(args[0]);
        ICanvasObject answer = (ICanvasObject) unwrap(args[1]);
        for (Iterator i = ModelHelpers.allObjects(sheet.getRootFrame()).iterator(); i.hasNext();) {
            ICanvasObject object = (ICanvasObject) i.next();
            if (object != answer && object.isValid() && coincide(answer, object)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    private static boolean coincide(ICanvasObject a, ICanvasObject b) {
        if (a instanceof IPointObject) {
            return b instanceof IPointObject
                    && ((IPointObject) a).getVector().distance(((IPointObject) b).getVector()) < EPSILON;
        }
        if (a instanceof ILineObject) {
            return b instanceof ILineObject
                    && ((ILineObject) a).getLineVariant() == ((ILineObject) b).getLineVariant()
                    && covers((IParametricCurveObject) a, (IParametricCurveObject) b)
                    && covers((IParametricCurveObject) b, (IParametricCurveObject) a);
        }
        if (a instanceof IArcObject) {
            return b instanceof IArcObject
                    && covers((IParametricCurveObject) a, (IParametricCurveObject) b)
                    && covers((IParametricCurveObject) b, (IParametricCurveObject) a);
        }
        return false;
    }

    /**
     * Whether the points that fix curve a (its ends, where it has them, and a point between) lie
     * on curve b.
     */
    private static boolean covers(IParametricCurveObject a, IParametricCurveObject b) {
        double lower = a.getRangeLower();
        double upper = a.getRangeUpper();
        boolean hasLower = !Double.isInfinite(lower);
        boolean hasUpper = !Double.isInfinite(upper);
        if (hasLower && !liesOn(a.toCoordinate(lower), b)) {
            return false;
        }
        if (hasUpper && !liesOn(a.toCoordinate(upper), b)) {
            return false;
        }
        if (hasLower && hasUpper) {
            return liesOn(a.toCoordinate((lower + upper) / 2), b);
        }
        if (hasLower) {
            return liesOn(a.toCoordinate(lower + 1), b);
        }
        if (hasUpper) {
            return liesOn(a.toCoordinate(upper - 1), b);
        }
        return liesOn(a.toCoordinate(0), b) && liesOn(a.toCoordinate(1), b);
    }

    private static boolean liesOn(Vector2D point, IParametricCurveObject curve) {
        double t = curve.toParametric(point);
        return curve.isParameterValid(t) && curve.toCoordinate(t).distance(point) < EPSILON;
    }

    /**
     * checkInputField(field, answer): whether the text typed into the input field is the answer,
     * leading and trailing blanks and letter case aside.
     */
    public static Object checkInputField(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        TextInputFieldObject field = (TextInputFieldObject) unwrap(args[0]);
        String answer = Context.toString(args[1]).trim();
        return Boolean.valueOf(field.getPlainText().equalsIgnoreCase(answer));
    }

    public static void alert(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        MessageDialogs.showPlainMessage(SwingFormUtils.getRootFrame(), args.length == 0 ? "" : Context.toString(args[0]));
    }

    /**
     * Stops the animations and loads the workbook again from where it was loaded, keeping the
     * active sheet; this happens after the running script has ended.
     */
    public static void reload(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        IApplicationGlobal application = application(funObj);
        IWorkbook workbook = application.getWorkbook();
        new TimerRunnable(application.getActionDispatcher(),
                new LoadTask(workbook.getSource(), workbook, application, workbook.getActiveSheetIndex())).run();
    }

    /**
     * Moves a point towards a target point by a fixed step each frame, until it is there or does
     * not move any more.
     */
    private static final class SmoothMove implements Runnable {
        private final IPointObject point;
        private final IPointObject target;
        private final double step;
        private final TaskScheduler scheduler;
        Task task;

        SmoothMove(IPointObject point, IPointObject target, double step, TaskScheduler scheduler) {
            this.point = point;
            this.target = target;
            this.step = step;
            this.scheduler = scheduler;
        }

        public void run() {
            Vector2D start = point.getVector();
            Vector2D way = target.getVector().diff(start);
            boolean last = way.abs() <= step;
            point.move(last ? way : way.norm().mul(step));
            if (last || point.getVector().distance(start) < EPSILON) {
                scheduler.unschedule(task);
            }
        }
    }

    /**
     * Runs a point on a curve through a range of the curve's parameter.
     */
    private static final class PointAnimation implements Runnable {
        private final CurveGlue glue;
        private final double lower;
        private final double upper;
        private final double step;
        private final String repeating;
        private final TaskScheduler scheduler;
        private double direction;
        Task task;

        PointAnimation(CurveGlue glue, double speed, double from, double to, String repeating,
                TaskScheduler scheduler) {
            this.glue = glue;
            this.lower = Math.min(from, to);
            this.upper = Math.max(from, to);
            this.step = speed * FRAME_DELAY / 1000;
            this.repeating = repeating;
            this.scheduler = scheduler;
            this.direction = from <= to ? 1 : -1;
            // A run that ended at its last parameter starts again from the first.
            if (glue.getParameter() < lower || glue.getParameter() > upper
                    || RepeatingType.ONCE.getJsName().equals(repeating) && glue.getParameter() == to) {
                glue.setParameter(from);
            }
        }

        public void run() {
            double t = glue.getParameter() + direction * step;
            if (t > upper || t < lower) {
                double end = t > upper ? upper : lower;
                if (RepeatingType.WIGWAG.getJsName().equals(repeating)) {
                    t = 2 * end - t;
                    direction = -direction;
                } else if (RepeatingType.CYCLIC.getJsName().equals(repeating)) {
                    t = t - end + (end == upper ? lower : upper);
                } else {
                    t = end;
                    scheduler.unschedule(task);
                }
            }
            glue.setParameter(t);
        }
    }
}
