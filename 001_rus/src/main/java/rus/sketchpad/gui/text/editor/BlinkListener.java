/*
 * Timer callback for the caret blink: on each tick it flips the caret's visibility and repaints
 * only the caret area, and it does nothing while the caret is not editable.
 */
package rus.sketchpad.gui.text.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BlinkListener  implements ActionListener
      {
        final Caret caret;

        BlinkListener(Caret caret)
          {
            super();
            this.caret = caret;
          }

        public void actionPerformed(ActionEvent actionEvent)
          {
            if(caret.editable)
              {
                caret.visible = !caret.visible;
                caret.repaintCaret();
              }
          }
      }
