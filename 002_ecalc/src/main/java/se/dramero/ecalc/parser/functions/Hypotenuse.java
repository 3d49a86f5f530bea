/*
 * Returns the Euclidean length of a two-dimensional vector given as two arguments.
 */
package se.dramero.ecalc.parser.functions;

import se.dramero.ecalc.parser.ExpressionException;
import se.dramero.ecalc.parser.ExpressionParserContext;
import se.dramero.ecalc.parser.IFunction;
import se.dramero.ecalc.parser.IValue;
import se.dramero.ecalc.parser.Literal;

public class Hypotenuse implements IFunction {
    public IValue execute(IValue[] params, ExpressionParserContext context) throws ExpressionException {
        // Exactly two arguments are required; null or any other count throws the arity exception.
        if(params == null || params.length != 2) {
            throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.arity");
        }

        double x = params[0].toDouble();
        double y = params[1].toDouble();
        
        // The squares are summed before the root is taken, so the arguments 3 and 4 give sqrt(9 +
        // 16) = 5.
        return new Literal(Math.sqrt(x * x + y * y));
    }
}
