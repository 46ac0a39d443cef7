/*
 * Reflects across a line object that is this glue's only parent, at index 0, and is mirrored in
 * the field mirror. validate derives the reflection matrix from the line's tangent and the point
 * at parameter 0, then writes it and a formula label into the owner. substitute and setParent
 * change the parent list and then re-read mirror from it before telling the owner which parent
 * changed.
 */
package geom.transformation;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

/**
 * Reflection of an object by some line.
 */
@BundleKey(key = "/rus/sketchpad/model/impl/geom/transformations/ReflectedByLineGlue.xml")
public class ReflectionLineGlue extends ParentedGlue implements IMovableGlue {

    protected ILineObject mirror;

    public ReflectionLineGlue(ILineObject l) {
        super("transformation-glue:reflection-line");
        mirror = l;
        addParent(l);
    }

    @Override
    public Class getParentType(int i) {
        // The line at index 0 is the only parent.
        if(i < 1) {
            return ILineObject.class;
        } else {
            throw new IllegalArgumentException("Index can be 0 only, but got " + i);
        }
    }

    @Override
    public void validate() {
        TransformationComponent comp = (TransformationComponent)getOwner();

        // (cosAlpha, sinAlpha) is the tangent turned by a right angle and scaled to unit length,
        // so it is the line's unit normal n. c = −n·P0 gives the line equation n·p + c = 0.
        double cosAlpha = mirror.tangent().y / mirror.tangent().abs();
        double sinAlpha = -mirror.tangent().x / mirror.tangent().abs();
        double c = -(cosAlpha * mirror.toCoordinate(0).x + sinAlpha * mirror.toCoordinate(0).y);

        // These values are the matrix of p' = p − 2(n·p + c)n in AffineTransform order m00, m10,
        // m01, m11, m02, m12. For the line y = 2 with tangent (1, 0): n = (0, −1) and c = 2, which
        // gives y' = 4 − y, and points on the line stay fixed.
        comp.getTransformImpl().setTransform(1 - 2 * cosAlpha * cosAlpha, -2 * cosAlpha * sinAlpha,
                -2 * cosAlpha * sinAlpha, 1 - 2 * sinAlpha * sinAlpha,
                -2 * cosAlpha * c, -2 * sinAlpha * c);
        final String lineRef = '\\' + mirror.getUid();
        final String tex = String.format("$S_{\\ref{%s}}$", lineRef);
        comp.setText("<html><body>" +
                "<formula tex=\"" + tex + "\"></formula>" +
                "</body></html>");
    }

    @Override
    public boolean isDepends(ICanvasObject parent) {
        return mirror == parent ||
                mirror.doesDependOn(parent);
    }

    @Override
    public boolean isParentsValid() {
        return mirror.isValid();
    }

    @Override
    public Vector2D transferMovement(int i, Vector2D vector) {

        switch (i) {
            // Moving the reflected object passes no movement to the mirror line.
            case 0: return Vector2D.ZERO;
        }
        return Vector2D.ZERO;
    }

    @Override
    public boolean substitute(ICanvasObject oldO, ICanvasObject newO) throws SubstituteException {
        if(!replaceParent(oldO, newO)) {
            return false;
        }

        // The only slot is re-read after the replacement, so mirror always matches the parent
        // list.
        mirror = (ILineObject)getMutableParents().get(0);
        ((AffineTransformationObject)getOwner()).parentReplaced(oldO, newO);
        return true;
    }

    @Override
    public void setParent(int i, ICanvasObject newO) throws SubstituteException {
        // The old parent is read before replacing it, because the owner's parentReplaced needs
        // both the old and the new object.
        ICanvasObject previousParent = (ICanvasObject) getMutableParents().get(i);
        super.replaceParentAt(i, newO);

        mirror = (ILineObject)getMutableParents().get(0);
        ((AffineTransformationObject)getOwner()).parentReplaced(previousParent, newO);
    }

    @Override
    public Vector2D move(Vector2D dv) {
        ((IComponentObject)getOwner()).shiftLocation(dv);
        return dv;
    }

    /*
     * Saving and reading glue
     */

    @Override
    public void save(StorageWriter w) throws StorageException {
        super.save(w);
        w.createChild("mirror").put(mirror);
    }

    /**
     * Create the glue while reading from file
     * @param r data extracted from file
     */
    public ReflectionLineGlue(StorageReader r) throws StorageException {
        super(r, "transformation-glue:reflection-line");
        mirror = (ILineObject)r.getChild("mirror").getObject();
        // The line is registered as parent 0 again, as in the main constructor.
        addParent(mirror);
    }

    public ILineObject getMirror() {
        return mirror;
    }

    public void setMirror(ILineObject mirror) {
        setParent(0, mirror);
    }

    @Override
    public void setParent(int i, Object value) throws SubstituteException {
        setParent(i, (ICanvasObject) value);
    }
}
