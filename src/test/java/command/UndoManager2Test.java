/*
 * Drives UndoManager2 through Transaction handles over two ValueHolders and checks what commit,
 * rollback, undoTo and redoTo leave in the values and in the undo history. JUnit builds a fresh
 * manager and fresh holders for every test method.
 */
package command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.jgoodies.binding.value.ValueHolder;

class UndoManager2Test {

    private final UndoManager2 manager = new UndoManager2(100);
    private final ValueHolder x = new ValueHolder("a");
    private final ValueHolder y = new ValueHolder("b");

    @Test
    void undoAndRedoOfATransactionRestoreTheState() {
        // A lazy handle, as controllers hold one, blocks nothing until its first command.
        Transaction tx = manager.beginTransaction(() -> true);
        assertFalse(manager.isInTransaction());
        tx.addCommand(new SetValueCommand(x, "a1"));
        tx.addCommand(new SetValueCommand(x, "a2"));
        tx.addCommand(new SetValueCommand(y, "b1"));
        // The first addCommand is what opened the transaction.
        assertTrue(manager.isInTransaction());
        tx.commitWithUid("edit");

        assertEquals("edit", manager.getUndoHistory().get(0).getDescription());
        // undoTo(1) takes back the whole committed transaction as one step, restoring both holders
        // although three commands ran.
        manager.undoTo(1);
        assertEquals("a", x.getValue());
        assertEquals("b", y.getValue());
        manager.redoTo(1);
        assertEquals("a2", x.getValue());
        assertEquals("b1", y.getValue());

        manager.undoTo(1);
        // Adding to the same handle after the undo starts new work, and its commit drops the redo
        // entry. x stays "a" because this work sets only y.
        tx.addCommand(new SetValueCommand(y, "b2"));
        tx.commit();
        assertFalse(manager.canRedoTo(1));
        assertEquals("a", x.getValue());
    }

    @Test
    void rollbackRevertsAndLeavesNoHistory() {
        Transaction tx = manager.beginTransaction(false);
        tx.addCommand(new SetValueCommand(x, "a1"));
        tx.rollback();
        assertEquals("a", x.getValue());
        assertFalse(manager.isInTransaction());
        assertTrue(manager.getUndoHistory().isEmpty());
    }

    @Test
    void rollbackAfterCommitKeepsTheWork() {
        // Controllers commit in the try and roll back in the finally.
        Transaction tx = manager.beginTransaction(false);
        tx.addCommand(new SetValueCommand(x, "a1"));
        tx.commit();
        // After a commit the rollback has nothing to take back.
        tx.rollback();
        assertEquals("a1", x.getValue());
        assertEquals(1, manager.getUndoHistory().size());
    }
}
