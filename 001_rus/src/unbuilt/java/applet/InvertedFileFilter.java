/*
 * Accepts exactly the files that the wrapped filter rejects, turning an exclusion test into a
 * selection.
 */
package applet;

import java.io.File;
import java.io.FileFilter;

final class InvertedFileFilter implements FileFilter {
    final FileFilter delegate;

    InvertedFileFilter(final FileFilter delegate) {
        this.delegate = delegate;
    }

    public boolean accept(File pathname) {
        return !delegate.accept(pathname);
    }
}
