/*
 * Abstract horizontal box holding radical content. It passes true to the HBox constructor and
 * leaves view creation to subclasses.
 */
package radical;

import java.util.List;

import app.text.block.View2;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.flavours.text.structure.HBox;

public abstract class RadicalBase extends HBox {

    public RadicalBase(List content) {
        super(content, true);
    }

    @Override
    public abstract View2 createView(RenderingContext effective);
}
