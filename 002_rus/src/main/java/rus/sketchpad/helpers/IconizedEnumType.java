package rus.sketchpad.helpers;

import javax.swing.Icon;

/**
 * Enumeration whose constants are shown with an icon.
 */
public abstract class IconizedEnumType extends EnumType {

    protected IconizedEnumType(String name) {
        super(name);
    }

    public abstract Icon getIcon();
}
