/*
 * A Swing file-chooser filter that accepts files by name suffix, with optional case folding. It
 * can also show directories, and it builds a description listing its patterns. The constructor
 * normalises the extensions once, so accept only has to compare suffixes.
 */
package resource;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
   private String[] extensions;
   private boolean ignoreCase = true;
   private boolean acceptDirectories = false;
   private String description;

   public ExtensionFileFilter(String[] extensions, boolean ignoreCase, boolean acceptDirectories, String description) {
      this.acceptDirectories = acceptDirectories;

      this.extensions = new String[extensions.length];

      for (int i = 0; i < extensions.length; i++) {
         String extension = extensions[i];

         // Adds a missing dot, so "png" and ".png" behave the same and "xpng" does not match.
         if (!extension.startsWith(".")) extension = "." + extension;

         // Stored in upper case so accept can compare against an upper-cased file name.
         if (ignoreCase)
            this.extensions[i] = extension.toUpperCase();
         else
            this.extensions[i] = extension;
      }

      this.ignoreCase = ignoreCase;

      StringBuilder extDescription = new StringBuilder(description);

      // Example: {"png", ".JPG"} with ignoreCase and description "Images" gives "Images (*.png;
      // *.jpg)"; with an empty array the description stays "Images".
      if (extensions.length > 0) {
         extDescription.append(" (");
         for (int i = 0; i < extensions.length; i++) {
            String ext = "*"+ this.extensions[i];
            if (ignoreCase)
               extDescription.append(ext.toLowerCase());
            else
               extDescription.append(ext);

            if (i<extensions.length-1) extDescription.append("; ");
         }

         extDescription.append(")");
      }

      this.description=extDescription.toString();
   }

   public boolean accept(File file) {
      // Directories are judged only by the flag, never by extension.
      if (file.isDirectory()) return this.acceptDirectories;

      String fileName;

      if (ignoreCase)
         fileName = file.getName().toUpperCase();
      else
         fileName = file.getName();

      for (String extension : extensions) {
         if (fileName.endsWith(extension)) return true;
      }

      // With no extensions, every file that is not a directory is rejected.
      return false;
   }

   public String getDescription() {
      return this.description;
   }

}
