/*
 * Maps a symbol string to an integer code for its caller.
 */
package highlight;

public interface SymbolResolver {
    public int resolve(String s);
}
