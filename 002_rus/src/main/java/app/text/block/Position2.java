package app.text.block;

/**
 * Position in a block model: an element and an offset within it.
 */
public class Position2
{
    /**
     * Associated element.
     */
    public BlockElement element;
    
    /**
     * Caret offset within node.
     */  
    public int offset;
    
    public Position2(BlockElement element, int offset)
    {
        this.element = element;
        this.offset = offset;
    }
    
    /**
     * Prints as "(element, offset)", for example "(block, 3)".
     */
    public String toString()
    {
        return "(" + element + ", " + offset + ")";
    }
    
    /**
     * Equal when both hold the same element instance and the same offset.
     */
    public boolean equals(Object obj)
    {
        return obj instanceof Position2 && isSameAs((Position2) obj);
    }
    
    public int hashCode()
    {
        return 31 * System.identityHashCode(element) + offset;
    }
    
    public boolean isSameAs(Position2 node)
    {
        return this.element == node.element && this.offset == node.offset;
    }

}
