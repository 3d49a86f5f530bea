package se.dramero.ecalc;

import java.util.Properties;

/**
 * One evaluated expression and its result, as shown in the results list.
 */
public class Calculation {
	
	private String expression;
	
	private String result;
	
	public Calculation(String expression, String result) {
		this.expression = expression;
		this.result = result;
	}
	
	public String getExpression() {
		return expression;
	}
	
	public String getResult() {
		return result;
	}
	
	/**
	 * FormText markup of the expression with its result under it. A result that starts with % is a
	 * message id and is shown as its text in messages.
	 */
	public String getFormatted(Properties messages) {
		String text = result;
		
		if(result.startsWith("%")) { //$NON-NLS-1$
			text = messages.getProperty(result.substring(1), result);
		}
		
		return "<p>" + escape(expression) + "<br/><b>" + escape(text) + "</b></p>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}
}
