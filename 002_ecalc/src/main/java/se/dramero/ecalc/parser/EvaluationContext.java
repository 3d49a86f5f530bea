/*
 * Holds the state an evaluation runs against: name-to-object maps for variables, constants and
 * functions, the last answer, and the arithmetic and angle modes. getSymbol is the lookup the
 * visitor uses for names; on a miss it creates and stores an undefined variable, so a later
 * assignment writes into that same object.
 */
package se.dramero.ecalc.parser;

import java.util.HashMap;
import java.util.Map;

public class EvaluationContext implements ExpressionParserContext {

    protected Map variables = new HashMap();

	protected Map functions = new HashMap();

	protected Map constants = new HashMap();

	/**
	 * A single long-lived object; setAnswer copies into it, so a reference returned by getAnswer
	 * sees every later answer.
	 */
	protected Literal answer = new Literal();
	
	/**
	 * TYPE_AUTO keeps each value's own type; the visitor passes this field to ensureType.
	 */
	public int arithmeticType = IValue.TYPE_AUTO;
	
	public int angleType = IOperators.ANGLE_RAD;
	
	/**
	 * If v is a Status or undefined, its read throws before anything is stored, so the trace is
	 * printed and the old answer stays.
	 */
	public void setAnswer(IValue v) {
		try {
			answer.fromIValue(v);
		} catch(ExpressionException e) { e.printStackTrace(); }
	}
		
	public Literal getAnswer() {
		return answer;
	}

	public Map getFunctions() {
		return functions;
	}

	public void setFunctions(Map functions) {
		this.functions = functions;
	}

	public Map getVariables() {
		return variables;
	}

	public void setVariables(Map variables) {
		this.variables = variables;
	}

	public IFunction getFunction(String name) throws ExpressionException {
		IFunction f = (IFunction) functions.get(name);
		if(f == null)
			throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.undefined_function");
		return f;
	}

	public void setFunction(String name, IFunction f) {
		functions.put(name, f);
	}

	protected Literal getConstant(String name) throws ExpressionException {
		return (Literal) constants.get(name);
	}

	protected Literal getVariable(String name) throws ExpressionException {
		return (Literal) variables.get(name);
	}
	
	/**
	 * "ans" wins over any constant or variable with that name, and constants shadow variables of
	 * the same name.
	 */
	public Literal getSymbol(String name) throws ExpressionException {
		if(name.equals("ans"))
			return getAnswer();
		Literal l = (Literal) constants.get(name);
		if(l == null) {
			l = (Literal) variables.get(name);
			if(l == null) {
				// unknown names become new, still undefined variables
				l = new Literal();		
				variables.put(name, l);
			}
		}
		return l;
	}
	
	public void setConstant(String name, Literal l) throws ExpressionException {
		constants.put(name, new Constant(l));
	}

	/**
	 * An existing variable is updated in place, so Literal objects already returned by getSymbol
	 * see the new value; a new name stores l itself.
	 */
	public void setVariable(String name, Literal l) throws ExpressionException {
		Literal l2 = (Literal) variables.get(name);
		if(l2 == null)
			variables.put(name,l);
		else
			l2.fromIValue(l);
	}
}
