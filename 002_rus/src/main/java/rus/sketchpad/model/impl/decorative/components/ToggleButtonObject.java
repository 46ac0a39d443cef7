/*
 * A canvas toggle button whose label is its action name. Every call to createComponent returns the
 * same JToggleButton, so style, text and size are applied to that one button. The action name is
 * the raw text that TextComponentObject parses. The action name and selected state are saved to
 * storage and read back.
 */
package rus.sketchpad.model.impl.decorative.components;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

import rus.sketchpad.gui.commands.ToggleButtonModelEx;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

public class ToggleButtonObject extends TextComponentObject implements ActionComponent {

    private String actionName;
    /**
     * Each constructor leaves the content area unfilled and installs ToggleButtonModelEx before
     * any recalculation.
     */
    private JToggleButton toggleButton = new JToggleButton();

    public ToggleButtonObject(ButtonFactory factory, String text, Vector2D pos, ComponentStyle style, ViewItem itemView) {
        super(factory, "button", "Button", text, pos, style, itemView);
        toggleButton.setContentAreaFilled(false);
        toggleButton.setModel(new ToggleButtonModelEx());
        // New buttons default to the resource string for "Button".
        actionName = ResourceManager.getString("Button");
    }

    public ToggleButtonObject(ButtonFactory factory, String uid, String type, String text, Vector2D pos, ComponentStyle style, ViewItem itemView) {
        super(factory, uid, type, text, pos, style, itemView);
        toggleButton.setContentAreaFilled(false);
        toggleButton.setModel(new ToggleButtonModelEx());
        actionName = ResourceManager.getString("Button");
    }

    public ToggleButtonObject(ButtonFactory factory, StorageReader storage) throws StorageException {
        super(factory, "button", "Button", storage);
        toggleButton.setContentAreaFilled(false);
        toggleButton.setModel(new ToggleButtonModelEx());
        // A missing "action-name" falls back to the default resource string, and a missing
        // "selected" falls back to false.
        actionName = storage.getChild("action-name").getString(ResourceManager.getString("Button"));
        toggleButton.setSelected(storage.getChild("selected").getBooleanOr(false));
    }

    protected ToggleButtonObject(ButtonFactory factory, String uid, String type, StorageReader storage) throws StorageException {
        super(factory, uid, type, storage);
        toggleButton.setContentAreaFilled(false);
        toggleButton.setModel(new ToggleButtonModelEx());
        actionName = storage.getChild("action-name").getString(ResourceManager.getString("Button"));
        toggleButton.setSelected(storage.getChild("selected").getBooleanOr(false));
    }

    /**
     * The null check works only when assertions are on. Setting the same text does nothing; a new
     * name requests a full reparse so the text parents are found again.
     */
    public void setActionName(String text) {
        assert text != null : "Text can't be null!";
        if (!text.equals(actionName)) {
            actionName = text;
            invalidate(AbstractComponentObject.UpdateType.REPARSE);
        }
    }

    public String getActionName() {
        validate();
        return actionName;
    }

    /**
     * Read without validating, because getText and recalculate call it.
     */
    protected String getRawText() {
        return actionName;
    }

    /**
     * getText validates and returns the action name, in which the old uid is replaced as a whole
     * word. The rewritten name then goes through setActionName.
     */
    protected void replaceUidReference(String prevUid, String newUid) {
        setActionName(HtmlUtils.replaceWord(getText(), prevUid, newUid));
    }

    protected JComponent createComponent() {
        return toggleButton;
    }

    /**
     * Changing the selection only marks the object invalid and adds no update flags.
     */
    public void setSelected(boolean b) {
        toggleButton.setSelected(b);
        invalidate();
    }

    public boolean isSelected() {
        validate();
        return toggleButton.isSelected();
    }

    /**
     * Writes the keys that the storage constructors read back.
     */
    public void save(StorageWriter storage) throws StorageException {
        super.save(storage);
        storage.createChild("action-name").putString(actionName);
        storage.createChild("selected").putBoolean(toggleButton.isSelected());
    }


}
