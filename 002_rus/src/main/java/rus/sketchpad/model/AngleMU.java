/*
 * Angle units, each stored as its size in radians, with conversion between any two units through
 * radians.
 */
package rus.sketchpad.model;

public enum AngleMU {
    RADIAN(1d), DEGREE(Math.PI / 180), GRADIAN(Math.PI / 200);
    
    private final double ratioToRadian;
    
    AngleMU(double ratioToRadian) {
        this.ratioToRadian = ratioToRadian;
    }
    
    /**
     * Example: RADIAN.convertFrom(90, DEGREE) = 90 * (π/180) / 1 ≈ 1.5708.
     */
    public double convertFrom(double value, AngleMU mu) {
        return value * mu.ratioToRadian / ratioToRadian;
    }

}
