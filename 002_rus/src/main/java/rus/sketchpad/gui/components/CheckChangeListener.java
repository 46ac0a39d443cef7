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
     * @param memoryProgressBar MemoryProgressBar
     */
    public CheckChangeListener(MemoryProgressBar memoryProgressBar) {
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
    final MemoryProgressBar progressBar;

}
