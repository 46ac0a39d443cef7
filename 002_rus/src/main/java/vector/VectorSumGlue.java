/*
 * Makes the owner's vector a weighted sum of parent vectors. parentList and factors are parallel
 * lists, and factor i weights parent i. validate adds up factor times vector for each component
 * and writes the result to the owning VectorObject, leaving the origin to move. The glue depends
 * on any parent, directly or through that parent, and its parents count as valid only when all are
 * valid. Storage writes both lists and reads them back in the same order, which keeps each parent
 * paired with its factor.
 */
package vector;

import sheet.ParentedGlue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

public class VectorSumGlue extends ParentedGlue implements IMovableGlue {
    /**
     * Kept in step with parentList; addVector appends to both together.
     */
    private final ArrayList factors = new ArrayList();

    public VectorSumGlue() {
        super(VectorFactory.SUM_GLUE_TYPE_ID,false);
    }

    public VectorSumGlue(StorageReader in) throws StorageException {
        super(in, VectorFactory.SUM_GLUE_TYPE_ID,false);
        List parents = (List) in.getChild("parents").getObject();
        for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
            ICanvasObject iCanvasObject = (ICanvasObject) iterator.next();
            // Parents are restored first, then their factors, which rebuilds the index pairing.
            addParent(iCanvasObject);
        }
        List factors = (List) in.getChild("factors").getObject();
        this.factors.addAll(factors);
    }

    public Class getParentType(int index) {
        // Any index below the parent count is a vector slot; anything else throws.
        if(index<getMutableParents().size()) return IVectorObject.class;
        throw new IllegalArgumentException("Index "+index+" is more then allowed:"+getMutableParents().size());
    }

    public void addVector(IVectorObject vector) {
        addVector(vector, 1.0);
    }

    public void subtractVector(IVectorObject vector) {
        // Subtraction is addition with factor -1.0.
        addVector(vector, -1.0 );
    }

    public void addVector(IVectorObject vector, double factor) {
        addParent(vector);
        factors.add(new Double(factor));
        // Makes the owner revalidate, so the sum includes the new term.
        invalidateOwner();
    }

    public void validate() {
        int i=0;
        double x=0, y=0;
        // i follows the parent's index into factors. Example: (1,2) with factor 1 and (3,1) with
        // factor -1 give (-2,1).
        for(Iterator pit = parentList.iterator(); pit.hasNext(); i++) {
            ICanvasObject pobj = (ICanvasObject) pit.next();
            Vector2D vec = ((IVectorObject) pobj).getVector();
            double factor = ((Double) factors.get(i)).doubleValue();
            x += vec.x * factor;
            y += vec.y * factor;
        }
        ((VectorObject) getOwner()).setVector(new Vector2D(x,y));
    }

    public boolean isDepends(ICanvasObject otherObject) {
        for(Iterator pit = parentList.iterator(); pit.hasNext();) {
            ICanvasObject pobj = (ICanvasObject) pit.next();
            if(pobj==otherObject) return true;
            if(pobj.doesDependOn(otherObject)) return true;
        }
        return false;
    }

    public boolean isParentsValid() {
        for(Iterator pit = parentList.iterator(); pit.hasNext();) {
            ICanvasObject pobj = (ICanvasObject) pit.next();
            if(!pobj.isValid()) return false;
        }
        return true;
    }

    public Vector2D transferMovement(int childIndex, Vector2D movement) {
        // Moving the sum never moves the vectors it is built from.
        return Vector2D.ZERO;
    }

    public Vector2D move(Vector2D movementVector) {
        // Only the origin is translated; the sum itself still comes from the parents.
        Vector2D origin = ((VectorObject) getOwner()).getOrigin();
        ((VectorObject) getOwner()).setOrigin(origin.translate(movementVector));
        return movementVector;
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws SubstituteException {
        // Parent replacement goes through setParent; this path always throws.
        throw new UnsupportedOperationException("Deprecated method");
    }

    public void setParent(int index, ICanvasObject newParent) throws SubstituteException {
        // The factor at this index is unchanged, so the new parent takes over the old one's
        // weight.
        super.setParent(index, newParent);
    }

    public void save(StorageWriter out) throws StorageException {
        super.save(out);
        out.createChild("parents").put(parentList);
        out.createChild("factors").put(factors);
    }
}
