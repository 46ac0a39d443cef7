/*
 * Keeps the common canvas settings (style, model restriction, z-order, visibility and tooltip
 * flag) in a form that can be saved, loaded back and applied to an ICanvasObject. save writes each
 * value under a fixed child name, and the reading constructor reads the same names back. Children
 * with no value fall back to z-order 0, VISIBLE and true. Style and model restriction have no
 * fallback.
 */
package rus.sketchpad.storage;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.ViewItem;

//ICanvasObject的帮助示例

public abstract class StorableCanvasObject implements SetupStorable{
    protected final ColorHolder style;
    protected Visibility visibility = Visibility.VISIBLE;
    protected int zOrder = 0;
    protected boolean showDefaultTooltip = true;
    protected final ViewItem modelRestriction;


    public StorableCanvasObject(ColorHolder style, ViewItem modelRestriction){

        this.modelRestriction = modelRestriction;
        this.style = style;

    }

    public StorableCanvasObject(StorageReader storagePath) throws StorageException {
        // Style and model restriction are read without a default and cast, so a stored value of
        // another type raises ClassCastException.
        style = (ColorHolder) storagePath.getChild("style").getObject();
        modelRestriction = (ViewItem)storagePath.getChild("model-restriction").getObject();

        zOrder = storagePath.getChild("z-order").getInt(0);
        visibility = (Visibility)storagePath.getChild("visibility").getObjectOr(Visibility.VISIBLE);
        showDefaultTooltip = storagePath.getChild("show-default-tooltip").getBooleanOr(true);
    }

    public ColorHolder getStyle(){

        return style;
    }

    public ViewItem getMR(){
        return modelRestriction;
    }


    public Visibility getVisibility() {
        return visibility;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }


    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }


    public boolean isShowDefaultTooltip() {
        return showDefaultTooltip;
    }

    public void setShowDefaultTooltip(boolean showDefaultTooltip) {
        this.showDefaultTooltip = showDefaultTooltip;
    }

    /**
     * Style and model restriction are handed over as clones, so later edits on the canvas object
     * do not change this holder. Visibility is not passed on by this method.
     */
    public void setup(ICanvasObject canvasObject) {
        canvasObject.setStyle(style.clone());
        canvasObject.setModelRestriction(modelRestriction.clone());
        canvasObject.setShowDefaultTooltip(showDefaultTooltip);
        canvasObject.setZOrder(zOrder);

    }

    /**
     * The child names here must match the ones the reading constructor looks up, or loaded values
     * fall back to their defaults.
     */
    public void save(StorageWriter properties) throws StorageException{


        properties.createChild("style").put(style);
        properties.createChild("model-restriction").put(modelRestriction);
        properties.createChild("z-order").putInt(zOrder);
        properties.createChild("visibility").put(visibility);
        properties.createChild("show-default-tooltip").putBoolean(showDefaultTooltip);
    }



    /**
     * Bridges the raw SetupStorable signature to the typed overload. An argument that is not an
     * ICanvasObject raises ClassCastException.
     */
    public void setup(Object arg) {
        setup((ICanvasObject)arg);
    }
}
