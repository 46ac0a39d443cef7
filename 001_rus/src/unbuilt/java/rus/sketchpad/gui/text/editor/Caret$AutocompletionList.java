/*
 * Holds the completion candidates for one Caret.autocomplete call and the candidate chosen from
 * them. The only choice made here is selectIfSingle, which picks the sole item of a one-item list;
 * any other size leaves getSelectedObject returning null.
 */
package rus.sketchpad.gui.text.editor;

import java.util.List;

import javax.swing.JPanel;

import rus.sketchpad.gui.text.RawTextField;

class Caret$AutocompletionList extends JPanel
      {
        final List items;
        final RawTextField editor;
        Object selectedObject;
        final Caret  caret;

        public Caret$AutocompletionList(Caret caret , List items , RawTextField editor)
          {
            super();
            this.caret = caret;
            this.items = items;
            this.editor = editor;
          }

        public void selectIfSingle()
          {
            if(1 == items.size())
              {
                selectedObject = items.get(0);
              }

            else
              {
                return;
              }
          }

        public Object getSelectedObject()
          {
            return selectedObject;
          }
      }
