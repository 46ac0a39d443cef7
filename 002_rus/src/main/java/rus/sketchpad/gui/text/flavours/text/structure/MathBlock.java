package rus.sketchpad.gui.text.flavours.text.structure;

import java.util.List;

/**
 * A formula written between $ signs, laid out in one row.
 */
public class MathBlock extends HBox {
    public MathBlock(final List blocks) {
        super(blocks, true);
    }

    @Override
    public String toString() {
        return "math[" + blocks.size() + " blocks]";
    }
}
