/*
 * Converts storage values to and from plain strings and chooses the type tag recorded for each
 * kind of value. Each format method has a parse method that reads its output back: colors, insets,
 * dimensions, fonts, 2D sizes and vectors, rectangles, base64 binary and locales. typeNameOf gives
 * the tag a writer stores next to a value, so a reader knows which parser to use. The two factory
 * methods build a NodeWriter or NodeReader over any node, each with new reference objects, for
 * code that works outside SettingsStorage.
 */
package rus.sketchpad.storage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Namespace;

import rus.sketchpad.helpers.Base64Helper;
import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.impl.NodeReader;
import rus.sketchpad.storage.impl.NodeWriter;
import rus.sketchpad.storage.impl.ReadReferences;
import rus.sketchpad.storage.impl.ReferenceMap2;

//存储值与字符串之间相互转换的帮助类
//加载帮助器类

public final class StorageValues {
    /**
     * Two JDOM namespaces that share the prefix sys and differ only in URI.
     */
    public static final Namespace OLD_SYSTEM_NAMESPACE = Namespace.getNamespace("sys", "http://obr.1c.ru/gmt");
    public static final Namespace SYSTEM_NAMESPACE = Namespace.getNamespace("sys", "http://obr.1c.ru/mathkit/");

    public static final String VALUE_NAME = "value";
    /**
     * Type tags returned by typeNameOf, alongside the primitive and container tags declared in
     * StorageNode.
     */
    public static final String COLOR_TYPE = "color";
    public static final String SCRIPT_SOURCE_NAME = "script-source";
    public static final String FONT_TYPE = "font";
    public static final String VECTOR2D_TYPE = "vector";
    public static final String SIZE2D_TYPE = "size";
    public static final String DIMENSION_TYPE = "dimension";
    public static final String RECTANGLE_TYPE = "rectangle";
    public static final String INSETS_TYPE = "insets";
    public static final String ENUM_TYPE = "enum";
    /**
     * CLASS_ATTR_NAME and CLASS_TYPE share the string class, but one names an attribute and the
     * other a type tag.
     */
    public static final String CLASS_ATTR_NAME = "class";
    public static final String CLASS_TYPE = "class";
    public static final String BINARY_TYPE = "binary";
    public static final String IMAGE_TYPE = "image";
    public static final String LOCALE_TYPE = "locale";
    public static final String ITEM_ELEMENT_NAME = "item";
    public static final String ENTRY_ELEMENT_NAME = "entry";
    public static final String STORAGE_NODE_NAME = "storage";

    /**
     * Only static members, so no instances are made.
     */
    private StorageValues() {
    }

    /**
     * 解析颜色。方式是..
     * 十六进制值，如#FF00FF
     * Color类中的颜色常量名，如black，pink等
     *
     * @param text 颜色的文本表示
     * @return 颜色
     */
    public static Color parseColor(String text) {
        String trimmed = text.trim();
        if (trimmed.startsWith("#")) {
            String hex = trimmed.substring(1);
            // With three hex digits each is shifted up four bits, so #F80 gives red 240, green 128
            // and blue 0.
            if (hex.length() == 3) {
                int red = Character.digit(hex.charAt(0), 16) << 4;
                int green = Character.digit(hex.charAt(1), 16) << 4;
                int blue = Character.digit(hex.charAt(2), 16) << 4;
                return new Color(red, green, blue);
            } else if (hex.length() <= 6) {
                int rgb = Integer.parseInt(hex, 16);
                return new Color(rgb);
            } else {
                int argb = (int) Long.parseLong(hex, 16);
                return new Color(argb, true);
            }
        }
        // Any other text is looked up as a public static Color field, so both black and BLACK
        // work. Lookup failures are swallowed and end in the IllegalArgumentException below.
        try {
            Field field = Color.class.getField(trimmed);
            if (Color.class.equals(field.getType()) && Modifier.isStatic(field.getModifiers())) {
                return (Color) field.get(Color.class);
            }
        } catch (Exception ex) {
        }
        throw new IllegalArgumentException("Can't parse color '" + text + "'");
    }

    /**
     * 格式化颜色，如
     * #RRGGBB 或 #AARRGGBB
     *
     * @param color        颜色
     * @param supportAlpha 是否包含alpha通道
     * @return 字符串
     */

    public static String formatColor(Color color, boolean supportAlpha) {
        // getRGB puts alpha in the top byte. The loop fills the array from the end with the lowest
        // nibble and shifts right, so with six digits the alpha nibbles are never reached. Opaque
        // red gives #ff0000, or #ffff0000 with alpha, in lowercase.
        int rgb = color.getRGB();
        StringBuffer buffer = new StringBuffer(9);
        buffer.append("#");
        int digits = supportAlpha ? 8 : 6;
        char[] cs = new char[digits];
        for (int i = digits - 1; i >= 0; --i) {
            cs[i] = Character.forDigit(rgb & 0xF, 16);
            rgb = (rgb >> 4);
        }
        buffer.append(cs);
        return buffer.toString();
    }

    /**
     * 将边距格式化为字符串
     *
     * @param insets 边距
     * @return 字符串
     */
    public static String formatInsets(Insets insets) {
        StringBuffer buffer = new StringBuffer(30);
        // The order is top, left, bottom, right, which is the order parseInsets reads back.
        buffer.append(insets.top).append(", ").append(insets.left).append(", ").append(insets.bottom).append(", ").append(insets.right);
        return buffer.toString();
    }

    /**
     * 从字符串解析边距
     *
     * @param text 字符串
     * @return 边距
     */
    public static Insets parseInsets(String text) throws StorageException {
        String[] parts = text.split(",");
        // Exactly four comma-separated parts are needed. A part that is not an integer raises
        // NumberFormatException from parseInt.
        if (parts.length != 4) {
            throw new StorageException("Incorrect 'rectangle' format. Should be 'x, y, width, height' but got '" + text + "'");
        }
        int top = Integer.parseInt(parts[0].trim());
        int left = Integer.parseInt(parts[1].trim());
        int bottom = Integer.parseInt(parts[2].trim());
        int right = Integer.parseInt(parts[3].trim());
        return new Insets(top, left, bottom, right);
    }

    /**
     * 格式化维数，如
     * width,height
     *
     * @param dimension 维度
     * @return 字符串
     */
    public static String formatDimension(Dimension dimension) {
        // Written without a space, for example 640,480. parseDimension trims each part, so spaces
        // are also accepted.
        return dimension.width + "," + dimension.height;
    }

    public static Dimension parseDimension(String text) {
        // There is no length check: fewer than two parts raises ArrayIndexOutOfBoundsException,
        // and extra parts are ignored.
        String[] parts = text.split(",");
        return new Dimension(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
    }

    public static String formatFont(Font font) {
        StringBuffer buffer = new StringBuffer(20);
        buffer.append(font.getName());
        // Both flags together are checked before bold alone, so a bold italic font is written as
        // bolditalic, for example Dialog bolditalic 14.
        if (font.isPlain()) {
            buffer.append(" plain");
        } else if (font.isBold() && font.isItalic()) {
            buffer.append(" bolditalic");
        } else if (font.isBold()) {
            buffer.append(" bold");
        } else if (font.isItalic()) {
            buffer.append(" italic");
        }
        buffer.append(" ").append(font.getSize());
        return buffer.toString();
    }

    /**
     * Matches a name of one or more word runs separated by whitespace, then a style word and a
     * size, ignoring case. A hyphenated name such as Sans-Serif does not match.
     */
    private static Pattern FONT_PATTERN = Pattern.compile("(\\w+(?:\\s+\\w+)*)\\s+(plain|bold|italic|bolditalic)\\s+(\\d+)", Pattern.CASE_INSENSITIVE);
    private static Font DEFAULT_FONT = new Font("dialog", Font.PLAIN, 12);

    public static Font parseFont(String text) {
        Matcher matcher = FONT_PATTERN.matcher(text);
        // Text that does not match, for example when the size is missing, gives dialog plain 12
        // instead of an exception.
        if (!matcher.matches()) {
            return DEFAULT_FONT;
        }
        String name = matcher.group(1);
        String styleName = matcher.group(2).toLowerCase(Locale.ENGLISH);
        String sizeText = matcher.group(3);
        int style = Font.PLAIN;
        // The style is built from substrings, so bolditalic sets both BOLD and ITALIC, and plain
        // leaves style at PLAIN.
        if (styleName.indexOf("bold") >= 0) {
            style |= Font.BOLD;
        }
        if (styleName.indexOf("italic") >= 0) {
            style |= Font.ITALIC;
        }
        int size = Integer.parseInt(sizeText);
        return new Font(name.trim(), style, size);
    }

    public static String formatSize2D(Size2D size) {
        // Written as width : height. parseSize2D splits on the colon and trims, so 2.5 : 4.0 gives
        // width 2.5 and height 4.0.
        return String.valueOf(size.getWidth()) + " : " + String.valueOf(size.getHeight());
    }

    public static Size2D parseSize2D(String text) {
        String[] parts = text.trim().split(":");
        // Exactly one colon is allowed; any other count raises IllegalArgumentException.
        if (parts.length != 2) {
            throw new IllegalArgumentException("Size2D string format is <x-coords>:<y-coords>");
        }
        return new Size2D(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    public static String formatVector2D(Vector2D vector) {
        // Same width : height layout as Size2D, using the public x and y fields.
        return String.valueOf(vector.x) + " : " + String.valueOf(vector.y);
    }

    public static Vector2D parseVector2D(String text) {
        String[] parts = text.trim().split(":");
        // Exactly two colon-separated parts are allowed; any other count raises
        // IllegalArgumentException.
        if (parts.length != 2) {
            throw new IllegalArgumentException("Vector2D string format is <x-coords>:<y-coords>");
        }
        return new Vector2D(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    public static String formatRectangle(Rectangle2D rectangle) {
        StringBuffer buffer = new StringBuffer(30);
        // Four doubles in the order x, y, width, height, for example 0.0, 0.0, 10.0, 5.0, which
        // parseRectangle reads back.
        buffer.append(rectangle.getX()).append(", ").append(rectangle.getY()).append(", ").append(rectangle.getWidth()).append(", ").append(rectangle.getHeight());
        return buffer.toString();
    }

    public static Rectangle2D parseRectangle(String text) throws StorageException {
        String[] parts = text.split(",");
        // Exactly four parts are needed, and each must parse as a double.
        if (parts.length != 4) {
            throw new StorageException("Incorrect 'rectangle' format. Should be 'x, y, width, height' but got '" + text + "'");
        }
        double x = Double.parseDouble(parts[0].trim());
        double y = Double.parseDouble(parts[1].trim());
        double width = Double.parseDouble(parts[2].trim());
        double height = Double.parseDouble(parts[3].trim());
        return new Rectangle2D.Double(x, y, width, height);
    }

    /**
     * 格式化二进制数据，采用base64格式
     *
     * @param bytes 数据
     * @return 字符串
     */
    public static String formatBinary(byte[] bytes) {
        return Base64Helper.byteArrayToBase64(bytes);
    }

    public static String formatLocale(Locale locale) {
        // Locale.toString joins language, country and variant with underscores, for example en_US,
        // which parseLocale splits again.
        return locale.toString();
    }

    public static Locale parseLocale(String s) {
        // One part sets the language, two add the country and three add the variant; four or more
        // raise IllegalArgumentException.
        String[] ss = s.split("_");
        if(ss.length == 1){
            return new Locale(ss[0]);
        }else if(ss.length == 2){
            return new Locale(ss[0], ss[1]);
        }else if(ss.length == 3){
            return new Locale(ss[0], ss[1], ss[2]);
        } else {
            throw new IllegalArgumentException("Locale string format is <lang>_<country>_<variant>");
        }

    }

    /**
     * 解析以base64编码的二进制数据
     *
     * @param text 输入数据
     * @return 二进制数据
     */
    public static byte[] parseBinary(String text) throws StorageException {
        // Carriage returns and line feeds are removed first, so base64 text wrapped over several
        // lines still decodes.
        return Base64Helper.base64ToByteArray(text.replaceAll("[\r\n]", ""));
    }

    /**
     * 获取对象类的类型字符串表示
     *
     * @param arg 要存储的参数
     * @return 数据字符串类型
     */
    public static String typeNameOf(Object arg) {
        // Tests run in order and the first match wins. null maps to the null tag instead of
        // failing, and both EnumType and Enum values get the enum tag.
        if (arg == null) {
            return StorageNode.NULL_TYPE;
        } else if (arg instanceof Color) {
            return COLOR_TYPE;
        } else if (arg instanceof Font) {
            return FONT_TYPE;
        } else if (arg instanceof Vector2D) {
            return VECTOR2D_TYPE;
        } else if (arg instanceof Size2D) {
            return SIZE2D_TYPE;
        } else if (arg instanceof Dimension) {
            return DIMENSION_TYPE;
        } else if (arg instanceof Insets) {
            return INSETS_TYPE;
        } else if (arg instanceof Rectangle2D) {
            return RECTANGLE_TYPE;
        } else if (arg instanceof String) {
            return StorageNode.STRING_TYPE;
        } else if (arg instanceof Integer) {
            return StorageNode.INT_TYPE;
        } else if (arg instanceof Double) {
            return StorageNode.DOUBLE_TYPE;
        } else if (arg instanceof Boolean) {
            return StorageNode.BOOLEAN_TYPE;
        } else if (arg instanceof Class) {
            return CLASS_TYPE;
        } else if (arg instanceof EnumType) {
            return ENUM_TYPE;
        } else if (arg instanceof Enum) {
            return ENUM_TYPE;
        } else if (arg instanceof StorageNode) {
            return StorageNode.STORAGE_TYPE;
        } else if (arg instanceof byte[]) {
            return BINARY_TYPE;
        } else if (arg instanceof Image) {
            return IMAGE_TYPE;
        } else if (arg instanceof Locale) {
            return LOCALE_TYPE;
        } else if (arg instanceof Storable) {
            throw new IllegalArgumentException("IStorable instances should be stored by appropriate factory! " + arg);
        } else {
            throw new IllegalArgumentException("Unrecognized type '" + arg + "'");
        }
    }

    /**
	 * 为节点创建写入器
	 *
	 * @param node 节点
	 * @param provider 提供者
	 * @return 写入节点
	 */
    public static StorageWriter createStoreNode(StorageNode node, ObjectSerializer provider) throws StorageException {
        // Each writer gets a new ReferenceMap2, so two writers made here share no recorded
        // references.
        ReferenceMap2 referenceMap = new ReferenceMap2();
        return new NodeWriter(node, referenceMap, provider);
    }

    /**
	 * 为节点创建读取器
	 *
	 * @param node 节点
	 * @param provider 提供者
	 * @return 读取节点
	 */
    public static StorageReader createLoadNode(StorageNode node, ObjectSerializer provider) throws StorageException {
        // ReadReferences is built from the same node and may throw StorageException, which this
        // method passes on to the caller.
        ReadReferences readReferences = new ReadReferences(node);
        return new NodeReader(node, readReferences, provider);
    }
}
