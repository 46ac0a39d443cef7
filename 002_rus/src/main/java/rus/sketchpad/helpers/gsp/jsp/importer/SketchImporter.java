/*
 * Reads the applet tags of an HTML page and turns each applet's construction script into canvas
 * objects on a sheet. It also keeps a readable log of statements that could not be imported. load
 * must run first; it parses the page with Swing's HTML kit and keeps one Properties set per
 * applet. importApplet applies fonts, background colour, angle settings and screen size, parses
 * the construction, and imports each statement through getObject. getObject asks the registered
 * processors in order and caches results by 1-based statement index. Processors call getObject
 * back for the statements they refer to, so dependencies are built on demand.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import gnu.trove.TIntObjectHashMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.LocaleManager;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.helpers.gsp.jsp.parser.JspParser;
import rus.sketchpad.helpers.gsp.jsp.parser.ParseException;
import rus.sketchpad.helpers.gsp.jsp.parser.Token;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.Visibility;

public class SketchImporter {
    private static final ResourceBundle BUNDLE = LocaleManager.getBundle("rus/sketchpad/helpers/gsp/jsp/importer/messages");

    /**
     * Parsed statements of the current construction; statement index n is element n - 1.
     */
    private List statements;
    /**
     * A missing key means the statement has not been imported yet. A key mapped to null means its
     * import failed, and further requests throw again.
     */
    private TIntObjectHashMap objectsByIndex = new TIntObjectHashMap();
    private ISheet sheet;
    /**
     * Asked in registration order; the first processor whose supports accepts a name handles it.
     */
    private List processors = new ArrayList();

    protected Font labelsFont;
    protected Font buttonsFont;
    protected Font expressionFont;

    protected boolean angleInDegrees; // <MeasureInDegrees value="0"/>
    protected boolean directedAngles; // <DirectedAngles value="1"/>

    /**
     * getImportLog returns this list as is, and it is cleared at the start of every importApplet.
     */
    private final List importLog = new ArrayList();

    /**
     * The statement whose source addLogEntry quotes. getObject sets it before each import, and
     * nested imports overwrite it.
     */
    protected transient Statement currentStatement;

    /**
     * Raw construction text; the statement tokens' start and end positions are offsets into it.
     */
    protected String construction;
    private List applets;

    /**
     * Instances come from createDefault, which registers the processors.
     */
    private SketchImporter() {
    }

    public void addProcessor(ObjectImporter processor) {
        processors.add(processor);
    }

    /**
     * Keeps the attribute sets of every applet tag; findApplets throws IllegalStateException if
     * the page has none.
     */
    public void load(String jspContent) throws Exception {
        HTMLEditorKit htmlEditorKit = new HTMLEditorKit();
        HTMLDocument doc = (HTMLDocument) htmlEditorKit.createDefaultDocument();

        htmlEditorKit.read(new StringReader(jspContent), doc, 0);

        applets = findApplets(doc);

    }
    
    /**
     * Counts applets found by load, so load must have run.
     */
    public int size(){
        return applets.size();
    }

    /**
     * index picks an applet in page order, starting at 0. The log and current statement are reset
     * first so entries from an earlier applet do not carry over.
     */
    public void importApplet( ISheet sheet,int index ) throws ParseException {
        importLog.clear();
        currentStatement = null;
        final Properties properties = (Properties) applets.get(index);
        applySettings(properties,sheet);

    }

    private void applySettings(Properties properties,ISheet sheet) throws ParseException {
        this.sheet = sheet;

        construction = properties.getProperty("Construction");


        // Each font property falls back separately to the given default; see readFont.
        labelsFont = readFont(properties, "Label", new Font("Helvetica", Font.BOLD, 12));
        buttonsFont = readFont(properties, "Action", new Font("TimesRoman", Font.PLAIN, 14));
        expressionFont = readFont(properties, "Measure", new Font("Helvetica", Font.PLAIN, 10));

        // Each missing colour channel defaults to 200; a non-numeric value throws
        // NumberFormatException.
        int backRed = Integer.parseInt(properties.getProperty("BackRed", "200"));
        int backGreen = Integer.parseInt(properties.getProperty("BackGreen", "200"));
        int backBlue = Integer.parseInt(properties.getProperty("BackBlue", "200"));
        final Color backgroundColor = new Color(backRed, backGreen, backBlue);

        // A flag is true only for the exact value 1. Missing values leave degrees off and directed
        // angles on.
        angleInDegrees = "1".equals(properties.getProperty("MeasureInDegrees", "0"));
        directedAngles = "1".equals(properties.getProperty("DirectedAngles", "1"));

        sheet.getSettings().setBackgroundColor(backgroundColor);

        final String width = properties.getProperty("width", null);
        final String height = properties.getProperty("height", null);
        // The screen size is set only when a width attribute exists; height is parsed in the same
        // step.
        if( width != null ) {
            sheet.setScreenSize(new Dimension(Integer.parseInt(width),Integer.parseInt(height)));
        }

        // A ParseException here leaves the sheet with the settings above but with no objects
        // imported.
        statements = new JspParser().parse(construction);
        final int statementsCount = statements.size();
        // Objects cached for an earlier applet are dropped, so indices refer to this construction
        // only.
        objectsByIndex.clear();

        // warm-up cache
        for (int statementIndex = 1; statementIndex <= statementsCount; statementIndex++) {
            try {
                // Statements already imported as a dependency of an earlier one come straight from
                // the cache. Only ObjectNotImportedException is handled here; an
                // IllegalStateException for an unclaimed name ends the whole import.
                getObject(statementIndex);
            } catch (JSPImporter.ObjectNotImportedException notImported) {
                // An exception built from an index alone carries no statement. getObject throws
                // one when a failed statement is requested again, for example by a later statement
                // that depends on it, so that case is logged by index.
                final Statement statement = notImported.getStatement();
                if (statement != null) {
                    final String message = notImported.getMessage();
                    if (message != null) {
                        addLogEntry("not-supported-skipped-with-comment",statement, message);
                    } else {
                        addLogEntry("not-supported-skipped",statement);
                    }
                } else {
                    addLogEntry("not-supported-skipped",notImported.getIndex());
                }
            }
        }

        // make visible hidden objects if they have one or more visible subobject (for example, hidden points on visible line)
        for (Object o : objectsByIndex.getValues()) {
            if (o instanceof IFrameObject) {
                IFrameObject frameObject = (IFrameObject) o;
                if (!frameObject.getVisibility().isVisible()) {
                    // A single visible child is enough; the loop stops at the first.
                    for (Iterator objects = frameObject.getObjects().iterator(); objects.hasNext(); ) {
                        ICanvasObject subObject = (ICanvasObject) objects.next();
                        if (subObject.getVisibility().isVisible()) {
                            frameObject.setVisibility(Visibility.VISIBLE);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads prefix + Font, Size, Bold and Italic, each defaulting to the given font. For prefix
     * Label with only LabelSize = 16 set, the default bold Helvetica gives Helvetica, BOLD, 16.
     * Bold and italic count only for the value 1.
     */
    private static Font readFont(Properties properties, String prefix, Font defaultFont) {
        final String fontName = properties.getProperty(prefix + "Font", defaultFont.getFamily());
        final String fontSize = properties.getProperty(prefix + "Size", String.valueOf(defaultFont.getSize()));
        final boolean fontBold = "1".equals(properties.getProperty(prefix + "Bold", defaultFont.isBold() ? "1" : "0"));
        final boolean fontItalic = "1".equals(properties.getProperty(prefix + "Italic", defaultFont.isItalic() ? "1" : "0"));
        // Style starts plain and gains BOLD and ITALIC as the flags say.
        int style = 0;
        if (fontBold) {
            style |= Font.BOLD;
        }
        if (fontItalic) {
            style |= Font.ITALIC;
        }
        return new Font(fontName, style, Integer.parseInt(fontSize));
    }

    /**
     * Collects applet elements depth-first in document order and copies each element's attributes
     * into its own Properties set.
     */
    private List findApplets(HTMLDocument doc) {
        final List applets = new ArrayList();
        collectElements(doc.getDefaultRootElement(), "applet", applets);
        if( applets.isEmpty() ) {
            throw new IllegalStateException(BUNDLE.getString("error.no-applet-found"));
        }
        final List result = new ArrayList(applets.size());
        for (Iterator iterator = applets.iterator(); iterator.hasNext();) {
            final Properties properties = new Properties();
            final Element element = (Element) iterator.next();
            for (Enumeration propertyNames = element.getAttributes().getAttributeNames(); propertyNames.hasMoreElements(); ) {
                Object name = propertyNames.nextElement();
                // Tag attributes such as width are keyed by HTML.Attribute, applet parameters by
                // their name; both are read back by their names.
                properties.put(name.toString(), element.getAttributes().getAttribute(name));
            }
            result.add(properties);
        }
        return result;
    }

    /**
     * Walks the children depth-first, matching names without regard to case. Elements whose ENDTAG
     * attribute is "true" are skipped, so closing tags are not taken as applets. Every child is
     * still searched for nested matches.
     */
    private static void collectElements(Element elem, String name, Collection result) {
        int elementsCount = elem.getElementCount();
        for (int childIndex = 0; childIndex < elementsCount; childIndex++) {
            Element e = elem.getElement(childIndex);
            if (e.getName().equalsIgnoreCase(name)) {
                if (!"true".equals(e.getAttributes().getAttribute(HTML.Attribute.ENDTAG))) {
                    result.add(e);
                }
            }
            collectElements(e, name, result);
        }
    }

    /**
     * Returns the object for a 1-based statement index, importing the statement on first request.
     */
    public ICanvasObject getObject(int statementIndex) {
        if (objectsByIndex.containsKey(statementIndex)) {
            final ICanvasObject cf = (ICanvasObject) objectsByIndex.get(statementIndex);
            // A cached null marks an earlier failure, reported again with only the index.
            if (cf == null) {
                throw new JSPImporter.ObjectNotImportedException(statementIndex);
            }
            return cf;
        }
        // Index 1 is the first statement; an index past the end throws IndexOutOfBoundsException
        // from the list.
        currentStatement = (Statement) statements.get(statementIndex - 1);
        try {
            ICanvasObject canvasObject = importStatement(currentStatement);
            objectsByIndex.put(statementIndex, canvasObject);
            return canvasObject;
        } catch (JSPImporter.ObjectNotImportedException e) {
            // remember that this statement could not be imported
            objectsByIndex.put(statementIndex, null);
            // Rethrown so the caller's own import fails too. Each level of a chain of dependent
            // statements caches null the same way.
            throw e;
        }
    }


    public void replaceObject(final ICanvasObject oldObject, final ICanvasObject newObject) {
        // Passes every cached value through ReplaceObjectMapper; the statement indices stay the
        // same.
        objectsByIndex.transformValues(new ReplaceObjectMapper(this, oldObject, newObject));
    }

    /**
     * The first matching processor wins. No match throws IllegalStateException, which the warm-up
     * loop in applySettings does not catch.
     */
    private ICanvasObject importStatement(Statement statement) {
        String functionName = statement.name();

        for (Iterator iterator = processors.iterator(); iterator.hasNext();) {
            ObjectImporter objectImporter = (ObjectImporter) iterator.next();
            if (objectImporter.supports(functionName)) {
                return objectImporter.create(this, statement);
            }
        }

        throw new IllegalStateException("No processor for '" + functionName + "' registred");
    }



    public ISheet getSheet() {
        return sheet;
    }

    /**
     * Registration order is the lookup order in importStatement, so UnsupportedImporter, added
     * last, is asked only after every other processor.
     */
    public static SketchImporter createDefault() {
        final SketchImporter importer = new SketchImporter();

        importer.addProcessor( new PointImporter() );
        importer.addProcessor( new PointOnObjectImporter() );
        importer.addProcessor( new MidpointImporter() );
        importer.addProcessor( new IntersectImporter() );
        importer.addProcessor( new PolygonImporter() );
        importer.addProcessor( new LineImporter() );
        importer.addProcessor( new CircleFactory() );
        importer.addProcessor( new LocusProcessor() );
        importer.addProcessor( new CircleInteriorImporter() );
        importer.addProcessor( new MeasureProcessor() );
        importer.addProcessor( new FixedTextImporter() );
        importer.addProcessor( new ButtonFactory() );
        importer.addProcessor( new TransformFactory() );
        importer.addProcessor( new UnitPointImporter() );
        importer.addProcessor( new AxisImporter() );
        importer.addProcessor( new CoordSysImporter() );
        importer.addProcessor( new UnsupportedImporter() );

        return importer;

    }

    public Font getLabelsFont() {
        return labelsFont;
    }

    public Font getButtonsFont() {
        return buttonsFont;
    }

    public Font getExpressionFont() {
        return expressionFont;
    }

    public boolean isAngleInDegrees() {
        return angleInDegrees;
    }

    public boolean isDirectedAngles() {
        return directedAngles;
    }

    /**
     * ResourceBundle.getString throws MissingResourceException for a key not in the messages
     * bundle.
     */
    static String localize(String key) {
        return BUNDLE.getString(key);
    }

    /**
     * Formats the localized message with args. When a statement is current, the entry is prefixed
     * with that statement's source, cut from construction by its start and end token positions.
     * For source S and message m, the entry is S, a newline, a tab, -> and m.
     */
    void addLogEntry(String presentationKey, Object... args) {
        final String key = String.format(localize(presentationKey), args);

        if( this.currentStatement != null ) {
            final Token startOfStatement = currentStatement.getStartToken();
            final Token endOfStatement = currentStatement.getEndToken();
            final int sourceBeginindex = startOfStatement.getStartPos();
            final int sourceEndIndex = endOfStatement.getEndPos();
            importLog.add(construction.substring(sourceBeginindex, sourceEndIndex)+"\n\t->"+key);
        }else{
            importLog.add(key);
        }

    }

    /**
     * The live list, not a copy; the next importApplet clears it.
     */
    public List getImportLog() {
        return importLog;
    }
}
