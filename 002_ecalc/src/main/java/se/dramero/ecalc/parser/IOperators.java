/*
 * Arithmetic and bitwise operations taking a second value; Literal stores each result in the
 * receiver and returns it, so the left operand changes in place.
 */
package se.dramero.ecalc.parser;

public interface IOperators {
	
	
	/**
	 * Values for the context's angleType setting.
	 */
	public static final int ANGLE_RAD = 1;
	public static final int ANGLE_DEG = 2;
	
	
	IValue add(IValue v) throws ExpressionException;
		
	IValue subtract(IValue v) throws ExpressionException;
	
	IValue multiply(IValue v) throws ExpressionException;
	
	IValue divide(IValue v) throws ExpressionException;

	IValue modulus(IValue v) throws ExpressionException;
	
	IValue power(IValue v) throws ExpressionException;
	
	IValue shift_left(IValue v) throws ExpressionException;
		
	IValue shift_right(IValue v) throws ExpressionException;

	IValue bitwise_and(IValue v) throws ExpressionException;

	IValue bitwise_or(IValue v) throws ExpressionException;

	IValue negate();

}
