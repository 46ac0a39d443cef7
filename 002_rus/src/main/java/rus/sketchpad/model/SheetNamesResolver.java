package rus.sketchpad.model;

import formatting.ObjectFormatter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;

/**
 * Names resolver that treats names as UIDs of the objects on a sheet
 */
public class SheetNamesResolver implements NamesResolver
{
    protected final ISheet sheet;

    /**
     * Creates new names resolver for sheet
     * @param sheet sheet to resolve names in
     */
    public SheetNamesResolver(ISheet sheet)
    {
        super();
        this.sheet = sheet;
    }

    /**
     * A name is known exactly when it is a uid currently taken on the sheet.
     */
    public boolean isKnownName(String name)
    {
        return sheet.isUidOccuped(name);
    }

    public String formatName(String name, ObjectFormatter formatter)
    {
        // The object found for the name is passed to the formatter as is, even if no object
        // matches.
        final ICanvasObject object = sheet.getObjectByUid(name);
        return formatter.toString(object);
    }

    public ICanvasObject getObjectByUid(String uid)
    {
        return sheet.getObjectByUid(uid);
    }

    /**
     * A name that is not a component, including an unknown name, keeps this sheet-wide resolver.
     */
    public NamesResolver forScope(String name)
    {
        final ICanvasObject o = sheet.getObjectByUid(name);
        if (o instanceof IComponentObject) { // Components resolve names in their own scope
            final IComponentObject customObject = (IComponentObject) o;
            return customObject.getNamesResolver();
        } else {
            return this;
        }
    }
}
