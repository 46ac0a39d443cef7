/*
 * Shared parent type linking the transform interfaces to Tagged; it declares no members of its
 * own.
 */
package api.transform;

import common.Tagged;

public  interface Base  extends Tagged {
	
}
