/*
 * Accepts only the exporter's current template file, compared with File.equals at call time, so
 * that copying the template's folder leaves the template out.
 */
package app.applet.export;

import java.io.File;
import java.io.FileFilter;

final class TemplateFileFilter implements FileFilter {
        final AppletExporter exporter;

        TemplateFileFilter(AppletExporter exporter) {
            this.exporter = exporter;
        }

        public boolean accept(File pathname) {
            return exporter.templateFile.equals(pathname);
        }
    }
