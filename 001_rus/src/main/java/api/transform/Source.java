/*
 * Adds to Base a single accessor that returns an Object as the source.
 */
package api.transform;

public interface Source extends  Base{
	Object getSource();

}
