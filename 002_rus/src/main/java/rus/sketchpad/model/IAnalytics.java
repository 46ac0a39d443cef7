/*
 * Declares an indexed set of input values evaluated into one result.
 */
package rus.sketchpad.model;

public interface IAnalytics {

    int size();

    void setValue(int index, Object value);

    Object eval();

}
