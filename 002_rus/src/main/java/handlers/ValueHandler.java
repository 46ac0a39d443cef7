/*
 * Process handler contract that adds apply, mapping an input to an output.
 */
package handlers;

/**
 * Обработчик значения-трансформер.
 */
public interface ValueHandler extends ProcessHandler {
	public Object apply(Object input);
}
