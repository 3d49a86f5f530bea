/*
 * Computes the sine of one argument, read as degrees when the evaluation context is in degree mode
 * and as radians otherwise.
 */
package se.dramero.ecalc.parser.functions;

import se.dramero.ecalc.parser.EvaluationContext;
import se.dramero.ecalc.parser.ExpressionException;
import se.dramero.ecalc.parser.ExpressionParserContext;
import se.dramero.ecalc.parser.IFunction;
import se.dramero.ecalc.parser.IOperators;
import se.dramero.ecalc.parser.IValue;
import se.dramero.ecalc.parser.Literal;

public class Sine implements IFunction {
    public IValue execute(IValue[] params, ExpressionParserContext context) throws ExpressionException {
        // Exactly one argument is required; null or any other count throws the arity exception.
        if(params == null || params.length != 1) {
            throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.arity");
        }

        double param = params[0].toDouble();

        // The context must be an EvaluationContext. In degree mode the input is converted to
        // radians first, so 30 becomes π/6 and the result is about 0.5.
        if(((EvaluationContext)context).angleType == IOperators.ANGLE_DEG) {
            param = param * Math.PI / 180;
        }
        
        return new Literal(Math.sin(param));
    }
}
