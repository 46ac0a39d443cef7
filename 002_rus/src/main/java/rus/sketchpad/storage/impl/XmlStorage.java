/*
 * Saves a storage node tree as an XML file inside a document folder, moving each blob out into its
 * own numbered file beside it, and reads such a folder back. Writing runs BlobXmlSerializer so the
 * XML holds only blob indexes. It then clears the folder, writes the document, and writes blob i
 * to resources/file-i padded to five digits. Reading parses the document and gathers every other
 * file whose name parses into an index-ordered list. It hands that list to a new BlobXmlSerializer
 * and only then converts the elements. decorate and postProcess are empty hooks for subclasses.
 */
package rus.sketchpad.storage.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageProvider;

public class XmlStorage implements StorageProvider {
    /**
     * Package-visible so BlobXmlSerializer can log through it.
     */
    static final Log log = LogFactory.getLog(XmlStorage.class);
    private final DocumentSource folder;
    private final String fileName;
    private final String rootName;
    private final String encoding;
    /**
     * Builds and parses blob file names: index 7 formats as "resources/file-00007", and that name
     * parses back to 7.
     */
    private final MessageFormat fileNameFormat = new MessageFormat("resources/file-{0,number,00000}");

    public XmlStorage(DocumentSource folder, String fileName, String rootName) {
        this.folder = folder;
        this.fileName = fileName;
        this.rootName = rootName;
        encoding = "UTF-8";
    }

    public void writeTo(StorageNode node) throws StorageException {
        BlobXmlSerializer serializer = new BlobXmlSerializer();
        XMLOutputter outputter = new XMLOutputter();
        Format format = Format.getPrettyFormat();
        format.setEncoding(encoding);
        format.setOmitDeclaration(false);
        format.setOmitEncoding(false);
        outputter.setFormat(format);
        Element rootElement = new Element(rootName);
        // Serializing first fills the serializer's blob list, which the loop below writes out in
        // the same order.
        serializer.writeNode(node, rootElement);
        decorate(rootElement);
        try {
            // The folder is emptied before writing, so blob files from an earlier save that had
            // more blobs are not left behind to be read back later.
            folder.clear();
            if (!folder.exists(fileName)) {
                folder.create(fileName);
            }
            OutputStream fos = folder.openOutputStream(fileName);
            try {
                Writer writer = new OutputStreamWriter(fos, encoding);
                try {
                    outputter.output(rootElement, writer);
                    // Flushing moves the encoder's buffered characters into the stream before the
                    // stream is closed in the finally block.
                    writer.flush();
                } catch (IOException e) {
                    throw new StorageException("IO error while trying to serialize to " + folder, e);
                }
            } finally {
                fos.close();
            }
            // each blob goes to its own numbered file next to the document
            List blobs = serializer.getBlobs();
            if (!blobs.isEmpty()) {
                for (int i = 0; i < blobs.size(); i++) {
                    byte[] blob = (byte[]) blobs.get(i);
                    // Blob 0 goes to resources/file-00000 and blob 12 to resources/file-00012,
                    // matching the blob-id written into the XML.
                    String fileNameFull = fileNameFormat.format(new Object[]{i});
                    folder.create(fileNameFull);
                    OutputStream os = folder.openOutputStream(fileNameFull);
                    try {
                        os.write(blob);
                    } finally {
                        os.close();
                    }
                }
            }
        } catch (IOException e) {
            throw new StorageException(e);
        }
    }

    public StorageNode loadRoot() throws StorageException {
        RAMStorage node = new RAMStorage();
        readInto(node);
        return node;
    }

    public void readInto(StorageNode node) throws StorageException {
        BlobXmlSerializer serializer = new BlobXmlSerializer();
        try {
            InputStream fis = folder.openInputStream(fileName);
            Reader reader = new InputStreamReader(fis, encoding);
            Document document;
            try {
                org.jdom.input.SAXBuilder builder = createBuilder();
                document = builder.build(reader);
            } catch (IOException e) {
                throw new StorageException("IO error while building doc from " + folder, e);
            } catch (JDOMException e) {
                throw new StorageException("JDOM error while building doc from " + folder, e);
            } finally {
                reader.close();
            }
            // The hook sees the parsed document before any element is converted, so it can rewrite
            // the document first.
            postProcess(document);
            String[] files = folder.list();
            // With only the document in the folder, there is nothing more to load and the
            // serializer keeps its empty list.
            if (files.length > 1) {
                // One slot for each file other than the document. A slot stays null if no file
                // maps to its index.
                byte[][] blobs = new byte[files.length - 1][];
                for (int iterator = 0; iterator < files.length; iterator++) {
                    String file = files[iterator];
                    if (!fileName.equals(file)) {
                        try {
                            // The number parsed from the file name is the blob's index, so the
                            // folder may list files in any order.
                            int digit = ((Number) fileNameFormat.parse(file)[0]).intValue();
                            InputStream os = folder.openInputStream(file);
                            try {
                                byte[] bytes = ObjectUtils.readFully(os);
                                blobs[digit] = bytes;
                            } finally {
                                os.close();
                            }
                        } catch (ParseException e) {
                            // Files whose names don't match the pattern are logged and skipped
                            // rather than failing the load.
                            log.info("unparseble file:" + file, e);
                        }
                    }
                }
                // The blobs are installed before readNode, because readBlob resolves indexes
                // against this list.
                serializer.setBlobs(Arrays.asList(blobs));
            }
            Element rootElement = document.getRootElement();
            serializer.readNode(rootElement, node);
        } catch (IOException e) {
            throw new StorageException(e);
        }
    }

    private static org.jdom.input.SAXBuilder createBuilder() {
        org.jdom.input.SAXBuilder builder = new org.jdom.input.SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return builder;
    }

    /**
     * Called on the finished root element just before it is written out.
     */
    protected void decorate(Element rootElement) {
    }

    protected void postProcess(Document document) {
    }
}
