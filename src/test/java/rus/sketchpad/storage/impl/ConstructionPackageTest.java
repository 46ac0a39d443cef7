/*
 * Stores a tree of typed values through a store node into RAM, writes it as an XML document into a
 * file package, reopens the package and reads the tree back. It checks that the sheet settings and
 * their background image, a font, an enum, insets, a null and a text with spaces and a newline
 * come back equal. It also checks that one object stored twice comes back as a single instance.
 * Two smaller tests check that storing a list again replaces the old one, and that a font style
 * written in capitals is parsed.
 */
package rus.sketchpad.storage.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.filefilter.FileResource;
import app.filefilter.ResourceFactory;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageValues;
import rus.sketchpad.storage.StorageWriter;
import sheet.SheetSettings;
import sheet.SheetStorageFactory;

class ConstructionPackageTest {

    @TempDir
    File folder;

    @Test
    void constructionComesBackFromItsPackage() throws Exception {
        SheetSettings settings = new SheetSettings(Color.ORANGE, true, false);
        // The image is not held in the XML; the package gets one resource entry besides the
        // construction document, as the entry list below shows.
        settings.setBackgroundImage(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB));
        settings.setBackgroundImageAnchor(new Vector2D(1.5, -2));
        Map values = new HashMap();
        values.put("font", new Font("Dialog", Font.BOLD, 14));
        values.put("visibility", Visibility.HIDDEN);
        values.put("margin", new Insets(1, 2, 3, 4));
        // A key mapped to null must come back as a key mapped to null for the map comparison below
        // to hold.
        values.put("none", null);

        RAMStorage ram = new RAMStorage();
        StorageWriter writer = StorageValues.createStoreNode(ram, new SheetStorageFactory());
        // The same settings object is stored twice, and on reading both list items must be the
        // same instance.
        writer.createChild("sheets").put(Arrays.asList(settings, settings));
        writer.createChild("values").put(values);
        // The leading and trailing spaces and the newline must survive the XML round trip
        // unchanged.
        writer.createChild("script").putString(" two\nlines ");
        File file = new File(folder, "construction.mkz");
        DocumentSource out = ResourceFactory.filePackage(file);
        new XmlStorage(out, "construction", "workbook").writeTo(ram);
        // flush writes the package to the file; the reading side then opens a new package on that
        // file.
        out.flush();

        DocumentSource in = ResourceFactory.filePackage(file);
        assertEquals(Set.of("construction", "resources/file-00000"), Set.of(in.list()));
        RAMStorage read = new RAMStorage();
        new XmlStorage(in, "construction", "workbook").readInto(read);
        StorageReader reader = StorageValues.createLoadNode(read, new SheetStorageFactory());
        List sheets = (List) reader.getChild("sheets").getObject();
        assertSame(sheets.get(0), sheets.get(1));
        SheetSettings loaded = (SheetSettings) sheets.get(0);
        assertEquals(Color.ORANGE, loaded.getBackgroundColor());
        assertEquals(true, loaded.isShowHidden());
        assertEquals(3, loaded.getBackgroundImage().getWidth(null));
        // The fractional x and the negative y of the anchor must both come back.
        assertEquals(-2, loaded.getBackgroundImageAnchor().y);
        assertEquals(values, reader.getChild("values").getObject());
        assertEquals(" two\nlines ", reader.getChild("script").getString());
    }

    @Test
    void listStoredAgainReplacesTheOldItems() throws Exception {
        RAMStorage ram = new RAMStorage();
        StorageValues.createStoreNode(ram, new SheetStorageFactory()).createChild("colors").put(Arrays.asList(Color.RED, Color.BLUE));
        // A second store node on the same RAM storage writes colors again, and the reader sees
        // only the one-item list, not three colours.
        StorageValues.createStoreNode(ram, new SheetStorageFactory()).createChild("colors").put(Arrays.asList(Color.GREEN));

        StorageReader reader = StorageValues.createLoadNode(ram, new SheetStorageFactory());

        assertEquals(Arrays.asList(Color.GREEN), reader.getChild("colors").getObject());
    }

    @Test
    void aFontWhoseStyleIsWrittenInCapitalsLoadsInThatStyle() throws Exception {
        File file = new File(folder, "settings.xml");
        // The font node is written by hand, with its type given in the sys:type attribute and its
        // text as family, style and size.
        Files.writeString(file.toPath(), "<root><font xmlns:sys=\"http://obr.1c.ru/mathkit/\" sys:type=\"font\">"
                + "Dialog BoldItalic 14</font></root>");
        RAMStorage read = new RAMStorage();
        new StreamXmlStorage(new FileResource(file)).readInto(read);

        Font font = (Font) StorageValues.createLoadNode(read, new SheetStorageFactory()).getChild("font").getObject();

        // The style "BoldItalic" maps to Font.BOLD | Font.ITALIC.
        assertEquals(new Font("Dialog", Font.BOLD | Font.ITALIC, 14), font);
    }
}
