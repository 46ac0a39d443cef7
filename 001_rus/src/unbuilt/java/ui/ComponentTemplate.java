/*
 * Stores text-formatting settings (alignment, bold, italic, underline) and a default text for
 * components, and reads and writes them as storage children under fixed keys. The storage
 * constructor reads each key after the superclass has read its own data, and save writes the same
 * five keys after the superclass's output. setup switches the set-up object's style to HTML text
 * mode and, when the object is a text component, gives it the default text.
 */
package ui;

import rus.sketchpad.gui.DialogLayout;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.TextComponent;
import rus.sketchpad.storage.ObjectTemplate;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.Controller;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.ComponentStyle;

@DialogLayout(layout="/rus/sketchpad/model/impl/common/component-template.xml")
public class ComponentTemplate extends ObjectTemplate {

	public static final String TYPE_ID = "component-template";
	
	/**
	 * Alignment codes are plain ints; setAlignment does not check the range, so any int is kept
	 * and saved as is.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int CENTER = 2;
	public static final int JUSTIFY = 3;
	
	/**
	 * Left unassigned by the first constructor, so it starts at 0, which equals LEFT.
	 */
	protected int alignment;
	protected boolean underline = false; 
	protected boolean bold = false; 
	protected boolean italic = false;
	protected String defaultText = "";
	
	public ComponentTemplate(ComponentStyle style, Controller controller) {
		super(style, controller);
	}
	
	public ComponentTemplate(StorageNode item) throws StorageException {
		super(item);
		// Each fallback argument matches the field's initial value, so a node loaded this way
		// starts out like a template built by the other constructor.
		alignment = item.getChild("alignment").getInt(LEFT);
		underline = item.getChild("underline").getBoolean(false);
		italic = item.getChild("italic").getBoolean(false);
		bold = item.getChild("bold").getBoolean(false);
		defaultText = item.getChild("default-text").getString("");
	}
	
	public String getTypeID() {
		return TYPE_ID;
	}
	
	public void setup(ICanvasObject object) {
		super.setup(object);
		((ComponentStyle) object.getStyle()).setTextMode(TextMode.HTML);
		// Objects that are not text components only get the text-mode change.
		if (object instanceof TextComponent) {
			((TextComponent) object).setText(defaultText);
		}
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public boolean isUnderline() {
		return underline;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public boolean isItalic() {
		return italic;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public String getDefaultText() {
		return defaultText;
	}

	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
	}

	public void save(StorageWriter file) throws StorageException {
		super.save(file);
		// The keys match the ones the constructor reads. Bold is written before italic here and
		// read after it there, which works because children are fetched by name.
		file.addChild("alignment").putInt(alignment);
		file.addChild("bold").putBoolean(bold);
		file.addChild("italic").putBoolean(italic);
		file.addChild("underline").putBoolean(underline);
		file.addChild("default-text").putString(defaultText);
	}
}
