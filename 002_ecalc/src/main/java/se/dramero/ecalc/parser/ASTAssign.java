/*
 * Parse-tree node that the evaluation visitor treats as a plain expression, a chained variable
 * assignment or a function definition, depending on its children.
 */
package se.dramero.ecalc.parser;

public class ASTAssign extends SimpleNode {

    public ASTAssign(int id) {
        super(id);
    }

    public ASTAssign(ExpressionParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public IValue accept(ExpressionParserVisitor visitor, ExpressionParserContext data)
            throws ExpressionException {
        return visitor.visit(this, data);
    }

}
