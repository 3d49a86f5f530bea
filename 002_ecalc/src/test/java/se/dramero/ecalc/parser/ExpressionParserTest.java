/*
 * Tests the expression parser and evaluator end to end. Each string is parsed, evaluated in a
 * context holding the built-in functions and constants, and compared as printed text or as a
 * message id. StateStorageTest reuses the static builtins and eval helpers.
 */
package se.dramero.ecalc.parser;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

import se.dramero.ecalc.parser.functions.*;

public class ExpressionParserTest {
	
	private EvaluationContext context = builtins();
	
	/**
	 * A context with the functions and constants that ECalcView registers.
	 */
	public static EvaluationContext builtins() {
		EvaluationContext c = new EvaluationContext();
		IFunction[] f = { new SquareRoot(), new Sine(), new Cosine(), new Tangent(), new ArcSine(), new ArcCosine(),
				new ArcTangent(), new Round(), new Ceiling(), new Floor(), new Random(), new Hypotenuse(), new Maximum(),
				new Minimum() };
		String[] names = { "sqrt", "sin", "cos", "tan", "asin", "acos", "atan", "round", "ceil", "floor", "random",
				"hypot", "max", "min" };
		// Names and functions pair up by index, so both arrays must keep the same order and
		// length.
		for (int i = 0; i < f.length; i++)
			c.setFunction(names[i], f[i]);
		try {
			c.setConstant("pi", new Literal(Math.PI));
			c.setConstant("e", new Literal(Math.E));
		} catch (ExpressionException e) {
			// setConstant declares ExpressionException; a failure here means the fixture itself is
			// broken, not that a test failed.
			throw new AssertionError(e);
		}
		return c;
	}
	
	/**
	 * Evaluates as ECalcView does and gives the result text, a message id or "parse error".
	 */
	public static String eval(EvaluationContext context, String expression) {
		try {
			SimpleNode tree = new ExpressionParser(new StringReader(expression)).Start();
			IValue value = tree.accept(new EvaluationVisitor(), context);
			// A status, such as the ok returned by a definition, gives back its message id and
			// leaves ans unchanged.
			if (value.getPreferredType() == IValue.TYPE_STATUS)
				return ((Status) value).getMessage();
			context.setAnswer(value);
			// Longs print as integers and doubles through Double.toString, so 2e3 prints as
			// 2000.0.
			return value.getPreferredType() == IValue.TYPE_LONG ? Long.toString(value.toLong())
					: Double.toString(value.toDouble());
		} catch (ExpressionException e) {
			return e.getMessageId();
		} catch (ParseException | TokenMgrError e) {
			return "parse error";
		}
	}
	
	private String eval(String expression) {
		return eval(context, expression);
	}
	
	/**
	 * Prefix shared by the message ids of evaluation errors.
	 */
	private static final String ERROR = "%se.dramero.ecalc.exceptions.expressionexception.";
	
	@Test
	public void operatorsFollowPrecedenceAndFoldLeft() {
		assertEquals("7", eval("1 + 2 * 3"));
		assertEquals("9", eval("(1 + 2) * 3"));
		assertEquals("5", eval("10-3-2"));
		// Power folds left too: (2^3)^2 = 64, not 2^9 = 512.
		assertEquals("64", eval("2^3^2"));
		// Unary minus binds looser than power: -(2^2) = -4.
		assertEquals("-4", eval("-2^2"));
		assertEquals("1", eval("2^-1"));
		assertEquals("-6", eval("2*-3"));
		assertEquals("5", eval("+5"));
		assertEquals("1", eval("7 % 3"));
		assertEquals("17", eval("1 << 4 | 1"));
		// + binds tighter than <<: (1 + 1) << 1 = 4.
		assertEquals("4", eval("1 + 1 << 1"));
		// & binds tighter than |: 1 | (6 & 3) = 1 | 2 = 3.
		assertEquals("3", eval("1 | 6 & 3"));
		assertEquals("-4", eval("-8 >> 1"));
	}
	
	@Test
	public void literalsReadInEveryDisplayForm() {
		assertEquals("31", eval("0x1f"));
		assertEquals("5", eval("0b101"));
		assertEquals("15", eval("0o17"));
		// Sixteen hex f's fill all 64 bits and read as the long -1.
		assertEquals("-1", eval("0xffffffffffffffff"));
		assertEquals("2000.0", eval("2e3"));
		assertEquals("1.0E10", eval("1.0E10"));
		// A value beyond the long range is rejected while parsing.
		assertEquals("parse error", eval("99999999999999999999"));
	}
	
	@Test
	public void arithmeticTypeDecidesIntegerOrReal() {
		assertEquals("3", eval("7/2"));
		// Integer division truncates toward zero.
		assertEquals("-3", eval("-7/2"));
		assertEquals("3.5", eval("7.0/2"));
		context.arithmeticType = IValue.TYPE_DOUBLE;
		assertEquals("3.5", eval("7/2"));
		context.arithmeticType = IValue.TYPE_LONG;
		assertEquals("3", eval("7.5/2"));
		assertEquals(ERROR + "divide_by_zero", eval("1/0"));
		assertEquals(ERROR + "divide_by_zero", eval("7 % 0"));
	}
	
	@Test
	public void variablesAssignmentAndConstants() {
		// Assignment yields the assigned value, so both a and b get 3; ans then becomes a + b = 6,
		// and ans * 2 = 12.
		assertEquals("3", eval("a = b = 3"));
		assertEquals("6", eval("a + b"));
		assertEquals("12", eval("ans * 2"));
		assertEquals("3.141592653589793", eval("pi"));
		assertEquals(ERROR + "constant_assign", eval("pi = 3"));
		assertEquals(ERROR + "assignerror", eval("3 = 4"));
		assertEquals(ERROR + "undefined_variable", eval("x + 1"));
	}
	
	@Test
	public void builtInFunctionsUseTheAngleType() {
		assertEquals("1.0", eval("sin(pi/2)"));
		context.angleType = IOperators.ANGLE_DEG;
		// In degrees, sin(30) is 0.5 only up to rounding, hence the tolerance.
		assertEquals(0.5, Double.parseDouble(eval("sin(30)")), 1e-12);
		assertEquals("4", eval("max(1, 4, 2)"));
		assertEquals(ERROR + "arity", eval("sin(1, 2)"));
		assertEquals(ERROR + "undefined_function", eval("foo(1)"));
	}
	
	@Test
	public void userFunctions() {
		assertEquals("%se.dramero.ecalc.status.ok", eval("def f(x, y) { x*y + 1 }"));
		assertEquals("7", eval("f(2, 3)"));
		assertEquals(ERROR + "arity", eval("f(1)"));
		assertEquals("%se.dramero.ecalc.status.ok", eval("def one() { 1 }"));
		assertEquals("1", eval("one()"));
		assertEquals(ERROR + "function_argument_error", eval("def g(x, x) { x }"));
		eval("def h(x) { x/0 }");
		// An error in a function body surfaces when the function is called.
		assertEquals(ERROR + "divide_by_zero", eval("h(1)"));
	}
	
	@Test
	public void badInputIsAParseError() {
		assertEquals("parse error", eval("1 +"));
		assertEquals("parse error", eval("1 2"));
		assertEquals("parse error", eval("(1"));
		assertEquals("parse error", eval("def f(x) x"));
		assertEquals("parse error", eval("1 # 2"));
	}
	
	@Test
	public void stringBuilderRendersAParseableDefinition() throws Exception {
		String source = "def f(a, b) { -(a + 2)^2 * b % 7 - max(a, b) }";
		SimpleNode tree = new ExpressionParser(new StringReader(source)).Start();
		StringBuilderContext text = new StringBuilderContext();
		tree.accept(new StringBuilderVisitor(), text);
		// The rendered text adds a space before a unary minus, which gives two spaces after the
		// brace.
		assertEquals("def f(a, b) {  -(a + 2)^2 * b % 7 - max(a, b) }", text.getString());
		eval(source);
		// f(3, 5) = -(5^2) * 5 % 7 - max(3, 5) = -125 % 7 - 5 = -6 - 5 = -11.
		assertEquals("-11", eval("f(3, 5)"));
		// f is redefined first, so the last check can only pass through the rendered definition.
		eval("def f(a, b) { 0 }");
		eval(text.getString());
		assertEquals("-11", eval("f(3, 5)"));
	}
}
