package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.ArrayList;
import java.util.List;

import app.text.block.BlockElement;
import rus.sketchpad.gui.text.flavours.text.structure.ScriptBlock;

/**
 * A run of boxes (text and wrapped structures) in input order.
 */
public class BoxList extends Token {
	static int id = registerClass(BoxList.class);

	final List boxes;

	/**
	 * True if the box at the end of this list stands alone (a letter or a number in math), false
	 * if plain text next to it joins it into one block.
	 */
	final boolean closing;

	BoxList(BlockElement box, boolean closing) {
		super();
		this.boxes = new ArrayList();
		this.boxes.add(box);
		this.closing = closing;
	}

	BoxList(List boxes, boolean closing) {
		super();
		this.boxes = new ArrayList(boxes);
		this.closing = closing;
	}

	/**
	 * Joins two runs. Where neither side stands alone, two plain text blocks of equal format that
	 * meet become one block, so "a" and " b" give "a b".
	 */
	BoxList(BoxList earlier, BoxList later) {
		super();
		this.boxes = new ArrayList(earlier.boxes);
		this.closing = later.closing;
		int first = 0;
		if (!earlier.closing && !later.closing && !boxes.isEmpty() && !later.boxes.isEmpty()) {
			Object left = boxes.get(boxes.size() - 1);
			Object right = later.boxes.get(0);
			if (ScriptBlock.class == left.getClass() && ScriptBlock.class == right.getClass()
					&& ((ScriptBlock) left).getFormat().equals(((ScriptBlock) right).getFormat())) {
				ScriptBlock joined = (ScriptBlock) left;
				joined.setString(joined.getString() + ((ScriptBlock) right).getString());
				first = 1;
			}
		}
		this.boxes.addAll(later.boxes.subList(first, later.boxes.size()));
	}
}
