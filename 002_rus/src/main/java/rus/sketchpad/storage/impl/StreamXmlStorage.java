/*
 * Saves a storage node tree as one XML document to a resource and loads it back into an in-memory
 * tree. Writing builds a JDOM element named "root" with the plain ElementSerializer. It then
 * prints the element pretty-formatted as UTF-8, with an XML declaration. Reading parses with a
 * builder that turns off external entities and converts the root element back into the given node.
 * Unlike XmlStorage, it uses no blob-collecting serializer and writes no side files.
 */
package rus.sketchpad.storage.impl;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import rus.sketchpad.helpers.Resource;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageProvider;

public class StreamXmlStorage implements StorageProvider {
    private static final Log log = LogFactory.getLog(StreamXmlStorage.class);
    private final Resource source;
    protected final String rootName;

    public StreamXmlStorage(Resource source) {
        this.source = source;
        rootName = "root";
    }

    public void writeTo(StorageNode node) throws StorageException {
        // The tree is converted to elements in full before the writer is obtained, so a
        // serialization failure throws before the resource is touched.
        Element rootElement = new Element(rootName);
        new ElementSerializer().writeNode(node, rootElement);
        XMLOutputter outputter = new XMLOutputter();
        Format format = Format.getPrettyFormat();
        format.setEncoding("UTF-8");
        // The output begins with an XML declaration that names UTF-8.
        format.setOmitDeclaration(false);
        format.setOmitEncoding(false);
        outputter.setFormat(format);
        Writer outputStream = source.getWriter();

        try {
            outputter.output(rootElement, outputStream);
        } catch (IOException e) {
            throw new StorageException("IO error while trying to serialize to " + source, e);
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                log.error("Error while closing", e);
            }
        }
    }

    public StorageNode loadRoot() throws StorageException {
        // loadRoot is readInto applied to a fresh in-memory RAMStorage.
        RAMStorage node = new RAMStorage();
        readInto(node);
        return node;
    }

    private static org.jdom.input.SAXBuilder createBuilder() {
        org.jdom.input.SAXBuilder builder = new org.jdom.input.SAXBuilder();
        // External general and parameter entities are turned off, and any entity the parser still
        // asks for resolves to empty input, so entity references pull in no outside content.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return builder;
    }

    public void readInto(StorageNode node) throws StorageException {
        Reader inputStream = source.getReader();

        try {
            try {
                org.jdom.input.SAXBuilder builder = createBuilder();
                Document document = builder.build(inputStream);

                Element rootElement = document.getRootElement();
                new ElementSerializer().readNode(rootElement, node);
            } catch (IOException e) {
                throw new StorageException("IO error while building doc from " + source, e);
            } catch (JDOMException e) {
                throw new StorageException("JDOM error while building doc from " + source, e);
            }
        } finally {
            // The reader is closed even when parsing fails, and a close failure is only logged.
            try {
                inputStream.close();
            } catch (IOException e) {
                log.error("Error while closing", e);
            }
        }
    }
}
