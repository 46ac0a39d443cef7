/*
 * Checks buffered value models over a bean: an edit stays in the model until the trigger commits
 * it, and a flush throws it away. The first test builds the model on a transaction of an undo
 * manager, so the committed edit can be undone. The other two tests use a model built on the
 * trigger and the bean alone.
 */
package rus.sketchpad.helpers.binding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.jgoodies.binding.value.Trigger;
import com.jgoodies.binding.value.ValueModel;

import command.Transaction;
import command.UndoManager2;

/**
 * A properties dialog edits its object through buffered value models: OK (the commit trigger)
 * writes the edits as one undoable step, Cancel (the flush) drops them.
 */
class BufferedBeanModelTest {

    /**
     * A bean with one readable and writable property, name, which starts at "A" so that each test
     * can tell a written edit from one still held in the model.
     */
    public static class Bean {
        private String name = "A";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @Test
    void commitWritesTheEditThroughTheTransactionAndUndoTakesItBack() {
        UndoManager2 undoManager = new UndoManager2(10);
        Transaction tx = undoManager.beginTransaction();
        Trigger trigger = new Trigger();
        Bean bean = new Bean();
        ValueModel name = new ResolvingBeanModel(tx, trigger, bean, new BeanAdapterFactory()).getValueModel("name");

        name.setValue("B");
        assertEquals("B", name.getValue());
        // The model already shows the edit, but the bean keeps its old value until the commit.
        assertEquals("A", bean.getName());

        // The trigger writes the held value into the bean first, and then the transaction is
        // committed, so that undoing to 1 restores "A".
        trigger.triggerCommit();
        tx.commit();
        assertEquals("B", bean.getName());

        undoManager.undoTo(1);
        assertEquals("A", bean.getName());
    }

    @Test
    void flushDropsTheEdit() {
        Trigger trigger = new Trigger();
        Bean bean = new Bean();
        ValueModel name = new NestedBeanModel(trigger, bean).getValueModel("name");

        name.setValue("B");
        // The flush resets the model to the bean's value, so the later commit has nothing to
        // write.
        trigger.triggerFlush();
        assertEquals("A", name.getValue());

        trigger.triggerCommit();
        assertEquals("A", bean.getName());
    }

    @Test
    void aChangeMadeToTheBeanElsewhereShows() {
        Bean bean = new Bean();
        ValueModel name = new NestedBeanModel(new Trigger(), bean).getValueModel("name");

        assertEquals("A", name.getValue());
        // With no edit pending, the model reads through to the bean, so a direct setter call shows
        // up at once.
        bean.setName("B");
        assertEquals("B", name.getValue());
    }
}
