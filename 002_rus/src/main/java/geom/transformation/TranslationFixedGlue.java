package geom.transformation;

import java.util.Collections;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.GlueBase;

/**
 * Glue that holds its owner at a fixed translation. It has no parent objects and depends on no
 * other object, so only the vector drives validation.
 */
public class TranslationFixedGlue extends GlueBase implements ITranslationFixedGlue {

    // Вектор переноса.
    // Translation vector.
    private Vector2D vector;

    // Конструктор.
    // Constructor.
    public TranslationFixedGlue(Vector2D vector) {
        // The restoring constructor passes the same type tag, so saved and restored glues are the
        // same kind.
        super("transformation-glue:translation-fixed");

        this.vector = vector;
    }

    // Восстанавливающий конструктор.
    // Restoring constructor.
    public TranslationFixedGlue(StorageReader reader) throws StorageException {
        super(reader, "transformation-glue:translation-fixed");

        // Reads the "vector" child that save writes after the base data. The cast requires the
        // stored object to be a Vector2D.
        vector = (Vector2D) reader.getChild("vector").getObject();
    }

    // Функция возвращения типов родительских объектов. Функция не выполняет важных действий,
    // так как класс переноса не имеет родительских объектов.
    // Function for parent's type getting. It doesn't important for translating class because
    // it hasn't any parent objects.
    public Class getParentType(int id) {
        // Every id is rejected because getParents is always empty.
        throw new IllegalArgumentException("Where is no parents, but got " + id);
    }

    // Функция возвращения родительских объектов. Функция не выполняет важных действий,
    // так как класс переноса не имеет родительских объектов.
    // Function for parent's getting. It doesn't important for translating class because
    // it hasn't any parent objects.
    public List getParents() {
        // Collections.EMPTY_LIST is immutable, so callers cannot add to it.
        return Collections.EMPTY_LIST;
    }

    // Валидация. При перерисовке изменяет матрицу преобразования и текст у объекта-хозяина.
    // Invalidating. When redrawing of image, elided translation matrix and text at glue-object's
    // owner.
    public void validate() {
        // The owner must be a TransformationComponent, or this cast throws ClassCastException.
        TransformationComponent trcomp = (TransformationComponent) getOwner();
        trcomp.getTransformImpl().setToTranslation(vector.x, vector.y);
        // Each coordinate is printed with one decimal in the default locale. For example, (3,
        // -1.5) gives T_{(3.0; -1.5)}.
        trcomp.setText(String.format("<html><body>" +
                "<formula tex=\"$T_{\\left(%.1f; %.1f\\right)}$\"></body></html>",
                vector.x, vector.y));
    }

    // Возвращает зависимость от переданного объекта. Всегда ложь, так как класс
    // переноса фиксирован от зависимостей.
    // Returns dependence from getting object. Always false, because loyalty
    // transferring this dependency is fixed.
    public boolean isDepends(ICanvasObject obj) {
        return false;
    }

    // Возвращает вектор переноса.
    // Finds and returns translation vector.
    public Vector2D getVector() {
        return vector;
    }

    // Устанавливает вектор переноса.
    // Setting translation vector.
    public void setVector(Vector2D vector) {
        // Invalidating the owner makes validate rebuild the matrix and label from the new vector.
        this.vector = vector;
        invalidateOwner();
    }

    // Возвращает по значению X из вектора
    // Returns X-field from Vector
    public double getX() {
        return vector.x;
    }

    // Возвращает по значению Y из вектора
    // Returns Y-field from Vector
    public double getY() {
        return vector.y;
    }

    // Устанавливает по значению X из вектора
    // Set X-field in Vector
    public void setX(double x) {
        // A new vector is built, so a Vector2D already returned by getVector is not changed.
        setVector(new Vector2D(x, vector.y));
    }

    // Устанавливает по значению Y из вектора
    // Set Y-field in Vector
    public void setY(double y) {
        setVector(new Vector2D(vector.x, y));
    }

    // Возвращает истинность для всех родительских объектов. Всегда истина, так как класс
    // переноса фиксирован от зависимостей.
    // Returns validatity for all objects-parents. Always true, because loyalty
    // transferring this dependency is fixed.
    public boolean isParentsValid() {
        return true;
    }

    // Функция-заглушка, всегда возвращает нулевой вектор, так как класс фиксирован от зависимостей переноса.
    // Stub function, always returns zero vector, because this class is fixed by glue objects.
    @Override
    public Vector2D transferMovement(int parentId, Vector2D movement) {
        // Returns zero because a parent's movement is never passed on.
        return Vector2D.ZERO;
    }

    // Любая функция замены. Функция является заглушкой, так как класс переноса
    // Any substitute function. This function is stub, because this class is fixed by glue objects.
    public boolean substitute(ICanvasObject oldVal, ICanvasObject newVal)
            throws SubstituteException {
        // Nothing can be replaced, so this always reports no substitution.
        return false;
    }

    // Общая функция переноса этого хозяина. Изменяет положение хозяина.
    // General translation function for owners-objects. Changes their location.
    public Vector2D move(Vector2D movement) {
        ((IComponentObject) getOwner()).shiftLocation(movement);
        // The owner must be an IComponentObject. The whole movement is applied and reported back
        // unchanged.
        return movement;
    }

    // Функция сохранения класса.
    // Saving function.
    @Override
    public void save(StorageWriter ow) throws StorageException {
        super.save(ow);
        // The key must match the one the restoring constructor reads, in the same order after the
        // base data.
        ow.createChild("vector").put(vector);
    }
}
