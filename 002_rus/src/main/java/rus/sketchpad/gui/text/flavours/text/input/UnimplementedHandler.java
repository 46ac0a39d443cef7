package rus.sketchpad.gui.text.flavours.text.input;

import java.util.List;

/**
 * Source kinds that can not be turned into formatted text.
 */
public class UnimplementedHandler {
	/**
	 * @throws UnsupportedOperationException always
	 */
	public static List unsupported(String source) {
		throw new UnsupportedOperationException("This source can not be shown as formatted text: " + source);
	}
}
