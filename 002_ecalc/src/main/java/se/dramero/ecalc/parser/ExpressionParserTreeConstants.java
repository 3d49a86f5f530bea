/*
 * Numeric id for each parse-tree node kind, paired by index with a display name, for example
 * JJTUNARY 5 and "Unary".
 */
package se.dramero.ecalc.parser;

public interface ExpressionParserTreeConstants {
    public int JJTSTART = 0;
    public int JJTEXPRESSION = 1;
    public int JJTASSIGN = 2;
    public int JJTBINARYOPERATOR = 3;
    public int JJTVOID = 4;
    public int JJTUNARY = 5;
    public int JJTLITERAL = 6;
    public int JJTVARIABLE = 7;
    public int JJTFUNCTION = 8;
    public int JJTFUNCTIONDEF = 9;

    /**
     * Indexed by the ids above, so the order here must match them.
     */
    public String[] jjtNodeName = {
        "Start",
        "Expression",
        "Assign",
        "BinaryOperator",
        "void",
        "Unary",
        "Literal",
        "Variable",
        "Function",
        "FunctionDef",
    };
}
