/*
 * Holds an argument separator: typing "," just before it steps over it, and text typed after it is
 * handed to the start of the right neighbour.
 */
package app.formula;

import app.text.block.BlockElement;
import app.text.block.Position2;

public class CommaBlock extends ExpressionBlock {
	public CommaBlock() {
		super(",");
	}

	@Override
	public Position2 insertText(int ofs, String text) {
		if ((0 == ofs) && (",".equals(text))) {
			return new Position2(this, 1);
		}

		if (1 == ofs) {
			BlockElement next = getRightBlock();
			if (null != next) {
				return next.insertText(0, text);
			}
		}

		return new Position2(this, ofs);
	}

	@Override
	public String toString() {
		return "comma";
	}

	/**
	 * The source form uses a semicolon even though the block displays a comma.
	 */
	@Override
	public String getSource() {
		return ";";
	}
}
