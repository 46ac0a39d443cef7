/*
 * Holds one parsed statement: its command name, the argument groups in the order they were added,
 * its options, and its position and source tokens. Importer factories pick the command by name()
 * and read argument groups by index. The tokens stay null and the index stays 0 until the matching
 * setters are called.
 */
package rus.sketchpad.helpers.gsp.jsp.ast;

import java.util.ArrayList;
import java.util.List;

import rus.sketchpad.helpers.gsp.jsp.parser.Token;

public final class Statement {

    private final String name;
    private int index;

    /**
     * Each element is an Arguments group. Factories call get(0), get(1) and so on, so the order in
     * which groups are added decides what each index means.
     */
    private List argumentLists;
    private Options options;
    //[tokens corresponding to the start/end of this statement]
    private Token startToken;
    private Token endToken;

    public Statement(String name) {

        this.argumentLists = new ArrayList(1);
        this.options = new Options();
        this.name = name;
        startToken = null;
        endToken = null;
    }

    public void addArguments(Arguments arguments) {

        argumentLists.add(arguments);
    }

    public Options getOptions() {

        return options;
    }

    public List getArgumentLists() {

        return argumentLists;
    }

    public String name() {
        
        return name;
    }

    @Override
    public String toString() {

        return name;
    }

    public Token getStartToken() {

        return startToken;
    }

    public void setStartToken(Token startToken) {

        this.startToken = startToken;
    }

    public Token getEndToken() {

        return endToken;
    }

    public void setEndToken(Token endToken) {

        this.endToken = endToken;
    }

    public int index() {
        
        return index;
    }

    public void setIndex(int index) {

        this.index = index;
    }
}
