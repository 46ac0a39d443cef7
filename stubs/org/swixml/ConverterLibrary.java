// Stand-in for swixml, the XML forms engine (org.swixml), written from this project's callers.
package org.swixml;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.jdom.Attribute;

/**
 * The converters from attribute text to setter values, and the layout converters by id.
 * Built in: String (localized), the primitives and their wrappers (an int may also be the name of
 * a constant of the target class or SwingConstants), Color ("red", "#ff0000", "255,0,0"),
 * Dimension and Point ("w,h"), Insets ("t,l,b,r"), Rectangle ("x,y,w,h"), Font ("Dialog-BOLD-12"),
 * Icon (a class path resource), KeyStroke ("control S"), Locale ("ru_RU") and Border
 * ("EmptyBorder(t,l,b,r)", "LineBorder(color)", "EtchedBorder", "TitledBorder(text)").
 */
public class ConverterLibrary {
    private static ConverterLibrary instance;

    private final Map<Class, Converter> converters = new HashMap<Class, Converter>();
    private final Map<Class, LayoutConverter> layoutConverters = new HashMap<Class, LayoutConverter>();
    private final Map<String, LayoutConverter> layoutConvertersById = new HashMap<String, LayoutConverter>();

    public static synchronized ConverterLibrary getInstance() {
        if (instance == null) {
            instance = new ConverterLibrary();
        }
        return instance;
    }

    private ConverterLibrary() {
        Class[] simple = {String.class, int.class, Integer.class, long.class, Long.class, float.class, Float.class,
                double.class, Double.class, boolean.class, Boolean.class, char.class, Character.class,
                byte.class, Byte.class, short.class, Short.class, Color.class, Dimension.class, Point.class,
                Insets.class, Rectangle.class, Font.class, Icon.class, KeyStroke.class, Locale.class, Border.class};
        for (final Class type : simple) {
            register(type, new Converter() {
                public Object convert(Class target, Attribute attribute, Localizer localizer) throws Exception {
                    return ConverterLibrary.convert(type, target, attribute.getValue(), localizer);
                }

                public Class convertsTo() {
                    return type;
                }
            });
        }
    }

    public void register(Class type, Converter converter) {
        converters.put(type, converter);
    }

    public void register(Class type, LayoutConverter converter) {
        layoutConverters.put(type, converter);
        layoutConvertersById.put(converter.getID().toLowerCase(Locale.ENGLISH), converter);
    }

    public boolean hasConverter(Class type) {
        return converters.containsKey(type);
    }

    public Converter getConverter(Class type) {
        return converters.get(type);
    }

    public LayoutConverter getLayoutConverter(String id) {
        return layoutConvertersById.get(id.toLowerCase(Locale.ENGLISH));
    }

    static int[] ints(String text) {
        StringTokenizer tokens = new StringTokenizer(text, ", ()");
        int[] result = new int[tokens.countTokens()];
        for (int i = 0; i < result.length; i++) {
            result[i] = Integer.parseInt(tokens.nextToken());
        }
        return result;
    }

    /** The value of a public static int field of the class, SwingConstants, or the number. */
    static int constant(Class owner, String text) throws IllegalAccessException {
        String name = text.substring(text.lastIndexOf('.') + 1).trim();
        for (Class type : new Class[]{owner, SwingConstants.class}) {
            if (type == null) continue;
            try {
                Field field = type.getField(name);
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                    return field.getInt(null);
                }
            } catch (NoSuchFieldException e) {
                // try the next class
            }
        }
        return Integer.parseInt(text.trim());
    }

    static Object convert(Class type, Class target, String text, Localizer localizer) throws Exception {
        String value = text.trim();
        if (type == String.class) return localizer != null ? localizer.getString(text) : text;
        if (type == int.class || type == Integer.class) return Integer.valueOf(constant(target, value));
        if (type == long.class || type == Long.class) return Long.valueOf(value);
        if (type == float.class || type == Float.class) return Float.valueOf(value);
        if (type == double.class || type == Double.class) return Double.valueOf(value);
        if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(value);
        if (type == char.class || type == Character.class) return Character.valueOf(value.charAt(0));
        if (type == byte.class || type == Byte.class) return Byte.valueOf(value);
        if (type == short.class || type == Short.class) return Short.valueOf(value);
        if (type == Color.class) return color(value);
        if (type == Dimension.class) { int[] v = ints(value); return new Dimension(v[0], v[1]); }
        if (type == Point.class) { int[] v = ints(value); return new Point(v[0], v[1]); }
        if (type == Insets.class) { int[] v = ints(value); return new Insets(v[0], v[1], v[2], v[3]); }
        if (type == Rectangle.class) { int[] v = ints(value); return new Rectangle(v[0], v[1], v[2], v[3]); }
        if (type == Font.class) return Font.decode(value);
        if (type == KeyStroke.class) return KeyStroke.getKeyStroke(value);
        if (type == Locale.class) return new Locale(value.split("_")[0], value.indexOf('_') > 0 ? value.split("_")[1] : "");
        if (type == Icon.class) return icon(value);
        if (type == Border.class) return border(value, localizer);
        throw new IllegalArgumentException("No converter to " + type);
    }

    private static Color color(String value) throws IllegalAccessException {
        if (value.startsWith("#")) return new Color(Integer.parseInt(value.substring(1), 16));
        if (value.indexOf(',') >= 0) { int[] v = ints(value); return new Color(v[0], v[1], v[2]); }
        try {
            return (Color) Color.class.getField(value).get(null);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Unknown color '" + value + "'");
        }
    }

    private static Icon icon(String path) {
        URL url = ConverterLibrary.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
        if (url == null) throw new IllegalArgumentException("Missing icon '" + path + "'");
        return new ImageIcon(url);
    }

    private static Border border(String value, Localizer localizer) throws Exception {
        int open = value.indexOf('(');
        String kind = open < 0 ? value : value.substring(0, open).trim();
        String args = open < 0 ? "" : value.substring(open + 1, value.lastIndexOf(')')).trim();
        if ("EmptyBorder".equals(kind)) { int[] v = ints(args); return BorderFactory.createEmptyBorder(v[0], v[1], v[2], v[3]); }
        if ("LineBorder".equals(kind)) return BorderFactory.createLineBorder(args.length() == 0 ? Color.BLACK : color(args));
        if ("EtchedBorder".equals(kind)) return BorderFactory.createEtchedBorder();
        if ("TitledBorder".equals(kind)) return BorderFactory.createTitledBorder(localizer != null ? localizer.getString(args) : args);
        throw new IllegalArgumentException("Unknown border '" + value + "'");
    }
}
