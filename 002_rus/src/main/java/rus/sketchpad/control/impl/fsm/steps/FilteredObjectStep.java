package rus.sketchpad.control.impl.fsm.steps;

import app.objectfilter.AnyOfFilter;
import app.objectfilter.ObjectFilter;
import rus.sketchpad.control.impl.fsm.StepEvent;
import rus.sketchpad.model.ICanvasObject;

/**
 * Picks an object any of the filters accepts and posts the event paired with the first filter
 * that accepts it, so the construction goes on by the kind of object picked.
 */
public class FilteredObjectStep extends ObjectSelectionStep
{
    private final ObjectFilter[] filters;
    private final StepEvent[] events;

    public FilteredObjectStep(String name, String titleId, String cursorId, ObjectFilter[] filters,
        StepEvent[] events)
    {
        super(name, titleId, cursorId, new AnyOfFilter(filters));
        this.filters = filters;
        this.events = events;
    }

    protected void completeWith(ICanvasObject object)
    {
        for (int i = 0; i < filters.length; i++)
            if (filters[i].evaluate(object))
            {
                pushArgument(object);
                sendEvent(events[i]);
                return;
            }
    }
}
