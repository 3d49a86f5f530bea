/*
 * Returns whichever argument has the largest numeric value, as the original IValue rather than a
 * new Literal.
 */
package se.dramero.ecalc.parser.functions;

import se.dramero.ecalc.parser.ExpressionException;
import se.dramero.ecalc.parser.ExpressionParserContext;
import se.dramero.ecalc.parser.IFunction;
import se.dramero.ecalc.parser.IValue;

public class Maximum implements IFunction {
    public IValue execute(IValue[] params, ExpressionParserContext context) throws ExpressionException {
        // Any count from one upward is accepted; null or no arguments throws the arity exception.
        if(params == null || params.length == 0) {
            throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.arity");
        }

        IValue max = params[0];
        double max_v = max.toDouble();

        for(int i = 1; i < params.length; ++i) {
            // The strict comparison keeps the earliest of tied values, so for (3, 7, 7) the
            // argument at index 1 is returned. Because a comparison with NaN is false, a NaN never
            // replaces the current maximum.
            if(max_v < params[i].toDouble()) {
                max = params[i];
                max_v = params[i].toDouble();
            }
        }

        return max;
    }
}
