/*
 * Computes the inverse sine of one argument and returns radians, or degrees when the evaluation
 * context is in degree mode.
 */
package se.dramero.ecalc.parser.functions;

import se.dramero.ecalc.parser.EvaluationContext;
import se.dramero.ecalc.parser.ExpressionException;
import se.dramero.ecalc.parser.ExpressionParserContext;
import se.dramero.ecalc.parser.IFunction;
import se.dramero.ecalc.parser.IOperators;
import se.dramero.ecalc.parser.IValue;
import se.dramero.ecalc.parser.Literal;

public class ArcSine implements IFunction {
    public IValue execute(IValue[] params, ExpressionParserContext context) throws ExpressionException {
        // Exactly one argument is required; null or any other count throws the arity exception.
        if(params == null || params.length != 1) {
            throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.arity");
        }

        // Math.asin yields NaN for inputs outside [-1, 1].
        double result = Math.asin(params[0].toDouble());
        
        // The context must be an EvaluationContext. In degree mode, asin(0.5) = π/6 becomes 30.
        if(((EvaluationContext)context).angleType == IOperators.ANGLE_DEG) {
            result = result * 180 / Math.PI;
        }
        
        return new Literal(result);
    }
}
