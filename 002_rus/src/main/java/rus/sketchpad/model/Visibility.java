package rus.sketchpad.model;

/**
 * How an object shows: visible, hidden (shown when hidden objects are shown) or never shown.
 */
public enum Visibility {
    VISIBLE, HIDDEN, SUPERHIDDEN;

    public boolean isVisible() {
        return this == VISIBLE;
    }

    public boolean isActuallyVisible(boolean showHidden) {
        return this == VISIBLE || (showHidden && this == HIDDEN);
    }

    /** The less visible of the two. */
    public static Visibility min(Visibility a, Visibility b) {
        return a.ordinal() >= b.ordinal() ? a : b;
    }
}
