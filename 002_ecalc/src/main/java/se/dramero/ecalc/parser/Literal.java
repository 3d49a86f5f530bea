/*
 * Mutable number held as either a long or a double according to preferredType, or undefined until
 * first set. Arithmetic uses long math only when both sides prefer long, stores the result in the
 * receiver through fromLong or fromDouble, and returns it, so callers copy first to keep an
 * original. Reading an undefined value throws, which is how unassigned variables surface as
 * errors.
 */
package se.dramero.ecalc.parser;

public class Literal implements IValue, IOperators {

    /**
     * 0 means no value yet; only the field matching preferredType is meaningful, and the other can
     * hold a stale number.
     */
    protected int preferredType = TYPE_AUTO;

    protected double dvalue = 0;
    
    protected long ivalue = 0;

    public Literal() {
    }

    public Literal(double d) {
        preferredType = TYPE_DOUBLE;
        dvalue = d;
    }
    
    public Literal(int i) {
        preferredType = TYPE_LONG;
        ivalue = i;
    }

    /**
     * Anything not preferring long, including a Status, is read as a double, so a Status or
     * undefined source throws here.
     */
    public Literal(IValue value) throws ExpressionException {
    	if (value.getPreferredType() == TYPE_LONG) {
    	    preferredType = TYPE_LONG;
    	    ivalue = value.toLong();
    	} else {
    	    preferredType = TYPE_DOUBLE;
    	    dvalue = value.toDouble();
    	}
    }

    public double toDouble() throws ExpressionException {
        if (preferredType==TYPE_UNDEFINED)
            throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.undefined_variable");
        return (preferredType==TYPE_LONG)?ivalue:dvalue;
    }
    
    public long toLong() throws ExpressionException {
         if (preferredType==TYPE_UNDEFINED)
            throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.undefined_variable");
         // The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
         return (preferredType==TYPE_LONG)?ivalue:(long)dvalue;
    }

    public void fromDouble(double value) throws ExpressionException {
        preferredType = TYPE_DOUBLE;
        dvalue = value;
    }
    
    public void fromLong(long value) throws ExpressionException {
        preferredType = TYPE_LONG;
        ivalue = value;
    }    

    public int getPreferredType() throws ExpressionException {
        return preferredType;
    }
	
	public void fromIValue(IValue value) throws ExpressionException {
		if(value.getPreferredType() == TYPE_LONG) {
			fromLong(value.toLong());
		} else {
			fromDouble(value.toDouble());
		}
	}
	
	public IValue add(IValue v) throws ExpressionException {
		// Mixed types promote to double, so 1 + 2.5 gives 3.5; two longs add with Java's
		// wrap-around on overflow.
		if (preferredType == TYPE_DOUBLE || v.getPreferredType() == TYPE_DOUBLE) 
		    fromDouble(toDouble()+v.toDouble());
		else
			fromLong(toLong()+v.toLong());		
		return this;
	}

	public IValue subtract(IValue v) throws ExpressionException {
		if (preferredType == TYPE_DOUBLE || v.getPreferredType() == TYPE_DOUBLE) 
		    fromDouble(toDouble()-v.toDouble());
		else
			fromLong(toLong()-v.toLong());			
		return this;
	}
	
	public IValue multiply(IValue v) throws ExpressionException {
		if (preferredType == TYPE_DOUBLE || v.getPreferredType() == TYPE_DOUBLE) 
		    fromDouble(toDouble()*v.toDouble());
		else
			fromLong(toLong()*v.toLong());		
		return this;
	}

	public IValue divide(IValue v) throws ExpressionException {
		// Long division truncates, so 7/2 gives 3 while 7/2.0 gives 3.5.
		if(preferredType != TYPE_DOUBLE && v.getPreferredType() != TYPE_DOUBLE) {
		    if (v.toLong()==0) {
		        throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.divide_by_zero");
		    }
			fromLong(toLong()/v.toLong());
		} else {
		    if (v.toDouble()==0) {
		        throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.divide_by_zero");
		    }
		    fromDouble(toDouble()/v.toDouble());
		}
		return this;
	}
	
	public IValue modulus(IValue v) throws ExpressionException {
		if(preferredType != TYPE_DOUBLE && v.getPreferredType() != TYPE_DOUBLE) {
			// The sign follows the dividend: -7 % 3 = -1. A zero divisor throws, as in divide.
		    if (v.toLong()==0) {
		        throw new ExpressionException("%se.dramero.ecalc.exceptions.expressionexception.divide_by_zero");
		    }
			fromLong(toLong()%v.toLong());
		} else {
			// IEEEremainder rounds the quotient to the nearest integer, so 7.0 % 4 gives -1.0
			// where the long branch gives 3; a zero divisor gives NaN here instead of throwing.
			fromDouble(Math.IEEEremainder(toDouble(),v.toDouble()));
		}
		return this;
	}
	
	public IValue power(IValue v) throws ExpressionException {
		if(preferredType != TYPE_DOUBLE && v.getPreferredType() != TYPE_DOUBLE) {
			// Long power is computed in double and rounded: 2^10 gives 1024, 2^-1 gives 0.5
			// rounded to 1, and 2^-2 gives 0.
			fromLong(Math.round(Math.pow(toLong(),v.toLong())));
		} else {
			fromDouble(Math.pow(toDouble(),v.toDouble()));
		}
		return this;
	}
	
	/**
	 * Changes the field directly, bypassing the setters; an undefined value negates ivalue and
	 * stays undefined.
	 */
	public IValue negate() {
		if(preferredType == TYPE_DOUBLE)
			dvalue = -dvalue;
		else
		    ivalue = -ivalue;
		return this;
	}
	
	/**
	 * An undefined value prints its long field, which is still 0.
	 */
	public String toString() {
		if(preferredType == TYPE_DOUBLE)
			return Double.toString(dvalue);
		else
			return Long.toString(ivalue);
	}
	
	/**
	 * Always returns a new Literal: TYPE_AUTO or a matching type copies as is, otherwise it
	 * converts, so long 3 to TYPE_DOUBLE gives 3.0 and double 3.7 to TYPE_LONG gives 3.
	 */
	public IValue ensureType(int type) throws ExpressionException {
	    if(preferredType == type || type==TYPE_AUTO)
	        return new Literal(this);	        
	    Literal v = new Literal();
	    if(type == TYPE_DOUBLE)
	        v.fromDouble(toDouble());
	    else
	        v.fromLong(toLong());
		return v;
	}
	
	/**
	 * Shifts always work on longs and truncate doubles first, so 5.9 << 1 gives 10; Java uses only
	 * the low 6 bits of the count, so a shift by 64 leaves the value unchanged.
	 */
	public IValue shift_left(IValue v) throws ExpressionException {
		fromLong(toLong() << (int)v.toLong());
		return this;
	}

	public IValue shift_right(IValue v) throws ExpressionException {
		fromLong(toLong() >> (int)v.toLong());
		return this;
	}
	

	/**
	 * Bitwise results are long even when either operand was a double, whose fraction is dropped
	 * first.
	 */
	public IValue bitwise_and(IValue v) throws ExpressionException {
		fromLong(toLong() & v.toLong());
		return this;
	}
	
	public IValue bitwise_or(IValue v) throws ExpressionException {
		fromLong(toLong() | v.toLong());
		return this;
	}

}
