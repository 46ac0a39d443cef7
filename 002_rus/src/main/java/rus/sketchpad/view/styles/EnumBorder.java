/*
 * Maps each border kind to the Swing border it stands for. Every constant overrides the abstract
 * createBorder, so a caller holding a constant gets its border without a switch. A new kind must
 * supply its own override or the enum will not compile.
 */
package rus.sketchpad.view.styles;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicBorders;

/**
 * Border kinds of text components; each builds its Swing border.
 */
public enum EnumBorder {
    EMPTY {
        public Border createBorder() {
            return BorderFactory.createEmptyBorder();
        }
    },
    BUTTON {
        public Border createBorder() {
            return BasicBorders.getButtonBorder();
        }
    },
    ETCHED {
        public Border createBorder() {
            return BorderFactory.createEtchedBorder();
        }
    },
    LOWERED_BEVEL {
        public Border createBorder() {
            return BorderFactory.createBevelBorder(BevelBorder.LOWERED);
        }
    },
    RAISED_BEVEL {
        public Border createBorder() {
            return BorderFactory.createBevelBorder(BevelBorder.RAISED);
        }
    };

    public abstract Border createBorder();
}
