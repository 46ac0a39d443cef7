/*
 * Acts as the root frame of a TextDocument and wraps the reader's element list, substituting a
 * single empty TextBlock for an empty list. The owning document is bound once through attach and
 * then serves as the editor kit. Removing an element refreshes every registered editor view.
 */
package app.text;

import elements.ShowHideListener;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import rus.sketchpad.gui.text.EditorView;
import rus.sketchpad.gui.text.TextEditorKit;
import rus.sketchpad.gui.text.flavours.text.structure.TextBlock;
import rus.sketchpad.gui.text.flavours.text.structure.TextFrame;
import rus.sketchpad.helpers.ChangeListenerList;

/**
 * Top-level frame of a {@link TextDocument}.
 */
public class ToplevelFrame extends TextFrame {

    /**
     * A single shared TextLine, built in the static initializer; code outside the package cannot
     * create another because the constructor is package-private.
     */
    public static final TextLine TO_TEX_SERIALIZER;

    protected TextDocument document;
    protected ChangeListenerList listeners;

    static {
        TO_TEX_SERIALIZER = new TextLine();
    }

    public ToplevelFrame(List content) {
        super(content.isEmpty()
              ? Collections.singletonList(new TextBlock())
              : content, false);
    }

    void attach(TextDocument document, ChangeListenerList listeners) {
        // A second attach throws, so the document and listeners from the first call are never
        // replaced.
        if (null != this.document)
            throw new IllegalStateException("ToplevelTeXFrame::document can be initialized only once!");
        this.document = document;
        this.listeners = listeners;
    }

    @Override
    public TextEditorKit getEditorKit() {
        // Returns null until attach has run.
        return document;
    }

    @Override
    public void removeElement(ShowHideListener sl) {
        // remove list element
        removeAt(elements.indexOf(sl));
        // and refresh all editors
        for (EditorView view : (Set<EditorView>) editors.keySet())
            view.refresh();
    }

}
