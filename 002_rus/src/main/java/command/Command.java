package command;

/**
 * Abstract undoable command.
 * <p>
 *     Each command is <b>atomic</b> and performs one simple task,
 *     for example it adds an object or changes an object property.
 * </p>
 * <p>
 * This implementation is based on idea
 * that undoable command should have the ability to do and undo itself.
 * </p>
 */
public interface Command {

    /**
     * Executes this command and returns 'undo' command.
     * <p>
     * 'Undo' command must have notion about state variables before command execution.
     * Following is correct for any command:
     *
     * <pre>
     *     Object getParameter();
     *     void setParameter(Object parameter);
     *     //
     *     Object originalValue = getParameter();
     *     Command theCommand = ...;
     *     Command undoCommand = theCommand.execute();
     *     //
     *     assert getParameter() != originalValue;
     *     //
     *     undoCommand.execute();
     *     //
     *     assert getParameter() == originalValue;
     * </pre>
     * </p>
     */
    Command execute();

    /**
     * Returns true if this command refers to the given object.
     */
    boolean refersTo(Object object);

}
