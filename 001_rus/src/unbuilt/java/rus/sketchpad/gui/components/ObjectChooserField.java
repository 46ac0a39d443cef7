/*
 * Input field for picking one canvas object. A read-only JEditorPaneEx shows the selection, or the
 * "----" placeholder. A toggle button bound to captureFocusModel starts capture through the
 * inherited isGathererCaptured and captureGathererInput, using callback and the current object
 * filter. setSelectedObject renders the object with the formatter and fires change listeners only
 * when the value differs. In short mode the host properties dialog is hidden and a ToolWindow is
 * shown instead; it shares the button model and the label's document, which is why several fields
 * are package-private.
 */
package rus.sketchpad.gui.components;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import filters.AcceptAllFilter;
import filters.ClassFilter;
import filters.ObjectFilter;
import formatters.ObjectFormatter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.GlobalResources;
import rus.sketchpad.gui.CanvasObjectChooser;
import rus.sketchpad.gui.commands.ToggleButtonModelEx;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.helpers.NullSafeUtils;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.TextComponentHelper;

public class ObjectChooserField extends CanvasInputPanel implements CanvasObjectChooser
{
	private static final ImageIcon CAPTURE_FOCUS_ICON = GlobalResources.getIcon("icons/button-target.gif");

	private static final String EMPTY_VALUE = "----";

	final JEditorPaneEx label = new JEditorPaneEx();
	private final JToggleButton btnCaptureFocus = new JToggleButton();
	final ButtonModel captureFocusModel = new ToggleButtonModelEx();

	final GathererCallback callback;
	
	private final FocusListener focusListener;

	private String title;

	/**
	 * THIN_BORDER pads a 1-pixel line with 1 empty pixel per side, so it takes the same 2 pixels
	 * as THICK_BORDER.
	 */
	static final Border THICK_BORDER = BorderFactory.createLineBorder(Color.BLACK, 2);
	static final Border THIN_BORDER = BorderFactory.createCompoundBorder(
		BorderFactory.createEmptyBorder(1, 1, 1, 1), BorderFactory.createLineBorder(Color.BLACK, 1));
	
	private ToolWindow toolWindow = null;
	
	private ICanvasObject selectedObject;
		
	NamesResolver namesResolver;

	ObjectFormatter formatter = TextComponentHelper.LISTS_FORMATTER;
	
	private ObjectFilter objectFilter = AcceptAllFilter.INSTANCE;
	private final ChangeListenerList listeners = new ChangeListenerList();
	
	public ObjectChooserField()
	{
		// we use callback objects to indicate boolean state
		callback = new GathererCallback(this);
		focusListener = new FocusHandler(this);
		initGUI(this, captureFocusModel, btnCaptureFocus, label);
		
		TextComponentHelper.setObjectFormatter(label, formatter);
		label.setText(EMPTY_VALUE);		
		label.addKeyListener(new KeyHandler(this));
		
		// Capture is driven from the button's model rather than the button, so the ToolWindow's
		// button, which shares this model, triggers the same handler.
		captureFocusModel.addActionListener(new CaptureActionHandler(this));
		setFocusable(true);
		addFocusListener(focusListener);
		label.addFocusListener(focusListener);
		btnCaptureFocus.addFocusListener(focusListener);
		
		setSelectedObject(null);
	}

	protected static void initGUI(Container container, ButtonModel captureFocusModel,
		JToggleButton btnCaptureFocus, JEditorPaneEx label)
	{
		// Column 1 grows from 70dlu for the label, followed by a 3dlu gap and the button at its
		// preferred size. The middle row holds both, with growing rows above and below that centre
		// them vertically.
		container.setLayout(new FormLayout("f:70dlu:g, 3dlu, pref", "f:p:g, f:pref, f:p:g"));
		CellConstraints cc = new CellConstraints();
	
		label.setEditable(false);
		label.setAlignmentX(Component.RIGHT_ALIGNMENT);
		label.setBorder(THIN_BORDER);
		container.add(label, cc.xy(1, 2));
		container.add(btnCaptureFocus, cc.xy(3, 2));
		btnCaptureFocus.setIcon(CAPTURE_FOCUS_ICON);
		btnCaptureFocus.setFocusPainted(false);
		// The button never takes focus, so keyboard focus stays on the label or the panel.
		btnCaptureFocus.setFocusable(false);
		btnCaptureFocus.setMargin(new Insets(0, 0, 0, 0));
		// Passing the model in lets two buttons share one pressed state.
		btnCaptureFocus.setModel(captureFocusModel);
	}

	/**
	 * Switches "short mode" where there is only capture button which pops up. Looks like small field
	 * inside some editor.
	 */
	public void switchShortMode(boolean value)
	{
		// works only if it's inside parent properties form
		PropertiesEditorDialog host = getHost();
		// Without a PropertiesEditorDialog host nothing happens. Repeated calls with the same
		// value are also no-ops, because each branch tests whether toolWindow exists.
		if (host != null)
		{
			if (value)
			{
				if (toolWindow == null)
				{
					toolWindow = new ToolWindow(this);
					if (host.isVisible())
					{
						host.setVisible(false);
					}					
					toolWindow.setVisible(true);
				}
			}
			else
			{
				if (toolWindow != null)
				{
					toolWindow.setVisible(false);
					toolWindow = null;
					if (!host.isVisible())
					{
						host.setVisible(true);
					}
				}
			}
		}
	}

	protected void switchShortMode()
	{
		// Toggles: enters short mode when no ToolWindow is open and leaves it otherwise.
		switchShortMode(toolWindow == null);
	}

	public ICanvasObject getSelectedObject()
	{
		return selectedObject;
	}

	public void setSelectedObject(ICanvasObject selectedObject)
	{
		if (!NullSafeUtils.nullSafeEquals(this.selectedObject, selectedObject))
		{
			this.selectedObject = selectedObject;
			if (selectedObject == null)
			{
				// The content type is set before the text. For HTML, if the installed kit is a
				// plain HTMLEditorKit, JEditorPaneEx.setText swaps in MathMLEditorKit before
				// reading.
				label.setContentType("text/plain");
				label.setText(EMPTY_VALUE);
			}
			else
			{
				label.setContentType("text/html");
				label.setText(TextComponentHelper.toHtml(formatter.toString(selectedObject)));
			}
			
			// Listeners hear only real changes, since an equal value skips this block.
			listeners.fireChange(this);
		}
	}

	public void setEnabled(boolean value)
	{
		super.setEnabled(value);
		captureFocusModel.setEnabled(value);
		label.setEnabled(value);
		if (!value)
		{
			// A disabled field drops any capture and falls back to the thin border.
			label.setBorder(THIN_BORDER);
			releaseCapture();
		}
	}

	public ObjectFilter getObjectFilter()
	{
		return objectFilter;
	}

	public void setObjectFilter(ObjectFilter objectFilter)
	{
		if (objectFilter == null)
		{
			throw new NullPointerException("objectFilter can't be null");
		}
		
		// Identity comparison: a different but equal filter still counts as a change.
		if (this.objectFilter != objectFilter)
		{
			this.objectFilter = objectFilter;
			
			// switch to new filter if capture view is showing at the moment
			if (isGathererCaptured(callback))
			{
				releaseCapture();
				startCapture();
			}
		}
	}

	public void setNamesResolver(NamesResolver namesResolver)
	{
		// Stored as well as applied, because ToolWindow copies namesResolver and formatter from
		// these fields.
		this.namesResolver = namesResolver;
		TextComponentHelper.setNamesResolver(label, namesResolver);
	}
	
	public void setObjectFormatter(ObjectFormatter formatter)
	{
		this.formatter = formatter;
		TextComponentHelper.setObjectFormatter(label, formatter);
	}
	
	public boolean setParameter(String attrName, Object value)
	{
		if ("objectFilter".equals(attrName))
		{
			// Each known name casts value, so a value of the wrong type throws ClassCastException;
			// unknown names return false and change nothing.
			setObjectFilter((ObjectFilter) value);
			return true;
		}
		else if ("namesResolver".equals(attrName))
		{
			setNamesResolver((NamesResolver) value);
			return true;
		}
		else if ("objectFormatter".equals(attrName))
		{
			setObjectFormatter((ObjectFormatter)value);
			return true;
		}
		
		return false;
	}

	public void startCapture()
	{
		// Guarded so that a second call while capturing does not capture again.
		if (!isGathererCaptured(callback))
		{
			captureGathererInput(callback, objectFilter);
		}
	}

	public void releaseCapture()
	{
		if (isGathererCaptured(callback))
		{
		}
	}

	public void setFilterClass(String className) throws Exception
	{
		// Class.forName loads by fully qualified name and throws ClassNotFoundException for an
		// unknown one, which propagates to the caller.
		setObjectFilter(new ClassFilter(Class.forName(className)));
	}

	public void addChangeListener(ChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener)
	{
		listeners.remove(listener);
	}

	public static void main(String[] args) throws Exception
	{
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
