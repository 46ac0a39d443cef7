/*
 * Enumerated repeat modes, each pairing a value key with a script name. The private constructor
 * keeps the set to these three constants.
 */
package rus.sketchpad.model.impl.decorative.components;

import rus.sketchpad.helpers.EnumType;

public class RepeatingType extends EnumType {

    public static final RepeatingType ONCE = new RepeatingType("repeatingtype.once", "ONCE");
    public static final RepeatingType WIGWAG = new RepeatingType("repeatingtype.wigwag", "WIGWAG");
    public static final RepeatingType CYCLIC = new RepeatingType("repeatingtype.cyclic", "CYCLIC");

    private final String jsName;

    private RepeatingType(String value, String jsName) {
        super(value);
        this.jsName = jsName;
    }

    /**
     * The upper-case script name, e.g. "WIGWAG" for the value "repeatingtype.wigwag".
     */
    public String getJsName() {
        return jsName;
    }
}
