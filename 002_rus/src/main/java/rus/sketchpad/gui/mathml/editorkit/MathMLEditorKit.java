/*
 * Swing editor kit for HTML with math markup. It extends the HTML 3.2 DTD with the formula,
 * object-ref and vec elements and with extra named entities, parses through a DocumentParser built
 * on that DTD, renders with MathViewFactory and creates MathHTMLDocuments. The parser, view
 * factory, DTD and default style sheet live in static fields, so all kit instances share them; the
 * DTD and the sheet are built on first use. Writing switches to a FilteringHtmlWriter when a
 * document property asks for it. The kit's cut, copy and paste actions replace the inherited ones
 * of the same names.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLWriter;
import javax.swing.text.html.StyleSheet;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;
import javax.swing.text.html.parser.Element;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.SwingFormUtils;

/**
 * Наследуем базовый HTMLEditorKit, чтобы:
 * <ul>
 * <li>Задавать новое DTD для парсинга (добавляем тег formula)</li>
 * <li>Задавать корневой StyleSheet для HTMLDocument'ов</li>
 * <li>Перегружать ViewFactory, для возвращения View для тега formula</li>
 * <li>Добавлять свои actions для работы с буфером обмена</li>
 * </ul>
 */
public class MathMLEditorKit extends HTMLEditorKit {
    static final Log log = LogFactory.getLog(MathMLEditorKit.class);

    /**
     * Resource name that getStyleSheet resolves relative to this class's package.
     */
    public static final String DEFAULT_CSS = "default.css";
    /**
     * Name passed to DTD.getDTD; loadDtd adds the math elements and entities to the DTD returned
     * for this name.
     */
    public final static String HTML3_2 = "html32";
    public final static String MATH_ML = "html32+MathML1.0";
    /**
     * Set by loadDtd only after every change has succeeded, so a failed load leaves it null and
     * the next parse tries again.
     */
    static DTD htmlDtd = null;
    private static StyleSheet defaultStyleSheet;

    /**
     * One factory instance is shared by every kit and every document.
     */
    private static final ViewFactory viewFactory = MathViewFactory.getInstance();

    private static final MathMLParserDelegator parserDelegator = new MathMLParserDelegator();

    /**
     * Document property keys read by write. The first must hold Boolean.TRUE to turn filtering on;
     * the second may hold the CharFilter to use.
     */
    public static final String USE_ADVANCED_SERIALIZING = "USE_ADVANCED_SERIALIZING"; // NoI18N
    public static final String CHARACTER_ESCAPE_FILTER = "CHARACTER_ESCAPE_FILTER"; // NoI18N

    /**
     * Filter used when a document turns on advanced serializing without supplying its own.
     */
    private static CharFilter escapeFilter = new NonCyrillicCharFilter();


    public MathMLEditorKit() {
    }

    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    public Parser getParser() {
        return parserDelegator;
    }

    /**
     * Each document gets its own StyleSheetEx linking the shared default sheet.
     * MathHTMLDocument.updateStyleSheet therefore adds and removes child sheets there without
     * touching the sheet other documents share.
     */
    public Document createDefaultDocument() {
        StyleSheet styles = getStyleSheet();
        StyleSheet ss = new StyleSheetEx();
        ss.addStyleSheet(styles);
        return new MathHTMLDocument(ss);
    }

    public StyleSheet getStyleSheet() {
        // Loaded once and cached in the static field. If loading the rules throws, the stack trace
        // goes to System.err and the HTMLEditorKit sheet is returned instead. The reader is closed
        // either way, and errors while closing are ignored.
        if (defaultStyleSheet == null) {
            defaultStyleSheet = new StyleSheet();
            InputStream cssStream = MathMLEditorKit.class.getResourceAsStream(DEFAULT_CSS);
            Reader r = new BufferedReader(new InputStreamReader(cssStream));
            try {
                defaultStyleSheet.loadRules(r, null);
            }
            catch (Throwable e) {
                e.printStackTrace(System.err);  // on any failure fall back to the parent style sheet
                return super.getStyleSheet();
            }
            finally {
                try {
                    r.close();
                }
                catch (Exception ignore) {
                }
            }
        }
        return defaultStyleSheet;
    }

    /**
     * Takes the html32 DTD and defines the extra named entities. It then defines the custom
     * elements and only after that adds them as alternatives, because addAlternativeToAll needs
     * the new Element objects. Calls after the first successful one do nothing.
     */
    public static void loadDtd() throws IOException {
        if (htmlDtd == null) {
            DTD dtd = DTD.getDTD(HTML3_2);
            dtd.defEntity("pi", DTD.GENERAL, '\u03c0'); // NoI18N
            dtd.defEntity("theta", DTD.GENERAL, '\u03b8'); // NoI18N
            dtd.defEntity("sigma", DTD.GENERAL, '\u03a3'); // NoI18N
            dtd.defEntity("part", DTD.GENERAL, '\u2202'); // NoI18N
            dtd.defEntity("ExponentialE", DTD.GENERAL, '\u2147'); // NoI18N
            dtd.defEntity("DifferentialD", DTD.GENERAL, '\u2146'); // NoI18N
            dtd.defEntity("CapitalDifferentialD", DTD.GENERAL, '\u2145'); // NoI18N
            dtd.defEntity("ImaginaryI", DTD.GENERAL, '\u2148'); // NoI18N
            dtd.defEntity("int", DTD.GENERAL, '\u222b'); // NoI18N
            dtd.defEntity("forall", DTD.GENERAL, '\u2200'); // NoI18N
            dtd.defEntity("exists", DTD.GENERAL, '\u2203'); // NoI18N
            dtd.defEntity("minusplus", DTD.GENERAL, '\u2213'); // NoI18N
            dtd.defEntity("minus", DTD.GENERAL, '\u2212'); // NoI18N
            dtd.defEntity("ndash", DTD.GENERAL, '\u2013'); // NoI18N
            dtd.defEntity("infinity", DTD.GENERAL, '\u221e'); // NoI18N
            // plusminus is an alias: it takes the data of the existing plusmn entity, so that
            // entity must already be in the DTD.
            dtd.defineEntity("plusminus", DTD.GENERAL, dtd.getEntity("plusmn").getData()); // NoI18N
            dtd.defEntity("InvisibleTimes", DTD.GENERAL, '\u2062'); // NoI18N
            dtd.defEntity("InvisibleComma", DTD.GENERAL, '\u2063'); // NoI18N
            dtd.defEntity("ApplyFunction", DTD.GENERAL, '\u2061'); // NoI18N

            Element img = dtd.getElement("img"); // NoI18N
            Element i = dtd.getElement("i"); // NoI18N
            // formula and object-ref copy img's definition, so they take img's omit flags, content
            // model and attributes; vec copies i. The type ANY comes from the argument.
            Element formula = DtdElements.defineElementLike(dtd, MathViewFactory.FORMULA_TAG_NAME, DTD.ANY, img);
            Element objectRef = DtdElements.defineElementLike(dtd, MathViewFactory.OBJECT_REF_TAG_NAME, DTD.ANY, img);
            Element vec = DtdElements.defineElementLike(dtd, MathViewFactory.VECTOR_TAG_NAME, DTD.ANY, i);

            // Same element as i above. After the three calls below, each place it appears in any
            // content model also allows formula, object-ref and vec.
            Element format = dtd.getElement("i"); // NoI18N

            DtdElements.addAlternativeToAll(dtd, format, formula);
            DtdElements.addAlternativeToAll(dtd, format, objectRef);
            DtdElements.addAlternativeToAll(dtd, format, vec);

            htmlDtd = dtd;
        }
    }

    /**
     * Shared by all kits; getActions merges these into the inherited list.
     */
    private static final Action[] editorActions = new Action[]{
            new CutAction(),
            new CopyAction(),
            new PasteAction()
    };

    public Action[] getActions()
    {
        Action[] superResults = super.getActions();
        // augmentList lets later actions replace earlier ones with the same name. These three
        // therefore take over cut-to-clipboard, copy-to-clipboard and paste-from-clipboard.
        return TextAction.augmentList(superResults, editorActions);
    }

    /**
     * Если у документа задано свойство USE_ADVANCED_SERIALIZING, он сериализуется
     * через FilteringHtmlWriter, экранирующий символы по фильтру из свойства
     * CHARACTER_ESCAPE_FILTER (или по фильтру по умолчанию). Иначе используется
     * стандартная запись HTMLEditorKit.
     */
    public void write(Writer out, Document doc, int pos, int len) throws IOException, BadLocationException {
        Object advSerialize = doc.getProperty(USE_ADVANCED_SERIALIZING);
        // Only a Boolean TRUE value counts. A String "true", a missing property or a non-HTML
        // document falls back to the standard HTMLEditorKit output.
        if (!(doc instanceof HTMLDocument) || !Boolean.TRUE.equals(advSerialize)) {
            super.write(out, doc, pos, len);
            return;
        }

        // A property value that is not a CharFilter makes this cast throw ClassCastException.
        CharFilter filter = ((CharFilter) doc.getProperty(CHARACTER_ESCAPE_FILTER));
        if (null == filter) {
            filter = escapeFilter;
        }

        StringWriter[] mide = new StringWriter[]{new StringWriter(), new StringWriter()};
        FilteringHtmlWriter filteredWriter = new FilteringHtmlWriter(mide[0], (HTMLDocument) doc, pos, len, filter);
        HTMLWriter htmlWriter = new HTMLWriter(mide[1], (HTMLDocument) doc, pos, len);
        filteredWriter.write();
        htmlWriter.write();

        Writer target = new PassthroughWriter(this, out);
        filteredWriter = new FilteringHtmlWriter(target, (HTMLDocument) doc, pos, len, filter);
        // This pass writes the filtered HTML to out, through a PassthroughWriter built from this
        // kit and out.
        filteredWriter.write();

        htmlWriter = new HTMLWriter(target, (HTMLDocument) doc, pos, len);
    }

    public static class CopyAction extends TextAction {
        public CopyAction() {
            super("copy-to-clipboard"); // NoI18N
        }

        /**
         * Places only the selected text, as a plain string, on the clipboard returned by
         * SwingFormUtils.
         */
        public void actionPerformed(ActionEvent evt) {
            Clipboard clipboard = SwingFormUtils.getClipboard();
            JTextComponent comp = getTextComponent(evt);
            String copyText = comp.getSelectedText();
            clipboard.setContents(new StringSelection(copyText), null);
        }

        /**
         * Besides being editable, the focused component must be enabled and have a non-empty
         * selection, so copy is off in read-only components.
         */
        public boolean isEnabled() {
            JTextComponent comp = getFocusedComponent();
            // only allow this to be enabled, if the component is editable
            return ((comp != null)
                    && (comp.isEnabled())
                    && (comp.isEditable())
                    && (comp.getSelectionEnd() != comp.getSelectionStart()));
        }
    }

    public static class CutAction extends TextAction {
        public CutAction() {
            super("cut-to-clipboard"); // NoI18N
        }

        /**
         * The text is put on the clipboard before replaceSelection removes it, while the selection
         * can still be read.
         */
        public void actionPerformed(ActionEvent evt) {
            Clipboard clipboard = SwingFormUtils.getClipboard();
            JTextComponent comp = getTextComponent(evt);
            String copyText = comp.getSelectedText();
            clipboard.setContents(new StringSelection(copyText), null);
            // Remove the selection
            comp.replaceSelection(""); // NoI18N
        }

        public boolean isEnabled() {
            JTextComponent comp = getFocusedComponent();
            // only allow this to be enabled, if the component is editable
            return ((comp != null)
                    && (comp.isEnabled())
                    && (comp.isEditable())
                    && (comp.getSelectionEnd() != comp.getSelectionStart()));
        }
    }

    static class MathMLParserDelegator extends ParserDelegator {
        /**
         * Each call builds a new DocumentParser on the extended DTD; the DTD is loaded on the
         * first call.
         */
        public void parse(Reader r, HTMLEditorKit.ParserCallback cb, boolean ignoreCharSet) throws IOException {
            DTD dtd = getDtd();
            (new DocumentParser(dtd)).parse(r, cb, ignoreCharSet);
        }

        private static DTD getDtd() throws IOException {
            // Loads the DTD if no earlier call has; an IOException from loading propagates to
            // parse.
            MathMLEditorKit.loadDtd();
            return MathMLEditorKit.htmlDtd;
        }
    }

    public static class PasteAction extends TextAction {
        public PasteAction() {
            super("paste-from-clipboard"); // NoI18N
        }

        /**
         * Only the string flavour is read. Any failure, such as a clipboard without text, beeps
         * and is logged, and no text is inserted.
         */
        public void actionPerformed(ActionEvent evt) {
            Clipboard clipboard = SwingFormUtils.getClipboard();
            JTextComponent comp = getTextComponent(evt);
            Transferable content = clipboard.getContents(this);
            try {
                String text = (String) content.getTransferData(DataFlavor.stringFlavor);
                comp.replaceSelection(text);
            }
            catch (Exception ignore) {
                Toolkit.getDefaultToolkit().beep();
                MathMLEditorKit.log.error(ignore);
            }
        }

        /**
         * Unlike copy and cut, paste needs no selection: replaceSelection either replaces the
         * selection or inserts at the caret.
         */
        public boolean isEnabled() {
            JTextComponent comp = getFocusedComponent();
            // only allow this to be enabled, if the component is editable
            return ((comp != null)
                    && (comp.isEnabled())
                    && (comp.isEditable()));
        }
    }

    /**
     * Style sheet of one math document; it links the kit's shared sheet and the rules the document
     * adds for its font and colours.
     */
    static class StyleSheetEx extends StyleSheet {
    }
}
