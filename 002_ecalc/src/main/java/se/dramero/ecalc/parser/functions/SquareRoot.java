/*
 * Returns the square root of one argument as a new Literal.
 */
package se.dramero.ecalc.parser.functions;

import se.dramero.ecalc.parser.ExpressionException;
import se.dramero.ecalc.parser.ExpressionParserContext;
import se.dramero.ecalc.parser.IFunction;
import se.dramero.ecalc.parser.IValue;
import se.dramero.ecalc.parser.Literal;

public class SquareRoot implements IFunction {
    public IValue execute(IValue[] params, ExpressionParserContext context) throws ExpressionException {
        // Exactly one argument is required; null or any other count throws the arity exception.
        if(params == null || params.length != 1) {
            throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.arity");
        }

        // Math.sqrt gives NaN for negative input, and sqrt(9) gives 3.
        return new Literal(Math.sqrt(params[0].toDouble()));
    }
}
