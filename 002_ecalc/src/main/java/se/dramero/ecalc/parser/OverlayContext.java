/*
 * Context layered over a parent for a nested scope: its own functions, constants and variables are
 * checked first, and lookups fall back to the parent. New names go into this layer's maps, but a
 * name found in the parent returns the parent's own Literal, so assigning to it changes the
 * parent's value.
 */
package se.dramero.ecalc.parser;

public class OverlayContext  extends EvaluationContext {
	
	EvaluationContext parent = null;
	
	public OverlayContext(EvaluationContext c) {
		if(c==null)
			throw new IllegalArgumentException();
		parent = c;		
	}
	
	/**
	 * A name missing here is looked up in the parent, which throws undefined_function if it is
	 * missing there too.
	 */
	public IFunction getFunction(String name) throws ExpressionException {
		IFunction f = (IFunction) functions.get(name);
		if(f == null)
			f = parent.getFunction(name);
		return f;
	}

	public void setFunction(String name, IFunction f) {
		functions.put(name, f);
	}

	// lookup order: own constants, parent constants, own variables, parent variables
	public Literal getSymbol(String name) throws ExpressionException {
		// Unlike the base class there is no "ans" case, so that name resolves like any other.
		Literal l = (Literal) constants.get(name);
		if(l == null) {
			// getConstant and getVariable read only the parent's own maps, so with nested overlays
			// a symbol lookup reaches one level up, while getFunction recurses through every
			// parent.
			l = parent.getConstant(name);
	        if(l == null) {
	        	l = (Literal) variables.get(name);
	        	if(l == null) {
	        		l = parent.getVariable(name);
	        		if(l == null) {
	        			l = new Literal();		
	        			variables.put(name, l);
	        		}
	        	}			
	        }		
		}
		return l;
	}
	
	public void setConstant(String name, Literal l) throws ExpressionException {
		constants.put(name, new Constant(l));
	}

	/**
	 * Only this layer's map is checked, so setting a name that lives in the parent adds a
	 * shadowing entry here.
	 */
	public void setVariable(String name, Literal l) throws ExpressionException {
		Literal l2 = (Literal) variables.get(name);
		if(l2 == null)
			variables.put(name,l);
		else
			l2.fromIValue(l);
	}
	
}
