/*
 * Named callable that receives already-evaluated argument values and the calling context.
 */
package se.dramero.ecalc.parser;

public interface IFunction {
    IValue execute(IValue[] args, ExpressionParserContext context) throws ExpressionException;
}
