package rus.sketchpad.helpers.macro;

import app.objectfilter.ObjectFilter;

/**
 * One argument of a macro: a named, commented slot that accepts the objects the filter lets pass.
 */
public interface IMacroArgument extends ObjectFilter {
    String getName();
    void setName(final String name);

    String getComment();
    void setComment(final String comment);

    /**
     * True when the argument takes only points, so a point may be picked or placed for it.
     */
    boolean isSmartPoint();
}
