/*
 * Swing file-chooser filter that accepts files by name suffix. The constructor makes every
 * extension start with a dot and upper-cases it when case is ignored, then builds the display
 * description once. accept applies the same case rule to each file name and compares it against
 * those suffixes.
 */
package app.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter
{

    private String extensions[];
    private boolean ignoreCase = true;
    private boolean acceptDirectories = false;
    private String description;

    public ExtensionFileFilter(
            String[] extensions,
            boolean ignoreCase,
            boolean acceptDirectories,
            String typeDescription)
    {
        this.acceptDirectories = acceptDirectories;
        this.extensions = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++)
        {
            String extension = extensions[i];
            // The leading dot keeps "png" from matching a name such as "mypng".
            if (!extension.startsWith("."))
            {
                extension = "." + extension;
            }
            if (ignoreCase)
            {
                this.extensions[i] = extension.toUpperCase();
            } else
            {
                this.extensions[i] = extension;
            }
        }
        this.ignoreCase = ignoreCase;

        StringBuilder builder = new StringBuilder(typeDescription);
        // Example: {"txt","PNG"} with ignoreCase true and "Images" gives "Images (*.txt; *.png)";
        // an empty array leaves just the type description.
        if (extensions.length > 0)
        {
            builder.append(" (");

            for (int i = 0; i < extensions.length; i++)
            {
                String pattern = "*" + this.extensions[i];

                if (ignoreCase)
                {
                    builder.append(pattern.toLowerCase());
                }
                else
                {
                    builder.append(pattern);
                }

                if (i < extensions.length - 1)
                {
                    builder.append("; ");
                }
            }

            builder.append(")");
        }

        description = builder.toString();
    }

    @Override
    public boolean accept(File file)
    {
        // Directories are decided by the flag alone, whatever their name.
        if (file.isDirectory())
        {
            return acceptDirectories;
        }

        String fileName;

        // Upper-casing the name lets it meet the upper-cased suffixes, so "PHOTO.png" matches
        // ".PNG".
        if (ignoreCase)
        {
            fileName = file.getName().toUpperCase();
        }
        else
        {
            fileName = file.getName();
        }

        // With no extensions configured, every ordinary file is rejected.
        for (String e : extensions)
        {
            if (fileName.endsWith(e))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription()
    {
        return description;
    }
}
