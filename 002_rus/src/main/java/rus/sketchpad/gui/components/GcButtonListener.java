package rus.sketchpad.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The memory indicator's button: runs the garbage collector and shows the new figures at once.
 */
final class GcButtonListener implements ActionListener {
    final MemoryProgressBar progressBar;
    final MemoryStateIndicator indicator;

    GcButtonListener(MemoryProgressBar progressBar, MemoryStateIndicator indicator) {
        this.progressBar = progressBar;
        this.indicator = indicator;
    }

    public void actionPerformed(ActionEvent e) {
        System.gc();
        progressBar.checkChange();
    }
}
