/*
 * One shared memory area: lookup ignores its argument, and enter runs the code at once.
 */
package app.memory;

public class MemoryArea {
	
	private MemoryArea() {}
	
	static final MemoryArea INSTANCE = new MemoryArea();

	public static MemoryArea getMemoryArea(Object obj) {
		return INSTANCE;
	}

	public void enter(Runnable code) {
		code.run();
	}
}
