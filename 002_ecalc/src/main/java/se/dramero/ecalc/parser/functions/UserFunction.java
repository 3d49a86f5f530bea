/*
 * Holds a function defined inside an expression as an ordered list of parameter names plus a
 * parsed body tree, and evaluates that body on demand. execute first checks the argument count. It
 * then creates a new OverlayContext on top of the caller's EvaluationContext, binds each argument
 * by position as a constant under the matching name, and evaluates the body with a fresh
 * EvaluationVisitor. getParamNames and getExpression expose the definition: the names come back as
 * one comma-joined string that the String constructor splits back into the same array.
 */
package se.dramero.ecalc.parser.functions;

import se.dramero.ecalc.parser.EvaluationContext;
import se.dramero.ecalc.parser.EvaluationVisitor;
import se.dramero.ecalc.parser.ExpressionException;
import se.dramero.ecalc.parser.ExpressionParserContext;
import se.dramero.ecalc.parser.ExpressionParserVisitor;
import se.dramero.ecalc.parser.IFunction;
import se.dramero.ecalc.parser.IValue;
import se.dramero.ecalc.parser.Literal;
import se.dramero.ecalc.parser.OverlayContext;
import se.dramero.ecalc.parser.ParseException;
import se.dramero.ecalc.parser.SimpleNode;
import se.dramero.ecalc.parser.TokenMgrError;

public class UserFunction implements IFunction {
    /**
     * Names are kept in call order: name i is bound to argument i.
     */
    private String[] paramnames;
    private SimpleNode expression;
    
    public UserFunction(String[] paramnames, SimpleNode expression) {
        this.paramnames = paramnames;
        this.expression = expression;
    }
    
    public UserFunction(String paramnames, SimpleNode expression) {
        // Splits on bare commas without trimming, so "a, b" yields the names "a" and " b". An empty
        // string means no parameters.
        this.paramnames = paramnames.isEmpty() ? new String[0] : paramnames.split(",");
        this.expression = expression;
    }
    
    /**
     * Names are joined with "," and no spaces, so the names x and y give "x,y" and no names give
     * "". The String constructor parses this form back.
     */
    public String getParamNames() {
        StringBuffer sb = new StringBuffer();
        
        if(paramnames.length > 0) {
            sb.append(paramnames[0]);
            
            for(int i = 1; i < paramnames.length; ++i) {
                sb.append(",").append(paramnames[i]);
            }
        }
        
        return sb.toString();
    }
    
    public SimpleNode getExpression() {
        return expression;
    }
    
    public IValue execute(IValue[] params, ExpressionParserContext context) throws ExpressionException {
        // The argument count must equal the number of names exactly, so a function with no
        // parameters accepts only an empty array.
        if(params == null || paramnames.length != params.length) {
            throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.arity");
        }
        
        try {
            // bind the arguments as constants on top of the caller's context
            OverlayContext function_context = new OverlayContext((EvaluationContext)context);

            for(int i = 0; i < params.length; ++i) {
                // Each argument is wrapped in a new Literal before binding. For f with params x, y
                // called with 2 and 3, x is bound to 2 and y to 3.
                function_context.setConstant(paramnames[i], new Literal(params[i]));
            }

            // A new visitor and a new overlay are created on each call, so nothing from one call's
            // setup is reused by the next.
            ExpressionParserVisitor visitor = new EvaluationVisitor();
            return expression.accept(visitor, function_context);
        }
        catch (ExpressionException e) {
            // An ExpressionException from the body is rethrown unchanged to keep its message.
            // ParseException and TokenMgrError are both turned into the function_parse_error
            // exception.
            throw e;
        } catch (ParseException e) {
            throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.function_parse_error");
        } catch (TokenMgrError e) {
            throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.function_parse_error");
        }
    }
}
