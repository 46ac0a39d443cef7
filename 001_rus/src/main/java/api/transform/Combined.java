/*
 * Combines the Transformer and Source contracts into one type, adding no methods of its own.
 */
package api.transform;

public interface Combined extends Transformer, Source{

}
