/*
 * Restyles the panel's argument editor on focus changes by switching between the focused and
 * unfocused background and border constants in JSEditorPanel. Each handler sets both colour and
 * border, so the two always match.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ArgEditorFocusListener extends FocusAdapter {

    final JSEditorPanel panel;

    ArgEditorFocusListener(JSEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        panel.argEditor.setBackground(JSEditorPanel.ARG_EDITOR_BACKGROUND_FOCUSED);
        panel.argEditor.setBorder(JSEditorPanel.ARG_EDITOR_BORDER_FOCUSED);
    }

    @Override
    public void focusLost(FocusEvent e) {
        panel.argEditor.setBackground(JSEditorPanel.ARG_EDITOR_BACKGROUND_UNFOCUSED);
        panel.argEditor.setBorder(JSEditorPanel.ARG_EDITOR_BORDER_UNFOCUSED);
    }

}
