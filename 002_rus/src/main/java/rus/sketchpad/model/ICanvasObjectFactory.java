package rus.sketchpad.model;

import rus.sketchpad.control.ICanvasController;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.storage.ObjectSerializer;
import rus.sketchpad.view.WrapperRenderer;

/**
 * Creates uids, controllers and renderers for one kind of canvas object, and also acts as an
 * ObjectSerializer.
 */
public interface ICanvasObjectFactory extends ObjectSerializer {

    /**
     * Creates a next created object's uid. Generally, it should be based upon some prefix and serial number or
     * whatever in order to signal this is a label. This method should provide a number already regarded for busy uids.
     *
     * @param checker an object that checks uid to be an already used one.
     * @return new uid.
     */
    public String createNextObjectUid(IUIDChecker checker);

    public String getFactoryID();

    /**
     * Takes the object, so each controller is made for one given instance.
     */
    public ICanvasController createController(ICanvasObject object);

    public WrapperRenderer getRenderer(ICanvasObject object);

    public IObjectMetadata getMetadata();

}
