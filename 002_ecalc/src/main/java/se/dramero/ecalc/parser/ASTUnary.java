/*
 * Parse-tree node for an optional prefix operator applied to its single child.
 */
package se.dramero.ecalc.parser;

public class ASTUnary extends SimpleNode {

    static final int NOTHING = 0;

    static final int NEGATE = 1;

    /**
     * Holds NOTHING or NEGATE; addOperator overwrites it instead of accumulating, so only the last
     * code set takes effect.
     */
    int operator;

    public void addOperator(int op) {
        operator = op;
    }

    public ASTUnary(int id) {
        super(id);
    }

    public ASTUnary(ExpressionParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public IValue accept(ExpressionParserVisitor visitor, ExpressionParserContext data) throws ExpressionException {
        return visitor.visit(this, data);
    }
}
