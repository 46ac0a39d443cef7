/*
 * Wraps a file filter and accepts exactly the paths it rejects; copyFolder uses it to skip what
 * the filter matches.
 */
package app.applet.export;

import java.io.File;
import java.io.FileFilter;

final class InvertedFileFilter implements FileFilter {
        final FileFilter delegate;

        InvertedFileFilter(FileFilter fileFilter) {
            delegate = fileFilter;
        }

        public boolean accept(File pathname) {
            return !delegate.accept(pathname);
        }
    }
