/*
 * A Storable that can copy its stored state onto an existing object.
 */
package rus.sketchpad.storage;

//可以分配给一些现有对象的对象

public interface SetupStorable<T> extends Storable {
    void setup(T arg) ;
}
