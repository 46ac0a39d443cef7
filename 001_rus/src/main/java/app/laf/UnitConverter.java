package app.laf;

import java.awt.Component;

/**
 * Конвертер единиц (см., мм, пт и т.д.) в пиксели для заданного компонента
 */
public interface UnitConverter {

    /**
     * Each conversion returns whole pixels for component c; physical lengths take double, points
     * and dialog units take int.
     */
    int inchAsPixel(double inches, Component c);

    int millimeterAsPixel(double millimeters, Component c);

    int centimeterAsPixel(double centimeters, Component c);

    int pointAsPixel(int point, Component c);

    int dialogUnitXAsPixel(int dialogUnitX, Component c);

    int dialogUnitYAsPixel(int dialogUnitY, Component c);
    
}
