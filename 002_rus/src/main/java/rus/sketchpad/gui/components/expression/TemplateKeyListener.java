/*
 * Key listener on the script text area. While a template is open, each typed key asks for focus on
 * the argument field without a temporary flag, and logs a warning when the request is refused.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TemplateKeyListener extends KeyAdapter
{
    final JSEditorPanel editor;

    TemplateKeyListener(JSEditorPanel jsEditorPanel)
    {
        this.editor = jsEditorPanel;
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
        if (!editor.templatesStack.isEmpty())
        {
            if (!editor.argEditor.requestFocus(false))
            {
                JSEditorPanel.log.warn("Can't got focus");
            } // end if
        } // end if
    }
}
