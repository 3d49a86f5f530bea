/*
 * Literal whose value is fixed when it is built: each setter throws, so assignment through
 * fromIValue fails with a constant_assign error.
 */
package se.dramero.ecalc.parser;

public class Constant extends Literal {

    /**
     * One shared instance is thrown by every setter; inherited arithmetic such as add stores
     * through fromDouble or fromLong, so it throws too.
     */
    private static final ExpressionException const_assign = new ExpressionException(
            "%se.dramero.ecalc.exceptions.expressionexception.constant_assign");

    public Constant() {
    }

    public Constant(double d) {
        super(d);
    }

    public Constant(int i) {
        super(i);
    }

    public Constant(IValue v) throws ExpressionException {
        super(v);
    }

    public void fromDouble(double value) throws ExpressionException {
        throw const_assign;
    }

    public void fromLong(long value) throws ExpressionException {
        throw const_assign;
    }

    public void fromIValue(IValue value) throws ExpressionException {
        throw const_assign;
    }

}
