/*
 * Converts files with an XSLT stylesheet held as a URL. The command-line entry point uses the
 * bundled 1_5to2_0.xsl resource and picks each output name from its input name. convert opens the
 * input file and an output stream from ResourceFactory. It then hands both streams to transform,
 * which compiles the stylesheet and runs it once. Directories are walked recursively, and each
 * accepted file is converted next to its source.
 */
package rus.sketchpad.helpers.convert;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import app.filefilter.ResourceFactory;

public class XSLTConverter {

  private final URL xsltUrl;

  public XSLTConverter(URL xsltUrl) {
    this.xsltUrl = xsltUrl;
  }

  public void convert(File inputFile, File outputFile)
    throws Exception {

    final FileInputStream is = new FileInputStream(inputFile);
    try {
      final OutputStream os = ResourceFactory.fileResource(outputFile).getOutputStream();
      try {
        // A null URL means getResource did not find the stylesheet on the classpath; the exception
        // still passes through both finally blocks, so both streams are closed.
        if (xsltUrl == null) throw new RuntimeException("xslt not found");
        transform(is, os, xsltUrl);
      } finally {
        os.close();
      }
    } finally {
      is.close();
    }
  }

  private void transform(InputStream is, OutputStream target, URL xslt) throws Exception {
    // A new factory is created and the stylesheet is reopened and recompiled on every call, so
    // repeated conversions share no transformer state.
    final TransformerFactory tf = TransformerFactory.newInstance();

    final InputStream xsltis = xslt.openStream();
    try {
      final StreamSource xform = new StreamSource(xsltis);
      final Transformer transform = tf.newTransformer(xform);
      transform.transform(new StreamSource(is), new StreamResult(target));
    } finally {
      xsltis.close();
    }
  }

  public static void main(String[] args) throws Exception {
    if (args.length < 1 || args.length > 2) {
      printUsage();
      return;
    }

    XSLTConverter converter = new XSLTConverter
      (XSLTConverter.class.getResource("/rus/sketchpad/helpers/convert/1_5to2_0.xsl"));

    // With "-c dir", options is true and indexOf('c') is 1, so compress is true. With "-x f",
    // compress is false. A lone argument starting with "-" falls through to printUsage.
    final boolean options = args[0].startsWith("-");
    final boolean compress = args[0].indexOf('c') > 0;
    if (args.length == 1 && !options) {
      convertFile(converter, new File(args[0]), false);
    } else if (args.length == 2 && options) {
      final File f = new File(args[1]);
      // A path that does not exist is not a file, so it goes to convertDirectory, where listFiles
      // returns null and a RuntimeException reports it.
      if (f.isFile()) {
        convertFile(converter, f, compress);
      } else {
        convertDirectory(converter, f, compress);
      }
    } else {
      printUsage();
    }
  }

  private static void convertDirectory(XSLTConverter converter, File f, boolean compress)
    throws Exception {

    // Subdirectories returned by the filter are converted recursively with the same compress flag.
    final File[] files = f.listFiles(new ConvertibleFileFilter());
    if (files == null) throw new RuntimeException("cannot list directory: " + f);
    for (File file : files) {
      if (file.isFile()) {
        convertFile(converter, file, compress);
      } else {
        convertDirectory(converter, file, compress);
      }
    }
  }

  private static void convertFile(XSLTConverter converter, File file, boolean compress)
    throws Exception {

    // A trailing ".gmt" is stripped and ".mk" or ".mkz" is appended, so "a.gmt" becomes "a.mkz"
    // when compress is set. A name without ".gmt", such as "b.xml", becomes "b.xml.mk".
    String name = file.getName();
    converter.convert(
      file,
      new File(file.getParentFile(),
               name.replaceFirst("\\.gmt\\z", "") +
               ".mk" + (compress ? "z" : "")));
  }

  private static void printUsage() {
    System.out.println("Usage: [-c(ompress)] <in-file>");
  }

}
