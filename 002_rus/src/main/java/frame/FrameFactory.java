/*
 * Builds frame-related objects from storage and supplies the controller and template for a frame.
 * load reads the "type" attribute and hands the same reader to one of four constructors:
 * FrameObjectImpl, FrameEmptyGlue, FrameStyle or FrameTemplate. TYPE_IDS, passed to the base
 * class, lists these four ids. A shared instance is available through getInstance.
 */
package frame;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.control.ICanvasController;
import rus.sketchpad.control.impl.canvascontrollers.FrameBorderController;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.renderers.FrameRenderer;
import rus.sketchpad.view.styles.FrameStyle;
import sheet.ObjectFactoryBase;

/**
 * Фабрика для создания фрейма.
 */
public class FrameFactory extends ObjectFactoryBase {

    public static final String NAME = "Frame";
    public static final String FACTORY_TYPE_ID = "component-frame";
    public static final String STYLE_TYPE_ID = "frame-style";
    public static final String FRAME_TYPE_ID = "frame";
    public static final String EMPTY_GLUE_TYPE_ID = "frame:empty-glue";

    /**
     * Holds the type ids this factory handles. It must stay in step with the branches in load,
     * because an id listed here without a branch there makes load throw.
     */
    private static final Set TYPE_IDS = new HashSet(10);

    static {
        TYPE_IDS.add(STYLE_TYPE_ID);
        TYPE_IDS.add(FRAME_TYPE_ID);
        TYPE_IDS.add(EMPTY_GLUE_TYPE_ID);
        TYPE_IDS.add(FrameTemplate.TYPE_ID);
    }

    public FrameFactory() {
        super(TYPE_IDS, NAME, FACTORY_TYPE_ID, new FrameRenderer());
    }

    /**
     * Any type other than the four ids falls through to IllegalArgumentException, and so does a
     * null type, since equals(null) is false for each constant.
     */
    public Object load(StorageReader reader) throws StorageException {
        String type = reader.getAttribute("type");
        if (FRAME_TYPE_ID.equals(type)) {
            return new FrameObjectImpl(this, reader);
        }
        else if (EMPTY_GLUE_TYPE_ID.equals(type)) {
            return new FrameEmptyGlue(reader);
        }
        else if (STYLE_TYPE_ID.equals(type)) {
            return new FrameStyle(reader);
        }
        else if (FrameTemplate.TYPE_ID.equals(type)) {
            return new FrameTemplate(reader);
        }
        throw new IllegalArgumentException("Unknown type '" + type + "'");

    }

    public ICanvasController createController(ICanvasObject object) {
        // The cast requires a FrameObjectImpl. Any other canvas object throws ClassCastException.
        return new FrameBorderController(this, (FrameObjectImpl) object);
    }

    private static final FrameFactory INSTANCE = new FrameFactory();

    public static FrameFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores object and returns the frame template held by the given defaults.
     */
    public SetupStorable findTemplate(ConstructionDefaults defaults,
            ICanvasObject object) {
        return defaults.getFrameTemplate();
    }
}
