/*
 * Renders a parsed expression tree back into source-like text by walking it depth first, left to
 * right, and appending each node's tokens to the StringBuilderContext passed as data. Every visit
 * returns null, so the output exists only in that context, and each node type writes its own
 * tokens before or between recursive accept calls on its children. Parentheses are kept only where
 * the parent does not already delimit the expression, and function definitions are written whole
 * by their enclosing assignment. Callers must pass a StringBuilderContext, because every append
 * casts data to it.
 */
package se.dramero.ecalc.parser;

public class StringBuilderVisitor implements ExpressionParserVisitor {
    /* normal node - fallback for print stuff */
    public IValue visit(SimpleNode node, ExpressionParserContext data) throws ExpressionException  {
        // Appends nothing, so a node type without its own overload leaves no trace in the output.
        return null;
    }

    /* root node, prints its single child */
    public IValue visit(ASTStart node, ExpressionParserContext data) throws ExpressionException {
        ((SimpleNode)node.jjtGetChild(0)).accept(this, data);
        return null;
    }

    /* specialized for parenthesized expressions */
    public IValue visit(ASTExpression node, ExpressionParserContext data) throws ExpressionException {
        // Grouping is dropped where the parent already bounds the expression: the top level, a
        // function's argument list, or one side of an assignment. Anywhere else, such as under a
        // binary operator, the parentheses are kept, so "(1 + 2) * 3" prints with its parentheses.
        if(node.parent instanceof ASTStart || node.parent instanceof ASTFunction || node.parent instanceof ASTAssign) {
            ((SimpleNode)node.jjtGetChild(0)).accept(this, data);
        }
        else {
            ((StringBuilderContext)data).append("(");
            ((SimpleNode)node.jjtGetChild(0)).accept(this, data);
            ((StringBuilderContext)data).append(")");
        }
        
        return null;
    }
    
    /* specialized for assignments and function node definitions */
    public IValue visit(ASTAssign node, ExpressionParserContext data) throws ExpressionException {
        // A definition is an assignment with exactly two children and an ASTFunctionDef first.
        // Child 1 is the body, so f with params x, y and body x * y prints "def f(x, y) { x * y
        // }".
        if(node.jjtGetNumChildren() == 2 && node.jjtGetChild(0) instanceof ASTFunctionDef) {
            ASTFunctionDef fn = (ASTFunctionDef)node.jjtGetChild(0);
            
            ((StringBuilderContext)data).append("def ");
            ((StringBuilderContext)data).append(fn.name);
            ((StringBuilderContext)data).append("(");
            
            // With no parameters this prints "def f() { ... }". The first name is written alone so
            // that ", " goes only between names.
            if(fn.paramnames.length > 0) {
                ((StringBuilderContext)data).append(fn.paramnames[0]);
            
                for(int i = 1; i < fn.paramnames.length; ++i) {
                    ((StringBuilderContext)data).append(", ");
                    ((StringBuilderContext)data).append(fn.paramnames[i]);
                }
            }

            ((StringBuilderContext)data).append(") { ");

            ((SimpleNode)node.jjtGetChild(1)).accept(this, data);
            
            ((StringBuilderContext)data).append(" }");
        }
        else {
            ((SimpleNode)node.jjtGetChild(0)).accept(this, data);

            // A plain assignment joins all of its children with " = ", so the children a, b, 5
            // print "a = b = 5".
            for(int i = 1; i < node.jjtGetNumChildren(); ++i) {
                ((StringBuilderContext)data).append(" = ");
                ((SimpleNode)node.jjtGetChild(i)).accept(this, data);
            }
        }

        return null;
    }

    /* handles binary operators generically */
    public IValue visit(ASTBinaryOperator node, ExpressionParserContext data) throws ExpressionException {
        ((SimpleNode)node.jjtGetChild(0)).accept(this, data);
        
        for(int i = 1; i < node.jjtGetNumChildren(); ++i) {
            // There is one operator code for each gap between children, so code i - 1 sits between
            // children i - 1 and i. For example, children 1, 2, 3 with ADDITION then
            // MULTIPLICATION print "1 + 2 * 3". A code that matches no case appends nothing
            // between the operands.
            switch((Integer)node.operators.get(i - 1)) {
                case ASTBinaryOperator.ADDITION:
                    ((StringBuilderContext)data).append(" + ");
                    break;
                case ASTBinaryOperator.SUBTRACTION:
                    ((StringBuilderContext)data).append(" - ");
                    break;
                case ASTBinaryOperator.MULTIPLICATION:
                    ((StringBuilderContext)data).append(" * ");
                    break;
                case ASTBinaryOperator.DIVISION:
                    ((StringBuilderContext)data).append(" / ");
                    break;
                case ASTBinaryOperator.MODULUS:
                    ((StringBuilderContext)data).append(" % ");
                    break;
                // POWER is the only operator written without surrounding spaces, giving "2^3".
                case ASTBinaryOperator.POWER:
                    ((StringBuilderContext)data).append("^");
                    break;
                case ASTBinaryOperator.SHR:
                    ((StringBuilderContext)data).append(" >> ");
                    break;
                case ASTBinaryOperator.SHL:
                    ((StringBuilderContext)data).append(" << ");
                    break;
                case ASTBinaryOperator.OR:
                    ((StringBuilderContext)data).append(" | ");
                    break;
                case ASTBinaryOperator.AND:
                    ((StringBuilderContext)data).append(" & ");
                    break;
            }
            
            ((SimpleNode)node.jjtGetChild(i)).accept(this, data);
        }
        
        return null;
    }

    /* specialized for unary prefix (negation) */
    public IValue visit(ASTUnary node, ExpressionParserContext data) throws ExpressionException {
        // Only NEGATE is printed, as " -". Any other operator prints the operand alone.
        if(node.operator == ASTUnary.NEGATE) {
            ((StringBuilderContext)data).append(" -");
        }
        
        ((SimpleNode)node.jjtGetChild(0)).accept(this, data);
        return null;
    }
    
    /* prints the value of literals */
    public IValue visit(ASTLiteral node, ExpressionParserContext data) throws ExpressionException {
        ((StringBuilderContext)data).append(node.value.toString());
        // The literal's text is whatever its value's toString yields.
        return null;
    }

    /* prints the variable name */
    public IValue visit(ASTVariable node, ExpressionParserContext data) throws ExpressionException {
        ((StringBuilderContext)data).append(node.name);
        return null;
    }

    /* prints a function call with its arguments */
    public IValue visit(ASTFunction node, ExpressionParserContext data) throws ExpressionException  {
        ((StringBuilderContext)data).append(node.name);

        ((StringBuilderContext)data).append("(");
        
        // A call with no children prints "name()". Arguments are joined by ", ", so two children
        // print "max(1, 2)".
        if(node.jjtGetNumChildren() > 0) {
            ((SimpleNode)node.jjtGetChild(0)).accept(this, data);

            for(int i = 1; i < node.jjtGetNumChildren(); ++i) {
                ((StringBuilderContext)data).append(", ");
                ((SimpleNode)node.jjtGetChild(i)).accept(this, data);
            }
        }

        ((StringBuilderContext)data).append(")");
        
        return null;
    }

    /* function definitions are printed by the enclosing assignment */
    public IValue visit(ASTFunctionDef node, ExpressionParserContext data) throws ExpressionException {
        // Appends nothing. ASTAssign reads name and paramnames directly from this node and never
        // visits it.
        return null;
    }
}
