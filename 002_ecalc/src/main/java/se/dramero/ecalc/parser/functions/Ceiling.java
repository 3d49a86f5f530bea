/*
 * Rounds one argument up to a whole number and returns it as a Literal set from a long.
 */
package se.dramero.ecalc.parser.functions;

import se.dramero.ecalc.parser.ExpressionException;
import se.dramero.ecalc.parser.ExpressionParserContext;
import se.dramero.ecalc.parser.IFunction;
import se.dramero.ecalc.parser.IValue;
import se.dramero.ecalc.parser.Literal;

public class Ceiling implements IFunction {
    public IValue execute(IValue[] params, ExpressionParserContext context) throws ExpressionException {
        // Exactly one argument is required; null or any other count throws the arity exception.
        if(params == null || params.length != 1) {
            throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.arity");
        }

        Literal literal = new Literal();
        // ceil moves the value toward positive infinity, so 2.1 gives 3 and -1.5 gives -1. The
        // cast then clamps out-of-range values to the long bounds and maps NaN to 0.
        literal.fromLong((long)Math.ceil(params[0].toDouble()));
        return literal;
    }
}
