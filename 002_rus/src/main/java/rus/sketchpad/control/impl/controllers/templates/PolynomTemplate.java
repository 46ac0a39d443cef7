package rus.sketchpad.control.impl.controllers.templates;

import rus.sketchpad.gui.SwingFormUtils;

/**
 * Шаблон полинома третьей степени, коэффициенты которого задаются в диалоге
 */
public class PolynomTemplate extends ScriptTemplateStep {
    
    private double coefficientA;
    private double coefficientB;
    private double coefficientC;
    private double coefficientD;
    
    public PolynomTemplate( String name0, String name1, String message, String cursor ) {
        super(name0,name1,message,cursor, null );
    }
    
    @Override
    protected void onStepCompleted(Object args) {
        
        // The dialog opens only once the template is finished, always starting from all-zero
        // coefficients. Cancel calls reset() and leaves the stored coefficients unchanged.
        // super.onStepCompleted runs in every case.
        if (isFinished()) {

            PolynomCoefficientsDialog dialog = new PolynomCoefficientsDialog(SwingFormUtils.getRootFrame());
            
            
            dialog.setData( new double[] { 0,0,0,0 } );
            dialog.setVisible(true);
            
            if (dialog.wasOkPressed()) {
                double [] data = dialog.getData();
                this.coefficientA = data[0];
                this.coefficientB = data[1];
                this.coefficientC = data[2];
                this.coefficientD = data[3];
            } else {
                reset();
            }
        }
        super.onStepCompleted(args);
    }
    
    @Override
    protected String getTemplate() {
        // %s uses Double.toString: coefficients 1, 0, -2 and 0.5 give "(1.0)*x^3 + (0.0)*x^2 +
        // (-2.0)*x + (0.5)". The brackets let a negative coefficient follow "+", which the
        // expression parser takes only at the start of a bracket.
        return String.format( "(%s)*x^3 + (%s)*x^2 + (%s)*x + (%s)", coefficientA, coefficientB, coefficientC, coefficientD );
    }
}
