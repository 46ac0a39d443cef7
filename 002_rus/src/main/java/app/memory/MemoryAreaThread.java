/*
 * Thread type whose static lookup always returns the shared memory area.
 */
package app.memory;

public class MemoryAreaThread extends Thread {
	
	public static MemoryArea getCurrentMemoryArea() {
		return MemoryArea.INSTANCE;
	}
}
