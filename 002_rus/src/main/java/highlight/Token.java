/*
 * Pairs a symbol with the document offset where it was scanned.
 */
package highlight;

public class Token {
    public Symbol symbol;
    public int position;
    Token(Symbol s, int p) { symbol = s; position = p; }
}
