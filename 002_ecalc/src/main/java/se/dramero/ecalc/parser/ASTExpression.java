package se.dramero.ecalc.parser;

/**
 * A parenthesized expression, a function argument or a function body; it has exactly one child.
 */
public class ASTExpression extends SimpleNode {

    public ASTExpression(int id) {
        super(id);
    }

    public ASTExpression(ExpressionParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public IValue accept(ExpressionParserVisitor visitor, ExpressionParserContext data)
            throws ExpressionException {
        return visitor.visit(this, data);
    }
}
