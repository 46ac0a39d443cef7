package rus.sketchpad.gui.mathml;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.StringReader;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;

import rus.sketchpad.gui.mathml.editorkit.MathViewFactory;

/**
 * Renders the HTML text of labels, buttons and menu items through the math editor kit, so that
 * formulas, object references and vectors show in them. The view is put under the client property
 * that the Swing label and button UIs paint HTML from; after the first call the component's later
 * text changes are rendered the same way.
 */
public final class MathMenuStyler {
	static final ViewFactory viewFactory = MathViewFactory.getInstance();

	private static final String LISTENER_KEY = "MathMenuStyler.listener";
	private static final String HTML_DISABLE_KEY = "html.disable";

	private static BasicMathML.BasicEditorKit kit;

	private MathMenuStyler() {
	}

	/**
	 * Without HTML text, or with "html.disable" set on the component, the component gets no view
	 * and paints its text plainly.
	 */
	public static void updateRenderer(JComponent component, String text) {
		View value = null;
		if (!Boolean.TRUE.equals(component.getClientProperty(HTML_DISABLE_KEY)) && BasicHTML.isHTMLString(text)) {
			value = createHTMLView(component, text);
		}
		component.putClientProperty(BasicHTML.propertyKey, value);
		if (component.getClientProperty(LISTENER_KEY) == null) {
			RendererUpdateListener listener = new RendererUpdateListener(component);
			component.putClientProperty(LISTENER_KEY, listener);
			component.addPropertyChangeListener("text", listener);
		}
	}

	private static View createHTMLView(JComponent component, String html) {
		BasicMathML.BasicEditorKit editorKit = getKit();
		Document doc = editorKit.createDefaultDocument(component.getFont(), component.getForeground());
		Object base = component.getClientProperty(BasicHTML.documentBaseKey);
		if (base instanceof URL) {
			((HTMLDocument) doc).setBase((URL) base);
		}
		try {
			editorKit.read(new StringReader(html), doc, 0);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read HTML: " + html, e);
		}
		ViewFactory factory = editorKit.getViewFactory();
		View root = factory.create(doc.getDefaultRootElement());
		return new Renderer(component, factory, root);
	}

	private static synchronized BasicMathML.BasicEditorKit getKit() {
		if (kit == null) {
			kit = new BasicMathML.BasicEditorKit();
		}
		return kit;
	}

	/**
	 * Root of the view tree: hands the host component and the factory down to the document's view
	 * and passes its size changes up to the host.
	 */
	private static final class Renderer extends View {
		private final JComponent host;
		private final ViewFactory factory;
		private final View view;

		Renderer(JComponent host, ViewFactory factory, View view) {
			super(null);
			this.host = host;
			this.factory = factory;
			this.view = view;
			view.setParent(this);
			setSize(view.getPreferredSpan(X_AXIS), view.getPreferredSpan(Y_AXIS));
		}

		public float getPreferredSpan(int axis) {
			return view.getPreferredSpan(axis);
		}

		public float getMinimumSpan(int axis) {
			return view.getMinimumSpan(axis);
		}

		public float getMaximumSpan(int axis) {
			return Integer.MAX_VALUE;
		}

		public float getAlignment(int axis) {
			return view.getAlignment(axis);
		}

		public void preferenceChanged(View child, boolean width, boolean height) {
			host.revalidate();
			host.repaint();
		}

		public void paint(Graphics g, Shape allocation) {
			Rectangle alloc = allocation.getBounds();
			view.setSize(alloc.width, alloc.height);
			view.paint(g, allocation);
		}

		public void setSize(float width, float height) {
			view.setSize(width, height);
		}

		public int getViewCount() {
			return 1;
		}

		public View getView(int n) {
			return view;
		}

		public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
			return view.modelToView(pos, a, b);
		}

		public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
			return view.viewToModel(x, y, a, bias);
		}

		public Document getDocument() {
			return view.getDocument();
		}

		public int getStartOffset() {
			return view.getStartOffset();
		}

		public int getEndOffset() {
			return view.getEndOffset();
		}

		public Element getElement() {
			return view.getElement();
		}

		/**
		 * The root has no attributes, so the document's view attributes resolve no further.
		 */
		public AttributeSet getAttributes() {
			return null;
		}

		public Container getContainer() {
			return host;
		}

		public ViewFactory getViewFactory() {
			return factory;
		}
	}
}
