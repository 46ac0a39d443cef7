/*
 * Describes a text label by its font, its text mode and the base color. It renders the font and
 * color as a CSS body rule, the same way ComponentStyle does but without any background. A shared
 * default instance uses plain 12-point Arial, HTML text mode and black. save writes "font" and
 * "text-mode" after the base "color", matching the keys the StorageReader constructor reads.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;
import java.awt.Font;
import java.util.Formatter;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageValues;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.TextMode;

public class LabelStyle extends AbstractStyle
{
	/**
	 * A single shared instance, so a caller that edits it changes the default for every other
	 * caller.
	 */
	private static final LabelStyle defaultInstance = new LabelStyle("Arial", 12, Font.PLAIN, TextMode.HTML, Color.BLACK);
	
	public static LabelStyle getDefaultInstance()
	{
		return defaultInstance; 
	}
    
    public static final String TYPE_ID = "label-style";
    
    private Font font;
    private TextMode textMode;
    
    public LabelStyle(String fontName, int size, int fontStyle, TextMode textMode, Color textColor)
    {
        super("label-style", textColor);
        // Font takes the style before the size, the reverse of this constructor's parameter order.
        font = new Font(fontName, fontStyle, size);
        this.textMode = textMode;
    }

    public LabelStyle(StorageReader node) throws StorageException
    {
        super(node, "label-style");
        font = (Font) node.getChild("font").getObject();
        
        textMode = (TextMode) node.getChild("text-mode").getObjectOr(textMode);
    }

    public Font getFont()
    {
        return font;
    }

    public void setFont(Font font)
    {
        this.font = font;
        fireStyleChanged("font");
    }
    
    public TextMode getTextMode()
    {
    	return this.textMode;
    }
    
    public void setTextMode(TextMode textMode)
    {
    	this.textMode = textMode;
    	fireStyleChanged("textMode");
    }
    
    @Override
    public void save(StorageWriter writer) throws StorageException
    {
        super.save(writer);
        writer.createChild("font").put(font);
        writer.createChild("text-mode").put(textMode);
    }
    
    /**
     * Writes the family, then italic and bold if the font has them, then the size in points and
     * the foreground color, and closes with "};".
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
    			declaration.append("font-style:italic; ");
    		if(font.isBold())
    			declaration.append("font-weight:bold; ");
    		formatter.format("font-size:%1$spt; ", font.getSize());
    	}
    	formatter.format("color:%1$s; ", StorageValues.formatColor(color, false));
    	declaration.append("};");
    	
    	return declaration.toString();
    }
}
