/*
 * A modal-style child dialog that wraps a RichTextEditor above a row of Help, OK and Cancel
 * buttons, laid out with JGoodies FormLayout. Callers configure it through setters that forward to
 * the editor: text, base font and color, palette, object filter and names resolver. They then read
 * the result back through getText and isOkPressed.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.dialogs.ChildDialog;
import rus.sketchpad.helpers.ColorPalette;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.model.dependencies.DependencyRegistry;
import rus.sketchpad.model.dependencies.chainImplementations.DependencyChain1;
import rus.sketchpad.view.HtmlUtils;

public class RichEditorDialog extends ChildDialog {
	/**
	 * Package-visible and initially false. Nothing in this class writes it, so isOkPressed only
	 * reports what other code sets.
	 */
	boolean okPressed = false;

	private final RichTextEditor editor = new RichTextEditor();

	private final JButton btnHelp = new JButton(ResourceManager.getString("gui.editor.dialog.helpbutton"));

	private final JButton btnOK = new JButton(ResourceManager.getString("gui.editor.dialog.okbutton"));

	private final JButton btnCancel = new JButton(ResourceManager.getString("gui.editor.dialog.cancelbutton"));

	public RichEditorDialog() {
		super();
		initGUI();
	}

	public RichEditorDialog(Frame owner) {
		super(owner);
		initGUI();
	}

	public RichEditorDialog(Dialog owner) {
		super(owner);
		initGUI();
	}

	protected void initGUI() {
		CellConstraints cc = new CellConstraints();

		Container c = getContentPane();
		// Columns are a 4dlu margin, a growing content column of at least 300dlu, and another 4dlu
		// margin. Rows are the editor, which fills and grows from at least 150dlu, a 5dlu gap, the
		// buttons at preferred height, and a 4dlu bottom margin.
		c.setLayout(new FormLayout("4dlu, max(default;300dlu):grow, 4dlu",
				"fill:max(150dlu;default):grow, 5dlu, pref, 4dlu"));
		c.add(editor, cc.xy(2, 1));

		JPanel buttonsPanel = new JPanel();
		JPanel upperButtonsPanel;
		c.add(buttonsPanel, cc.xy(2, 3));
		upperButtonsPanel = buttonsPanel;
		// Help sits left in column 1. The growing column 2 pushes OK and Cancel to the right edge,
		// each 70dlu wide with a 4dlu gap.
		upperButtonsPanel.setLayout(new FormLayout("left:default, pref:grow, 4dlu, fill:70dlu, 4dlu, fill:70dlu",
				"center:default"));
		upperButtonsPanel.add(btnHelp, cc.xy(1, 1));
		upperButtonsPanel.add(btnOK, cc.xy(4, 1));
		upperButtonsPanel.add(btnCancel, cc.xy(6, 1));

		// Add listeners
		btnCancel.addActionListener(new CancelAction(this));
		btnOK.addActionListener(new OkAction(this));
		btnHelp.addActionListener(new HelpAction(this));

		// The minimum size is set before pack so that pack sizes the dialog to at least 500x200
		// for the editor.
		editor.setMinimumSize(new Dimension(500, 200));
		pack();

		// Focus is requested while the dialog is still being built, before it is shown.
		editor.getWysiwygPane().requestFocus();
	}

	public Document getDocument() {
		return editor.getWysiwygPane().getDocument();
	}

	public void setText(String text) {
		editor.setText(text);
		// The undo history is cleared right after each load.
		editor.flushUndo();
	}

	public String getText() {
		return editor.getText();
	}

	public boolean isOkPressed() {
		return okPressed;
	}

	public void setBaseFont(Font font) {
		editor.setBaseFont(font);
	}

	public void setBaseForeground(Color color) {
		editor.setBaseForeground(color);
	}

	public void setNamesResolver(NamesResolver resolver) {
		// The resolver is attached to the editor's wysiwyg pane through HtmlUtils, not to the
		// editor itself.
		HtmlUtils.setNamesResolver(editor.getWysiwygPane(), resolver);
	}

	public void setPalette(ColorPalette palette) {
		editor.setPalette(palette);
	}

	public void setObjectFilter(ObjectFilter filter) {
		editor.setObjectFilter(filter);
	}

	public static void main(String[] args) throws Exception {
		// The dependency chain is registered before the demo is queued on the event dispatch
		// thread, so setup precedes any UI work.
		DependencyRegistry.setup(DependencyChain1.class);
		SwingUtilities.invokeLater(new RichEditorDemo());
	}
}
