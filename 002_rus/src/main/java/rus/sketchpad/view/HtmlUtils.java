/*
 * Static helpers for the sketchpad's HTML text. Regex tests tell plain text from HTML fragments
 * and from full documents, and further helpers wrap fragments in html, head and body tags, extract
 * the body or strip tags. Name resolvers and object formatters are stored as client properties on
 * Swing components, or as properties of a JEditorPane's Document, and are read back by the same
 * route, with TEXT_FORMATTER as the fallback formatter. View-tree walkers find the innermost or
 * formula view or collect formula and reference views, and MathML text is restyled by a read,
 * style and write round trip through a MathHTMLDocument.
 */
package rus.sketchpad.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;

import app.reference.FormulaView;
import app.reference.ReferenceView;
import formatting.ObjectFormatter;
import rus.sketchpad.gui.mathml.editorkit.MathHTMLDocument;
import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit;
import rus.sketchpad.helpers.expressions.editorkit.ExpressionLabelFormatter;
import rus.sketchpad.helpers.expressions.editorkit.FormulaTextFormatter;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.helpers.expressions.editorkit.TransformationFormatter;

public final class HtmlUtils {
  /**
   * Identity transform (null), with antialiasing and fractional metrics on; it is shared so that
   * every text measurement here uses the same metrics.
   */
  public static final FontRenderContext FONT_RENDER_CONTEXT =
      new FontRenderContext(null, true, true);
  /**
   * Matches only opening tags: '<' directly followed by word characters, so "</b>" alone or "a < b
   * > c" do not match, while "x <b>y" does.
   */
  private static final Pattern TAG_PATTERN =
      Pattern.compile("<\\w+[^>]*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  /**
   * The whole text must match: optional leading "<?...?>" and then literal "<html>" through
   * "</html>", with only whitespace around; "<html lang=x>" does not count, because attributes are
   * not allowed on the opening tag.
   */
  private static final Pattern HTML_DOCUMENT_PATTERN =
      Pattern.compile("^\\s*(?:<\\?.+\\?>)?\\s*<html>.*</html>\\s*$",
          Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern HTML_HEAD_PATTERN =
      Pattern.compile("^\\s*<html>\\s*<head>.*</head>",
          Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern BODY_PATTERN =
      Pattern.compile("<body[^>]*>.*</body>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  /**
   * This matches text that already opens with <head> containing a style block; wrapInHtml
   * checks it to avoid adding a second head.
   */
  private static final Pattern HTML_STYLE_PATTERN =
      Pattern.compile("^\\s*<head>.*<style[^>]*>.*</style>.*</head>",
          Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  /**
   * Group 1 is a single Unicode letter of any script and group 2 the subscript digits, which may
   * be empty; "<i>x</i><sub>2</sub>" gives "x" and "2".
   */
  public static final Pattern HTML_LABEL_PATTERN = Pattern.compile("^<i>(\\p{IsL})</i><sub>(\\d*)</sub>$");
  public static final Pattern HTML_LABEL_PATTERN_2 = Pattern.compile("^<i>(\\p{IsL})</i>$");
  /**
   * Needs at least one digit after the letter: "x2" gives "x" and "2", while "x" alone does not
   * match.
   */
  public static final Pattern UNHTML_LABEL_PATTERN = Pattern.compile("^(\\p{IsL})(\\d+)$");

  /**
   * Both keys serve as JComponent client-property keys and as Document property keys, so the
   * matching getter finds a value on whichever target the setter chose.
   */
  public static final String NAMES_RESOLVER_KEY = "NAMES_RESOLVER";
  public static final String OBJECT_FORMATTER_KEY = "OBJECT_FORMATTER";

  /**
   * Returned by both getObjectFormatter overloads when no formatter has been stored.
   */
  public static final ObjectFormatter TEXT_FORMATTER =
      new ExpressionLabelFormatter();
  public static final ObjectFormatter LISTS_FORMATTER =
      new TransformationFormatter();
  public static final ObjectFormatter EXPRESSION_FORMATTER =
      new FormulaTextFormatter();

  public static final String MINUS_SIGN = "\u2212";
  public static final String CDOT_SIGN = "\u22c5";
  public static final String LE_SIGN = "\u2264";
  public static final String GE_SIGN = "\u2265";
  public static final String NE_SIGN = "\u2260";
  public static final String BELOGS_TO_SIGN = "\u220a";
  public static final String PARTIAL_SIGN = "\u2202";

  private HtmlUtils() {
  }

  /**
   * Uses TextLayout's visual glyph bounds, measured from the baseline, so y is normally negative.
   * An empty string makes the TextLayout constructor throw IllegalArgumentException.
   */
  public static Rectangle2D getTextBounds(String text, Font font) {
    TextLayout layout = new TextLayout(text, font, FONT_RENDER_CONTEXT);
    return layout.getBounds();
  }

  /**
   * A cheap pre-check that only needs a '<' somewhere and a '>' after index 0; order is not
   * checked, so "a>b<" returns true.
   */
  public static boolean looksLikeHtml(String text) {
    return (text.indexOf('<') >= 0) && (text.indexOf('>') > 0);
  }

  /**
   * The regex runs only after the cheap check passes, and it needs a real opening tag.
   */
  public static boolean hasHtmlTag(String text) {
    if (!looksLikeHtml(text)) {
      return false;
    }
    final Matcher matcher = TAG_PATTERN.matcher(text);
    return matcher.find();
  }

  /**
   * matches() requires the whole string to fit: "  <HTML><body>x</body></html>\n" gives true,
   * while "<p>x</p>" gives false.
   */
  public static boolean isHtmlDocument(String text) {
    final Matcher matcher = HTML_DOCUMENT_PATTERN.matcher(text);
    return matcher.matches();
  }

  /**
   * The pattern is anchored with ^, so find() only succeeds when the text opens with a head that
   * holds a style element.
   */
  static boolean hasHeadWithStyle(String text) {
    final Matcher matcher = HTML_STYLE_PATTERN.matcher(text);
    return matcher.find();
  }

  /**
   * Captures the attributes and inner content of text that is exactly one p element, ignoring the
   * whitespace around it; (.*) is greedy, so it spans to the last "</p>".
   */
  private static final Pattern PARAGRAPH_ATTRIBUTES_PATTERN =
      Pattern.compile("^\\s*<p([^>]*)>(.*)</p>\\s*$",
          Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private static final Pattern PARAGRAPH_PATTERN =
      Pattern.compile("<p[^>]*>(.*)</p>",
          Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /**
   * "<p style=\"color:red\">x</p>" becomes "<font style=\"color:red\">x</font>", and "<p>x</p>"
   * becomes just "x". When s is not a single paragraph, or its content holds another p element, s
   * comes back unchanged.
   */
  public static String paragraphToFont(String s) {
    final Matcher matcher = PARAGRAPH_ATTRIBUTES_PATTERN.matcher(s);
    if (matcher.matches()) {
      final String attributes = matcher.group(1).trim();
      final String content = matcher.group(2);
      if (!PARAGRAPH_PATTERN.matcher(content).find()) {
        if (attributes.length() == 0) {
          return content;
        } else {
          return String.format("<font %1$s>%2$s</font>", attributes, content);
        }
      } else {
        return s;
      }
    } else {
      return s;
    }
  }

  /**
   * Full documents pass through unchanged. Text that opens with a styled head only gets html tags
   * around it, so its head stays first; any other text gets html and body tags around it.
   */
  public static String wrapInHtml(String s) {
    if (!isHtmlDocument(s)) {
      if (!hasHeadWithStyle(s))
        s = "<html><body>" + s + "</body></html>";
      else
        s = "<html>" + s + "</html>";
    }
    return s;
  }

  /**
   * The style text goes into the style element verbatim; when s is already a full document, style
   * is ignored.
   */
  public static String wrapWithStyle(String style, String s) {
    if (!isHtmlDocument(s))
      s = String.format("<html><head><style>%1$s</style></head><body>%2$s</body></html>",
          style, s);
    return s;
  }

  /**
   * Searches a lowercased copy so that tag case does not matter, then cuts the original with those
   * offsets. Only a bare "<body>" is found, so "<body class=x>" makes the method return s whole;
   * "<html><BODY> hi </BODY></html>" gives "hi".
   */
  public static String extractBody(String s) {
    final String search = s.toLowerCase();
    final int bodyBegin = search.indexOf("<body>");
    final int bodyEnd = search.indexOf("</body>");
    if ((bodyBegin >= 0) && (bodyEnd >= 0)) {
      return s.substring(bodyBegin + "<body>".length(), bodyEnd).trim();
    } else {
      return s;
    }
  }

  /**
   * Removes opening and closing tags, collapses each whitespace run to one space and trims:
   * "<b>a</b>\n  <i>b</i>" gives "a b". Entities such as &amp; are left as they are.
   */
  public static String stripTags(String result) {
    return result.replaceAll("<\\/?\\w+[^>]*>", "").replaceAll("\\s+", " ").trim();
  }

  /**
   * For a JEditorPane the value is stored on its current Document, so it follows the document:
   * after the pane is given a new Document, the resolver is no longer found through the pane.
   */
  public static void setNamesResolver(JComponent component, NamesResolver namesResolver) {
    if (component instanceof JEditorPane) {
      setNamesResolver((JEditorPane) component, namesResolver);
    } else {
      component.putClientProperty(NAMES_RESOLVER_KEY, namesResolver);
    }
  }

  public static void setNamesResolver(JEditorPane editorPane, NamesResolver namesResolver) {
    setNamesResolver(editorPane.getDocument(), namesResolver);
  }

  public static void setNamesResolver(Document document, NamesResolver namesResolver) {
    document.putProperty(NAMES_RESOLVER_KEY, namesResolver);
  }

  /**
   * Returns null when no resolver has been stored on the component or its document.
   */
  public static NamesResolver getNamesResolver(JComponent component) {
    if (component instanceof JEditorPane) {
      return getNamesResolver((JEditorPane) component);
    } else {
      return (NamesResolver) component.getClientProperty(NAMES_RESOLVER_KEY);
    }
  }

  public static NamesResolver getNamesResolver(JEditorPane editorPane) {
    Document document = editorPane.getDocument();
    return getNamesResolver(document);
  }

  public static NamesResolver getNamesResolver(Document document) {
    return (NamesResolver) document.getProperty(NAMES_RESOLVER_KEY);
  }

  /**
   * Tries findMathView first. Otherwise it descends through single-child views and through
   * two-child views whose first child has zero preferred width and height, stopping at a view with
   * no children, with more than two, or with two where the first takes space.
   */
  public static View findDeepestView(View v) {
    View mathView = findMathView(v);
    if (mathView != null)
      return mathView;
    do {
      if (v.getViewCount() == 2) {  // skip a leading child that takes no space
        View v0 = v.getView(0);
        if (v0.getPreferredSpan(View.X_AXIS) == 0 &&
            v0.getPreferredSpan(View.Y_AXIS) == 0) {
          v = v.getView(1);
        } else {
          return v;
        }
      } else if (v.getViewCount() == 1) {
        v = v.getView(0);
      } else {
        return v;
      }
    } while (true);
  }

  /**
   * Checks for FormulaView before counting children, so a FormulaView is returned even when it has
   * children. At a two-child view either child may be the empty one (when both are empty, the
   * second is followed); it gives null when both take space, or at a leaf or a wider branch.
   */
  private static View findMathView(View v) {
    do {
      if (v instanceof FormulaView)
        return v;
      if (v.getViewCount() == 2) {  // follow the child that takes space when the other is empty
        View v0 = v.getView(0);
        View v1 = v.getView(1);
        if (0.0f == v0.getPreferredSpan(View.X_AXIS) &&
            0.0f == v0.getPreferredSpan(View.Y_AXIS)) {
          v = v1;
          continue;
        }
        if (0.0f == v1.getPreferredSpan(View.X_AXIS) &&
            0.0f == v1.getPreferredSpan(View.Y_AXIS)) {
          v = v0;
          continue;
        }
        return null;
      } else if (v.getViewCount() == 1) {
        v = v.getView(0);
      } else {
        return null;
      }
    } while (true);
  }


  /**
   * Looks only at the direct children of the first root element; without a head element it falls
   * back to offset 1.
   */
  private static int findHeadEndOffset(Document htmlDocument) {
    Element root = htmlDocument.getRootElements()[0];
    for (int i = 0; i < root.getElementCount(); i++) {
      Element e = root.getElement(i);
      if ("head".equalsIgnoreCase(e.getName()))
        return e.getEndOffset();
    }
    return 1;
  }

  /**
   * Parses ml into a fresh document, with the advanced-serializing property set before reading,
   * and merges attrs into every character from the head's end to the document's end (replace is
   * false, so existing attributes stay). It then writes the whole document back. Any exception,
   * including a failed cast, returns ml unchanged.
   */
  public static String formatMathWithAttributes(String ml, AttributeSet attrs) {
    try {
      final MathMLEditorKit kit = new MathMLEditorKit();
      final MathHTMLDocument htmlDocument = (MathHTMLDocument) kit.createDefaultDocument();
      htmlDocument.putProperty("USE_ADVANCED_SERIALIZING", Boolean.TRUE);
      kit.read(new StringReader(ml), htmlDocument, 0);

      int headEnd = findHeadEndOffset(htmlDocument);

      htmlDocument.setCharacterAttributes(headEnd, htmlDocument.getLength() - headEnd, attrs, false);

      StringWriter stringWriter = new StringWriter();
      kit.write(stringWriter, htmlDocument, 0, htmlDocument.getLength());

      return stringWriter.toString();
    } catch (Exception e) {
      return ml;
    }
  }

  /**
   * Sets only the foreground attribute, so the text after the head is recoloured while its other
   * styling stays.
   */
  public static String formatMathWithColor(String ml, Color color) {
    SimpleAttributeSet attr = new SimpleAttributeSet();
    StyleConstants.setForeground(attr, color);
    return formatMathWithAttributes(ml, attr);
  }

  /**
   * Walks the full view tree from the UI's root view and keeps FormulaView and ReferenceView
   * instances; the order is undefined because the views come from a HashSet.
   */
  public static Collection getMathViews(JEditorPane editorPane) {
    Collection allViews = collectViews(editorPane);
    List mathViews = new ArrayList(allViews.size());
    for (Iterator iterator = allViews.iterator(); iterator.hasNext();) {
      View v = (View) iterator.next();
      if (v instanceof FormulaView || v instanceof ReferenceView) {
        mathViews.add(v);
      }
    }
    return mathViews;
  }

  private static Collection collectViews(JEditorPane editorPane) {
    return collectViewTree(editorPane.getUI().getRootView(editorPane));
  }

  /**
   * Recursive, depth-first; each level builds its own HashSet and merges its children's sets, and
   * the recursion depth equals the depth of the tree.
   */
  private static Collection collectViewTree(View root) {
    Set views = new HashSet();
    views.add(root);
    int viewCount = root.getViewCount();
    for (int i = 0; i < viewCount; i++) {
      final View child = root.getView(i);
      views.addAll(collectViewTree(child));
    }
    return views;
  }

  /**
   * A JEditorPane is answered from its Document, and any other component from its client property;
   * TEXT_FORMATTER is the fallback in both cases.
   */
  public static ObjectFormatter getObjectFormatter(JComponent component) {
    if (component instanceof JEditorPane) {
      return getObjectFormatter(((JEditorPane) component).getDocument());
    } else {
      Object formatter = component.getClientProperty(OBJECT_FORMATTER_KEY);
      if (formatter != null)
        return (ObjectFormatter) formatter;
      else
        return TEXT_FORMATTER;
    }
  }

  public static ObjectFormatter getObjectFormatter(Document document) {
    Object formatter = document.getProperty(OBJECT_FORMATTER_KEY);
    if (formatter != null)
      return (ObjectFormatter) formatter;
    else
      return TEXT_FORMATTER;
  }

  public static void setObjectFormatter(Document document, ObjectFormatter formatter) {
    document.putProperty(OBJECT_FORMATTER_KEY, formatter);
  }

  /**
   * Uses the same routing as the getter, so a JEditorPane's formatter is stored on its Document.
   */
  public static void setObjectFormatter(JComponent component, ObjectFormatter formatter) {
    if (component instanceof JEditorPane) {
      setObjectFormatter(((JEditorPane) component).getDocument(), formatter);
    } else {
      component.putClientProperty(OBJECT_FORMATTER_KEY, formatter);
    }
  }

  /**
   * Each DecimalFormat in the pattern prints NaN as "?", so "{0,number}" with Double.NaN renders
   * "?". The symbols are set back because getDecimalFormatSymbols returns a copy. Nested
   * MessageFormat elements are handled recursively.
   */
  public static void replaceNaNSymbols(MessageFormat messageFormat) {
    Format[] formats = messageFormat.getFormats();
    for (int i = 0; i < formats.length; i++) {
      Format format = formats[i];
      if (format instanceof DecimalFormat) {
        DecimalFormat decimalFormat = (DecimalFormat) format;
        final DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        symbols.setNaN("?");
        decimalFormat.setDecimalFormatSymbols(symbols);
      } else if (format instanceof MessageFormat) {
        replaceNaNSymbols((MessageFormat) format);
      }
    }
  }

  /**
   * fromName is used as a regex between word boundaries, and toName as a regex replacement string.
   * replaceWord("a+ab", "a", "x") gives "x+ab", because the "a" inside "ab" is followed by a word
   * character. Equal names return text unchanged.
   */
  public static String replaceWord(String text, String fromName, String toName) {
    if (fromName.equals(toName))
      return text;
    return text.replaceAll("\\b" + fromName + "\\b", toName);
  }
}
