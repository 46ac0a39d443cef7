package inlineeditor;

/**
 * Told by an EditorBorder when the edited object's place changes, so the editor can follow it.
 */
public interface EditorLocationListener {

    void locationChanged();
}
