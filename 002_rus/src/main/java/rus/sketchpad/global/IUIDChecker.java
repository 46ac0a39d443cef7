package rus.sketchpad.global;

/**
 * Tells whether a uid is already taken.
 */
public interface IUIDChecker {

    public boolean isUidOccuped(String uid);
}
