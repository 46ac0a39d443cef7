/*
 * Immutable pair of a block index and the offset inside that block.
 */
package expression.frame;

public class BlockPosition {
    final int blockIndex;
    final int offset;

    BlockPosition(int blockIndex, int offset) {
        this.blockIndex = blockIndex;
        this.offset = offset;
    }
}
