/*
 * Round-trip tests for StateStorage. The state of one evaluation context is saved to a temporary
 * file, loaded back into a fresh context with the built-ins, and checked by evaluating expressions
 * against it. A second test checks that a missing or malformed file yields an empty, usable state.
 */
package se.dramero.ecalc;

import static org.junit.Assert.*;
import static se.dramero.ecalc.parser.ExpressionParserTest.builtins;
import static se.dramero.ecalc.parser.ExpressionParserTest.eval;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.dramero.ecalc.parser.EvaluationContext;
import se.dramero.ecalc.parser.IValue;
import se.dramero.ecalc.parser.Literal;

public class StateStorageTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@Test
	public void stateSurvivesASaveAndLoad() throws Exception {
		EvaluationContext before = builtins();
		List history = new LinkedList(Arrays.asList("n = 42", "d = 2.5", "def sq(x) { x*x + n }"));
		List calculations = new LinkedList();
		for (Object expression : history)
			calculations.add(new Calculation((String) expression, eval(before, (String) expression)));
		eval(before, "def one() { 1 }");
		// u never gets a value, so it must not come back after the reload.
		eval(before, "u + 1");
		// This leaves ans at 2.5, which the reloaded state must restore.
		assertEquals("2.5", eval(before, "d"));
		
		StateStorage out = new StateStorage();
		out.setAnswer(before.getAnswer());
		out.setVariables(before.getVariables());
		out.setFunctions(before.getFunctions());
		out.setHistory(history);
		out.setCalculations(calculations);
		File file = new File(folder.getRoot(), "state.xml");
		out.save(file);
		
		StateStorage in = new StateStorage(file);
		EvaluationContext after = builtins();
		after.setAnswer(in.getAnswer());
		after.setFunctions(in.getFunctions());
		after.setVariables(in.getVariables());
		assertEquals("2.5", eval(after, "ans"));
		// n keeps its integer type through the file, so it prints as 42 and not 42.0.
		assertEquals(IValue.TYPE_LONG, ((Literal) in.getVariables().get("n")).getPreferredType());
		assertEquals("42", eval(after, "n"));
		assertEquals("2.5", eval(after, "d"));
		assertFalse(in.getVariables().containsKey("u"));
		assertEquals(2, in.getFunctions().size());
		// sq(4) = 4*4 + n = 16 + 42 = 58, which needs both the reparsed body and the restored n.
		assertEquals("58", eval(after, "sq(4)"));
		assertEquals("1", eval(after, "one()"));
		assertEquals(history, in.getHistory());
		assertEquals(3, in.getCalculations().size());
		Calculation c = (Calculation) in.getCalculations().get(2);
		assertEquals("def sq(x) { x*x + n }", c.getExpression());
		assertEquals("%se.dramero.ecalc.status.ok", c.getResult());
	}
	
	@Test
	public void missingOrUnreadableFileGivesAnEmptyState() throws Exception {
		File broken = folder.newFile("broken.xml");
		// The calculation lacks its attributes, after the history has been read.
		Files.write(broken.toPath(), "<state><history><entry>1</entry></history><calculations><calculation/></calculations></state>".getBytes("UTF-8"));
		File[] files = { new File(folder.getRoot(), "missing.xml"), broken };
		for (File file : files) {
			StateStorage ss = new StateStorage(file);
			EvaluationContext context = new EvaluationContext();
			context.setAnswer(ss.getAnswer());
			assertEquals("0", eval(context, "ans"));
			assertTrue(ss.getVariables().isEmpty() && ss.getFunctions().isEmpty() && ss.getCalculations().isEmpty());
			// The collections of an empty state accept changes.
			ss.getVariables().put("x", new Literal(1));
			ss.getHistory().add("2");
			// Only the new entry is present; the 1 from the broken file is gone.
			assertEquals(Arrays.asList("2"), ss.getHistory());
		}
	}
}
