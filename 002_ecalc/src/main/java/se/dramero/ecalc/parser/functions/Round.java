/*
 * Rounds one argument to the nearest whole number and returns it as a Literal set from a long.
 */
package se.dramero.ecalc.parser.functions;

import se.dramero.ecalc.parser.ExpressionException;
import se.dramero.ecalc.parser.ExpressionParserContext;
import se.dramero.ecalc.parser.IFunction;
import se.dramero.ecalc.parser.IValue;
import se.dramero.ecalc.parser.Literal;

public class Round implements IFunction {
    public IValue execute(IValue[] params, ExpressionParserContext context) throws ExpressionException {
        // Exactly one argument is required; null or any other count throws the arity exception.
        if(params == null || params.length != 1) {
            throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.arity");
        }

        Literal literal = new Literal();
        // Math.round(double) rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives
        // -2. It maps NaN to 0.
        literal.fromLong(Math.round(params[0].toDouble()));
        return literal;
    }
}
