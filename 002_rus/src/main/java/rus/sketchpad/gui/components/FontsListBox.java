package rus.sketchpad.gui.components;

import java.awt.Font;

import javax.swing.JComboBox;

/**
 * Combo box of font families ("fonts-list"), listing the menu names of {@link FontsUtils}. A font
 * that is not listed is added when it is selected.
 */
public class FontsListBox extends JComboBox {
    private final FontsUtils fonts;

    public FontsListBox() {
        this(new FontsUtils());
    }

    private FontsListBox(FontsUtils fonts) {
        super(fonts);
        this.fonts = fonts;
    }

    /** The selected font (plain, size 1), or null. */
    public Font getSelectedFont() {
        Object name = getSelectedItem();
        return name == null ? null : fonts.map((String) name);
    }

    public void setSelectedFont(Font font) {
        if (font != null) {
            setSelectedItem(fonts.remap(font));
        }
    }

    /** The family name of the selected font ("Times New Roman" for the entry "Times"), or null. */
    public String getSelectedFamily() {
        Font font = getSelectedFont();
        return font == null ? null : font.getName();
    }

    public void setSelectedFamily(String family) {
        if (family != null) {
            setSelectedFont(new Font(family, Font.PLAIN, 1));
        }
    }
}
