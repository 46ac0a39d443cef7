/*
 * Raw list holding one parsed argument group; factories read its entries by position.
 */
package rus.sketchpad.helpers.gsp.jsp.ast;

import java.util.ArrayList;
import java.util.Collection;

public final class Arguments
extends ArrayList
{
    public Arguments()
    {
    }

    public Arguments(Collection args)
    {
        super(args);
    }
}
