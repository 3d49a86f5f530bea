/*
 * Result of evaluating a node: either a number readable as double or long, or a status, tagged
 * with its preferred type.
 */
package se.dramero.ecalc.parser;

public interface IValue {
	
    /**
     * TYPE_UNDEFINED and TYPE_AUTO share 0, so a never-set value reports the same code as the
     * no-conversion mode.
     */
    public static final int TYPE_UNDEFINED = 0;	
	public static final int TYPE_AUTO = 0;
	public static final int TYPE_LONG = 1;
	public static final int TYPE_DOUBLE = 2;
    public static final int TYPE_STATUS = 3;
	
	int getPreferredType() throws ExpressionException;	
	double toDouble() throws ExpressionException;	
	long toLong() throws ExpressionException;
	
	
	IValue ensureType(int type) throws ExpressionException;

	
	
}
