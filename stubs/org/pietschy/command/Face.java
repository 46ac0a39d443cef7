// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * How a command shows in one kind of place (default, menu, toolbar, popup, dropdown, ...). A value
 * a face does not set comes from the face it extends: the one named by setExtendsId, else the
 * command's default face.
 */
public class Face {
    public static final String MENU = "menu";
    public static final String BUTTON = "button";
    public static final String TOOLBAR = "toolbar";
    public static final String POPUP = "popup";

    private final Command command;
    private final String name;
    private String extendsId;
    private String text;
    private String description;
    private Icon icon;
    private Integer mnemonic;
    private Integer mnemonicIndex;
    private KeyStroke accelerator;
    private final Map<String, Object> clientProperties = new LinkedHashMap<String, Object>();

    Face(Command command, String name) {
        this.command = command;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The id other faces of the same command name in setExtendsId. */
    public String getId() {
        return name;
    }

    public void setExtendsId(String id) {
        this.extendsId = id;
        changed();
    }

    private Face parent() {
        if (extendsId != null && !extendsId.equals(name)) {
            return command.ownFace(extendsId);
        }
        if (!Command.DEFAULT_FACE.equals(name)) {
            return command.ownFace(Command.DEFAULT_FACE);
        }
        return null;
    }

    public String getText() {
        if (text != null) return text;
        Face parent = parent();
        return parent != null ? parent.getText() : null;
    }

    /**
     * An underscore marks the next character as the mnemonic; a doubled underscore stands for
     * itself.
     */
    public void setText(String text) {
        if (text != null && text.indexOf('_') >= 0) {
            StringBuilder plain = new StringBuilder();
            boolean marked = false;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '_' && i + 1 < text.length()) {
                    char next = text.charAt(++i);
                    if (next != '_' && !marked) {
                        marked = true;
                        mnemonicIndex = Integer.valueOf(plain.length());
                        mnemonic = Integer.valueOf(KeyEvent.getExtendedKeyCodeForChar(next));
                    }
                    plain.append(next);
                } else {
                    plain.append(c);
                }
            }
            text = plain.toString();
        }
        this.text = text;
        changed();
    }

    public String getDescription() {
        if (description != null) return description;
        Face parent = parent();
        return parent != null ? parent.getDescription() : null;
    }

    public void setDescription(String description) {
        this.description = description;
        changed();
    }

    public Icon getIcon() {
        if (icon != null) return icon;
        Face parent = parent();
        return parent != null ? parent.getIcon() : null;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        changed();
    }

    public Integer getMnemonic() {
        if (mnemonic != null) return mnemonic;
        Face parent = parent();
        return parent != null ? parent.getMnemonic() : null;
    }

    public void setMnemonic(Integer mnemonic) {
        this.mnemonic = mnemonic;
        changed();
    }

    public Integer getMnemonicIndex() {
        if (mnemonicIndex != null) return mnemonicIndex;
        Face parent = parent();
        return parent != null ? parent.getMnemonicIndex() : null;
    }

    public void setMnemonicIndex(Integer mnemonicIndex) {
        this.mnemonicIndex = mnemonicIndex;
        changed();
    }

    public KeyStroke getAccelerator() {
        if (accelerator != null) return accelerator;
        Face parent = parent();
        return parent != null ? parent.getAccelerator() : null;
    }

    public void setAccelerator(KeyStroke accelerator) {
        this.accelerator = accelerator;
        changed();
    }

    public String[] getClientPropertyNames() {
        return clientProperties.keySet().toArray(new String[0]);
    }

    public Object getClientProperty(String name) {
        return clientProperties.get(name);
    }

    public void putClientProperty(String name, Object value) {
        clientProperties.put(name, value);
        changed();
    }

    private void changed() {
        command.faceChanged();
    }

    @Override
    public String toString() {
        return "Face[" + command.getId() + ":" + name + "]";
    }
}
