/*
 * Double-dispatch contract for walking parse trees: a node's accept calls back the overload for
 * its own class, passing along one shared context object and returning an IValue. Each
 * implementation decides what the context holds, such as the symbol table used for evaluation.
 */
package se.dramero.ecalc.parser;

/**
 * Defines a visitor skeleton for expression parse trees.
 *
 */
public interface ExpressionParserVisitor {
    /**
     * Catch-all for node classes that have no overload of their own.
     */
    public IValue visit(SimpleNode node, ExpressionParserContext context) throws ExpressionException;
    public IValue visit(ASTStart node, ExpressionParserContext context) throws ExpressionException;
    public IValue visit(ASTExpression node, ExpressionParserContext context) throws ExpressionException;
    public IValue visit(ASTAssign node, ExpressionParserContext context) throws ExpressionException;
    public IValue visit(ASTBinaryOperator node, ExpressionParserContext context) throws ExpressionException;
    public IValue visit(ASTUnary node, ExpressionParserContext context) throws ExpressionException;
    public IValue visit(ASTLiteral node, ExpressionParserContext context) throws ExpressionException;
    public IValue visit(ASTVariable node, ExpressionParserContext context) throws ExpressionException;
    public IValue visit(ASTFunction node, ExpressionParserContext context) throws ExpressionException;
    /**
     * The evaluation visitor reaches function definitions through the assignment overload instead
     * of this one.
     */
    public IValue visit(ASTFunctionDef node, ExpressionParserContext context) throws ExpressionException;
}
