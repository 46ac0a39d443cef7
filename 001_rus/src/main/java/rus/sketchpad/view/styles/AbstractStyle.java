/*
 * Holds a drawing style's main color and type ID, and notifies registered ChangeListeners when a
 * setter changes a value. Subclasses add their own fields and call fireStyleChanged from each
 * setter. They extend save by calling super.save first, so the "color" child is written before
 * their own children, and the storage constructors read that same child back. clone gives the copy
 * its own empty listener list and its own event, so a copy does not share listeners with the
 * original.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ColorHolder;

/**
 * Базовый класс для всех стилей. Стиль хранит в себе данные о визуальных параметрах, например, об используемых цветах.<br>
 * Абстрактный стиль описывает цвет и методы записи/ чтения и редактирования параметров стиля, включая цвет.
 */

@BundleKey(key="/rus/sketchpad/view/styles/AbstractStyle.xml")
public abstract class AbstractStyle implements ColorHolder
{
	/**
	 * ID типа стиля
	 */
	protected final String typeId;
	
	/**
	 * Listeners belong to one instance; clone replaces this list so that edits to a copy do not
	 * reach the original's listeners.
	 */
	protected ChangeListenerList changeListeners = new ChangeListenerList(3);
	/**
	 * A single reusable event whose source is this style; clone rebuilds it so that a copy's
	 * events name the copy, not the original.
	 */
	protected ChangeEvent changeEvent = new ChangeEvent(this);
	
	protected Color color;
	
	protected AbstractStyle(String typeId, Color color)
	{
		this.color = color;
		this.typeId = typeId;
	}
	
	protected AbstractStyle(StorageReader node, String typeId) throws StorageException
	{
		// Uses getObject, whereas the three-argument constructor below calls getObjectOr with the
		// caller's defaultColor as the fallback.
		this.color = (Color)node.getChild("color").getObject();
		this.typeId = typeId;
	}
	
	protected AbstractStyle(StorageReader node, String typeId, Color defaultColor) throws StorageException
	{
		this.color = (Color)node.getChild("color").getObjectOr(defaultColor);
		this.typeId = typeId;
	}
	
	public String getTypeID()
	{
		return this.typeId;
	}
	
	/**
	 * Final, so every change to the main color goes through here and fires a "color" notification.
	 */
	public final void setColor(Color color)
	{
		this.color = color;
		fireStyleChanged("color");
	}
	
	public final Color getColor()
	{
		return this.color;
	}
	
	/**
	 * The palette hooks default to the main color; subclasses may redirect them, as AngleStyle
	 * does to its filling color.
	 */
	public void setPaletteColor(Color color)
	{
		this.setColor(color);
	}
	
	public Color getPaletteColor()
	{
		return this.color;
	}
	
	public void save(StorageWriter writer) throws StorageException
	{
		writer.createChild("color").put(this.color);
	}
	
	/**
	 * The property name is not passed to the ChangeListeners; a subclass that needs it overrides
	 * this, as ComponentStyle does.
	 */
	protected void fireStyleChanged(String property)
	{
		changeListeners.fireStateChanged(changeEvent);
	}
	
	public void addChangeListener(ChangeListener changeListener)
	{
		this.changeListeners.addListener(changeListener);
	}
	
	public void removeChangeListener(ChangeListener changeListener)
	{
		this.changeListeners.removeListener(changeListener);
	}
	
	@Override
	public AbstractStyle clone()
	{
		try
		{
			// super.clone copies every field shallowly, so a subclass with mutable fields must
			// copy them after calling this.
			AbstractStyle newInstance = (AbstractStyle) super.clone();
			newInstance.changeListeners = new ChangeListenerList(3);
			newInstance.changeEvent = new ChangeEvent(newInstance);
			return newInstance;
		}
		catch(CloneNotSupportedException ex)
		{
			//При неудаче лучше, чтобы сразу прекратилось выполнение
			throw new RuntimeException("A!! Panic!!! Your Java is not Java!");
		}
	}
}
