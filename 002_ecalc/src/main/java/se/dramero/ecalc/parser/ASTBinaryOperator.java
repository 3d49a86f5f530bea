/*
 * Parse-tree node for a chain of binary operations whose children are the operands, combined left
 * to right by the evaluation visitor using one operator code per gap between neighbouring
 * children.
 */
package se.dramero.ecalc.parser;

import java.util.ArrayList;
import java.util.List;

public class ASTBinaryOperator extends SimpleNode {

    public static final int ADDITION = 0;

    public static final int SUBTRACTION = 1;

    public static final int MULTIPLICATION = 2;

    public static final int DIVISION = 3;

    public static final int MODULUS = 4;

    public static final int POWER = 5;

    public static final int SHR = 6;
    
    public static final int SHL = 7;
    
    public static final int OR = 8;
    
    public static final int AND = 9;
    

    /**
     * Raw list of boxed operator codes filled by addOperator in source order: for a - b + c the
     * children are a, b and c and this holds SUBTRACTION then ADDITION.
     */
    public List operators = new ArrayList(2);

    public void addOperator(int op) {
        operators.add(new Integer(op));
    }

    public ASTBinaryOperator(int id) {
        super(id);
    }

    public ASTBinaryOperator(ExpressionParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public IValue accept(ExpressionParserVisitor visitor, ExpressionParserContext data) throws ExpressionException {
        return visitor.visit(this, data);
    }
}
