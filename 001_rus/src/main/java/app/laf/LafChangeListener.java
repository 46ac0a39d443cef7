/*
 * Passes every property change it receives to LookAndFeelSupport.handleLookAndFeelChange with its
 * stored support object, without checking the property name.
 */
package app.laf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Слушатель изменения интерфейса.
 */
final class LafChangeListener implements PropertyChangeListener {
    private final LookAndFeelSupport support;

    /**
     * Private, so instances come only through the package-level constructor.
     */
    private LafChangeListener(LookAndFeelSupport support) {
        this.support = support;
    }

    public void propertyChange(PropertyChangeEvent event) {
        LookAndFeelSupport.handleLookAndFeelChange(support);
    }

    // Конструктор доступа; маркер не используется.
    LafChangeListener(LookAndFeelSupport support, SupportAccessMarker marker) {
        this(support);
    }
}
