package rus.sketchpad.control.impl.fsm;

/**
 * A state of the StateMachine: entered with start, left with end.
 */
public interface State
{
    void start();

    void end();
}
