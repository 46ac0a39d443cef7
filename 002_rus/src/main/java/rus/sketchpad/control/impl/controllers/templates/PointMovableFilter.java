package rus.sketchpad.control.impl.controllers.templates;

import app.objectfilter.TypeFilter;
import rus.sketchpad.model.ICanvasObject;

/**
 * Type filter that accepts only movable objects
 */
final class PointMovableFilter extends TypeFilter {

    /**
     * Ctor
     * @param type - тип объектов
     */
    PointMovableFilter( Class type ) {
        super( type );
    }

    /**
     * The type check runs first, so getGlue() is queried only for objects of the given type.
     */
    @Override
    public boolean evaluate( ICanvasObject object ) {        
        return super.evaluate( object )  && object.getGlue().isMovable();
    }

}
