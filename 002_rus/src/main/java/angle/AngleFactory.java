/*
 * Registers the angle component with the object-factory base by supplying the type ids it answers
 * for, a renderer, a label uid generator, a controller per angle and the default template. It also
 * rebuilds stored objects. load reads a node's "type" attribute and compares it with the same
 * constants that AngleObject, the glues, AngleStyle and AngleTemplate pass to their own superclass
 * constructors, so an id changed in one place must change in the other.
 */
package angle;

import sheet.ObjectFactoryBase;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.control.impl.canvascontrollers.AngleController;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelableFactory;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SetupStorable;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.renderers.AngleRenderer;
import rus.sketchpad.view.styles.AngleStyle;
import app.uid.UidGenerator;
import app.uid.UidGenerators;

public class AngleFactory extends ObjectFactoryBase implements ILabelableFactory {

  public static final String ANGLE_NAME = "Angle";
  public static final String ANGLE_TYPE_ID = "angle";
  public static final String FACTORY_TYPE_ID = "component-angle";
  public static final String ANGLE_STYLE_TYPE_ID = "angle-style";
  public static final String THREE_POINTS_GLUE_TYPE_ID = "angle-glue:three-points";
  public static final String ANGLE_LABEL_GLUE_TYPE_ID = "angle-label-glue";

  /**
   * A raw set of the ids this factory handles, filled once by the static block before any instance
   * is built. It holds the display name ANGLE_NAME as well as the storage type ids.
   */
  private static final Set typeIds = new HashSet(10);

  static {
    typeIds.add(AngleFactory.ANGLE_NAME);
    typeIds.add(AngleFactory.ANGLE_TYPE_ID);
    typeIds.add(AngleFactory.ANGLE_STYLE_TYPE_ID);
    typeIds.add(AngleFactory.THREE_POINTS_GLUE_TYPE_ID);
    typeIds.add(AngleFactory.ANGLE_LABEL_GLUE_TYPE_ID);
    typeIds.add(AngleTemplate.TYPE_ID);
  }

  public AngleFactory () {

    // Each factory builds one AngleRenderer and hands it to the base together with the id set, the
    // name and the factory id.
    super(typeIds, AngleFactory.ANGLE_NAME, FACTORY_TYPE_ID,
        new AngleRenderer());
  }

  public UidGenerator getLabelGenerator () {

    return UidGenerators.ANGLES_GEN;
  }

  public AngleController createController (ICanvasObject object) {

    // The cast assumes the caller passes an angle; any other canvas object fails here with
    // ClassCastException.
    return new AngleController(this, (IAngleObject) object);
  }

  public Object load (StorageReader reader) throws StorageException {

    Object result;
    // The constants are the receivers of equals, so a missing or null type falls through every
    // branch to the final else and throws StorageException instead of NullPointerException.
    String typeId = reader.getAttribute("type");
    if (AngleFactory.THREE_POINTS_GLUE_TYPE_ID.equals(typeId)) {
      result = new ThreePointsGlue(reader);
    } else if (AngleFactory.ANGLE_TYPE_ID.equals(typeId)) {
      result = new AngleObject(this, reader);
    } else if (AngleFactory.ANGLE_STYLE_TYPE_ID.equals(typeId)) {
      result = new AngleStyle(reader);
    } else if (AngleFactory.ANGLE_LABEL_GLUE_TYPE_ID.equals(typeId)) {
      result = new AngleLabelGlue(reader);
    } else if (AngleTemplate.TYPE_ID.equals(typeId)) {
      result = new AngleTemplate(reader);
    } else {
      throw new StorageException("Can't load object of type:" + typeId);
    }
    return result;
  }

  public SetupStorable findTemplate(ConstructionDefaults defaults, ICanvasObject obj) {
    // obj is not consulted, so every angle gets the same template from the defaults.
    return defaults.getAngleTemplate();
  }
}
