package rus.sketchpad.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.BindableComponent;
import rus.sketchpad.helpers.ColorPalette;

/**
 * Form widget ("color-panel") for a colour property: a button showing the current colour. A click
 * offers the palette's colours and "Other…", which opens the colour chooser; without a palette the
 * chooser opens at once. The colour is kept in a {@link ColorSelectionModel}.
 */
public class ColorSelectionPanel extends JPanel implements BindableComponent {
    private static final int ICON_SIZE = 14;

    /** The colour shown, and the one {@link #injectIntoModel()} stores. */
    Color rawColor;

    private ColorSelectionModel model;
    private ColorPalette palette;
    private final JButton btnColor = new JButton();
    private final ChangeListener modelListener = new ColorModelChangeListener(this);

    public ColorSelectionPanel() {
        super(new BorderLayout());
        btnColor.setFocusPainted(false);
        btnColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showChoice();
            }
        });
        add(btnColor, BorderLayout.CENTER);
        updateIcon();
    }

    public ColorSelectionModel getModel() {
        return model;
    }

    public void setModel(ColorSelectionModel model) {
        if (this.model != null) {
            this.model.removeChangeListener(modelListener);
        }
        this.model = model;
        if (model != null) {
            model.addChangeListener(modelListener);
        }
        updateFromModel();
    }

    public Color getSelectedColor() {
        return rawColor;
    }

    public void setPalette(ColorPalette palette) {
        this.palette = palette;
    }

    public boolean setParameter(String name, Object value) {
        if ("palette".equals(name)) {
            setPalette((ColorPalette) value);
            return true;
        }
        return false;
    }

    /** Shows the model's colour. */
    void updateFromModel() {
        rawColor = model != null ? model.getSelectedColor() : null;
        updateIcon();
    }

    /** Stores the chosen colour into the model, then shows what the model holds. */
    void injectIntoModel() {
        if (model != null) {
            model.setSelectedColor(rawColor);
            updateFromModel();
        } else {
            updateIcon();
        }
    }

    /** Opens the colour chooser on the current colour; a chosen colour goes to the model. */
    void showDialog() {
        Color color = JColorChooser.showDialog(this, ResourceManager.getString("gui.color.title"), rawColor);
        if (color != null) {
            rawColor = color;
            injectIntoModel();
        }
    }

    private void showChoice() {
        List<Color> colors = new ArrayList<Color>();
        if (palette != null) {
            colors.addAll(palette.getDefaultColors());
            colors.addAll(palette.getUserColors());
        }
        if (colors.isEmpty()) {
            showDialog();
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        for (Color color : colors) {
            JMenuItem item = new JMenuItem(ColorIcon.createBordered(color, ICON_SIZE, ICON_SIZE));
            item.addActionListener(new ColorChoiceListener(this, color));
            popup.add(item);
        }
        popup.addSeparator();
        JMenuItem other = new JMenuItem(ResourceManager.getString("gui.color.other"));
        other.addActionListener(new ShowDialogListener(this));
        popup.add(other);
        popup.show(btnColor, 0, btnColor.getHeight());
    }

    private void updateIcon() {
        btnColor.setIcon(ColorIcon.createBordered(rawColor != null ? rawColor : getBackground(), ICON_SIZE * 2, ICON_SIZE));
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        btnColor.setEnabled(enabled);
    }
}
