/*
 * Decides which Java classes Rhino scripts may see, by class-name prefix. A name is visible only
 * if it starts with some allowed prefix and with no denied prefix. Because the deny list is
 * checked second, it removes exceptions from broad allowed prefixes such as "java.lang.". Each
 * decision is logged.
 */
package scripting2;

import java.awt.Color;
import java.awt.Font;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.ClassShutter;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.helpers.animation.Task;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.TextMode;

public class ScriptClassFilter implements ClassShutter {

    private static final Log log = LogFactory.getLog(ScriptClassFilter.class);

    /**
     * Each entry is matched with startsWith. A class-name entry such as Color's therefore also
     * admits nested classes and any other name that begins with the same text.
     */
    private static final String[] ALLOWED_PREFIXES = new String[] { "java.lang.",
            "java.math.", "java.text.", Color.class.getName(), Font.class.getName(),
            ActionControllerEvent.class.getName(),
            IParametricCurveObject.class.getName(), ICanvasObject.class.getName(),
            Task.class.getName(), Vector2D.class.getName(), Visibility.class.getName(),
            TextMode.class.getName(), LineVariant.class.getName(),
            LineType.class.getName(), PointType.class.getName(),
            AngleType.class.getName(), EnumType.class.getName(), };

    /**
     * Entries are prefixes too, so Thread's name also covers ThreadDeath, ThreadGroup and
     * ThreadLocal. Class's name also blocks "java.lang.ClassCastException". For example,
     * "java.lang.Runtime" passes the allowed loop through "java.lang." but matches here and is
     * denied.
     */
    private static final String[] DENIED_PREFIXES = new String[] {
            Runtime.class.getName(), Compiler.class.getName(),
            SecurityManager.class.getName(), Process.class.getName(),
            // Запрещаем работать с системой и потоками
            System.class.getName(), Thread.class.getName(), ThreadDeath.class.getName(),
            ThreadGroup.class.getName(), ThreadLocal.class.getName(),
            // Запрещаем рефлексию, загрузку классов и работу с архивами
            "java.lang.reflect.", "java.lang.invoke.", Class.class.getName(),
            "java.util.jar.", "java.util.zip.",
            // Запрещаем работать с настройками, логированием и локалью
            "java.util.prefs.", "java.util.logging.", "java.util.ResourceBundle",
            "java.util.ListResourceBundle", "java.util.Properties", "java.util.Locale" };

    /**
     * Traced: "java.lang.String" matches "java.lang.", matches no denied prefix, and returns true.
     * "java.util.List" matches no allowed prefix and returns false without reaching the deny loop.
     * A null className throws NullPointerException at startsWith.
     */
    public boolean visibleToScripts(String className) {

        // Проверяем, есть ли такой класс среди разрешеных
        boolean result = false;
        for (int i = 0; i < ALLOWED_PREFIXES.length; i++) {
            if (className.startsWith(ALLOWED_PREFIXES[i])) {
                result = true;
                break;
            }
        }

        // Если он есть, то еще проверяем, нет ли его среди запрещённых
        if (result) {
            // Runs only for names already allowed. It can only turn true into false.
            for (int i = 0; i < DENIED_PREFIXES.length; i++) {
                if (className.startsWith(DENIED_PREFIXES[i])) {
                    result = false;
                    break;
                }
            }
        }

        // Выводим в лог
        log.info("checked " + className + " -> " + result);

        // возвращаем результат
        return result;
    }
}
