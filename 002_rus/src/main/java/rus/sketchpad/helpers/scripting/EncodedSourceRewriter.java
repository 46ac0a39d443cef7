/*
 * Renames identifiers in a JavaScript program by editing the encoded token stream from Rhino's
 * Parser instead of the raw text. rewriteSource parses with source generation on, then runs
 * rewrite over the encoded string. rewrite copies every token and swaps each NAME string found in
 * the replacements map, and Rhino renders the result back into script text. collectIdentifiers and
 * parse share one default environment, either to gather NAME nodes from the parse tree or only to
 * check syntax.
 */
package rus.sketchpad.helpers.scripting;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Decompiler;
import org.mozilla.javascript.Node;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.ScriptOrFnNode;
import org.mozilla.javascript.Token;
import org.mozilla.javascript.UintMap;

/**
 * Rewrites encoded source - to replace identifiers
 */
public class EncodedSourceRewriter {

    /**
     * Rhino's encoded form of a script: token codes stored as chars, and each name, string or
     * regexp followed by a length prefix and its characters.
     */
    private final String encodedSource;
    /**
     * Output in the same encoding; the capacity is only a starting size, since replacements may be
     * longer or shorter.
     */
    private final StringBuffer result;
    private final Map replacements;

    public EncodedSourceRewriter(String encodedSource, Map replacements) {
        this.replacements = replacements;
        this.encodedSource = encodedSource;
        this.result = new StringBuffer(encodedSource.length() + 20);
    }

    /**
     * Walks the encoded string once, and each case consumes its token plus any payload. The result
     * is appended to without clearing, so call this once per instance before getResult.
     */
    public void rewrite() {
        int length = encodedSource.length();
        int i = 0;
        while (i < length) {
            char current = encodedSource.charAt(i);

            switch (current) {
                case Token.NAME: // identifier, replaced if mapped
                    addToken(Token.NAME);
                    i = this.appendNameRef(i + 1);
                    // continue skips the shared i++ below, because appendNameRef already returns
                    // the index just past the name.
                    continue;
                case Token.NUMBER: // number with its type descriptor
                    addToken(Token.NUMBER);
                    i = this.appendTypeDescriptor(i + 1);
                    continue;
                case Token.STRING:
                case Token.REGEXP:
                    addToken(current);
                    i = this.appendSourceRef(i + 1);
                    continue;
                case Token.FUNCTION:
                    this.addToken(current);
                    i++;
                    // The char right after FUNCTION is copied as it is, so together with the i++
                    // below two chars are consumed.
                    this.addToken(encodedSource.charAt(i));
                    break;
                case 147:
                    // Appended directly because addToken accepts only codes 0 to 146 and would
                    // throw.
                    this.result.append(current); // don't know what it is
                    break;
                default:
                    // addToken throws IllegalArgumentException for any code above 146.
                    this.addToken(current);
            }
            i++;
        }

    }

    /**
     * Reads a length-prefixed name, maps it through replacements, and writes it back with a prefix
     * sized for the new string.
     */
    private int appendNameRef(int start) {
        int i = start;
        int entityNameLength = encodedSource.charAt(i);
        i++;

        // A set top bit marks a two-char length, ((first & 0x7FFF) << 16) | second; e.g. 0x8001
        // then 0x0002 gives 65538.
        if ((entityNameLength & 0x8000) != 0) {
            entityNameLength = ((entityNameLength & 0x7FFF) << 16)
                    | encodedSource.charAt(i++);
        }

        String s = encodedSource.substring(i, i + entityNameLength);

        if (replacements.containsKey(s)) {
            s = (String) replacements.get(s);
        }
        appendString(s);

        // Index just past the old name; the loop resumes here whatever the replacement's length.
        return i + entityNameLength;
    }

    /**
     * Uses the same length decoding as appendNameRef, but copies the string without substitution.
     */
    private int appendSourceRef(int start) {
        int i = start;
        int entityNameLength = encodedSource.charAt(i);
        i++;

        if ((entityNameLength & 0x8000) != 0) {
            entityNameLength = ((entityNameLength & 0x7FFF) << 16)
                    | encodedSource.charAt(i++);
        }

        appendString(encodedSource.substring(i, i + entityNameLength));
        return i + entityNameLength;
    }

    /**
     * Copies a number's type char and its value: one char for 'S', four 16-bit chars (64 bits) for
     * 'J' or 'D'. Any other type char throws.
     */
    private int appendTypeDescriptor(int start) {
        int i = start;
        char typeSign = encodedSource.charAt(i);
        result.append(typeSign);
        i++;
        if (typeSign == 'S') { // value stored as one char
            char length = encodedSource.charAt(i);
            result.append(length);
            i++;
        } else if (typeSign == 'J' || typeSign == 'D') { // long or double values
            // 64 bit long or double value stored as 4 chars
            result.append(encodedSource.substring(i, i + 4));
            i += 4;
        } else {
            throw new RuntimeException();
        }
        return i;
    }

    private void addToken(int token) {
        if (0 <= token && token <= 146) {
            result.append((char) token);
        } else {
            throw new IllegalArgumentException();
        }
    }

    private void appendString(String s) {
        int L = s.length();
        // Mirrors the decoding: lengths of 32768 and up get a leading char with the top bit set.
        // E.g. 70000 gives 0x8000 | 1, then (char) 70000 = 4464.
        if (L >= 32768) {
            result.append((char) (0x8000 | (L >>> 16)));
        }
        // length prefix, then the characters
        result.append((char) L);
        result.append(s);
    }

    public String getResult() {
        return result.toString();
    }

    /**
     * Shared parser environment for collectIdentifiers and parse; rewriteSource builds its own
     * because it changes a setting.
     */
    public static final CompilerEnvirons COMPILE_ENVIRONS = new CompilerEnvirons();

    /**
     * Rewrites script source - for substitution
     */
    public static String rewriteSource(String s, Map replacements) {
        final CompilerEnvirons compilerEnvirons = new CompilerEnvirons();
        // Makes the parser record the encoded source that getEncodedSource returns below.
        compilerEnvirons.setGeneratingSource(true);

        final Parser parser = new Parser(compilerEnvirons, compilerEnvirons.getErrorReporter());
        parser.parse(s, "source", 0);
        final String tokenStream = parser.getEncodedSource();

        final EncodedSourceRewriter rewriter = new EncodedSourceRewriter(tokenStream, replacements);
        rewriter.rewrite();

        final String rewritten = rewriter.getResult();

        // will this always work?
        final UintMap uintMap = new UintMap(1);
        uintMap.put(Decompiler.INITIAL_INDENT_PROP, 4);
        // Renders the rewritten stream back into script text with an initial indent of 4.
        return Decompiler.decompile(rewritten, 0, uintMap);
    }

    /**
     * Parses script source and collects all found identifiers
     *
     * @param s script source
     * @return identifiers set
     */
    public static Set collectIdentifiers(String s) {
        // Syntax errors surface as exceptions from the parser's error reporter;
        // ScriptSource.getIds wraps RhinoException in CantTransformSource.
        ScriptOrFnNode scriptOrFnNode = new Parser(COMPILE_ENVIRONS, COMPILE_ENVIRONS.getErrorReporter()).parse(s, "", 0);

        final HashSet result = new HashSet();
        collectNames(scriptOrFnNode, result);

        return result;
    }

    public static void parse(String s) {
        // The parse result is discarded; ScriptSource.isValid treats any throw from here as
        // invalid source.
        new Parser(COMPILE_ENVIRONS, COMPILE_ENVIRONS.getErrorReporter()).parse(s, "", 0);
    }

    /**
     * Visits every descendant depth-first and adds the string of each NAME node. The Set drops
     * duplicates, and the recursion goes as deep as the tree.
     */
    private static void collectNames(Node node, Set target) {
        Node child = node.getFirstChild();
        while (child != null) {
            // name node
            if (child.getType() == Token.NAME) {
                target.add(child.getString());
            }

            collectNames(child, target);

            child = child.getNext();
        }
    }

}
