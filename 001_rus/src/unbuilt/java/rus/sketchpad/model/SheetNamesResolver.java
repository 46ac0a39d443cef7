/*
 * Answers name lookups for expressions against one sheet: uid checks, object lookup and formatted
 * values all go to the sheet. namesResolverOf hands over to a component object's own resolver when
 * the uid names one, and otherwise returns this resolver.
 */
package rus.sketchpad.model;

import formatting.ObjectFormatter;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;

public class SheetNamesResolver extends Object implements NamesResolver
{
	protected final ISheet sheet;

	public SheetNamesResolver(ISheet sheet)
	{
		this.sheet = sheet;
	}

	public boolean isUidTaken(String uid)
	{
		return sheet.isUidOccuped(uid);
	}

	public String formatObjectValue(String uid, ObjectFormatter formatter)
	{
		return formatter.toString(sheet.getObjectByUid(uid));
	}

	public ICanvasObject findObject(String uid)
	{
		return sheet.getObjectByUid(uid);
	}

	public NamesResolver namesResolverOf(String uid)
	{
		ICanvasObject obj = sheet.getObjectByUid(uid);
		if (obj instanceof IComponentObject)
			return ((IComponentObject)obj).getNamesResolver();
		return this;
	}
}
