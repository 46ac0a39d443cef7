package rus.sketchpad.helpers;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Static helpers for objects, streams, files and images.
 */
public final class ObjectUtils {

    private static final int BUFFER_SIZE = 8192;

    private ObjectUtils() {
    }

    /**
     * @return true if both are null or <code>o1.equals(o2)</code>
     */
    public static boolean nullSafeEquals(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        return o1.equals(o2);
    }

    /**
     * Reads all characters up to the end of the reader; the reader is not closed.
     */
    public static String readFully(Reader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[BUFFER_SIZE];
        int count;
        while ((count = reader.read(buffer)) != -1) {
            builder.append(buffer, 0, count);
        }
        return builder.toString();
    }

    /**
     * Reads all bytes up to the end of the stream; the stream is not closed.
     */
    public static byte[] readFully(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copyStream(stream, bytes);
        return bytes.toByteArray();
    }

    /**
     * Copies all bytes from <code>input</code> to <code>output</code>; neither is closed.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
    }

    /**
     * Copies the content of <code>source</code> into <code>target</code>, creating it when missing.
     */
    public static void copyFile(File source, File target) throws IOException {
        prepareFile(target);
        InputStream input = new FileInputStream(source);
        try {
            OutputStream output = new FileOutputStream(target);
            try {
                copyStream(input, output);
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }

    /**
     * Creates the parent folders of <code>file</code> and the file itself when they are missing.
     */
    public static void prepareFile(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Can't create folder " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("Can't create file " + file);
        }
    }

    /**
     * Returns <code>file</code> when its name ends with one of <code>extensions</code> (case
     * ignored), otherwise the same file with <code>defaultExtension</code> appended.
     */
    public static File ensureExtension(File file, String[] extensions, String defaultExtension) {
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            if (name.endsWith("." + extension.toLowerCase())) {
                return file;
            }
        }
        return new File(file.getParentFile(), file.getName() + "." + defaultExtension);
    }

    /**
     * Class name without its package, e.g. "Outer$Inner" for a nested class.
     */
    public static String getShortClassName(Class clazz) {
        String name = clazz.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Constants of the enum that <code>type</code> is or belongs to (a constant with its own body
     * has an anonymous subclass); null if <code>type</code> is no enum.
     */
    public static Enum[] getEnumConstants(Class type) {
        Class enumClass = type;
        while (enumClass != null && !enumClass.isEnum()) {
            enumClass = enumClass.getSuperclass();
        }
        return enumClass == null ? null : (Enum[]) enumClass.getEnumConstants();
    }

    /**
     * Encodes the image in the given ImageIO format; null for a null image.
     */
    public static byte[] toImageBytes(Image image, String format) throws IOException {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        RenderedImage rendered = image instanceof RenderedImage ? (RenderedImage) image : copyImage(image);
        if (!ImageIO.write(rendered, format, bytes)) {
            throw new IOException("No image writer for format " + format);
        }
        return bytes.toByteArray();
    }

    /**
     * Draws the image into a new ARGB buffered image; null for a null image.
     */
    public static BufferedImage copyImage(Image image) {
        if (image == null) {
            return null;
        }
        // ImageIcon waits until a toolkit image is loaded, so its size is known.
        ImageIcon loaded = new ImageIcon(image);
        int width = Math.max(1, loaded.getIconWidth());
        int height = Math.max(1, loaded.getIconHeight());
        BufferedImage copy = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        try {
            g.drawImage(image, 0, 0, null);
        } finally {
            g.dispose();
        }
        return copy;
    }
}
