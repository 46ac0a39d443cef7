/*
 * Provides a form input for picking a canvas object: a read-only editor pane showing the chosen
 * object, next to a toggle button driven by captureFocusModel. Capture is started and checked
 * through the inherited gatherer calls, using the current object filter and the callback created
 * for this field. setSelectedObject renders a non-null object through the formatter as HTML, or
 * shows a dash placeholder for none, and then notifies change listeners. The controls can also
 * move into a floating tool window that shares the toggle model and the text document, hiding the
 * host dialog meanwhile.
 */
package rus.sketchpad.gui.components;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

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

import app.objectfilter.AcceptAllFilter;
import app.objectfilter.ObjectFilter;
import app.objectfilter.TypeFilter;
import formatting.ObjectFormatter;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.BindableComponent;
import rus.sketchpad.gui.commands.ToggleButtonModelEx;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.HtmlUtils;

/**
 * Инпут, служащий для выбора объектов на схеме. При нажатии на него устанавливает себя в список влиятелей,
 * и сечатает в себя класс объекта, попавшего в фокус.
 */
public class ObjectChooserField extends CanvasInputPanel implements BindableComponent {

  private static final ImageIcon CAPTURE_FOCUS_ICON = ResourceManager.loadIcon("icons/button-target.gif");

  private static final String EMPTY_VALUE = "----";

  /**
   * Both borders take 2 pixels per side (the thin one is a 1 pixel margin plus a 1 pixel line), so
   * swapping them never changes the field's size.
   */
  static final Border THICK_BORDER = BorderFactory.createLineBorder(Color.BLACK, 2);

  static final Border THIN_BORDER = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1),
                                                                       BorderFactory.createLineBorder(Color.BLACK, 1));

  private String title;

  final JEditorPaneEx label = new JEditorPaneEx();

  private final JToggleButton btnCaptureFocus = new JToggleButton();

  /**
   * Package-visible so the tool window's button can reuse the same model, keeping both buttons in
   * one state.
   */
  final ButtonModel captureFocusModel = new ToggleButtonModelEx();

  final GathererCallback callback = new GathererCallback(this);

  private final FocusListener focusListener = new CaptureFocusListener(this);

  private ObjectChooserFieldToolWindow toolWindow = null;

  private ICanvasObject selectedObject;

  NamesResolver namesResolver;

  /**
   * Package-visible, like namesResolver, so the tool window can copy it onto its own pane.
   */
  ObjectFormatter formatter = HtmlUtils.LISTS_FORMATTER;

  /**
   * Never null: setObjectFilter rejects null, and the default accepts every object.
   */
  private ObjectFilter objectFilter = AcceptAllFilter.INSTANCE;

  private final ChangeListenerList listeners = new ChangeListenerList();

  public ObjectChooserField() {
    initGUI(this, captureFocusModel, btnCaptureFocus, label);
    HtmlUtils.setObjectFormatter(label, formatter);
    label.setText(EMPTY_VALUE);
    label.addKeyListener(new ClearKeyListener(this));
    captureFocusModel.addActionListener(new CaptureToggleListener(this));
    this.setFocusable(true);
    this.addFocusListener(focusListener);
    label.addFocusListener(focusListener);
    btnCaptureFocus.addFocusListener(focusListener);
    setSelectedObject(null);
  }

  /**
   * Static so ObjectChooserFieldToolWindow can build the same layout in its content pane. Column 1
   * holds the label at 70dlu minimum and takes spare width, then a 3dlu gap, then the button at
   * preferred size. Both sit in the middle row between two growing rows, which centres them
   * vertically.
   */
  protected static void initGUI(Container con, ButtonModel captureFocusModel, JToggleButton btnCaptureFocus, JEditorPaneEx label) {
    FormLayout layout = new FormLayout(
                                       "f:70dlu:g, 3dlu, pref", "f:p:g, f:pref, f:p:g");

    con.setLayout(layout);

    CellConstraints cc = new CellConstraints();

    label.setEditable(false);
    label.setAlignmentX(Component.RIGHT_ALIGNMENT);
    label.setBorder(THIN_BORDER);

    con.add(label, cc.xy(1, 2));

    con.add(btnCaptureFocus, cc.xy(3, 2));
    btnCaptureFocus.setIcon(CAPTURE_FOCUS_ICON);
    btnCaptureFocus.setFocusPainted(false);
    // The button never takes keyboard focus, so clicking it does not pull focus away from the
    // field or the label.
    btnCaptureFocus.setFocusable(false);
    btnCaptureFocus.setMargin(new Insets(0, 0, 0, 0));
    btnCaptureFocus.setModel(captureFocusModel);
  }

  /**
   * Does nothing without a host dialog or when already in the requested mode. Short mode creates
   * the tool window and hides the host; leaving it hides the tool window, drops the reference and
   * shows the host again.
   */
  public void switchShortMode(boolean isShort) {
    PropertiesEditorDialog ped = getHost();
    if (ped != null) {

      if (isShort) {
        if (toolWindow == null) {
          this.toolWindow = new ObjectChooserFieldToolWindow(this);
          if (ped.isVisible()) {
            ped.setVisible(false);
          }
          toolWindow.setVisible(true);
        }
      } else {
        if (toolWindow != null) {
          toolWindow.setVisible(false);
          this.toolWindow = null;
          if (!ped.isVisible()) {
            ped.setVisible(true);
          }
        }
      }
    }
  }

  protected void switchShortMode()// не забываем, что это - тоглЕ, а не просто кнопка
  {
    switchShortMode(toolWindow == null);
  }

  public ICanvasObject getSelectedObject() {
    return selectedObject;
  }

  public void setSelectedObject(ICanvasObject selectedObject) {
    // Listeners fire only when the value really changes, so setting the same object again is
    // silent.
    if (!ObjectUtils.nullSafeEquals(this.selectedObject, selectedObject)) {
      this.selectedObject = selectedObject;
      if (selectedObject == null) {
        // The content type is set before the text, so the placeholder is shown as plain text and
        // the formatted object is parsed as HTML.
        label.setContentType("text/plain");
        label.setText(EMPTY_VALUE);
      } else {
        label.setContentType("text/html");
        label.setText(HtmlUtils.wrapInHtml(formatter.toString(selectedObject)));
      }
      listeners.fireSourceChanged(this);
    }
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    captureFocusModel.setEnabled(enabled);
    label.setEnabled(enabled);
    // Disabling also puts back the thin border and gives up any active capture.
    if (!enabled) {
      label.setBorder(THIN_BORDER);
      releaseCapture();
    }
  }

  public ObjectFilter getObjectFilter() {
    return objectFilter;
  }

  public void setObjectFilter(ObjectFilter objectFilter) {
    if (objectFilter == null)
      throw new NullPointerException("objectFilter can't be null");
    // Compared by identity, so passing the same filter instance again does nothing. If capture is
    // running, it is restarted so the gatherer picks up the new filter.
    if (this.objectFilter != objectFilter) {
      this.objectFilter = objectFilter;
      if (isGathererCaptured(callback)) {
        releaseCapture();
        startCapture();
      }
    }
  }

  public void setNamesResolver(NamesResolver namesResolver) {
    this.namesResolver = namesResolver;
    HtmlUtils.setNamesResolver(label, namesResolver);
  }

  public void setObjectFormatter(ObjectFormatter formatter) {
    this.formatter = formatter;
    HtmlUtils.setObjectFormatter(label, formatter);
  }

  /**
   * Sends a named parameter to the matching setter and returns false for unknown names; the value
   * is cast, so a value of the wrong type throws ClassCastException.
   */
  public boolean setParameter(final String parameter, final Object value) {
    if ("objectFilter".equals(parameter)) {
      setObjectFilter((ObjectFilter) value);
      return true;
    }
    if ("namesResolver".equals(parameter)) {
      setNamesResolver((NamesResolver) value);
      return true;
    }
    if ("objectFormatter".equals(parameter)) {
      setObjectFormatter((ObjectFormatter) value);
      return true;
    }
    return false;
  }

  public void startCapture() {
    // Registers only once; a repeated call while captured is ignored.
    if (!isGathererCaptured(callback)) {
      captureGathererInput(callback, objectFilter);
    }
  }

  public void releaseCapture() {
    if (isGathererCaptured(callback)) {
    }
  }

  /**
   * The name must be loadable by Class.forName, otherwise its checked exception reaches the
   * caller; objects are then filtered by that type.
   */
  public void setFilterClass(String className) throws Exception {
    setObjectFilter(new TypeFilter(Class.forName(className)));
  }

  public void addChangeListener(ChangeListener listener) {
    listeners.addListener(listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    listeners.removeListener(listener);
  }

  /**
   * @see rus.sketchpad.gui.BindableComponent#getTitle()
   */
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public static void main(String[] args) throws Exception {
  }

}
