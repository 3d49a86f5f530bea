/*
 * Non-numeric result carrying a message key, such as the ok returned after a function definition.
 * It reports TYPE_STATUS and refuses numeric reads with a cast error, so using it as an operand or
 * copying it into a Literal throws.
 */
package se.dramero.ecalc.parser;

public class Status implements IValue {

    private String message;
    
    public Status(String message) {
        this.message = message;
    }
    
    public String getMessage() {
        return message;
    }

    public int getPreferredType() throws ExpressionException {
        return IValue.TYPE_STATUS;
    }

    public double toDouble() throws ExpressionException {
        throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.cast");
    }

    public long toLong() throws ExpressionException {
        throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.cast");
    }

    /**
     * Returns itself for any requested type, letting a status pass through the root's type
     * conversion.
     */
    public IValue ensureType(int type) throws ExpressionException {
        return this;
    }
}
