/*
 * Font format that adds horizontal and vertical fraction spacing, stored as Double factors and
 * turned into lengths scaled to the current font. A static defaults instance is filled once, from
 * the base font defaults and the "Frac" decorator parameters. copyDefaults hands each caller a
 * fresh copy, so a caller can change spacing without touching the shared defaults.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import radical.DecoratorDefaults;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.format.FontFormat;
import rus.sketchpad.gui.text.format.FormatParameter;

public class FractionSpacingFormat extends FontFormat {
    public static final FormatParameter HSPACE = new FormatParameter("fr-hspace", Double.class);
    public static final FormatParameter VSPACE = new FormatParameter("fr-vspace", Double.class);
    private static final FractionSpacingFormat defaults = new FractionSpacingFormat();

    public FractionSpacingFormat() {
    }

    public long getBaseThickness() {
        return ScaleUtils.minusThickness(this.getFont());
    }

    public long getHSpaceWidth() {
        // The stored factor is scaled against this format's font by DecoratorDefaults, so the same
        // factor gives a wider gap for a larger font.
        return DecoratorDefaults.getScaledFontSize(this.getFont(), ((Double)this.get(HSPACE)).doubleValue());
    }

    public long getVSpaceHeight() {
        return DecoratorDefaults.getScaledFontSize(this.getFont(), ((Double)this.get(VSPACE)).doubleValue());
    }

    public void setHSpace(double newVal) {
        this.put(HSPACE, Double.valueOf(newVal));
    }

    public void setVSpace(double newVal) {
        this.put(VSPACE, Double.valueOf(newVal));
    }

    public static FractionSpacingFormat copyDefaults() {
        FractionSpacingFormat copy = new FractionSpacingFormat();
        // putAll copies the entries into a new instance, so later setHSpace or setVSpace calls on
        // the copy leave the shared defaults unchanged.
        copy.putAll(defaults);
        return copy;
    }

    static {
        // Base font values are copied first, so the two spacing values set next override any
        // entries with the same keys.
        defaults.putAll(FontFormat.DEFAULT_FORMAT);
        defaults.setHSpace(DecoratorDefaults.getDoubleParameter("Frac", HSPACE));
        defaults.setVSpace(DecoratorDefaults.getDoubleParameter("Frac", VSPACE));
    }
}
