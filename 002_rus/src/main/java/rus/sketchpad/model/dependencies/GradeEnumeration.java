package rus.sketchpad.model.dependencies;

import java.util.Enumeration;

/**
 * Enumerates the trackers of one grade of a dependency chain; reset() starts it over.
 */
public interface GradeEnumeration extends Enumeration<DependencyTracker> {

    public void reset();
}
