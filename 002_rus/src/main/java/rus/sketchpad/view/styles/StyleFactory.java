/*
 * Keeps one prototype style per style class, built once in the constructor of the single shared
 * instance. Each lookup is answered by cloning the prototype registered for exactly the requested
 * class.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.VectorArrowType;

/**
 * Gives the built-in default style of each style class. Every call returns a fresh copy, so a
 * caller may change what it gets without touching the defaults.
 */
public final class StyleFactory {
    /**
     * Created eagerly when the class loads, so the prototypes exist before the first getInstance
     * call.
     */
    private static final StyleFactory INSTANCE = new StyleFactory();

    /**
     * Keyed by each prototype's getClass(), so lookups match only that exact class. Asking for a
     * subclass of LineStyle that has no prototype of its own throws, even though LineStyle has
     * one.
     */
    private final Map<Class, ColorHolder> defaults = new HashMap<Class, ColorHolder>();

    private StyleFactory() {
        register(new PointStyle(Color.BLACK, Color.RED, PointType.CIRCLE, 3));
        register(new LineStyle(Color.BLACK, LineType.NORMAL));
        register(new VectorStyle(Color.BLACK, LineType.NORMAL, 8, VectorArrowType.PLAIN));
        register(new AreaStyle(new Color(0, 0, 255, 64), Color.BLUE, true, false, LineType.NORMAL, Color.BLACK));
        register(new AngleStyle(Color.BLACK, LineType.NORMAL, AngleType.ARC, new Color(255, 200, 0, 128)));
        register(new LabelStyle("Arial", 12, Font.PLAIN, TextMode.HTML, Color.BLACK));
        register(new ComponentStyle("Arial", 12, Font.PLAIN, Color.BLACK, Color.WHITE, new Dimension(80, 30)));
        register(new FrameStyle(Color.BLACK, Color.GRAY, Color.LIGHT_GRAY, Color.WHITE, true));
    }

    private void register(ColorHolder style) {
        // Registering a second prototype of the same class replaces the first one.
        defaults.put(style.getClass(), style);
    }

    public static StyleFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Throws IllegalArgumentException for a class that has no default style.
     */
    public ColorHolder getStyle(Class styleClass) {
        ColorHolder style = defaults.get(styleClass);
        if (style == null) {
            throw new IllegalArgumentException("No default style for " + styleClass);
        }
        return style.clone();
    }
}
