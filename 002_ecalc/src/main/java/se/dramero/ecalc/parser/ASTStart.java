/*
 * Root node of a parse tree; the evaluation visitor expects exactly one child and converts its
 * result to the context's arithmetic type.
 */
package se.dramero.ecalc.parser;

public class ASTStart extends SimpleNode {

    public ASTStart(int id) {
        super(id);
    }

    public ASTStart(ExpressionParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public IValue accept(ExpressionParserVisitor visitor, ExpressionParserContext data)
            throws ExpressionException {
        return visitor.visit(this, data);
    }
}
