/*
 * Checks how ResourceFactory.filePackage presents a sketch file as named entries. A zip archive
 * lists and serves its entries, while a plain file shows up as a single construction entry whose
 * writes land in the file itself. A package left to the garbage collector must not overwrite
 * content saved through another package later. The helpers build zips and go through exists,
 * create, openOutputStream and openInputStream in the order a caller would.
 */
package app.filefilter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.ObjectUtils;

class DocumentSourceTest {

    /**
     * JUnit fills this with a new temporary directory for each test, so files from one test never
     * reach another.
     */
    @TempDir
    File folder;

    @Test
    void readsEntriesOfZippedPackage() throws IOException {
        File file = new File(folder, "sketch.mkz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "construction", "<workbook/>");
            put(zip, "resources/file-00000", "blob");
        }

        DocumentSource source = ResourceFactory.filePackage(file);

        assertEquals(Set.of("construction", "resources/file-00000"), Set.of(source.list()));
        assertEquals("<workbook/>", read(source, "construction"));
        assertEquals("blob", read(source, "resources/file-00000"));
        // An entry name that is not in the archive must fail with IOException.
        assertThrows(IOException.class, () -> source.openInputStream("resources/file-00001"));
    }

    @Test
    void plainFileIsPackageOfOneConstruction() throws IOException {
        File file = new File(folder, "sketch.mk");
        Files.write(file.toPath(), "<workbook/>".getBytes(StandardCharsets.UTF_8));

        DocumentSource source = ResourceFactory.filePackage(file);

        assertArrayEquals(new String[]{"construction"}, source.list());
        assertEquals("<workbook/>", read(source, "construction"));

        write(source, "construction", "<workbook version='2'/>");
        assertEquals("<workbook version='2'/>", Files.readString(file.toPath()));
    }

    @Test
    void droppedPackageNeverWritesOverLaterSave() throws IOException {
        File file = new File(folder, "t.skwz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "construction", "<workbook points='1'/>");
        }
        DocumentSource opened = ResourceFactory.filePackage(file);
        read(opened, "construction");
        // Only a weak reference remains after the next line, so the opened package becomes
        // collectable while the second one saves.
        WeakReference<DocumentSource> dropped = new WeakReference<>(opened);
        opened = null;

        DocumentSource saved = ResourceFactory.filePackage(file);
        write(saved, "construction", "<workbook points='2'/>");
        saved.flush();
        // Runs the collector until the weak reference clears, giving up after 50 tries.
        // Finalization then runs, so any cleanup the dropped package does happens before the final
        // read.
        for (int i = 0; dropped.get() != null && i < 50; i++) {
            System.gc();
        }
        System.runFinalization();

        assertEquals("<workbook points='2'/>", read(ResourceFactory.filePackage(file), "construction"));
    }

    private static void put(ZipOutputStream zip, String name, String content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static void write(DocumentSource source, String name, String content) throws IOException {
        // Creates the entry when it is absent before opening its output stream, as a caller
        // writing a new entry would.
        if (!source.exists(name)) {
            source.create(name);
        }
        try (OutputStream out = source.openOutputStream(name)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(DocumentSource source, String name) throws IOException {
        try (InputStream in = source.openInputStream(name)) {
            return new String(ObjectUtils.readFully(in), StandardCharsets.UTF_8);
        }
    }
}
