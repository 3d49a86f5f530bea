/*
 * Supplies a function that takes no arguments and yields a pseudo-random double on each call.
 */
package se.dramero.ecalc.parser.functions;

import se.dramero.ecalc.parser.ExpressionException;
import se.dramero.ecalc.parser.ExpressionParserContext;
import se.dramero.ecalc.parser.IFunction;
import se.dramero.ecalc.parser.IValue;
import se.dramero.ecalc.parser.Literal;

/**
 * Generates a random value between 0 and 1
 */
public class Random implements IFunction {
    public IValue execute(IValue[] params, ExpressionParserContext context) throws ExpressionException {
        // Any argument makes the call fail, and null does too; only an empty array is accepted.
        if(params == null || params.length != 0) {
            throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.arity");
        }

        // Math.random returns a value in [0, 1): 0 can occur, but 1 never does.
        return new Literal(Math.random());
    }
}
