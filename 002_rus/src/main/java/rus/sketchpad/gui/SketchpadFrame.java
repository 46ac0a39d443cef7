package rus.sketchpad.gui;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import rus.sketchpad.global.IApplicationGlobal;

/**
 * Main window of the desktop program. It holds the main panel; the view manager gives it its
 * title, menu bar and toolbars. Closing the window goes to the action dispatcher, which runs the
 * "exit" controller. Image paths of the resources resolve relative to this class.
 */
public class SketchpadFrame extends JFrame {

    public SketchpadFrame(SketchpadMainPanel mainPanel, IApplicationGlobal application) {
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // Dialogs opened on the root frame are owned by this window.
        SwingFormUtils.setRootFrame(this);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        addWindowListener(application.getActionDispatcher().getWindowListener());
    }
}
