/*
 * Holds the editor-mode flag and answers per-object permission checks. Each check passes when the
 * object's model restriction allows the action, and passes in every case while editor mode is on.
 */
package rus.sketchpad.global;

import rus.sketchpad.model.ICanvasObject;

public final class ModeSettings
{
	private boolean editorMode;

	public ModeSettings(boolean editorMode)
	{
		this.editorMode = editorMode;
	}

	public void setEditorMode(boolean editorMode)
	{
		this.editorMode = editorMode;
	}

	public boolean isEditorMode()
	{
		return this.editorMode;
	}

	/**
	 * The restriction is read before the mode flag, so a null component or restriction throws even
	 * in editor mode.
	 */
	public boolean canSelect(ICanvasObject component)
	{
		return component.getModelRestriction().isSelectable() || this.editorMode;
	}

	public boolean isNotEditorMode()
	{
		return !this.editorMode;
	}

	public boolean canEdit(ICanvasObject component)
	{
		return component.getModelRestriction().isEditable() || this.editorMode;
	}

	public boolean canMove(ICanvasObject component)
	{
		return component.getModelRestriction().isMovable() || this.editorMode;
	}

	public boolean canRemove(ICanvasObject component)
	{
		return component.getModelRestriction().isRemovable() || this.editorMode;
	}
}
