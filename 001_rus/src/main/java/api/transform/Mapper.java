/*
 * Mapper contract that maps one Object value to another and exposes a key, on top of Base.
 */
package api.transform;

public interface Mapper extends Base{
	public Object map(Object value);
	public Object getKey();

}
