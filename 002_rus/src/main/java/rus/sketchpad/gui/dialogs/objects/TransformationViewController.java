/*
 * Binds a style tab's font and alignment controls to the dialog model. The font family list and
 * size combo are filled and preselected from the "style.font" value, and one shared listener on
 * both rebuilds that Font whenever either control fires. Four alignment radio buttons show and
 * write an integer "alignment" value. All of this wiring runs once from the constructor, after the
 * superclass constructor has finished.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import rus.sketchpad.gui.components.FontsListBox;
import rus.sketchpad.gui.components.FontsUtils;

public class TransformationViewController extends BaseComponentViewController {
    public TransformationViewController(JComponent holder) {
        super(holder);

        setupStyleTab();
    }

    private void setupStyleTab() {
        final FontsListBox fontsListBox = (FontsListBox) engine.find("$font-family");
        final JComboBox fontsSizesComboBox = (JComboBox) engine.find("$font-size");
        // Sizes are added before the current size is selected, so the selection can match an
        // existing item in the combo.
        for(int size: FontsUtils.FONT_SIZES) {
            fontsSizesComboBox.addItem(size);
        }

        final ValueModel mdl = model.getValueModel("style.font");

        final Font currentFont = (Font) mdl.getValue();
        fontsListBox.setSelectedFont(currentFont);
        // The int size is autoboxed to Integer, which is the same type as the items added above,
        // so the combo can match it by equals.
        fontsSizesComboBox.setSelectedItem(currentFont.getSize());

        // The new font takes its family and size from the controls but keeps the style of the
        // model's current font. For example, a bold 12 pt font with "Serif" and 14 chosen becomes
        // Serif, bold, 14.
        ActionListener ln = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String family = (String) fontsListBox.getSelectedItem();
                Font oldFont = (Font) mdl.getValue();
                Font newFont = new Font(
                        family,
                        oldFont.getStyle(),
                        (Integer) fontsSizesComboBox.getSelectedItem());
                mdl.setValue(newFont);
            }
        };

        fontsListBox.addActionListener(ln);
        fontsSizesComboBox.addActionListener(ln);

        JRadioButton alignLeft = (JRadioButton) engine.find("$align.left");
        JRadioButton alignRight = (JRadioButton) engine.find("$align.right");
        JRadioButton alignCenter = (JRadioButton) engine.find("$align.center");
        JRadioButton alignJustify = (JRadioButton) engine.find("$align.justify");

        // alignment values: 0 - left, 1 - right, 2 - center, 3 - justify
        final ValueModel alignMdl = model.getValueModel("alignment");
        // Only the left button is null-checked, and the other three are assumed present with it.
        // When it is absent, the alignment block is skipped entirely.
        if (alignLeft != null) {
            // Any value outside 0 to 3 falls back to selecting the left button.
            switch((Integer)alignMdl.getValue()) {
                case 0:
                    alignLeft.setSelected(true); break;
                case 1:
                    alignRight.setSelected(true); break;
                case 2:
                    alignCenter.setSelected(true); break;
                case 3:
                    alignJustify.setSelected(true); break;
                default:
                    alignLeft.setSelected(true);
            }


            // The source is compared against the three non-left buttons only, so an event from the
            // left button keeps the default of 0.
            ln = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int alignType = 0;
                    if (e.getSource() == alignRight) alignType = 1;
                    else if (e.getSource() == alignJustify) alignType = 3;
                    else if (e.getSource() == alignCenter) alignType = 2;

                    alignMdl.setValue(alignType);
                }
            };

            alignLeft.addActionListener(ln);
            alignRight.addActionListener(ln);
            alignCenter.addActionListener(ln);
            alignJustify.addActionListener(ln);
        }
    }

    @Override
    protected void setFontAndColorInRichText(Font font, Color textColor) {
    }

    /**
     * Reports tab index 1 to the base class as the default tab.
     */
    @Override
    protected int getDefaultTabIndex() {
        return 1;
    }
}
