/*
 * Shows one card of a CardLayout panel at a time, chosen from a combo or stepped with next and
 * previous buttons. The combo holds one ComponentItem per card child, labeled by the child's name.
 * The buttons only move the combo's selection, and the combo listener switches the card and
 * repacks the dialog.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import rus.sketchpad.gui.components.ComponentItem;
import rus.sketchpad.gui.components.AbstractPropertiesPanel;

public class ConstructionDefaultsViewController extends AbstractPropertiesPanel {

    final JPanel panelCards;
    final CardLayout cardsLayout;
    final JComboBox cmbPages;
    private final JButton btnNext;
    private final JButton btnPrev;

    public ConstructionDefaultsViewController(JComponent root) {
        super(root);
        panelCards = (JPanel) engine.find("$panelCards");
        cardsLayout = (CardLayout) (panelCards.getLayout());
        cmbPages = (JComboBox) engine.find("$cmbPages");
        Component[] components = panelCards.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component panelChild = components[i];
            cmbPages.addItem(new ComponentItem(panelChild.getName(), panelChild));
        }
        // Added after the items so filling the combo, which selects its first item, does not
        // switch cards; combo and card both start at the first child.
        cmbPages.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JComponent value = (JComponent) ((ComponentItem) cmbPages.getSelectedItem()).getValue();
                // The card is found by the child's "_constraints" client property, not its name;
                // pack resizes the dialog to the card just shown.
                cardsLayout.show(panelCards, (String) value.getClientProperty("_constraints"));
                getDialog().pack();
            }
        });
        btnNext = (JButton) engine.find("$btnNext");
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = cmbPages.getSelectedIndex();
                // Stops at the last page: with 3 pages and index 2, Next does nothing.
                if (index + 1 < cmbPages.getItemCount()) {
                    cmbPages.setSelectedIndex(index + 1);
                }
            }
        });
        btnPrev = (JButton) engine.find("$btnPrevious");
        btnPrev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = cmbPages.getSelectedIndex();
                // Stops at the first page; with no selection the index is -1 and nothing happens.
                if (index > 0) {
                    cmbPages.setSelectedIndex(index - 1);
                }
            }
        });
    }

}
