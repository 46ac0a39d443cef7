package command;

/**
 * Receives changes of an UndoManager2.
 */
public interface UndoListener {

    void undoStateChanged();

    void redoStateChanged();

    void undoHistoryChanged();

    void redoHistoryChanged();
}
