package highlight;

/**
 * A piece of scanned text and its token type, an index into TokenListener.typeNames.
 */
public class Symbol {
    public final String name;
    public final int type;

    public Symbol(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
