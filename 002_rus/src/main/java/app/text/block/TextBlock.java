/*
 * Leaf block holding one string with a single font format for the whole string. Each mutating
 * method changes the string or the format, then marks every cached TextLayout2 view stale and
 * notifies the parent through onChildChanged, so views rebuild their layout on next use. Removing
 * all text takes the block out of its parent when a neighbour in the same parent can receive the
 * caret.
 */
package app.text.block;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.ReferenceMap;

import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.gui.text.format.FontFormat;

/**
 * TextBlock is a block which holds a string of characters.
 * The block as a whole is formatted as a single unit.
 */
public abstract class TextBlock extends AbstractBlock
{
    public String string;
    public FontFormat format;
    /**
     * Weak keys let entries drop once a key is no longer referenced elsewhere, while the view
     * values are held strongly.
     */
    protected Map cache;   // weak keys, values are views

    public TextBlock()
    {
        this.format = new FontFormat();
        this.cache = new ReferenceMap(ReferenceMap.WEAK, ReferenceMap.HARD);
    }

    /**
     * @return the string
     */
    public String getString()
    {
        return string;
    }

    /**
     * @param string the string to set
     */
    public void setString(String string)
    {
        this.string = string;
        invalidateLayouts();
        if (null != parent)
        {
            parent.onChildChanged(this);
        }
    }


    /* override */
    public FontFormat getFormat()
    {
        return this.format;
    }

    /* override */
    public Position2 applyFormat(ColourFormat coat, int s, int e, int p)
    {
        // An empty string accepts any range; otherwise the range must be the whole string, so a
        // length of 5 needs s=0 and e=5.
        if (0 != string.length() && (0 != s || string.length() != e))
        {
            throw new IllegalArgumentException("TextCharBlock's format must be set for the whole block!");
        }
        format.putAll(coat);
        invalidateLayouts();
        if (null != parent) parent.onChildChanged(this);
        return new Position2(this, p);
    }

    /* override */
    public int length()
    {
        return string.length();
    }


    public List getChildren()
    {
        return Collections.EMPTY_LIST;
    }


    public Position2 endPosition(Object obj)
    {
        return new Position2(this, length());
    }

    /* override */
    public Position2 insertText(int p, String s)
    {
        int strLen = string.length();
        // Only the upper bound is checked; p equal to the length appends.
        if (p > strLen)
        {
            throw new IllegalArgumentException("No such position: " + p);
        }

        try
        {
            if (0 == strLen)
            {
                // An empty string is replaced outright, so inserting "ab" returns offset 2.
                string = s;
                return new Position2(this, s.length());
            }
            else if (0 == p)
            {
                string = s + string;
            }
            else if (p == strLen)
            {
                string = string + s;
            }
            else
            {
                StringBuffer result = new StringBuffer();
                result.append(string, 0, p);
                result.append(s);
                result.append(string, p, string.length());
                string = result.toString();
            }
            // The caret goes after the inserted text: inserting "xy" at 3 returns offset 5.
            return new Position2(this, p + s.length());
        }
        finally
        {
            // Runs in finally, so layouts are invalidated and the parent is notified on every
            // path, including the early return for an empty string.
            invalidateLayouts();
            if (null != parent)
            {
                parent.onChildChanged(this);
            }
        }
    }

    /* override */
    public Position2 removeRange(int s, int e)
    {
        if (s < 0 || e > string.length())
        {
            throw new IllegalArgumentException("Invalid range to be removed!");
        }
        // For "hello" with s=1 and e=3 this leaves "hlo".
        string = string.substring(0, s) + string.substring(e, string.length());
        if (0 == string.length())
        {
            // remove self from parent
            Block leftElm = this.getLeftBlock();
            Block rightElm = this.getRightBlock();
            // The right neighbour is tried first and takes the caret at its start; a neighbour
            // under a different parent is never used.
            if (null != rightElm && this.parent == rightElm.getParent())
            {
                parent.removeBlock(this);
                return rightElm.getCursorAtStart().getCaret(true);
            }
            else if (null != leftElm && this.parent == leftElm.getParent())
            {
                parent.removeBlock(this);
                return leftElm.getCursorAtEnd().getCaret(true);
            }
            // no neighbour in the same parent - keep the empty block
        }
        // Reached when text remains or when no neighbour shares the parent.
        invalidateLayouts();
        if (null != parent)
        {
            parent.onChildChanged(this);
        }
        // The caret sits where the removed range began.
        return new Position2(this, s);
    }

    /**
     * Clears caches. Call on any modification.
     */
    protected void invalidateLayouts()
    {
        Iterator iter = cache.values().iterator();
        while (iter.hasNext())
        {
            View2 element = (View2) iter.next();
            // Only TextLayout2 entries hold layout state to reset; other cached views are skipped.
            if (element instanceof TextLayout2)
            {
                ((TextLayout2) element).invalidate();
            }
        }
    }
}
