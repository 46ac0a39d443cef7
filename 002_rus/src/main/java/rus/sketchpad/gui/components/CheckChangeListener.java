package rus.sketchpad.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls checkChange on every action event.
 */
class CheckChangeListener implements ActionListener {
    /**
     * Constructor for CheckChangeListener.
     *
     * @param memoryProgressBar MemoryStateIndicator.MemoryProgressBar
     */
    public CheckChangeListener(MemoryStateIndicator.MemoryProgressBar memoryProgressBar) {
        progressBar = memoryProgressBar;
        // Checks once at construction so the bar is current before the first event arrives.
        progressBar.checkChange();
    }

    /**
     * Method actionPerformed.
     *
     * @param actionEvent ActionEvent
     */
    public void actionPerformed(ActionEvent actionEvent) {
        progressBar.checkChange();
    }

    /**
     * Поле progressBar
     */
    final MemoryStateIndicator.MemoryProgressBar progressBar;

}
