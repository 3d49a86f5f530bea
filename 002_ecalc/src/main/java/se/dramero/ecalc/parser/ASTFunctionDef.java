/*
 * Parse-tree node holding a function definition's name and its parameter names.
 */
package se.dramero.ecalc.parser;

public class ASTFunctionDef extends SimpleNode {

    public String name;

    public String[] paramnames;

    public ASTFunctionDef(int id) {
        super(id);
    }

    public ASTFunctionDef(ExpressionParser p, int id) {
        super(p, id);
    }

}
