/*
 * Lets the user paint canvas objects with a palette color. Each palette entry becomes a command
 * whose hint wraps a Color. Running one records the color, swaps the canvas cursor for a tinted
 * copy of a base cursor image, and then passes the event on to the FsmController base, where the
 * overrides paint either the whole selection (executeOnSelection) or the single object picked by
 * the select-object step (onStepCompleted). Colors are applied as SetValueCommand entries in the
 * sheet's undo transaction. The controller listens to the palette, the workbook's sheet list and
 * the active sheet's selection, so the checked color command follows the common color of the
 * selected objects.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.collections.map.ReferenceMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandManager;
import org.pietschy.command.Face;
import org.pietschy.command.FrontableCommandGroup;
import org.pietschy.command.ActionCommand;

import actions.ActionCommandFactory;
import command.SetValueCommand;
import command.Transaction;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.commands.GridCommandGroup;
import rus.sketchpad.gui.components.ColorIcon;
import rus.sketchpad.gui.components.IconFactory;
import rus.sketchpad.gui.components.editors.CharacterIcon;
import rus.sketchpad.helpers.ColorPalette;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageValues;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.renderers.RenderUtils;

public class PaletteController extends FsmController implements ChangeListener, IWorkbookSheetListener {
    private static final Log log = LogFactory.getLog(SettingsController.class);
    public static final String TYPE_ID = "palette-controller";
    public static final int POPUP_ICON_HEIGHT = 20;
    public static final int POPUP_ICON_WIDTH = 80;
    /**
     * Maps each public static Color constant of java.awt.Color to its localized name. It is filled
     * by initColorNames, shared by all instances, and consulted first by colorName.
     */
    private static final Map colorNames = new HashMap();

    private final int iconWidth;
    private final int iconHeight;
    /**
     * Keys are held hard and cursors softly, so a built cursor can be dropped under memory
     * pressure and is then rebuilt by getCursorFor on the next miss.
     */
    private final Map cursorCache = new ReferenceMap(ReferenceMap.HARD, ReferenceMap.SOFT);
    /**
     * Named colors given to the constructor; each key serves both as the command id and as the
     * resource id of its name.
     */
    private final Map colorMap;
    private final List colorCommands = new ArrayList();
    /**
     * Color to command for every palette color, rebuilt by buildColorCommands. chooseColor uses it
     * to bring a color to the front, and syncSelectedColor uses it to set check marks; a repeated
     * color keeps only its last command.
     */
    private final Map colorFaces = new HashMap();
    private GridCommandGroup colorGroup;
    private FrontableCommandGroup defaultColorGroup;
    private ActionCommandFactory moreColorsAction;
    private Color currentColor;
    /**
     * ARGB pixels of the base cursor image stored row by row, iconWidth per row, iconWidth *
     * iconHeight in all; it serves as the template every tinted cursor is copied from.
     */
    private final int[] cursorPixels;
    /**
     * The only step of the state machine; it picks one ICanvasObject and shows the
     * "cursors.palette" cursor, which performAction replaces with the tinted one.
     */
    private final ObjectSelectionStep selectObjectStep = new ObjectSelectionStep("select-object",
            "controllers.colorsetter", "cursors.palette", ICanvasObject.class);
    private final ChangeListener paletteChangeListener = new ActionDispatcherChangeListener(this);


    public PaletteController(Map colors) {
        super(TYPE_ID, "undo.setcolor", true);
        setClearSelection(false);
        setSelectArguments(false);
        setLazyTransaction(false);
        addSteps(selectObjectStep);
        // Completing this single step finishes the machine, which is what onStepCompleted tests
        // with isFinished.
        addFinalTransition(selectObjectStep, BaseStep.COMPLETED);
        // Runs on every construction; repeated runs put the same names under the same keys again.
        initColorNames();

        ImageIcon baseCursorIcon = ResourceManager.loadIcon("icons/cursors/cursor-color-12.gif");
        iconWidth = baseCursorIcon.getIconWidth();
        iconHeight = baseCursorIcon.getIconHeight();
        cursorPixels = new int[iconWidth * iconHeight];
        // With offset 0 and scansize iconWidth, pixel (x, y) lands at index y * iconWidth + x; in
        // a 16-pixel-wide image, (3, 2) goes to 35.
        PixelGrabber pg = new PixelGrabber(baseCursorIcon.getImage(), 0, 0, iconWidth, iconHeight, cursorPixels, 0, iconWidth);
        try {
            // Waits for the pixels; an exception aborts construction with a RuntimeException, so a
            // controller never exists without its cursor template.
            pg.grabPixels();
        } catch (Exception e) {
            log.error("Error in grabbing pixels from baseCursorIcon", e);
            throw new RuntimeException(e);
        }

        colorMap = colors;
    }

    @Override
    protected void registerWithDispatcher() {
        IActionDispatcher dispatcher = getActionDispatcher();
        CommandManager commandManager = getApplication().getViewManager().getCommandManager();
        getApplication().getConstructionDefaults().getPalette();
        // Palette commands are built only when the view defines the color-table group; otherwise
        // colorGroup and defaultColorGroup stay null.
        if (commandManager.hasGroup("color-table")) {
            colorGroup = (GridCommandGroup) commandManager.getGroup("color-table");
            defaultColorGroup = (FrontableCommandGroup) commandManager.getGroup("color-table-default");
            buildColorCommands(dispatcher);
        }
        this.moreColorsAction = ActionCommandFactory.create(dispatcher,
                "colors-more", TYPE_ID, "colors-more");
        updateMoreFace();
        Icon paletteIcon = getPaletteIcon();
        // Cleared first so that registering again does not pile up duplicate named-color commands.
        colorCommands.clear();
        for (Iterator iterator = colorMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            // The map key is both the command id and the name id, so each named color gets a fixed
            // id instead of a palette-generated one.
            ActionCommand handle = createNamedColorCommand(dispatcher, key, paletteIcon, (Color) entry.getValue(), key);
            colorCommands.add(handle);
        }
    }

    /**
     * Draws the default face text of the "more colors" command into a CharacterIcon of the popup
     * swatch size and empties the menu text, so in menus it lines up with the 80 by 20 color
     * swatches.
     */
    private void updateMoreFace() {
        Face defaultFace = moreColorsAction.getDefaultFace(true);
        Face menuFace = moreColorsAction.getFace("menu", true);
        CharacterIcon icon = new CharacterIcon(defaultFace.getText(),
                new JMenuItem().getFont(), POPUP_ICON_WIDTH, POPUP_ICON_HEIGHT);
        menuFace.setIcon(icon);
        menuFace.setText("");
    }

    /**
     * Resets both groups without rebuilding their GUI, adds every default color to both groups,
     * then a separator, then user colors to colorGroup only, and rebuilds each GUI once at the
     * end. The returned list holds default colors first, then user colors.
     */
    private List buildColorCommands(IActionDispatcher dispatcher) {
        Icon paletteIcon = getPaletteIcon();
        ColorPalette palette = getApplication().getConstructionDefaults().getPalette();
        // Cleared so that colors no longer in the palette lose their entries and are not checked
        // by syncSelectedColor.
        colorFaces.clear();
        defaultColorGroup.reset(false);
        colorGroup.reset(false);
        List colors = new ArrayList(palette.size());
        for (Iterator iterator = palette.getDefaultColors().iterator(); iterator.hasNext();) {
            Color color = (Color) iterator.next();
            ActionCommandFactory ac = createColorAction(dispatcher, paletteIcon, color);
            colors.add(ac);
            colorFaces.put(color, ac);
            defaultColorGroup.add(ac, false);
            colorGroup.add(ac, false);
        }
        colorGroup.addSeparator(false);
        for (Iterator iterator = palette.getUserColors().iterator(); iterator.hasNext();) {
            Color color = (Color) iterator.next();
            ActionCommandFactory ac = createColorAction(dispatcher, paletteIcon, color);
            colors.add(ac);
            colorFaces.put(color, ac);
            colorGroup.add(ac, false);
        }
        defaultColorGroup.rebuildGui();
        colorGroup.rebuildGui();
        return colors;
    }

    /**
     * The size of the color-table default icon sets the size of the toolbar and dropdown swatches.
     */
    private Icon getPaletteIcon() {
        return colorGroup.getDefaultFace().getIcon();
    }

    /**
     * Builds a palette command keyed by a ColorWrapper hint; its description resource id is
     * "colors." plus the formatted color with its first character dropped.
     */
    private static ActionCommandFactory createColorAction(IActionDispatcher dispatcher, Icon paletteIcon, Color color) {
        ActionCommandFactory ac = ActionCommandFactory.create(dispatcher, TYPE_ID, new ColorWrapper(color));
        String colorStr = StorageValues.formatColor(color, false);
        configureColorFaces(ac, paletteIcon, color, "colors." + colorStr.substring(1), true);
        return ac;
    }

    /**
     * Unlike createColorAction, this uses a caller-given command id and sets no description on the
     * default face.
     */
    private static ActionCommand createNamedColorCommand(IActionDispatcher dispatcher, String uniqueId, Icon paletteIcon, Color color, String specialName) {
        ActionCommandFactory ac = ActionCommandFactory.create(dispatcher, uniqueId, TYPE_ID, new ColorWrapper(color));
        configureColorFaces(ac, paletteIcon, color, specialName, false);
        return ac;
    }

    /**
     * Sets up five faces. The default and dropdown faces show a swatch at palette-icon size; the
     * menu face shows an 80 by 20 swatch and extends the default face; the popup face extends the
     * menu face; the dropdown-front face shows an icon built by IconFactory from the palette icon
     * and the color.
     */
    private static void configureColorFaces(ActionCommand ch, Icon paletteIcon, Color color, String nameId, boolean initDesc) {
        Face face = ch.getDefaultFace(true);
        face.setIcon(ColorIcon.createDoubleBordered(color, paletteIcon.getIconWidth(), paletteIcon.getIconHeight()));
        if (initDesc) {
            face.setDescription(colorName(color, nameId));
        }

        Face menuFace = ch.getFace("menu", true);
        menuFace.setExtendsId(face.getId());
        menuFace.setIcon(ColorIcon.createDoubleBordered(color, POPUP_ICON_WIDTH, POPUP_ICON_HEIGHT));

        Face popupFace = ch.getFace("popup", true);
        popupFace.setExtendsId(menuFace.getId());

        Face dropdownFace = ch.getFace("dropdown", true);
        dropdownFace.setExtendsId(face.getId());
        dropdownFace.setIcon(ColorIcon.createDoubleBordered(color, paletteIcon.getIconWidth(), paletteIcon.getIconHeight()));

        Face dropdownFrontFace = ch.getFace("dropdown-front", true);
        dropdownFrontFace.setExtendsId(face.getId());
        dropdownFrontFace.setIcon(IconFactory.createFrontColorIcon(paletteIcon, color, 10, 6, 5));
    }

    /**
     * Opens a modal JColorChooser with no starting color; on cancel it returns null and changes
     * nothing. A chosen color is added to the palette and committed, and if colorFaces then holds
     * a command for it that is not already at the front, that command becomes the front command
     * and is selected.
     */
    private Color chooseColor(ConstructionDefaults defaults) throws StorageException {
        Color newColor = JColorChooser.showDialog(SwingFormUtils.getRootFrame(),
                ResourceManager.getString("controllers.colorsetter.dialog-title"),
                null);
        if (newColor != null) {
            defaults.getPalette().add(newColor);
            // A StorageException here propagates to performAction, which logs it and stops the
            // action.
            defaults.commit();
            ActionCommandFactory ac = (ActionCommandFactory) colorFaces.get(newColor);
            if (ac != null && colorGroup.getFrontCommand() != ac) {
                colorGroup.setFrontCommand(ac);
                ac.setSelected(true);
            }
        }
        return newColor;
    }

    @Override
    public void performAction(ActionControllerEvent event) {
        try {
            ConstructionDefaults defaults = getApplication().getConstructionDefaults();
            Color newColor = null;
            if (event.getDefaultHint() instanceof ColorWrapper) {
                newColor = ((ColorWrapper) event.getDefaultHint()).getColor();
                // A wrapper holding no color acts like the "more colors" command and opens the
                // chooser.
                if (newColor == null) newColor = chooseColor(defaults);
            } else if ("colors-more".equals(event.getDefaultHint())) {
                newColor = chooseColor(defaults);
            } else {
                // This exception is caught by the handler below, so an unexpected hint is only
                // logged and the action ends.
                throw new UnsupportedOperationException("Attempted to use PaletteController for something other than setting the color! : "
                        + event.getDefaultHint());
            }
            if (newColor != null) {
                // currentColor must be set before super.performAction runs, because
                // applyColorToObjects reads it.
                this.currentColor = newColor;
                Cursor newCursor = getCursorFor(newColor);
                getViewCanvas().setCursor(newCursor);
                // Registering under "cursors.palette" makes the select-object step, which names
                // that resource, show the tinted cursor.
                ResourceManager.putCursor("cursors.palette", newCursor);
            } else {
                // A cancelled chooser stops here, so the FSM is not started. An exception is
                // logged and likewise stops the action.
                return;
            }
        } catch (Exception e) {
            log.error("Error in editing settings", e);
            return;
        }
        // Reached only when a color was obtained without error.
        super.performAction(event);
    }

    /**
     * Looks up the cursor cache first. On a miss it copies the template, replacing every pixel
     * exactly equal to Color.RED (0xFFFF0000) with the new color's ARGB, builds a cursor from it
     * and caches it. For example, choosing blue turns 0xFFFF0000 into 0xFF0000FF, while
     * transparent or near-red pixels stay as they are.
     */
    private Cursor getCursorFor(Color newColor) {
        Cursor res = (Cursor) cursorCache.get(newColor);
        if (res != null) return res;
        // Red pixels of the base cursor image take the chosen color
        int[] pixels = new int[cursorPixels.length];
        for (int i = 0; i < cursorPixels.length; i++) {
            if (cursorPixels[i] == Color.RED.getRGB()) pixels[i] = newColor.getRGB();
            else pixels[i] = cursorPixels[i];
        }
        // MemoryImageSource reads the array with the same scansize, iconWidth, that PixelGrabber
        // used to fill it.
        res = ResourceManager.createCursor(Toolkit.getDefaultToolkit().createImage(
                new MemoryImageSource(iconWidth, iconHeight, pixels, 0, iconWidth)),
                "custom_color_cursor");
        cursorCache.put(newColor, res);
        return res;
    }

    @Override
    protected void onStepCompleted(Object ctx) {
        // Acts only once the final transition is reached; the clicked object is argument 0 of step
        // 0 and is painted alone.
        if (isFinished()) {
            List selection = Collections.singletonList((ICanvasObject) getArgument(0, 0));
            applyColorToObjects(selection);
            syncSelectedColor();
        }
    }

    /**
     * Paints the whole selection as one undo step; an empty selection returns false.
     */
    @Override
    protected boolean executeOnSelection(ActionControllerEvent event) {
        List selection = getActiveSheet().getSelection().list();
        if (!applyColorToObjects(selection)) return false;
        // The commit label is built from descriptionFormat and the painted objects, so undo names
        // what was colored.
        getTransaction().commitWithUid(ResourceManager.formatForItems(descriptionFormat, selection));
        syncSelectedColor();
        return true;
    }

    @Override
    protected String getDescription() {
        // Works on a copy, so removing non-canvas arguments does not touch the stored step
        // arguments.
        List args = new ArrayList(getArguments(0));
        for (Iterator iterator = args.iterator(); iterator.hasNext();) {
            Object obj = iterator.next();
            if (!(obj instanceof ICanvasObject)) iterator.remove();
        }
        return ResourceManager.formatForItems(descriptionFormat, args);
    }

    /**
     * Queues one or more SetValueCommands per object in the current transaction without
     * committing. The new color keeps each object's old alpha; an old color with alpha 128 and a
     * current color of red give red with alpha 128. An empty list adds nothing and returns false.
     */
    private boolean applyColorToObjects(List selection) {
        Transaction editTransaction = getTransaction();
        for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            Color oldColor = object.getStyle().getPaletteColor();
            // Unfilled angle objects get a palette color command here, before the text-or-style
            // choice below.
            if (object instanceof IAngleObject && !((IAngleObject) object).isFilled()) {
                editTransaction.addCommand(new SetValueCommand(object, "style.paletteColor", RenderUtils.withAlpha(currentColor, oldColor.getAlpha())));
            }
            // Text tied to an ExpressionGlue does not take this branch and gets the style color
            // instead.
            if (object instanceof TextGlue && !(object.getGlue() instanceof ExpressionGlue)) {
                // Text objects get their color through the formatted text
                String newText = HtmlUtils.formatMathWithColor(((TextGlue) object).getText(), currentColor);
                editTransaction.addCommand(new SetValueCommand(object, "text", newText));
            } else {
                editTransaction.addCommand(new SetValueCommand(object, "style.paletteColor", RenderUtils.withAlpha(currentColor, oldColor.getAlpha())));
            }
        }
        return !selection.isEmpty();
    }

    /**
     * Resolves a display name in three tiers: a match among the java.awt.Color constants first,
     * then the resource string for resolvedName if that key exists, and otherwise the formatted
     * color. Color equality compares ARGB values, so new Color(255, 0, 0) also resolves to the
     * name of Color.RED.
     */
    public static String colorName(Color color, String resolvedName) {
        if (colorNames.containsKey(color)) return (String) colorNames.get(color);
        else if (resolvedName != null && ResourceManager.containsKey(resolvedName))
            return ResourceManager.getString(resolvedName);
        else return StorageValues.formatColor(color, false);
    }

    /**
     * Uses reflection over the public fields of java.awt.Color and keeps only the public static
     * fields of type Color. Since names are lowercased, both RED and red map to the key
     * "colors.red" and store the same entry twice.
     */
    public static void initColorNames() {
        Class color = Color.class;
        Field[] fields = color.getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (field.getType() != Color.class || !Modifier.isStatic(field.getModifiers()) || !Modifier.isPublic(field.getModifiers())) {
                continue;
            }
            String name = field.getName().toLowerCase();
            try {
                // For a static field the object passed to get is ignored.
                Color c = (Color) field.get(color);
                String resName = ResourceManager.getString("colors." + name);
                colorNames.put(c, resName);
            } catch (IllegalAccessException e) {
                log.error("Field " + name + " skipped", e);
            }
        }
    }

    //
    // Handling color palette changes
    //
    @Override
    public void setDispatcher(IApplicationGlobal app, IActionDispatcher dispatcher) {
        // Each listener is removed before it is added, so repeated calls never register twice. The
        // final stateChanged call sets the check marks right away.
        super.setDispatcher(app, dispatcher);
        ColorPalette palette = getApplication().getConstructionDefaults().getPalette();
        palette.removeChangeListener(paletteChangeListener);
        palette.addChangeListener(paletteChangeListener);
        IWorkbook wb = getWorkbook();
        wb.removeWorkbookSheetsListener(this);
        wb.addWorkbookSheetsListener(this);
        getSheet().getSelection().removeChangeListener(this);
        getSheet().getSelection().addChangeListener(this);
        stateChanged(null);
    }

    @Override
    public void detach() {
        // Unregisters only when attached, mirroring the registrations made in setDispatcher.
        if (isAttached()) {
            getWorkbook().removeWorkbookSheetsListener(this);
            getApplication().getConstructionDefaults().getPalette().removeChangeListener(paletteChangeListener);
            getSheet().getSelection().removeChangeListener(this);
        }
        super.detach();
    }

    //
    // Handling color selection updates
    //
    public void sheetListChanged() {
    }

    /**
     * Moves the selection listener from the old sheet to the new one, removing it from the new
     * sheet first so it is never added twice, and then resyncs the check marks. oldSheet may be
     * null.
     */
    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {
        if (oldSheet != null) {
            oldSheet.getSelection().removeChangeListener(this);
        }
        if (newSheet != null) {
            newSheet.getSelection().removeChangeListener(this);
            newSheet.getSelection().addChangeListener(this);
            stateChanged(null);
        }
    }

    /**
     * Any change it is registered for, as well as the explicit calls with null, ends in a resync
     * of the checked color.
     */
    public void stateChanged(ChangeEvent e) {
        syncSelectedColor();
    }

    /**
     * Works out the one palette color shared by every selected object, or null when the selection
     * is empty or mixed, and then checks only the command with that color. For the colors red,
     * red, blue: the first red sets combinedColor, the second equals it, blue differs while
     * combinedColor is set, so combinedColor becomes null and every check mark is cleared.
     */
    private void syncSelectedColor() {
        ISelection selection = getSheet().getSelection();
        Color combinedColor = null;
        if (selection.list().size() > 0) {
            for (Iterator iterator = selection.list().iterator(); iterator.hasNext();) {
                ICanvasObject object = (ICanvasObject) iterator.next();
                Color strokeColor = object.getStyle().getPaletteColor();
                // On the first object combinedColor is null, so equals is false and the object's
                // color is taken.
                if (!strokeColor.equals(combinedColor)) {
                    if (combinedColor == null) {
                        combinedColor = strokeColor;
                    } else {
                        combinedColor = null;
                        break;
                    }
                }
            }
        }
        for (Iterator iterator = colorFaces.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ((ActionCommandFactory) entry.getValue()).setSelected(((Color) entry.getKey()).equals(combinedColor));
        }
    }
}
