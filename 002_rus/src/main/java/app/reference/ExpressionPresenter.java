/*
 * Answers text-completion lookups by building read-only previews of names. contains asks the names
 * resolver. lookup formats the name, takes a resolver scoped to it, and renders the text in an
 * editor pane wrapped as a block. When the host has a component, lookup registers the block as a
 * presentation dependent of the sheet object with that uid.
 */
package app.reference;

import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.gui.text.TextElement;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.view.HtmlUtils;
import formatting.ObjectFormatter;
import textcompletion.TextLookup;

final class ExpressionPresenter implements TextLookup {

	private final NamesResolver resolver;
	final FormulaView host;

	public ExpressionPresenter(FormulaView host, NamesResolver resolver) {
		super();
		this.host = host;
		this.resolver = resolver;
	}

	@Override
	public boolean contains(String expr) {
		return this.resolver.isKnownName(expr);
	}

	@Override
	public TextElement lookup(final String uid, ObjectFormatter ctx) {
		// The ctx argument is not used; text is always formatted with the host's formatter.
		String exprText = resolver.formatName(uid, host.formatter );
		// Names that appear inside the previewed text are resolved in the scope of this uid.
		NamesResolver nested = this.resolver.forScope(uid);
		JEditorPaneEx preview = createPreviewPane(exprText, nested, host.formatter );
		EditorPaneBlock pane = new EditorPaneBlock(host, preview );
		if ( null != host.component ){
			ICanvasObject context = host.component.getOwner().getSheet().getObjectByUid(uid);
			// If no object on the sheet has this uid, the block is returned without a dependency.
			if ( null != context )
				context.getDependencyTracker().addDependent( DependencyType.PRESENTATION , pane );
		} else {
			FormulaView.log.warn("context not set");
		}
		return pane;
	}

	private JEditorPaneEx createPreviewPane(String expr, NamesResolver names, ObjectFormatter formatter) {
		JEditorPaneEx pane = new JEditorPaneEx();
		HtmlUtils.setNamesResolver(pane, names);
		HtmlUtils.setObjectFormatter(pane.getDocument(), formatter);
		// The host component is stored in the document under this key, where code that reads
		// document properties can find it.
		pane.getDocument().putProperty( "in context of component object" , host.component );
		pane.setEditable(false);
		pane.setCaret(null);
		pane.setEnabled(true);
		pane.setAlignmentY(0.8F);
		pane.setBackground(FormulaView.EDITOR_BACKGROUND);
		pane.setFont(host.font);
		pane.setText(expr);
		// computes the preferred size once the text is set
		pane.getPreferredSize();
		return pane;
	}

}
