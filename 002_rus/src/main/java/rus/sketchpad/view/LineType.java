/*
 * Five line-style constants, each with a key, a number from 0 to 4 and a classpath icon path. They
 * can be looked up by name or number and cycled with next, and each icon is loaded on first use.
 */
package rus.sketchpad.view;

import java.util.List;

import javax.swing.Icon;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.IconizedEnumType;

/**
* Constants for line types (dashed, dotted, thick, etc)
*/
public final class LineType extends IconizedEnumType {

    public static final LineType NORMAL = new LineType("linetype.normal", 0, "/rus/sketchpad/gui/icons/popup-penstyle-normal.gif");
    public static final LineType THICK = new LineType("linetype.thick", 1, "/rus/sketchpad/gui/icons/popup-penstyle-thick.gif");
    public static final LineType DASHED = new LineType("linetype.dashed", 2, "/rus/sketchpad/gui/icons/popup-penstyle-dashed.gif");
    public static final LineType DOTTED = new LineType("linetype.dotted", 3, "/rus/sketchpad/gui/icons/popup-penstyle-dotted.gif");
    public static final LineType DASHDOTTED = new LineType("linetype.dashdotted", 4, "/rus/sketchpad/gui/icons/popup-penstyle-dashdotted.gif");

    /**
     * The list comes from getEnumList; byNumber and next index into it by position.
     */
    public static List getLineTypes() {
        return getEnumList(LineType.class);
    }

    public static LineType byName(String name) {
        return (LineType) getEnum(LineType.class, name);
    }

    /**
     * Valid n runs from 0 to size-1. With five types, n = 5 or n = -1 throws
     * IllegalArgumentException with the message "number should be in [0,4] but got 5" (or -1).
     */
    public static LineType byNumber(int n) {
        List types = getLineTypes();
        if (n >= 0 && n < types.size()) {
            return (LineType) types.get(n);
        } else {
            throw new IllegalArgumentException("number should be in [0," + (types.size() - 1) + "] but got " + n);
        }
    }

    /**
     * Filled by the first getIcon call and reused on later calls while it is not null.
     */
    private Icon icon;
    private final int number;
    private final String iconPath;

    private LineType(String aUniqueKey, int number, String iconPath) {
        super(aUniqueKey);
        this.number = number;
        this.iconPath = iconPath;
    }

    @Override
    public Icon getIcon() {
        if (icon == null) {
            icon = ResourceManager.loadIcon(iconPath);
        }
        return icon;
    }

    public int getNumber() {
        return number;
    }

    public LineType next() {
        List types = LineType.getLineTypes();
        // Wraps around at the end: DASHDOTTED has number 4, so (4 + 1) % 5 = 0, and position 0 of
        // the list is returned.
        int index = (number + 1) % types.size();
        return byNumber(index);
    }
}
