/*
 * Loads the builtin function signatures once, when the class is initialized, from an XML resource
 * on the classpath, and serves them through one shared instance. Each function element's
 * attributes and parameter children become a FunctionSignature stored under its name. After
 * parsing, an unmodifiable list of all stored signatures is built. Any failure while loading is
 * wrapped in a RuntimeException, so class initialization fails. Both lookup methods only read
 * static state that nothing here changes after initialization.
 */
package autocomplete;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;
import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FunctionSignature;

/**
 * Function prototypes provider that lists the builtin functions
 * described in the bundled XML resource.
 */
public class BuiltinFunctionCatalog
        implements FunctionPrototypesProvider {
    public static BuiltinFunctionCatalog INSTANCE = new BuiltinFunctionCatalog();
    /**
     * Keyed by the name attribute; a later function element with the same name replaces the
     * earlier one.
     */
    private static final Map functionsByName = new HashMap();

    /**
     * Assigned once at the end of the static block, so it holds exactly the signatures left in the
     * map after duplicates are replaced.
     */
    private static final List allFunctions;

    static {
        try {
            final InputStream resourceAsStream =
                    BuiltinFunctionCatalog.class.getResourceAsStream(
                            "/rus/sketchpad/gui/text/flavours/expression/builtin-functions.xml");
            final SAXBuilder builder =
                    new SAXBuilder();
            Document document;
            try {
                document = builder.build(resourceAsStream);
            } finally {
                // The stream is closed even if parsing fails, and the null check keeps close from
                // being called on a missing stream.
                if (resourceAsStream != null) {
                    resourceAsStream.close();
                }
            }
            Element root = document.getRootElement();
            for (Iterator i =
                    root.getChildren("function").iterator(); i.hasNext();) {
                Element elem = (Element) i.next();
                String name = elem.getAttributeValue("name");
                // valueOf rejects a type name that is not a FormulaEntityType constant; the catch
                // below turns that into a RuntimeException.
                FormulaEntityType returnType = FormulaEntityType.valueOf(elem.getAttributeValue
                        ("return-type"));
                ArrayList parameterTypes = new ArrayList();
                ArrayList parameterNames = new ArrayList();
                ArrayList parameterDescriptions = new ArrayList();
                for (Iterator paramsIter =
                        elem.getChildren("parameter").iterator(); paramsIter.hasNext();) {
                    Element pelem = (Element) paramsIter.next();
                    parameterTypes.add(FormulaEntityType.valueOf(pelem.getAttributeValue("type")));
                    parameterNames.add(pelem.getAttributeValue("name"));
                    // The description attribute is used as a key for ResourceManager, and the
                    // looked-up string is what gets stored.
                    parameterDescriptions.add(ResourceManager.getString(pelem.getAttributeValue("description")));
                }
                parameterTypes.trimToSize();
                parameterNames.trimToSize();
                parameterDescriptions.trimToSize();
                // The three parameter lists are index-aligned: entry k of each describes the k-th
                // parameter element.
                functionsByName.put(name, new FunctionSignature(name, returnType,
                        parameterTypes, parameterNames, parameterDescriptions));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Built from HashMap values, so the order of functions in this list does not follow the
        // XML order.
        allFunctions = Collections.unmodifiableList(new ArrayList(functionsByName.values
                ()));
    }

    private BuiltinFunctionCatalog() {
    }

    public List getFunctions() {
        return allFunctions;
    }

    public FunctionSignature getFunction(final String name) {
        // Returns null for a name that was not loaded, as the interface contract allows.
        return (FunctionSignature) functionsByName.get(name);
    }
}
