package rus.sketchpad.helpers;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeListener;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

/**
 * Colours offered for objects and text: the built-in ones and those the user added. Only the
 * user's colours are stored.
 */
public class ColorPalette {

    private final List<Color> defaultColors;

    private final List<Color> userColors;

    private final ChangeListenerList listeners = new ChangeListenerList(3);

    public ColorPalette(List<Color> defaultColors, List<Color> userColors) {
        this.defaultColors = defaultColors;
        this.userColors = userColors;
    }

    public List<Color> getDefaultColors() {
        return Collections.unmodifiableList(defaultColors);
    }

    public List<Color> getUserColors() {
        return Collections.unmodifiableList(userColors);
    }

    /** Number of colours, built-in and user's. */
    public int size() {
        return defaultColors.size() + userColors.size();
    }

    /**
     * Adds a user's colour; a colour already in the palette is not added twice.
     */
    public void add(Color color) {
        if (!defaultColors.contains(color) && !userColors.contains(color)) {
            userColors.add(color);
            listeners.fireSourceChanged(this);
        }
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.addListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Replaces the user's colours with those stored under <code>reader</code>.
     */
    public void load(StorageReader reader) throws StorageException {
        int count = reader.getChild("user-colors").getInt(0);
        List<Color> colors = new ArrayList<Color>(count);
        for (int i = 0; i < count; i++) {
            Color color = (Color) reader.getChild("user-color-" + i).getObjectOr(null);
            if (color != null) {
                colors.add(color);
            }
        }
        userColors.clear();
        userColors.addAll(colors);
        listeners.fireSourceChanged(this);
    }

    public void save(StorageWriter writer) throws StorageException {
        writer.createChild("user-colors").putInt(userColors.size());
        for (int i = 0; i < userColors.size(); i++) {
            writer.createChild("user-color-" + i).put(userColors.get(i));
        }
    }
}
