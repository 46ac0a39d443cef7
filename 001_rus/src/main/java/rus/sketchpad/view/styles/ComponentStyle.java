/*
 * Describes how a text component looks: font, foreground and background colors, size, border,
 * margin and text mode. It can also render part of that as a CSS body rule. Every setter fires
 * through the overridden fireStyleChanged, which notifies the base ChangeListeners and then this
 * class's PropertyChangeListeners, the latter with the property name. save writes each field under
 * its own key, and the StorageReader constructor reads the same keys back, supplying defaults for
 * several of them. clone deep-copies the mutable Dimension and Insets and gives the copy fresh
 * listener lists.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Formatter;

import javax.swing.border.Border;

import rus.sketchpad.helpers.PropertyListeners;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageValues;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.TextMode;

public class ComponentStyle extends AbstractStyle
{
	public static final String TYPE_ID = "component-style";
	
	//Стиль текста и фона
	private Font font;
	/**
	 * Written into toStyleDeclaration only when opaqueBackground is true.
	 */
	private Color backgroundColor;
	private boolean opaqueBackground;
	
	private boolean resizeByContent;
	private Dimension bounds;
	
	private EnumBorder enumBorder = EnumBorder.EMPTY;
	/**
	 * Built from enumBorder by setEnumBorder, so it stays null until the border type is changed
	 * away from its initial EMPTY value.
	 */
	private Border border;
	private Insets margin = new Insets(0, 0, 0, 0);
	
	private TextMode textMode = TextMode.BASIC;
	
	/**
	 * A second listener list that carries property names, separate from the base class's
	 * ChangeListener list.
	 */
	private PropertyListeners listeners = new PropertyListeners();
	
	/**
	 * The convenience constructors pass null for any missing argument and end in the nine-argument
	 * constructor with an opaque background, resize by content and TextMode.SIMPLE.
	 */
	public ComponentStyle(String fontName, int size, int fontStyle)
	{
		this(fontName, size, fontStyle, null, null, null);
	}
	public ComponentStyle(String fontName, int size, int fontStyle, Dimension dimension)
	{
		this(fontName, size, fontStyle, null, null, dimension);
	}
	public ComponentStyle(String fontName, int size, int fontStyle, Color foregroundColor)
	{
		this(fontName, size, fontStyle, foregroundColor, null, null);
	}
	public ComponentStyle(String fontName, int size, int fontStyle, Color foregroundColor, Dimension dimension)	{
		this(fontName, size, fontStyle, foregroundColor, null, dimension);
	}
	public ComponentStyle(String fontName, int size, int fontStyle, Color foregroundColor, Color backgroundColor)	{
		this(fontName, size, fontStyle, foregroundColor, backgroundColor, null);
	}
	public ComponentStyle(String fontName, int size, int fontStyle, Color foregroundColor, Color backgroundColor, Dimension dimension)
	{
		this(fontName, size, fontStyle, foregroundColor, backgroundColor, dimension, true, true, TextMode.SIMPLE);
	}
	
	/**
	 * Here size comes before fontStyle, but Font takes the style before the size, which is why the
	 * two are swapped below.
	 */
	public ComponentStyle(String fontName, int size, int fontStyle, Color foregroundColor, Color backgroundColor, Dimension dimension, boolean opaqueBackground, boolean resizeByContent, TextMode textMode)
	{
		super("component-style", foregroundColor);
		this.font = new Font(fontName, fontStyle, size);
		this.backgroundColor = backgroundColor;
		this.opaqueBackground = opaqueBackground;
		this.resizeByContent = resizeByContent;
		// Copies the caller's Dimension so that later changes to it do not alter this style; a
		// null dimension gives a 0 by 0 size.
		this.bounds = dimension != null ? (Dimension)dimension.clone() : new Dimension();
		this.textMode = textMode;
	}
	public ComponentStyle(StorageReader node) throws StorageException
	{
		// Field initializers have already run when this body starts, so margin below still holds
		// the zero Insets and serves as its own fallback.
		super(node, "component-style");
		backgroundColor = (Color) node.getChild("background-color").getObject();
		font = (Font) node.getChild("font").getObject();
		opaqueBackground = node.getChild("background-opaque").getBooleanOr(false);
		resizeByContent =  node.getChild("resize-by-content").getBooleanOr(true);
		// A stored style without "size" gets 80 by 30.
		bounds = (Dimension) node.getChild("size").getObjectOr(new Dimension(80, 30));
		textMode = (TextMode) node.getChild("text-mode").getObject();
		margin = (Insets)  node.getChild("margin").getObjectOr(margin);
		// Goes through the setter so that the Swing Border is built from the stored type; this
		// also fires a change event during construction.
		this.setEnumBorder((EnumBorder)node.getChild("border").getObject());
	}
	
	public boolean isResizeByContent()
	{
		return resizeByContent;
	}
	
	public void setResizeByContent(boolean value)
	{
		this.resizeByContent = value;
		this.fireStyleChanged("resizeByContent");
	}
	
	public Font getFont()
	{
		return font;
	}
	
	public void setFont(Font font)
	{
		this.font = font;
		this.fireStyleChanged("font");
	}
	
	public Color getBackgroundColor()
	{
		return backgroundColor;
	}
	
	public void setBackgroundColor(Color backgroundColor)
	{
		this.backgroundColor = backgroundColor;
		this.fireStyleChanged("backgroundColor");
	}
	
	public boolean isOpaqueBackground()
	{
		return opaqueBackground;
	}
	
	public void setOpaqueBackground(boolean value)
	{
		this.opaqueBackground = value;
		this.fireStyleChanged("opaqueBackground");
	}
	
	/**
	 * Returns the internal Dimension, not a copy, so changing it directly bypasses the change
	 * events.
	 */
	public Dimension getBounds()
	{
		return bounds;
	}
	
	/**
	 * Unlike setMargin, this stores a copy of the argument.
	 */
	public void setBounds(Dimension bounds)
	{
		this.bounds = (Dimension)bounds.clone();
		this.fireStyleChanged("bounds");
	}
	
	public void setBounds(int width, int height)
	{
		this.bounds = new Dimension(width, height);
		this.fireStyleChanged("bounds");
	}
	
	/**
	 * Changes the current bounds object in place, so anyone holding the Dimension from getBounds
	 * sees the new width.
	 */
	public void setWidth(int value)
	{
		this.bounds.width = value;
		this.fireStyleChanged("bounds");
	}
	
	public int getWidth()
	{
		return this.bounds.width;
	}
	
	public void setHeight(int value)
	{
		this.bounds.height = value;
		this.fireStyleChanged("bounds");
	}
	
	public int getHeight()
	{
		return this.bounds.height;
	}
	
	public EnumBorder getEnumBorder()
	{
		return this.enumBorder;
	}
	
	/**
	 * An equal type is ignored, with no event and no rebuilt border; a null that differs from the
	 * current type fails inside createBorder.
	 */
	public void setEnumBorder(EnumBorder border)
	{
		if(border != this.enumBorder)
		{
			this.enumBorder = border;
			this.border = border.createBorder();
			this.fireStyleChanged("enumBorder");
		}
	}
	
	/**
	 * Возвращает границу компонента, созданную по выбранному типу рамки
	 */
	public Border getBorder()
	{
		return this.border;
	}
	
	public TextMode getTextMode()
	{
		return this.textMode;
	}
	
	/**
	 * Fires nothing when the mode is unchanged.
	 */
	public void setTextMode(TextMode textMode)
	{
		if(textMode != this.textMode)
		{
			this.textMode = textMode;
			this.fireStyleChanged("textMode");
		}
	}
	
	public Insets getMargin()
	{
		return this.margin;
	}
	
	/**
	 * Keeps the given Insets object itself, so the caller and this style share it from then on.
	 */
	public void setMargin(Insets margin)
	{
		this.margin = margin;
		this.fireStyleChanged("margin");
	}
	
	public int getMarginTop()
	{
		return this.margin.top;
	}
	
	public int getMarginBottom()
	{
		return this.margin.bottom;
	}
	
	public int getMarginLeft()
	{
		return this.margin.left;
	}
	
	public int getMarginRight()
	{
		return this.margin.right;
	}
	
	/**
	 * Each of the four side setters changes the current Insets in place and reports the property
	 * as "margin".
	 */
	public void setMarginTop(int value)
	{
		this.margin.top = value;
		this.fireStyleChanged("margin");
	}
	
	public void setMarginBottom(int value)
	{
		this.margin.bottom = value;
		this.fireStyleChanged("margin");
	}
	
	public void setMarginLeft(int value)
	{
		this.margin.left = value;
		this.fireStyleChanged("margin");
	}
	
	public void setMarginRight(int value)
	{
		this.margin.right = value;
		this.fireStyleChanged("margin");
	}
	
	@Override
	public void save(StorageWriter writer) throws StorageException
	{
		// The base call writes "color" first; the keys here must match those read in the
		// StorageReader constructor.
		super.save(writer);
		writer.createChild("background-color").put(backgroundColor);
		writer.createChild("font").put(font);
		writer.createChild("background-opaque").putBoolean(opaqueBackground);
		writer.createChild("resize-by-content").putBoolean(resizeByContent);
		writer.createChild("border").put(this.enumBorder);
		writer.createChild("size").put(bounds);
		writer.createChild("text-mode").put(textMode);
		writer.createChild("margin").put(margin);
	}
	
	@Override
	public ComponentStyle clone()
	{
		// After the base copy, bounds and margin are cloned so that the two styles do not share
		// mutable sizes.
		ComponentStyle newInstance = (ComponentStyle) super.clone();
		newInstance.bounds = (Dimension) this.bounds.clone();
		newInstance.margin = (Insets) this.margin.clone();
		newInstance.setEnumBorder(newInstance.enumBorder);
		// A fresh property listener list keeps the copy's events away from the original's
		// listeners.
		newInstance.listeners = new PropertyListeners(3);
		return newInstance;
	}
	
	@Override
	protected void fireStyleChanged(String propertyName)
	{
		// Base ChangeListeners are told first; PropertyChangeListeners then get the name with null
		// old and new values, so they must read the new value from the style.
		super.fireStyleChanged(propertyName);
		this.listeners.firePropertyChange(new PropertyChangeEvent(this, propertyName, null, null));
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		this.listeners.add(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		this.listeners.remove(listener);
	}
	
	/**
	 * Builds a rule of the form body{...}; where the font parts appear only for a non-null font,
	 * and italic or bold only when the font has them. For a 12-point bold font, font-weight:bold;
	 * comes after the family and is followed by font-size:12pt; and then the color.
	 */
	public String toStyleDeclaration()
	{
		StringBuilder declaration = new StringBuilder();
		Formatter formatter = new Formatter(declaration);
		declaration.append("body{");
		if(font != null)
		{
			formatter.format("font-family:%1$s; ", font.getFontName());
			if(font.isItalic())
			{
				declaration.append("font-style:italic; ");
			}
			if(font.isBold())
			{
				declaration.append("font-weight:bold; ");
			}
			formatter.format("font-size:%1$spt; ", font.getSize());
		}
		formatter.format("color:%1$s; ", StorageValues.formatColor(color, false));
		
		// For a transparent background the background color is left out entirely.
		if(opaqueBackground)
		{
			formatter.format("background-color:%1$s; ", StorageValues.formatColor(backgroundColor, false));
		}
		
		declaration.append("};");
		
		return declaration.toString();
	}
}
