/*
 * Wraps a selection step so that its Enter trigger fires only after the owning template controller
 * has gathered enough arguments. It checks the owner's argument depth before the inherited trigger
 * match.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.event.InputEvent;

import javax.swing.KeyStroke;

final class IndexedEnterStep extends rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep
    {
    /**
     * Argument index to jump in current TemplateCreate controller.
     */
    final int index;

    /**
     * Owner template create controller - see method implemented. 
     */
    final TemplateCreateController owner;

    IndexedEnterStep(TemplateCreateController owner, rus.sketchpad.control.impl.fsm.Step step, KeyStroke trigger,
            boolean consume, int index)
        {
        super(step, trigger, consume);
        this.owner = owner;
        this.index = index;
        }

    private boolean isIndexReached()
        {
        // The comparison is strict. With index 1, which the template controller gives its first
        // argument step, Enter is ignored until the depth reaches 2.
        return owner.getArgumentsDepth() > index;
        }

    @Override
    protected boolean matchesTrigger(InputEvent ev)
        {
        return isIndexReached() && super.matchesTrigger(ev);
        }
    }
