/*
 * Pairs a script text with its SourceType, JavaScript or the expression language, and offers
 * conversion, identifier renaming, identifier listing, validation and storage. getRootNode parses
 * expression sources lazily into a cached RootNode that transformTo, substitute, getIds and
 * isValid all reuse. JavaScript generated from an expression is cached as well. Both caches are
 * transient and left out of equals, hashCode and save, so an instance's identity depends only on
 * type and text. Because source and type are final, substitute returns a new instance rather than
 * changing this one.
 */
package rus.sketchpad.helpers.scripting;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.mozilla.javascript.RhinoException;

import expr.tree.RootNode;
import rus.sketchpad.helpers.expressions.evaluation.JavaScriptGenerator;
import rus.sketchpad.helpers.expressions.parser.ExpressionAnalyzer;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;
import rus.sketchpad.helpers.expressions.parser.ParseException;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.Storable;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

// could be value object
public class ScriptSource implements Storable {
    /**
     * Shared instances with empty source for each type; their lazy caches still fill on first use.
     */
    public static final ScriptSource DEFAULT_JAVASCRIPT = new ScriptSource("", SourceType.JS);
    public static final ScriptSource DEFAULT_EXPRESSION = new ScriptSource("", SourceType.EXPRESSION);

    private final SourceType type;
    private final String source;

    /**
     * Set by the first transformTo(JS) call on an expression, and returned as it is afterwards.
     */
    private transient String transformedJs = null;
    /**
     * Parse result of source; it stays null after a failed parse, so the next call parses again.
     */
    private transient RootNode rootNode = null;

    public static ScriptSource expressionOf(String source) {
        return new ScriptSource(source, SourceType.EXPRESSION);
    }

    public static ScriptSource javascriptOf(String source) {
        return new ScriptSource(source, SourceType.JS);
    }

    public ScriptSource(String source, SourceType type) {
        if (source == null) {
            throw new NullPointerException("Source can't be null");
        }
        if (type == null) {
            throw new NullPointerException("Type can't be null");
        }

        // Rejects any SourceType constant other than the two that the rest of this class handles.
        if (type != SourceType.JS && type != SourceType.EXPRESSION) {
            throw new IllegalArgumentException("Unknown type:" + type);
        }

        this.source = source;
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public SourceType getType() {
        return type;
    }

    public String transformTo(SourceType newType) throws CantTransformSource {
        // The same type needs no work; e.g. an expression asked for EXPRESSION returns its text
        // unchanged.
        if (type == newType) {
            return source;
        } else if (newType == SourceType.JS) {
            if (transformedJs != null) {
                return transformedJs;
            } else {
                try {
                    transformedJs = JavaScriptGenerator.toJavaScript(getRootNode());
                    return transformedJs;
                } catch (ParseException e) {
                    throw new CantTransformSource(e);
                }
            }
        } else {
            // Only expression to JavaScript is supported, so JavaScript to expression always
            // fails.
            throw new CantTransformSource("JavaScript can't be transformed to expression format");
        }
    }

    /**
     * @param map old-name -> new-name
     */
    public ScriptSource substitute(Map map) throws CantTransformSource {
        if (type == SourceType.JS) {
            // JavaScript renaming works on Rhino's token stream through EncodedSourceRewriter.
            final String s = EncodedSourceRewriter.rewriteSource(source, map);
            return new ScriptSource(s, type);
        } else {
            try {
                // Rebuilds the text token by token from the cached parse, so the output is made of
                // the token spans in order. E.g. "a+b" with a mapped to x gives "x+b".
                ExpressionToken token = getRootNode().getStartToken();
                final StringBuffer result = new StringBuffer(source.length() + 10);

                while (token != null) {
                    final String tokenImage = source.substring(token.getStartPos(), token.getEndPos());
                    // identifier token
                    if (token.getTokenType() == ExpressionToken.IDENTIFIER) {
                        // Only IDENTIFIER tokens are looked up, and an identifier missing from the
                        // map is kept as it is.
                        final String replacement = (String) map.get(tokenImage);
                        if (replacement != null) {
                            result.append(replacement);
                        } else {
                            result.append(tokenImage);
                        }
                    } else {
                        result.append(tokenImage);
                    }

                    token = token.getNext();
                }

                return new ScriptSource(result.toString(), type);
            } catch (ParseException e) {
                // Text that does not parse cannot be renamed, so the parse failure is wrapped.
                throw new CantTransformSource("Can't parse expression", e);
            }
        }
    }

    // All ids used, including context names, objects, fields, methods :)
    public Set getIds() throws CantTransformSource {
        // Expressions are walked with IdentifierCollector, while JavaScript uses Rhino's parse
        // tree; either way the Set collapses duplicates.
        if (type == SourceType.EXPRESSION) {
            final HashSet result = new HashSet();
            try {
                final RootNode root = getRootNode();
                root.accept(new IdentifierCollector(this, result), null);
                return result;
            } catch (ParseException e) {
                throw new CantTransformSource(e);
            }
        } else {
            try {
                return EncodedSourceRewriter.collectIdentifiers(source);
            } catch (RhinoException e) {
                throw new CantTransformSource(e);
            }
        }
    }

    /**
     * @throws IllegalStateException if type != SourceType.EXPRESSION
     */
    public RootNode getRootNode() throws ParseException, IllegalStateException {
        // Callers must check the type first, since JavaScript sources have no tree here.
        if (type != SourceType.EXPRESSION) {
            throw new IllegalStateException("Only expressions have ASTRootNode");
        } else {
            if (rootNode == null) {
                // A fresh analyzer is made for each parse, and only its result is kept.
                rootNode = getAnalyzer().parse(source);
            }

            return rootNode;
        }
    }

    private ExpressionAnalyzer getAnalyzer() {
        return new ExpressionAnalyzer();
    }

    // serialization
    // script-source
    public String getTypeID() {
        return "script-source";
    }

    /**
     * Reads the children that save writes. Unlike the main constructor it makes no null or type
     * checks, and an unknown type string makes fromContentType throw IllegalArgumentException.
     */
    public ScriptSource(StorageReader reader) throws StorageException {
        source = reader.getChild("source").getString();
        type = SourceType.fromContentType(reader.getChild("type").getString());
    }

    public void save(StorageWriter writer) throws StorageException {
        writer.createChild("source").putString(source);
        // The type is stored as its content-type string, which fromContentType maps back on
        // reading.
        writer.createChild("type").putString(type.getContentType());
    }

    // a plain string is read as JavaScript source
    public static ScriptSource readFrom(StorageReader reader) throws StorageException {
        // A plain string is loaded as JavaScript; any other object must be a ScriptSource, or the
        // cast throws.
        final Object object = reader.getObject();
        if (object instanceof String) {
            return ScriptSource.javascriptOf((String) object);
        } else {
            return (ScriptSource) object;
        }
    }

    @Override
    public String toString() {
        // E.g. the expression "x+1" prints as EXPR:x+1.
        if (type == SourceType.JS) {
            return "JS:" + source;
        } else {
            return "EXPR:" + source;
        }
    }

    @Override
    public boolean equals(Object o1) {
        if (o1 == this) {
            return true;
        } else if (!(o1 instanceof ScriptSource)) {
            return false;
        } else {
            ScriptSource s1 = (ScriptSource) o1;
            // Type is compared by identity, which is exact for enum constants; the cached fields
            // are ignored.
            return this.type == s1.type && this.source.equals(s1.source);
        }
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, which keeps the two methods
        // consistent.
        return 31 * this.source.hashCode() + this.type.hashCode();
    }

    // true if the source can be parsed
    public boolean isValid() {
        // Valid means the text parses; an expression that parses also fills the tree cache.
        switch (type) {
            case EXPRESSION:
                try {
                    getRootNode();
                    return true;
                } catch (ParseException e) {
                    return false;
                }
            case JS:
                try {
                    EncodedSourceRewriter.parse(source);
                    return true;
                } catch (Throwable e) {
                    return false;
                }
            default:
                throw new IllegalStateException("Unknown type:" + type);
        }
    }
}
