package se.dramero.ecalc.parser;

/**
 * A name that the context resolves at evaluation time: ans, a constant or a variable.
 */
public class ASTVariable extends SimpleNode {

    public String name;

    public ASTVariable(int id) {
        super(id);
    }

    public ASTVariable(ExpressionParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public IValue accept(ExpressionParserVisitor visitor, ExpressionParserContext data)
            throws ExpressionException {
        return visitor.visit(this, data);
    }
}
