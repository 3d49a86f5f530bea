/*
 * Evaluates a parse tree against an EvaluationContext by recursive descent, each node's accept
 * dispatching back to the matching visit overload. Values flow upward as IValue results: binary
 * chains fold left into a copy of the first operand, variables resolve to the context's own
 * Literal objects so assignment can write into them, and calls evaluate every argument before
 * executing. Overloads that read the arithmetic type, symbols or functions cast the context to
 * EvaluationContext. Malformed tree shapes raise IllegalArgumentException, while errors in the
 * expression raise ExpressionException.
 */
package se.dramero.ecalc.parser;

import se.dramero.ecalc.parser.functions.UserFunction;

public class EvaluationVisitor implements ExpressionParserVisitor {

    /**
     * Fallback for node classes with no dedicated overload; evaluation treats them as malformed.
     */
    public IValue visit(SimpleNode node, ExpressionParserContext context)
            throws ExpressionException {
        throw new IllegalArgumentException();
    }

    public IValue visit(ASTStart node, ExpressionParserContext context)
            throws ExpressionException {
        // The result is converted once more here, so with TYPE_DOUBLE the input 7 yields 7.0,
        // while a Status passes through unchanged.
        if (node.jjtGetNumChildren() == 1)
            return ((SimpleNode) node.jjtGetChild(0)).accept(this, context).ensureType(((EvaluationContext) context).arithmeticType);
        else
            throw new IllegalArgumentException();
    }

    public IValue visit(ASTExpression node, ExpressionParserContext context)
            throws ExpressionException {
        if (node.jjtGetNumChildren() == 1)
            return ((SimpleNode) node.jjtGetChild(0)).accept(this, context);
        else
            throw new IllegalArgumentException();
    }

    public IValue visit(ASTAssign node, ExpressionParserContext context)
            throws ExpressionException {
        // One child means no assignment: the value of the single expression is returned as is.
        if (node.jjtGetNumChildren() == 1) {
            return ((SimpleNode) node.jjtGetChild(0)).accept(this, context);
        } else if (node.jjtGetNumChildren() > 1) {
            // Two children with a FunctionDef first is a definition such as f(x,y)=expr; the body
            // node is stored unevaluated, to be run by UserFunction later.
            if(node.jjtGetNumChildren() == 2 && node.jjtGetChild(0) instanceof ASTFunctionDef) {
	        	if( !(node.jjtGetChild(1) instanceof ASTExpression) )
	                throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.assignerror");
	            ASTFunctionDef fn = (ASTFunctionDef)node.jjtGetChild(0);	         
	            // Pairwise comparison rejects repeated parameter names, so f(x,x)=x fails before
	            // anything is stored.
	            for(int i=0;i<fn.paramnames.length;i++) {
	            	for(int j=i+1;j<fn.paramnames.length;j++) {
	            		if(fn.paramnames[i].equals(fn.paramnames[j]))
	            			throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.function_argument_error");            
	            	}
	            }	            
	            ((EvaluationContext)context).setFunction(fn.name, new UserFunction(fn.paramnames,(SimpleNode)node.jjtGetChild(1)));
	            // A definition with an existing name replaces the entry in the functions map; the
	            // result is a Status, not a number.
	            return new Status("%se.dramero.ecalc.status.ok");
            }
            // Chained assignment a=b=3 has children a, b and 3: the last child is evaluated once,
            // then copied into b and then a, right to left.
            IValue rhs = ((SimpleNode) node.jjtGetChild(node
                    .jjtGetNumChildren() - 1)).accept(this, context);
            for (int i = node.jjtGetNumChildren() - 2; i >= 0; i--) {
                SimpleNode n = ((SimpleNode) node.jjtGetChild(i));                              
                // Checked before visiting, because visiting an ASTVariable yields the context's
                // stored Literal to write into; targets already assigned keep their values if a
                // later check or write throws.
                if(!(n instanceof ASTVariable))
                	throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.assignerror");
                ((Literal)n.accept(this, context)).fromIValue(rhs);
                
            }
            // The value of the right-hand side is returned unchanged, so a=5 yields 5.
            return rhs;
        } else
            throw new IllegalArgumentException();
    }

    public IValue visit(ASTBinaryOperator node, ExpressionParserContext context)
            throws ExpressionException {

        // ensureType returns a new Literal, so the fold below changes a copy and never the
        // operand's variable or literal node.
        Literal lhs = (Literal) ((SimpleNode) node.jjtGetChild(0)).accept(this,
                context).ensureType(((EvaluationContext) context).arithmeticType);

        // Operands fold left: for 10-3-2 lhs goes from 10 to 7 and then to 5.
        for (int i = 1; i < node.jjtGetNumChildren(); i++) {
            IValue rhs = ((SimpleNode) node.jjtGetChild(i)).accept(this,
                    context).ensureType(((EvaluationContext) context).arithmeticType);

            // Entry i-1 is the operator between the accumulated result of children up to i-1 and
            // child i.
            switch (((Integer) node.operators.get(i - 1)).intValue()) {
            case ASTBinaryOperator.ADDITION:
                lhs.add(rhs);
                break;
            case ASTBinaryOperator.SUBTRACTION:
                lhs.subtract(rhs);
                break;
            case ASTBinaryOperator.MULTIPLICATION:
                lhs.multiply(rhs);
                break;
            case ASTBinaryOperator.DIVISION:
                lhs.divide(rhs);
                break;
            case ASTBinaryOperator.MODULUS:
                lhs.modulus(rhs);
                break;
            case ASTBinaryOperator.POWER:
                lhs.power(rhs);
                break;
            case ASTBinaryOperator.SHR:
                lhs.shift_right(rhs);
                break;
            case ASTBinaryOperator.SHL:
                lhs.shift_left(rhs);
                break;
            case ASTBinaryOperator.OR:
                lhs.bitwise_or(rhs);
                break;
            case ASTBinaryOperator.AND:
                lhs.bitwise_and(rhs);
                break;                                                                
            default:
                // An unknown code means the operators list does not match the children.
                throw new IllegalArgumentException();
            }
        }

        return lhs;
    }

    public IValue visit(ASTUnary node, ExpressionParserContext context)
            throws ExpressionException {
        if (node.jjtGetNumChildren() == 1) {
            IValue v = ((SimpleNode) node.jjtGetChild(0)).accept(this, context);
            // NEGATE negates a converted copy; any other code returns the child's value untouched,
            // which for a bare variable is the context's own Literal.
            if (node.operator == ASTUnary.NEGATE)
                return ((Literal) v.ensureType(((EvaluationContext) context).arithmeticType)).negate();
            else
                return v;
        } else
            throw new IllegalArgumentException();
    }

    public IValue visit(ASTLiteral node, ExpressionParserContext context)
            throws ExpressionException {
        // A fresh copy on each visit keeps later arithmetic from changing the tree's literal.
        return new Literal(node.value);
    }

    public IValue visit(ASTVariable node, ExpressionParserContext context)
            throws ExpressionException {
        // Returns the stored object, not a copy; an unknown name yields a new undefined variable
        // that throws undefined_variable only when its value is read.
        return ((EvaluationContext) context).getSymbol(node.name);
    }

    public IValue visit(ASTFunction node, ExpressionParserContext context)
            throws ExpressionException {
        // The lookup comes first, so an undefined function fails before any argument is evaluated.
        IFunction f = ((EvaluationContext) context).getFunction(node.name);
        IValue[] v = new IValue[node.jjtGetNumChildren()];
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            // Arguments are evaluated and converted left to right; the argument count is checked,
            // if at all, by f.
            v[i] = ((SimpleNode) node.jjtGetChild(i)).accept(this, context).ensureType(((EvaluationContext) context).arithmeticType);
        }
        return f.execute(v, context);
    }

    public IValue visit(ASTFunctionDef node, ExpressionParserContext context)
            throws ExpressionException {
        // Function definitions are handled only through the ASTAssign overload.
        throw new IllegalArgumentException();
    }
}
