/*
 * Contract between Caret and its caret state: two positions over formula nodes (the caret and the
 * other selection end), where the boolean asks for a composite element's offset to be resolved
 * into an inner position, plus movement, text insertion, deletion of the selection, style access
 * and completion hooks. AbstractCaretModel is the implementation shown here.
 */
package rus.sketchpad.gui.text.editor;

import layout.CaretPosition;
import layout.FormulaNode;

import java.util.List;

import rus.sketchpad.gui.text.format.TextAttributes;
import rus.sketchpad.gui.text.serialization.SerializationException;
import rus.sketchpad.gui.text.serialization.TextSerializer;

public interface CaretModel
    {
        public abstract CaretPosition getPosition(boolean resolve);

        public abstract CaretPosition getOtherPosition(boolean resolve);

        public abstract int[] getSelectionSpan(FormulaNode element);

        public abstract void moveCaret(MovementCommand command , boolean selection);

        public abstract void insert(String string);

        public abstract void removeSelectedElements();

        public abstract void setAttributes(TextAttributes attribs);

        public abstract TextAttributes getAttributes();

        public abstract void deserialize(TextSerializer serializer) throws SerializationException;

        public abstract List getAutocompletionItems();

        public abstract void applyCompletion(Object object);
    }
