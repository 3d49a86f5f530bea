package se.dramero.ecalc.parser;

/**
 * Base of every parse tree node; the generated parser links parents and children through the
 * Node methods.
 */
public class SimpleNode implements Node {

    protected Node parent;

    protected Node[] children;

    protected int id;

    protected ExpressionParser parser;

    public SimpleNode(int i) {
        id = i;
    }

    public SimpleNode(ExpressionParser p, int i) {
        this(i);
        parser = p;
    }

    public void jjtOpen() {
    }

    public void jjtClose() {
    }

    public void jjtSetParent(Node n) {
        parent = n;
    }

    public Node jjtGetParent() {
        return parent;
    }

    /**
     * Grows the child array as needed; the parser adds children last to first.
     */
    public void jjtAddChild(Node n, int i) {
        if (children == null) {
            children = new Node[i + 1];
        } else if (i >= children.length) {
            Node[] c = new Node[i + 1];
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
        }
        children[i] = n;
    }

    public Node jjtGetChild(int i) {
        return children[i];
    }

    public int jjtGetNumChildren() {
        return (children == null) ? 0 : children.length;
    }

    public int getId() {
        return id;
    }

    /** Accept the visitor. **/
    public IValue accept(ExpressionParserVisitor visitor, ExpressionParserContext data)
            throws ExpressionException {
        return visitor.visit(this, data);
    }
}
