/*
 * Parse-tree node for a numeric constant; the evaluation visitor copies value into a fresh Literal
 * on each visit, so arithmetic never changes it.
 */
package se.dramero.ecalc.parser;

public class ASTLiteral extends SimpleNode {

    public Literal value;

    public ASTLiteral(int id) {
        super(id);
    }

    public ASTLiteral(ExpressionParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public IValue accept(ExpressionParserVisitor visitor, ExpressionParserContext data)
            throws ExpressionException {
        return visitor.visit(this, data);
    }

}
