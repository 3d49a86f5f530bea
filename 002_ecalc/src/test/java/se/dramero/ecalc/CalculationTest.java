/*
 * Checks Calculation's FormText output for a plain result, for a % message id looked up in
 * messages.properties, and for escaping of &, < and > in the expression.
 */
package se.dramero.ecalc;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

public class CalculationTest {
	
	@Test
	public void formatsResultsAndMessageIdsAsEscapedFormText() throws Exception {
		Properties messages = new Properties();
		messages.load(getClass().getResourceAsStream("/messages.properties"));
		assertEquals("<p>1 + 2<br/><b>3</b></p>", new Calculation("1 + 2", "3").getFormatted(messages));
		// The leading % is dropped before the lookup.
		assertEquals("<p>1/0<br/><b>Division by zero</b></p>", new Calculation("1/0",
				"%se.dramero.ecalc.exceptions.expressionexception.divide_by_zero").getFormatted(messages));
		assertEquals("<p>1 &lt;&lt; 4 | 6 &amp; 3 &gt;&gt; 1<br/><b>16</b></p>",
				new Calculation("1 << 4 | 6 & 3 >> 1", "16").getFormatted(messages));
	}
}
