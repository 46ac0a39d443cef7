package sheet;

import java.util.BitSet;

import rus.sketchpad.model.IAnalytics;

/**
 * Fixed-size argument slots. The BitSet records which were set, so a null value still counts as
 * set.
 */
public abstract class AnalyticsBase implements IAnalytics {
    private final Object[] arguments;
    private final BitSet setFlags = new BitSet();

    protected AnalyticsBase(int argumentCount) {
        this.arguments = new Object[argumentCount];
    }

    /**
     * Set value for argument with specified position.
     * Position legal range is [0..size())
     *
     * @param position position of the argument
     * @param value    argument value itself
     */
    public void setValue(int position, Object value) {
        // The legal range is [0, size()), as the array length fixes it.
        setFlags.set(position);
        arguments[position] = value;
    }

    public int size() {
        return arguments.length;
    }

    protected boolean isArgumentSet(int position) {
        return setFlags.get(position);
    }

    protected Object get(int position) {
        // The check runs only with assertions enabled; otherwise an unset slot reads as null.
        assert isArgumentSet(position);
        return arguments[position];
    }
}
