/*
 * Extends Mapper with a transform method that takes an Object and returns an Object.
 */
package api.transform;

public interface Transformer extends Mapper{
	public Object transform(Object value);

}
