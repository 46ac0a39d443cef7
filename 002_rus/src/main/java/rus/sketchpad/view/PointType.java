/*
 * Five point-marker constants, DOT to CIRCLE with numbers 0 to 4, each tied to a classpath icon
 * that is loaded on first request. byNumber picks one by its position in the getEnumList list, and
 * next steps to the following number, wrapping round.
 */
package rus.sketchpad.view;

import java.util.List;

import javax.swing.Icon;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.IconizedEnumType;

/**
 * Constants for point drawing types
 */
public final class PointType extends IconizedEnumType {

    public static final PointType DOT    = new PointType("pointtype.dot", 0, "/rus/sketchpad/gui/icons/popup-pointstyle-dot.gif");
    public static final PointType CROSS  = new PointType("pointtype.cross", 1, "/rus/sketchpad/gui/icons/popup-pointstyle-cross.gif");
    public static final PointType SQUARE = new PointType("pointtype.square", 2, "/rus/sketchpad/gui/icons/popup-pointstyle-square.gif");
    public static final PointType ROMBIC = new PointType("pointtype.romb", 3, "/rus/sketchpad/gui/icons/popup-pointstyle-romb.gif");
    public static final PointType CIRCLE = new PointType("pointtype.circle", 4, "/rus/sketchpad/gui/icons/popup-pointstyle-circle.gif");

    public static List getPointTypes() {
        return getEnumList(PointType.class);
    }

    /**
     * Loaded from iconPath by the first getIcon call and kept for later calls while it is not
     * null.
     */
    private Icon icon;
    private final String iconPath;
    private final int number;

    private PointType(String aUniqueKey, int number, String iconPath) {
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

    public static PointType byNumber(int n) {
        List types = getPointTypes();
        if (n >= 0 && n < types.size()) {
            return (PointType) types.get(n);
        } else {
            // Example: n = 7 with five types gives "number should be in [0,4] but got 7".
            throw new IllegalArgumentException("number should be in [0," + (types.size() - 1) + "] but got " + n);
        }
    }

    public int getNumber() {
        return number;
    }

    public PointType next() {
        List types = PointType.getPointTypes();
        // SQUARE (2) gives 3, while CIRCLE (4) gives (4 + 1) % 5 = 0, back to position 0 of the
        // list.
        int index = (number + 1) % types.size();
        return byNumber(index);
    }
}
