package rus.sketchpad.gui;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.GroupListener;
import org.pietschy.command.CommandManager;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.components.MemoryStateIndicator;
import rus.sketchpad.gui.components.helpers.ScrollPageLayoutEx;

/**
 * Main panel of Sketchpad (contains <code>SketchpadCanvas</code>)<br>
 * Has configurable layout
 */
public class SketchpadMainPanel extends JPanel {

    static final Log log = LogFactory.getLog(SketchpadMainPanel.class);

    /**
     * main canvas
     */
    private SketchpadCanvas canvas;

    /**
     * Scroll pane for canvas
     */
    protected JScrollPane scrollPane;

    /**
     * Status label
     */
    protected JLabel statusLabel;

    /**
     * Coords field
     */
    protected JTextField coordsField;

    /**
     * Memory indicator
     */
    protected JPanel memoryIndicator;

    /**
     * toolbar of the "pages-group" placed on the scroll pane
     */
    protected JToolBar pagesToolBar;

    /**
     * group and listener registered for the current pages toolbar
     */
    private CommandGroup pagesGroup;
    private GroupListener pagesGroupListener;

    /**
     * Current "compact" state
     */
    final boolean compact;

    /**
     * Status panel
     */
    protected JPanel statusPanel;


    /**
     * Creates new SketchpadMainPanel object
     *
     * @param compact True -- compact mode, false -- standard, full-size
     * @param showMemoryIndicator true to show memory indicator panel
     */
    public SketchpadMainPanel(boolean compact, boolean showMemoryIndicator) {
        setName("main-panel");
        // compact must be assigned before init runs, because createStatusPanel reads it to choose
        // the status bar layout.
        this.compact = compact;
        init(showMemoryIndicator);
    }


    /**
     * Initialize GUI (create canvas, scroll pane etc)
     *
     * @param showMemoryIndicator init and add memory indicator
     */
    protected void init(boolean showMemoryIndicator) {

        // make the panel focusable and request the focus
        setFocusable(true);
        // The panel has no window yet at this point, so this request can fail; validate asks for
        // focus again on every layout pass.
        requestFocusInWindow();

        setLayout(new BorderLayout());

        canvas = new SketchpadCanvas();
        canvas.setBackground(Color.WHITE);


        // set canvas panel
        JPanel panel = new JPanel();
        // A centered flow with zero gaps keeps the canvas at its preferred size in the middle,
        // with the gray background showing around it when the viewport is larger.
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        panel.setBackground(Color.GRAY);
        panel.add(canvas, BorderLayout.CENTER);

        // build scrollpane..
        scrollPane = new JScrollPane(panel);
        // installPagesGroup later adds its toolbar to the scroll pane under the "HorizontalLeft"
        // key, so it depends on this layout rather than the default one.
        scrollPane.setLayout(new ScrollPageLayoutEx());
        scrollPane.setWheelScrollingEnabled(true);

        if (compact) {
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        } else {
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        }

        add(scrollPane, BorderLayout.CENTER);

        // build status panel
        statusPanel = createStatusPanel(showMemoryIndicator);

        add(statusPanel, BorderLayout.SOUTH);

        //
        // some utility listeners
        //
        final FocusOnEnterListener fol = new FocusOnEnterListener(this);

        // Moving the mouse over the canvas gives the panel keyboard focus, so the key listener
        // that attach adds to the panel receives key events.
        canvas.addMouseListener(fol);

        // disable default focus traversal keys
        setFocusTraversalKeysEnabled(false);
        // validate is overridden below to request focus and revalidate the canvas, so the canvas
        // must already exist here.
        validate();
    }


    /**
     * Install toolbar that point to the "pages-group"-group
     *
     * @param commands main command set of application
     */
    public void installPagesGroup(CommandManager commands) {

        // The previous toolbar is removed first, so repeated calls do not stack toolbars on the
        // scroll pane.
        if (pagesToolBar != null) {
            scrollPane.remove(pagesToolBar);
        }

        if (pagesGroupListener != null) {
            pagesGroup.removeGroupListener(pagesGroupListener);
            pagesGroupListener = null;
            pagesGroup = null;
        }

        if (commands.hasGroup("pages-group")) {
            final CommandGroup pageGroup = commands.getGroup("pages-group");

            // PagesCommands supplies the toolbar factory, so the group is built into a
            // PagesToolbar.
            pagesToolBar = pageGroup.createToolBar(new PagesCommands());

            // add listener for change the visibility of the pages toolbar
            final GroupListener gl = new GroupVisibilityListener(this, pageGroup);

            pageGroup.addGroupListener(gl);
            pagesGroup = pageGroup;
            pagesGroupListener = gl;

            // The string is a position key for the ScrollPageLayoutEx installed in init.
            scrollPane.add(pagesToolBar, "HorizontalLeft");

            // init initial visibility
            gl.membersChanged(null);
        }
    }


    /**
     * Attach the event dispatcher
     *
     * @param dispatcher
     */
    public void attach(final IActionDispatcher dispatcher) {
        // Pointer and focus events come from the canvas, but key events come from the panel, which
        // holds keyboard focus.
        canvas.addMouseListener(dispatcher.getMouseListener());
        canvas.addMouseMotionListener(dispatcher.getMouseMotionListener());
        canvas.addMouseWheelListener(dispatcher.getMouseWheelListener());
        canvas.addFocusListener(dispatcher.getFocusListener());

        addKeyListener(dispatcher.getKeyListener());

        // Each call installs a new handler, replacing any earlier one; it lets files be dropped on
        // the panel.
        setTransferHandler(new TransferHandler() {
            @SuppressWarnings("unchecked")
            public int getSourceActions(JComponent c) {
                // Zero means no source actions, so the panel never starts a drag; it only accepts
                // drops.
                return 0;
            }

            public Icon getVisualRepresentation(Transferable t) {
                return null;
            }

            @SuppressWarnings("unchecked")
            public boolean canImport(JComponent comp, DataFlavor transferFlavors[]) {
                // A drop is accepted as soon as any offered flavor is a Java file list; all other
                // data are refused.
                for (DataFlavor flavor : transferFlavors) {
                    if (flavor.isFlavorJavaFileListType()) {
                        return true;
                    }
                }
                return false;
            }

            // opens the first dropped file
            @SuppressWarnings("unchecked")
            public boolean importData(JComponent comp, Transferable t) {

                try {
                    // The file-list flavor yields a List of File, so the cast to Iterable holds.
                    final Iterator<File> files = ((Iterable<File>) t.getTransferData(DataFlavor.javaFileListFlavor)).iterator();

                    // An empty file list reports a failed import.
                    if (!files.hasNext()) {
                        return false;
                    }

                    final File f = files.next();

                    // The file goes to the dispatcher as an "open" action with a null source; the
                    // import counts as done once it has been dispatched.
                    dispatcher.invokeActionController(new ActionControllerEvent(null,
                            "open", f));

                    return true;
                } catch (Exception e) {
                    // Any failure, including an exception from the open action, is logged and
                    // reported as a refused drop.
                    log.error(e);

                    return false;
                }
            }
        });

    }

    /**
     * Creates the status panel.
     *
     * @param showMemoryIndicator whether to show memory indicaor
     * @return the status panel.
     */
    private JPanel createStatusPanel(boolean showMemoryIndicator) {
        // showStatus restores this same placeholder for blank messages, so keep the two texts in
        // step.
        statusLabel = new JLabel("  ..."); //$NON-NLS-1$

        statusLabel.setHorizontalAlignment(SwingConstants.LEADING);

        final Font font = new Font("Arial", Font.PLAIN, 12); //$NON-NLS-1$

        statusLabel.setFont(font);

        statusLabel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));

        coordsField = new JTextField();
        coordsField.setEditable(false);
        // The coordinates field is display only and never takes keyboard focus away from the
        // panel.
        coordsField.setFocusable(false);
        coordsField.setFont(font);
        coordsField.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));

        // memoryIndicator stays null when the indicator is not shown.
        if (showMemoryIndicator) {
            memoryIndicator = new MemoryStateIndicator(font);
        }

        final CellConstraints cc = new CellConstraints();

        if (!compact) {
            // Column 1 is the status label (grows, at least 50dlu), 3 the coordinates at 80dlu, 5
            // the optional indicator (at least 70dlu); 2 and 4 are gaps, and the cc.xy numbers
            // below must match.
            final FormLayout layout = new FormLayout("f:max(50dlu;pref):g, 2dlu, 80dlu" + (showMemoryIndicator ? //$NON-NLS-1$
                    ", 2dlu, f:max(70dlu;pref)" : ""), "f:pref"); //$NON-NLS-1$ //$NON-NLS-2$

            final DefaultFormBuilder builder = new DefaultFormBuilder(layout);

            builder.setDefaultDialogBorder();

            builder.add(statusLabel, cc.xy(1, 1));
            builder.add(coordsField, cc.xy(3, 1));

            if (showMemoryIndicator) {
                builder.add(memoryIndicator, cc.xy(5, 1));
            }

            final JPanel panel = builder.getPanel();

            // This border replaces the dialog border set above, leaving 1 pixel at the top and
            // bottom and 2 at the sides.
            panel.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));

            return panel;
        } else {
            // The compact layout has no indicator column, so an indicator created above is never
            // added.
            final FormLayout layout = new FormLayout("f:max(50dlu;pref):g, 2dlu, 80dlu", "f:pref"); //$NON-NLS-1$ //$NON-NLS-2$
            final DefaultFormBuilder builder = new DefaultFormBuilder(layout);

            builder.setDefaultDialogBorder();

            builder.add(statusLabel, cc.xy(1, 1));
            builder.add(coordsField, cc.xy(3, 1));

            final JPanel panel = builder.getPanel();

            panel.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));

            return panel;
        }
    }


    @Override
    public void validate() {
        // Every layout pass asks for keyboard focus again; a refusal is only logged.
        super.validate();

        // request the keyboard focus for the panel
        if (!requestFocusInWindow()) {
            log.warn(
                    "Panel can't obtain the keyboard focus. currentFocus:" //$NON-NLS-1$
                    + FocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        }

        canvas.revalidate();
    }

    /**
     * Return status
     *
     * @return whether status bar is visible?
     */
    public boolean isShowStatus() {
        return statusPanel.isVisible();
    }

    /**
     * Sets status.
     *
     * @param visible whether status bar is visible?
     */
    public void setShowStatus(boolean visible) {
        statusPanel.setVisible(visible);
    }

    /**
     * Show status.
     *
     * @param statusMessage the status message
     */
    public void showStatus(String statusMessage) {
        // A null message throws NullPointerException; a blank one such as "   " shows the
        // placeholder "  ...".
        if (statusMessage.trim().length() > 0) {
            statusLabel.setText(statusMessage);
        } else {
            statusLabel.setText("  ..."); //$NON-NLS-1$
        }
    }

    /**
     * Showes the coordinats
     *
     * @param x x-coordinate
     * @param y y-coordinate
     */
    public void showCoords(double x, double y) {
        // The text comes from the "statusbar.coords.text" pattern with x and y as Double
        // arguments, so the pattern decides the precision.
        coordsField.setText(ResourceManager.format(
                "statusbar.coords.text", new Double(x), new Double(y))); //$NON-NLS-1$
    }

    /**
     * Return scroll pane contains main canvas
     *
     * @return the scroll pane
     */
    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Return the canvas panel
     *
     * @return <code>SketchpadCanvas</code>
     */
    public SketchpadCanvas getCanvasPanel() {
        return canvas;
    }

}
