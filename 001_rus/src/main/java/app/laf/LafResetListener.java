package app.laf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Слушатель сброса внешнего вида интерфейса.
 */
final class LafResetListener implements PropertyChangeListener {

    private LafResetListener() {}

    public void propertyChange(PropertyChangeEvent event) {
        String propName = event.getPropertyName();
        // A null property name means several properties may have changed at once, so it is treated
        // as a look-and-feel change too.
        if (propName == null || propName.equals("lookAndFeel")) {
            AquaDetector.aqua = null; // reset to force check next call
        } 
    }

    // Конструктор доступа; маркер не используется.
    LafResetListener(DetectorAccessMarker marker) {
        // The only way to build it outside this class; AquaDetector passes null.
        this();
    }
}
