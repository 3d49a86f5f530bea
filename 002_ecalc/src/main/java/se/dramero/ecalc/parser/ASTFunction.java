/*
 * Parse-tree node for a function call: name selects the function from the context, and each child
 * is one argument expression.
 */
package se.dramero.ecalc.parser;

public class ASTFunction extends SimpleNode {

    public String name;

    public ASTFunction(int id) {
        super(id);
    }

    public ASTFunction(ExpressionParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public IValue accept(ExpressionParserVisitor visitor, ExpressionParserContext data)
            throws ExpressionException {
        return visitor.visit(this, data);
    }
}
