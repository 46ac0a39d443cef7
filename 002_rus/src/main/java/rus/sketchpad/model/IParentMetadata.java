/*
 * Describes one parent slot: its allowed type and whether the reference is hard or soft.
 */
package rus.sketchpad.model;

public interface IParentMetadata {

    public Class getAllowedType();

    public boolean isHardReference();

    public boolean isSoftReference();

}
