/*
 * Resolves object uids against a sheet and formats each object that is found. Every object it
 * resolves is recorded with its formatted name. The map then lists the parents that were met while
 * text was being formatted. clear empties it before the next pass.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import formatting.ObjectFormatter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SheetNamesResolver;

public class ParentsNamesResolver extends SheetNamesResolver {

    /**
     * Keyed by object, so a uid resolved twice is stored once, and the later formatted name wins.
     */
    private final Map parentsNames = new HashMap();
    /**
     * A live read-only view: it follows later puts and clears without being copied.
     */
    private final Map parentsNamesView = Collections.unmodifiableMap(parentsNames);

    public ParentsNamesResolver(ISheet sheet) {
        super(sheet);
    }

    @Override
    public String formatName(String uid, ObjectFormatter formatter) {
        ICanvasObject object = sheet.getObjectByUid(uid);
        if (null != object) {
            String s = formatter.toString(object);
            parentsNames.put(object, s);
            return s;
        } else {
            // An unknown uid records nothing and returns null to the caller.
            return null;
        }
    }

    public Map getParentsNames() {
        return parentsNamesView;
    }

    public void clear() {
        parentsNames.clear();
    }
}
