package rus.sketchpad.control.impl.fsm;

/**
 * Event that moves a controller from one step to the next. Events compare by identity, so two
 * events with the same name are still different events.
 */
public final class StepEvent
{
    private final String name;

    public StepEvent(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String toString()
    {
        return name;
    }
}
