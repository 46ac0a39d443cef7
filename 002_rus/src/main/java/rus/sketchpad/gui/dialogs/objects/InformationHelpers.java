package rus.sketchpad.gui.dialogs.objects;

/**
 * Helpers of the object dialogs.
 */
final class InformationHelpers {
    private InformationHelpers() {
    }

    /**
     * The value that follows the given one when a button steps through them: a label's side (a
     * Boolean) flips. Other values stay as they are.
     */
    static Object getNext(Object value) {
        if (value instanceof Boolean) {
            return !((Boolean) value).booleanValue();
        }
        return value;
    }
}
