/*
 * A template holding display settings for parameter components: units text, flags for showing
 * units, name and value, a changing digit and a number of fraction digits. setup copies these onto
 * a ParameterObject, turns the changing digit into a step size, and applies bold or italic using
 * this template's own font. Each setting is saved as a named child. The storage constructor passes
 * each field's initial value as the fallback when it reads that child back.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.awt.Font;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ObjectView;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.gui.BundleKey;
import app.model.objects.ComponentTemplate;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/parameter-template.xml")
public class ParameterTemplateObject extends ComponentTemplate
{
    public static final String PARAMETER_TEMPLATE_TYPE_ID = "parameter-template";
    private boolean showMeasureUnits = true;
    private boolean showParameterName = true;
    private boolean showParameterValue = true;
    private String measureUnits = "";
    /**
     * Used as a power of ten for the parameter's step size: -1 gives 0.1, 0 gives 1, and 2 gives
     * 100.
     */
    private int changingDigit = -1;
    /**
     * The number of digits after the point that the parameter is set to display; defaults to 1.
     */
    private int fractionDigits = 1;

    public ParameterTemplateObject( ComponentStyle style, ObjectView view )
    {
        super( style, view );
    }

    public ParameterTemplateObject( StorageReader child ) throws StorageException
    {
        super( child );
        this.changingDigit = child.getChild( "changing-digit" ).getInt( this.changingDigit );
        this.fractionDigits = child.getChild("fraction-digits").getInt(this.fractionDigits);
        this.measureUnits = child.getChild( "measure-units" ).getString( this.measureUnits );
        this.showMeasureUnits = child.getChild( "show-measure-units" ).getBooleanOr( this.showMeasureUnits );
        this.showParameterName = child.getChild("show-parameter-name").getBooleanOr(this.showParameterName);
        this.showParameterValue = child.getChild("show-parameter-value").getBooleanOr( this.showParameterValue);
    }

    /**
     * obj must be a ParameterObject, or the cast below throws ClassCastException. super.setup runs
     * first, so the settings below are applied on top of whatever it sets.
     */
    public void setup( ICanvasObject obj )
    {
        super.setup( obj );
        ParameterObject parameterObject = (ParameterObject)obj;
        parameterObject.setFractionDigits(this.fractionDigits);
        parameterObject.setMeasureUnits(this.measureUnits);
        // Math.pow(10, changingDigit), for example changingDigit -2 gives a step size of 0.01.
        parameterObject.setStepSize(Math.pow(10,this.changingDigit));
        parameterObject.setShowMeasureUnits( this.showMeasureUnits);
        parameterObject.setShowParameterName( this.showParameterName);
        parameterObject.setShowParameterValue(this.showParameterValue);
        // The parameter's font is only replaced when bold or italic is set; otherwise it keeps its
        // own font. The style bits are combined with OR, so with both set the style is BOLD |
        // ITALIC.
        if (isBold() || isItalic())
        {
            int style = 0;
            if (isBold())
                style |= Font.BOLD;
            if (isItalic())
                style |= Font.ITALIC;
            ComponentStyle styleOfParam = (ComponentStyle)getStyle();
            // deriveFont keeps the source font's family and size. Because the source is this
            // template's font rather than the parameter's, the template's family and size also
            // carry over to the parameter.
            Font font = styleOfParam.getFont().deriveFont( style );
            ((ComponentStyle)parameterObject.getStyle()).setFont( font );
        }
    }

    public String getTypeID()
    {
        return PARAMETER_TEMPLATE_TYPE_ID;
    }

    public boolean isShowMeasureUnits()
    {
        return showMeasureUnits;
    }

    public void setShowMeasureUnits( boolean showMeasureUnits )
    {
        this.showMeasureUnits = showMeasureUnits;
    }

    public boolean isShowParameterName()
    {
        return showParameterName;
    }

    public void setShowParameterName( boolean showParameterName )
    {
        this.showParameterName = showParameterName;
    }

    public boolean isShowParameterValue()
    {
        return showParameterValue;
    }

    public void setShowParameterValue( boolean showParameterValue )
    {
        this.showParameterValue = showParameterValue;
    }

    public String getMeasureUnits()
    {
        return measureUnits;
    }

    public void setMeasureUnits( String measureUnits )
    {
        this.measureUnits = measureUnits;
    }

    public int getChangingDigit()
    {
        return changingDigit;
    }

    public void setChangingDigit( int changingDigit )
    {
        this.changingDigit = changingDigit;
    }

    public int getFractionDigits()
    {
        return fractionDigits;
    }

    public void setFractionDigits(int fractionDigits) {
        this.fractionDigits = fractionDigits;
    }

    /**
     * Writes the same six keys the storage constructor reads, after the parent template's data.
     */
    public void save( StorageWriter writer ) throws StorageException {
        super.save( writer );
        writer.createChild( "changing-digit" ).putInt( this.changingDigit );
        writer.createChild( "fraction-digits" ).putInt( this.fractionDigits );
        writer.createChild( "measure-units" ).putString( this.measureUnits );
        writer.createChild( "show-measure-units" ).putBoolean( this.showMeasureUnits );
        writer.createChild( "show-parameter-name" ).putBoolean(this.showParameterName);
        writer.createChild("show-parameter-value").putBoolean(this.showParameterValue);
    }

    /**
     * Untyped overload that casts to ICanvasObject and delegates, so the argument must be a canvas
     * object.
     */
    public void setup(Object obj) {
        this.setup( (ICanvasObject)obj );
    }

}
