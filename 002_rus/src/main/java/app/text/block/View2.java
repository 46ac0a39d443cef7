package app.text.block;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import rus.sketchpad.gui.text.editor.CaretModel;

/**
 * View of a block in a rendering context.<br>
 * Drawing params are expected to be in the unit of 1/72th.
 */
public interface View2
{
    
    
    /**
     * Implementations here store rect so getBounds can return it later; before the first call
     * getBounds gives null.
     */
    void draw(Graphics2D g, Rectangle rect);
    

    /**
     * <b>Ideally</b>, how many 1/72's of an inch wide AND TALL are you?(how
     * much space will you need to fill ?).
     * @return metrics of this view
     */
    Metrics getMetrics();


    /**
     * @return Rectangle, which is last value passed into draw.
     */
    Rectangle getBounds();
    

    /**
     * Given a position in the document model, translate it to a point in viewing co-ordinate-system.
     * @param cur
     * @return point of the position
     */
    Offset getPointAt(int cur);
    
    /**
     * Translates from view coordinate system 
     * to caret model(special property for a text) coordinate system.
     * @param viewpoint
     * @return caret at the point
     */
    CaretModel getCursorAt(Offset viewpoint);
    
    // cursor at p = 0
    CaretModel getCursorAtStart();


}
