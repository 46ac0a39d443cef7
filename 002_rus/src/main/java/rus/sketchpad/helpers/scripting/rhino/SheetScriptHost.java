/*
 * Name context over one sheet, where names are object uids. getNames lists the uids of every
 * descendant of the root frame except the root frame itself. hasName and getValue go straight to
 * the sheet's uid lookups.
 */
package rus.sketchpad.helpers.scripting.rhino;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.scripting.NameContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;

public class SheetScriptHost implements NameContext {
    private final ISheet sheet;

    public SheetScriptHost(ISheet sheet) {
        this.sheet = sheet;
    }

    public Collection getNames() {
        List<ICanvasObject> descendants = ModelHelpers.descendants(sheet.getRootFrame());
        // remove(Object) drops the root frame from the list; if it is absent, the list is
        // unchanged.
        descendants.remove(sheet.getRootFrame());
        List<String> strings = new ArrayList();
        for (ICanvasObject element : descendants) {
            // The list keeps descendant order, and any repeated uid appears again.
            strings.add(element.getUid());
        }
        return strings;
    }

    public boolean hasName(String name) {
        return sheet.isUidOccuped(name);
    }

    public Object getValue(String name) {
        return sheet.getObjectByUid(name);
    }
}
