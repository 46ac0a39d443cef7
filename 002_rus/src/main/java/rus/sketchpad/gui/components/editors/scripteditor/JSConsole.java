/*
 * Shows a modal dialog that evaluates JavaScript with Rhino against a caller-supplied scope and
 * keeps a transcript in a read-only output pane. The input pane's key listener gets a reference to
 * the console, and executeScript appends each evaluated snippet with its result or error. Because
 * the dialog is modal and made visible in the constructor, construction blocks until it closes.
 */
package rus.sketchpad.gui.components.editors.scripteditor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.StringWriter;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import rus.sketchpad.global.ResourceManager;

public class JSConsole extends JDialog {

	private static final Log log = LogFactory.getLog(JSConsole.class);


	private final Scriptable scope;

	final JTextArea inputArea = new JTextArea();
	private final JTextArea outputArea = new JTextArea();
	private JScrollPane scrollOutput;
	
	
	public JSConsole(Frame parentFrame, Scriptable scope) {
	
		super(parentFrame, 
				ResourceManager.getString("javascript.console.title"), true);
		
		this.scope = scope;
		
		inputArea.addKeyListener(new ScriptInputKeyListener(this));
		inputArea.setColumns(60);
		inputArea.setRows(10);

		outputArea.setColumns(60);
		outputArea.setRows(20);
		outputArea.setEditable(false);
		
		scrollOutput = new JScrollPane(outputArea);
		
		final JScrollPane scrollInput = 
				new JScrollPane(inputArea);
				
		JSplitPane splitPane = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT, 
				true, 
				scrollOutput, 
				scrollInput);
		
		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add(splitPane, BorderLayout.CENTER);
	
		setSize(600, 600);
		setResizable(true);
		pack();
		setVisible(true);
	
	}

	/**
	 * Returns true when evaluation succeeds and false on any Throwable; the transcript is updated
	 * in both cases.
	 */
	final boolean executeScript(final String s) {

		Context cx = Context.enter();

		// The whole transcript is rebuilt each call: old text, then "js> " and the input, then an
		// output or error block.
		String text = outputArea.getText();
		StringWriter output = 
				new StringWriter(text.length() +
						s.length() +
						100);
		output.write(text);
		output.write("js> "); 
		output.write(s);
		output.write('\n');
		
		boolean result = true;
		
		try {
		
			Object result1 = cx.evaluateString(scope, s, "<input>", 0, null);

			output.write("---------- output -----------\n");
			// Rhino converts the result to a String, and String.valueOf turns a null result into
			// "null".
			output.write(String.valueOf(Context.jsToJava(result1, String.class)));
			output.write('\n');

		} catch(Throwable e) {
		
			result = false;
				
			output.write("---------- error -----------\n");
			output.write(e.getMessage());
			output.write('\n');

		} finally {

			// Pairs with Context.enter above so the context is released even when evaluation
			// throws.
			Context.exit();

			outputArea.setText(output.toString());
			
			// Scrolling to the area's full height brings the newest lines into view.
			final int pos = outputArea.getHeight();
			scrollOutput.getViewport().scrollRectToVisible(
					new Rectangle(0, pos, 1, 1));
		}
		
		return result;
	}

	public static void main(String[] args) throws Exception {
		
		ResourceManager.init(
			"resources/message_resources",
			"resources/icon_resources");
		
		// The context is only needed to build the standard objects; the scope stays usable after
		// exit.
		Context cx = Context.enter();
	
        ScriptableObject scope = cx.initStandardObjects();

        Context.exit();
        
        new JSConsole(null, scope);

	}

}
