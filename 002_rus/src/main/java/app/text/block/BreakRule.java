package app.text.block;

/**
 * This interface checks if we can to break lines at specific character 
 * within the specific view.
 */
public interface BreakRule
{
    /**
     * Shared rule that allows a break before every index.
     */
    public static final BreakRule NO_RULE = new AlwaysRule();

    /**
     * @param index of the break char
     * @return true if a break is allowed before this index char
     */
    public boolean allowsBreakAt(int index);
}
