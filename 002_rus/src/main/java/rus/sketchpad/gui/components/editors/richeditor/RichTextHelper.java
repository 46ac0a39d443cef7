/*
 * Adds rich-text formatting support to RichTextPane components and hands out one helper per pane
 * from a shared pool. On a miss, getHelper drops cleared cache entries, reclaims helpers whose
 * panes have left the weakly keyed map, and creates a new helper only if none is free. An attached
 * helper installs HTML content, binds named formatting actions and builds toolbar commands. It
 * also answers the font, style and formula queries those commands use to refresh their state.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.StyledEditorKit.AlignmentAction;

import org.apache.commons.collections.map.ReferenceMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.Command;

import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.gui.components.editors.EditorComponent;
import rus.sketchpad.gui.components.editors.EditorHelper;
import rus.sketchpad.gui.components.editors.Refreshable;
import rus.sketchpad.gui.components.editors.TextComponentWrapper;
import rus.sketchpad.gui.mathml.editorkit.MathHTMLDocument;

public class RichTextHelper
extends EditorHelper
{
static final Log log = LogFactory.getLog(RichTextHelper.class);



public static final String MERGE_TEXT_AND_FORMULAE = "merge-text-and-formulae";
/**
 * The StyledEditorKit actions find their target editor from each event, so one shared instance per
 * name serves every pane. The alignment integers are the StyleConstants codes: 0 left, 1 center, 2
 * right, 3 justified.
 */
private static final Action foregroundAction = new StyledEditorKit.ForegroundAction("foreground-color", null);
private static final Action alignJustifiedAction = new AlignmentAction("align-justify", 3);
private static final Action alignLeftAction = new AlignmentAction("left-justify", 0);
private static final Action alignRightAction = new AlignmentAction("right-justify", 2);
private static final Action alignCenterAction = new AlignmentAction("center-justify", 1);
private static final Action subscriptAction = new SubscriptAction();
private static final Action superscriptAction = new SuperscriptAction();
private static final Action vectorAction = new InsertVectorAction();
private static final Action fontFamilyAction = new StyledEditorKit.FontFamilyAction("font-family", null);
private static final Action fontSizeAction = new StyledEditorKit.FontSizeAction("font-size", -1);
private static final Action beautifyAction = new BeautifyAction();
private static final Action insertRefAction = new InsertReferenceAction();
private static final Action insertFormulaAction = new InsertFormulaAction();
private static final Action insertImageAction = new InsertImageAction();
private static final Action mergeTextAndFormulaAction = new MergeTextAndFormulaeAction();
private static final InsertSymbolAction insertSymbolAction = new InsertSymbolAction();

/**
 * Added in attach and removed in detach, so a recycled helper stops reacting to clicks on its
 * former pane.
 */
private final MouseAdapter expressionEditListener = new FormulaClickListener(this);

/**
 * Set by attach; detach does not clear it, so it still names the last pane until the next attach.
 */
RichTextPane editor;

// helpers attached to panes; keys and values are weakly referenced
private static final Map used = new ReferenceMap(2, 2);
/**
 * Holds soft references to every helper created, used to find helpers again when purging and
 * reclaiming; an entry can be cleared once nothing else reaches the helper.
 */
private static final List cache = new LinkedList();
private static final List freeHelpers = new LinkedList();

/**
 * Private, so getHelper is the only way to obtain an instance.
 */
private RichTextHelper()
{
	log.info("helper: command state updated");
}

/**
 * The component must wrap a RichTextPane, or the cast throws ClassCastException. editor is
 * assigned before super.attach, so the field is set for anything that call reaches.
 */
public void attach(EditorComponent editablecomponent)
{
	editor = (RichTextPane)editablecomponent.getComponent();
	super.attach(editablecomponent);
	editor.addMouseListener(expressionEditListener);
}

public void detach()
{
	super.detach();
	editor.removeMouseListener(expressionEditListener);
}

public void setBaseFont(Font font)
{
	editor.setFont(font);
	JEditorPaneEx.updateFontAndColors(editor);
}

public void setBaseForeground(Color color)
{
	editor.setForeground(color);
	JEditorPaneEx.updateFontAndColors(editor);
}

public void setBaseBackground(Color color)
{
	editor.setBackground(color);
	JEditorPaneEx.updateFontAndColors(editor);
}

/**
 * Switching to text/html installs the HTML editor kit before the base setup runs on the pane.
 */
protected void setupEditor(JTextComponent jtextcomponent)
{
	((JTextPane)jtextcomponent).setContentType("text/html");
	super.setupEditor(jtextcomponent);
}

public JTextPane getTextPane()
{
	return editor;
}

/**
 * Runs after the base bindings, so a name bound here replaces any base action under the same key.
 */
protected void bindAdditionalActions(JTextComponent jtextcomponent)
{
	super.bindAdditionalActions(jtextcomponent);
	ActionMap actionmap = jtextcomponent.getActionMap();
	actionmap.put("font-family", fontFamilyAction);
	actionmap.put("font-size", fontSizeAction);
	actionmap.put("left-justify", alignLeftAction);
	actionmap.put("center-justify", alignCenterAction);
	actionmap.put("right-justify", alignRightAction);
	actionmap.put("align-justify", alignJustifiedAction);
	actionmap.put("text-subscript", subscriptAction);
	actionmap.put("text-superscript", superscriptAction);
	actionmap.put("text-vector", vectorAction);
	actionmap.put("foreground-color", foregroundAction);
	actionmap.put("beautify", beautifyAction);
	actionmap.put("insert-object-ref", insertRefAction);
	actionmap.put("insert-formula", insertFormulaAction);
	actionmap.put("insert-image", insertImageAction);
	actionmap.put("merge-text-and-formulae", mergeTextAndFormulaAction);
	actionmap.put("insert-symbol", insertSymbolAction);
}

protected String[] getActionNames()
{
	// Copies into an ArrayList because the list from Arrays.asList is fixed-size and cannot take
	// the extra name.
	Collection collection = new ArrayList(Arrays.asList(super.getActionNames()));
	collection.add("merge-text-and-formulae");
	return (String[])collection.toArray(new String[collection.size()]);
}

/**
 * Font family and size get plain updaters with no export. The other recognised names build a
 * command, export it and cast it to Refreshable, so those classes must implement Refreshable.
 * Unknown names go to the base class.
 */
protected Refreshable createCommand(String s)
{
	if (s.equals("font-family"))
	{
		return new FontFamilyUpdater(this);
	}
	if (s.equals("font-size"))
	{
		return new FontSizeUpdater(this);
	}
	Command commandHandler;
	if (s.equals("font-bold"))
	{
		commandHandler = new BoldToggleButton(this, cman, s);
	}
	else if (s.equals("font-italic"))
	{
		commandHandler = new ItalicToggleButton(this, cman, s);
	}
	else if (s.equals("font-underline"))
	{
		commandHandler = new UnderlineToggleAction(this, cman, s);
	}
	else if (s.equals("left-justify"))
	{
		commandHandler = new AlignmentToggleButton(this, cman, s, 0);
	}
	else if (s.equals("right-justify"))
	{
		commandHandler = new AlignmentToggleButton(this, cman, s, 2);
	}
	else if (s.equals("center-justify"))
	{
		commandHandler = new AlignmentToggleButton(this, cman, s, 1);
	}
	else if (s.equals("align-justify"))
	{
		commandHandler = new AlignmentToggleButton(this, cman, s, 3);
	}
	else if (s.equals("text-subscript"))
	{
		commandHandler = new SubscriptToggleButton(this, cman, "text-subscript");
	}
	else if (s.equals("text-superscript"))
	{
		commandHandler = new SuperscriptToggleAction(this, cman, "text-superscript");
	}
	else
	{
		return super.createCommand(s);
	}

	commandHandler.export();
	return (Refreshable)commandHandler;
}

final StyledEditorKit getStyledKit()
{
	return (StyledEditorKit)editor.getEditorKit();
}

/**
 * With no selection, the input attributes give the family for text typed next. Otherwise each
 * character run in the selection is read, and the result is the shared family, or null when runs
 * differ. Example: runs [0,5) Serif and [5,12) Dialog with a selection of 3..10 give Serif, then a
 * mismatch, "" and finally null.
 */
final String getCurrentFontFamily()
{
	StyledEditorKit stylededitorkit = getStyledKit();
	Caret caret = editor.getCaret();
	int dot = caret.getDot();
	int mark = caret.getMark();
	if (dot == mark)
	{
		return getFontFamily(stylededitorkit.getInputAttributes());
	}
	StyledDocument styleddocument = editor.getStyledDocument();
	int i = Math.min(dot, mark);
	int j = Math.max(dot, mark);
	String s = null;
	int k = i;
	do
	{
		if (k >= j)
		{
			break;
		}
		Element element = styleddocument.getCharacterElement(k);
		String s1 = getFontFamily(element.getAttributes());
		if (s == null)
		{
			s = s1;
		}
		else if (!s.equals(s1))
		{
			s = "";
		}
		// Jumping to the run's end skips its remaining characters, and taking at least k + 1
		// guarantees progress even when a run ends at or before k.
		k = Math.max(element.getEndOffset(), k + 1);
	}
	while (true);
	return s != null && s.length() != 0 ? s : null;
}

/**
 * Uses the same walk as getCurrentFontFamily, with -1 meaning no run seen yet and -2 meaning
 * mixed; both become 0. Example: sizes 12 and 14 give -2, so 0.
 */
final int getCurrentFontSize()
{
	StyledEditorKit stylededitorkit = getStyledKit();
	Caret caret = editor.getCaret();
	int dot = caret.getDot();
	int mark = caret.getMark();
	if (dot == mark)
	{
		return getFontSize(stylededitorkit.getInputAttributes());
	}
	StyledDocument styleddocument = editor.getStyledDocument();
	int i = Math.min(dot, mark);
	int j = Math.max(dot, mark);
	int k = -1;
	int l = i;
	do
	{
		if (l >= j)
		{
			break;
		}
		Element element = styleddocument.getCharacterElement(l);
		int i1 = getFontSize(element.getAttributes());
		if (k == -1)
		{
			k = i1;
		}
		else if (k != i1)
		{
			k = -2;
		}
		l = Math.max(element.getEndOffset(), l + 1);
	}
	while (true);
	return k < 0 ? 0 : k;
}

/**
 * Falls back to the pane's base font when the set names no family, so unstyled text reports the
 * base font; the size, bold and italic queries below do the same.
 */
private String getFontFamily(AttributeSet attributeset)
{
	if (attributeset.getAttribute(StyleConstants.FontFamily) != null)
	{
		return StyleConstants.getFontFamily(attributeset);
	}
	else
	{
		return editor.getFont().getFamily();
	}
}

private int getFontSize(AttributeSet attributeset)
{
	if (attributeset.getAttribute(StyleConstants.FontSize) != null)
	{
		return StyleConstants.getFontSize(attributeset);
	}
	else
	{
		return editor.getFont().getSize();
	}
}

final boolean isBold(AttributeSet attributeset)
{
	if (attributeset.getAttribute(StyleConstants.Bold) != null)
	{
		return StyleConstants.isBold(attributeset);
	}
	else
	{
		return editor.getFont().isBold();
	}
}

final boolean isItalic(AttributeSet attributeset)
{
	if (attributeset.getAttribute(StyleConstants.Italic) != null)
	{
		return StyleConstants.isItalic(attributeset);
	}
	else
	{
		return editor.getFont().isItalic();
	}
}

/**
 * Reads the character element at each selected offset, checking the name only when the element
 * changes, and returns true at the first formula element. An empty selection yields false.
 */
final boolean isFormulaSelected()
{
	StyledDocument styleddocument = (StyledDocument)editor.getDocument();
	Element selectedElement = null;
	for (int i = editor.getSelectionStart(); i < editor.getSelectionEnd(); i++)
	{
		Element nextSelectedElement = styleddocument.getCharacterElement(i);
		if (nextSelectedElement != selectedElement)
		{
			selectedElement = nextSelectedElement;
			if (selectedElement.getName().equals(MathHTMLDocument.FORMULA_TAG.toString()))
			{
				return true;
			}
		}
	}
	return false;
}


/**
 * On a miss, detachUnused runs only when no free helper is waiting. A reused helper is made
 * editable and enabled again before it attaches to the new pane, and recording the pane in used
 * means later calls for it return the same helper.
 */
public static RichTextHelper getHelper(RichTextPane jrichtextpane)
{
	RichTextHelper k = (RichTextHelper)used.get(jrichtextpane);
	if (k == null)
	{
		purgeCache();
		if (freeHelpers.isEmpty())
		{
			detachUnused();
		}
		if (freeHelpers.isEmpty())
		{
			k = new RichTextHelper();
			cache.add(new SoftReference(k));
			log.debug("create helper #" + cache.size());
		}
		else
		{
			k = (RichTextHelper)freeHelpers.remove(0);
			k.setEditable(true);
			k.setEnabled(true);
			log.debug("reuse helper");
		}
        k.attach(new TextComponentWrapper(jrichtextpane));
		used.put(jrichtextpane, k);
	}
	return k;
}

private static void purgeCache()
{
	Iterator iterator = cache.iterator();
	do
	{
		if (!iterator.hasNext())
		{
			break;
		}
		if (((SoftReference)iterator.next()).get() == null)
		{
			iterator.remove();
		}
	}
	while (true);
}

/**
 * Detaches each cached helper that is no longer a value in used and moves it to freeHelpers; cleared
 * soft references are removed along the way.
 */
private static void detachUnused()
{
	for (Iterator iterator = cache.iterator(); iterator.hasNext();)
	{
		SoftReference softreference = (SoftReference)iterator.next();
		RichTextHelper k = (RichTextHelper)softreference.get();
		if (k == null)
		{
			iterator.remove();
		}
		else
		{
			// Compares by identity against every value in used; a collected pane drops out of the
			// weak map, which frees its helper.
			Iterator iterator1 = used.values().iterator();
			boolean inUse = false;
			do
			{
				if (!iterator1.hasNext())
				{
					break;
				}
				RichTextHelper k1 = (RichTextHelper)iterator1.next();
				if (k == k1)
				{
					// The break stops the value scan as soon as a pane is found to map to the helper.
					inUse = true;
					break;
				}
			}
			while (true);
			if (!inUse)
			{
				// getHelper calls this only while freeHelpers is empty, so no helper is added
				// twice. Detaching first unhooks the helper from its old pane before reuse.
				k.detach();
				freeHelpers.add(k);
				log.debug("helper free'd:" + k);
			}
		}
	}

	log.debug(freeHelpers.size() + " helpers become available so far");
}

}
