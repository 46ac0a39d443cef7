/*
 * Matches the exporter's template file by File.equals, so copyFolder, through InvertedFileFilter,
 * copies every sibling except the template.
 */
package applet;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only the exporter's template file.
 */
final class TemplateFileFilter implements FileFilter {
    final AppletExporter exporter;

    TemplateFileFilter(final AppletExporter exporter) {
        this.exporter = exporter;
    }

    public boolean accept(File pathname) {
        return exporter.templateFile.equals(pathname);
    }
}
